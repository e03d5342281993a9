/*
 * Home screen: lists each distinct story category and opens StoryListActivity for the tapped one,
 * with a navigation drawer and a toolbar menu for favourites, store pages and sharing. onCreate
 * fills categoryTypes, which is shown, and categoryList, which the click handler reads, with the
 * same values in the same order, then closes the cursor and helper. A tap passes the category
 * under "cat", the key StoryListActivity reads, through the same interstitial-or-start path the
 * list screens use. Back closes an open drawer before doing anything else.
 */
package com.daldavio.kuzhandhainalamtamil;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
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

public class MainActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener {
    KidsDatabaseHelper dbHelper;
    Cursor cursor;
    /**
     * Both lists get one entry per cursor row, so position i in the ListView matches index i in
     * categoryList.
     */
    ArrayList<String> categoryTypes,categoryList;
    ListView listView;

    ArrayAdapter<String>adapter;
    private AdView adView;
    private InterstitialAd interstitialAd;

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();

        // nav_camera starts another MainActivity on top of this one, and nav_fav opens the
        // favourites list. The remaining items hand a URI or text to whichever app handles the
        // intent.
        if (id == R.id.nav_camera) {
            Intent intent = new Intent(this,MainActivity.class);
            startActivity(intent);
        } else if (id == R.id.nav_gallery) {
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse("https://play.google.com/store/apps/developer?id=Example+Developer"));
            startActivity(i);

        } else if (id == R.id.nav_fav) {
            Intent intent = new Intent(this,FavouriteListActivity.class);
            startActivity(intent);

        }

        else if (id == R.id.nav_slideshow) {
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.daldavio.kuzhandhainalamtamil"));
            startActivity(i);

        } else if (id == R.id.nav_share) {
            Intent sharingIntent = new Intent();
            sharingIntent.setAction(Intent.ACTION_SEND);
            sharingIntent.putExtra(Intent.EXTRA_TEXT, "Download குழந்தைகள் நலன் App");
            sharingIntent.putExtra(Intent.EXTRA_TEXT, "Very usefull app குழந்தைகள் நலன் for all your kids needs kinly have a try https://play.google.com/store/apps/details?id=com.daldavio.kuzhandhainalamtamil ");
            sharingIntent.setType("text/plain");
            startActivity(sharingIntent);

        }

        // Every branch, including an id matched by none of them, closes the drawer and reports the
        // item as handled.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    /**
     * When drawer.isDrawerOpen(GravityCompat.START) is true, back goes to the drawer. Only
     * otherwise does the default back behaviour run.
     */
    @Override
    public void onBackPressed() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        setContentView(R.layout.activity_main);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        ActionBar actionBar= getSupportActionBar();
        // Up navigation is off here; the drawer toggle built at the end of onCreate supplies the
        // toolbar's navigation icon.
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setHomeButtonEnabled(false);

        listView = findViewById(R.id.list);

        // When the database file is absent, the helper's constructor copies it from the app
        // assets. As the home screen, this activity is normally where that first copy happens.
        dbHelper = new KidsDatabaseHelper(this);

        adView = findViewById(R.id.adView);
        adView.loadAd(new AdRequest.Builder().build());
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        interstitialAd.loadAd(new AdRequest.Builder().build());

        // DISTINCT type yields each category once, in whatever order SQLite returns them.
        cursor = dbHelper.getCategories();
        cursor.moveToFirst();

        categoryList = new ArrayList<String>();
        categoryTypes = new ArrayList<String>();

        adapter = new ArrayAdapter<String>(this, R.layout.home_text_settings, R.id.text2, categoryTypes);
        listView.setAdapter(adapter);

        // With no rows, both lists stay empty and the screen shows nothing.
        if(cursor.moveToFirst()){
            do{
                String category=cursor.getString(cursor.getColumnIndex("type"));
                categoryTypes.add(category);
                categoryList.add(category);
                adapter.setNotifyOnChange(true);
            }while(cursor.moveToNext());

        }

        // Closing here is fine because the click handler only reads categoryList, never the
        // cursor.
        cursor.close();
        dbHelper.close();



        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {


                final Intent intent = new Intent(MainActivity.this,StoryListActivity.class);
                intent.putExtra("cat",categoryList.get(i));
                // With a ready ad, StoryListActivity starts from onAdClosed; otherwise a new ad is
                // requested and the screen opens at once.
                if(interstitialAd.isLoaded()){
                    interstitialAd.show();
                }else{
                    interstitialAd.loadAd(new AdRequest.Builder().build());
                    startActivity(intent);
                }
                // Replaced on each tap, so closing the ad opens the category from the latest tap.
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

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // The toggle ties the drawer to the toolbar icon, and syncState sets the icon to the
        // drawer's current open or closed state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigationView = findViewById(R.id.nav_view);
        // Routes drawer item clicks to onNavigationItemSelected above.
        navigationView.setNavigationItemSelectedListener(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
         // Only the share item is handled. Every other id calls super.onBackPressed directly,
         // which skips this class's drawer check.
         switch(item.getItemId()) {
            case R.id.share:
                Intent sharingIntent = new Intent();
                sharingIntent.setAction(Intent.ACTION_SEND);
                sharingIntent.putExtra(Intent.EXTRA_TEXT, "Download குழந்தைகள் நலன் App");
                sharingIntent.putExtra(Intent.EXTRA_TEXT, "Very usefull app குழந்தைகள் நலன் for all your kids needs kinly have a try https://play.google.com/store/apps/details?id=com.daldavio.kuzhandhainalamtamil ");
                sharingIntent.setType("text/plain");
                startActivity(sharingIntent);
                break;
            default:
                super.onBackPressed();
        }
        // Returns true for every item, handled or not.
        return true;
    }

}
