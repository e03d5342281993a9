/*
 * Lists the stories of one category and opens the tapped one in ReadStoryActivity. The category
 * arrives as the "cat" extra. onCreate runs KidsDatabaseHelper.queryByType with it and copies each
 * row into the parallel lists titles, descriptions, favourites and ids, and titles backs the
 * ListView. A tap sends text, title, current flag and id as extras. The reader starts at once, or
 * after the interstitial closes when one is loaded.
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

public class StoryListActivity extends AppCompatActivity {
    KidsDatabaseHelper dbHelper;
    Cursor cursor;
    ArrayList<String> titles,descriptions,categories;
    ArrayList<Integer> favourites,ids;
    ListView listView;
    /**
     * Comes from the "cat" extra MainActivity supplies. It is used for the action bar title and as
     * the bound value of the type query.
     */
    String category;
    ArrayAdapter<String>adapter;
    private AdView adView;
    private InterstitialAd interstitialAd;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.list_story);
        Intent intent = getIntent();
        category = intent.getStringExtra("cat");

        listView = findViewById(R.id.cat);

        ActionBar actionBar= getSupportActionBar();
        // A fixed prefix is joined to the category to form the bar title.
        actionBar.setTitle("\u0ba4\u0bc6\u0bbe\u0b95\u0bc1\u0baa\u0bcd\u0baa\u0bc1 "+category);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);

        dbHelper = new KidsDatabaseHelper(this);

        // queryByType passes the category as a bound ? argument, not as SQL text, and returns
        // every row whose type equals it.
        cursor = dbHelper.queryByType(category);
        cursor.moveToFirst();

        // Filled together, one entry per row, so index i names one story in titles, descriptions,
        // favourites and ids.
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



        // The adapter shows titles directly, so entries appended in the loop below, still within
        // onCreate, are displayed.
        adapter = new ArrayAdapter<String>(this, R.layout.text_settings, R.id.text1, titles);
        listView.setAdapter(adapter);

        // A category with no stories leaves the lists empty and the screen blank.
        if(cursor.moveToFirst()){
            do{
                String title=cursor.getString(cursor.getColumnIndex("title"));
                String story=cursor.getString(cursor.getColumnIndex("des"));
                Integer fvt=cursor.getInt(cursor.getColumnIndex("favourite"));
                Integer id=cursor.getInt(cursor.getColumnIndex("id"));


                titles.add(title);
                descriptions.add(story);
                favourites.add(fvt);
                ids.add(id);
                adapter.setNotifyOnChange(true);
            }while(cursor.moveToNext());

        }

        // After closing, the click handler still works: getFavourite opens and closes its own
        // connection.
        cursor.close();
        dbHelper.close();


        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {


                final Intent intent = new Intent(StoryListActivity.this,ReadStoryActivity.class);
                intent.putExtra("text",descriptions.get(i));
                intent.putExtra("cat",titles.get(i));
                // The reader may have changed the flag since onCreate, so it is read again here.
                favourites.set(i, dbHelper.getFavourite(ids.get(i)));
                intent.putExtra("fvt",favourites.get(i));
                intent.putExtra("id",ids.get(i));
                // With a ready ad, the reader starts only from onAdClosed; otherwise a new ad is
                // requested and the reader opens at once.
                if(interstitialAd.isLoaded()){
                    interstitialAd.show();
                }else{
                    interstitialAd.loadAd(new AdRequest.Builder().build());
                    startActivity(intent);
                }
                // Replaced on every tap, so onAdClosed starts the intent from the most recent tap.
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
     * Every menu item, including the up arrow, acts as back.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        onBackPressed();
        return true;
    }
}
