/*
 * Lists the stories whose favourite flag is 1 and opens the tapped one in ReadStoryActivity.
 * onCreate copies every row from KidsDatabaseHelper.getFavourites into the parallel lists titles,
 * descriptions, favourites and ids, and titles backs the ListView. A tap packs that story into an
 * intent and either shows a loaded interstitial first or starts the reader at once. The list is
 * built only in onCreate, so it keeps the rows read then until the activity is created again.
 */
package com.daldavio.kuzhandhainalamtamil;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;

public class FavouriteListActivity extends AppCompatActivity {
    KidsDatabaseHelper dbHelper;
    Cursor cursor;
    /**
     * titles, descriptions, favourites and ids each get one entry per cursor row, in the same
     * loop, so index i names the same story in each of them.
     */
    ArrayList<String> titles,descriptions,categories;
    ArrayList<Integer> favourites,ids;
    ListView listView;

    ArrayAdapter<String>adapter;
    private AdView adView;
    private InterstitialAd interstitialAd;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.list_story);
        listView = findViewById(R.id.cat);
        String category= "Favourite";

        ActionBar actionBar= getSupportActionBar();
        actionBar.setTitle(category);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);

        dbHelper = new KidsDatabaseHelper(this);

        cursor = dbHelper.getFavourites();
        cursor.moveToFirst();

        titles = new ArrayList<String>();
        descriptions = new ArrayList<String>();
        categories= new ArrayList<String>();
        favourites= new ArrayList<Integer>();
        ids= new ArrayList<Integer>();

        adView = findViewById(R.id.adView);
        adView.loadAd(new AdRequest.Builder().build());

        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        interstitialAd.loadAd(new AdRequest.Builder().build());


        // The adapter displays the titles list itself, so titles appended by the loop below show
        // up; the loop runs inside onCreate, before the list is first drawn.
        adapter = new ArrayAdapter<String>(this, R.layout.text_settings, R.id.text1, titles);
        listView.setAdapter(adapter);

        // An empty result leaves every list empty, and the screen shows no rows.
        if(cursor.moveToFirst()){
            do{
                String title=cursor.getString(cursor.getColumnIndex("title"));
                String story=cursor.getString(cursor.getColumnIndex("des"));
                Integer fvt=cursor.getInt(cursor.getColumnIndex("favourite"));
                titles.add(title);
                descriptions.add(story);
                favourites.add(fvt);
                ids.add(cursor.getInt(cursor.getColumnIndex("id")));
                adapter.setNotifyOnChange(true);
            }while(cursor.moveToNext());

        }

        // Once the lists hold the data, both are closed; later taps reach the database only
        // through getFavourite, which opens and closes its own connection.
        cursor.close();
        dbHelper.close();


        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {



                final Intent intent = new Intent(FavouriteListActivity.this,ReadStoryActivity.class);
                intent.putExtra("text",descriptions.get(i));
                intent.putExtra("cat",titles.get(i));
                // The reader may have changed the flag since onCreate, so it is read again here.
                favourites.set(i, dbHelper.getFavourite(ids.get(i)));
                intent.putExtra("fvt",favourites.get(i));
                intent.putExtra("id",ids.get(i));
                // With a ready ad, the reader starts only from onAdClosed below; otherwise a fresh
                // ad is requested and the reader starts at once.
                if(interstitialAd.isLoaded()){
                    interstitialAd.show();
                }else{
                    interstitialAd.loadAd(new AdRequest.Builder().build());
                    startActivity(intent);
                }
                // Each tap replaces the listener, so onAdClosed starts the intent built by the
                // most recent tap.
                interstitialAd.setAdListener(new AdListener(){
                                      @Override
                                      public void onAdFailedToLoad(int errorCode){
                                          // The else branch above has already started the intent.
                                      }
                                      @Override
                                      public void onAdClosed(){
                                          startActivity(intent);
                                      }

                                  }

                );

            }
        });
    }

    /**
     * Every menu item, including the up arrow enabled in onCreate, acts as back.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        onBackPressed();
        return true;
    }
}
