/*
 * Shows one story's text and lets the reader switch its favourite flag. Text, title, flag and id
 * arrive as the extras "text", "cat", "fvt" and "id" from the list screens, and the title goes
 * into the action bar. Tapping the star flips the in-memory favourite between 0 and 1. It writes
 * the new value to the list row with that id through a connection opened and closed on the spot,
 * then swaps the icon. The list screens call getFavourite on every tap, which is how this change
 * reaches them.
 */
package com.daldavio.kuzhandhainalamtamil;

import android.content.ContentValues;
import android.content.Intent;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class ReadStoryActivity extends AppCompatActivity {
    String text,category;
    /**
     * After any star tap, favourite is 0 or 1. storyId is 0 when no "id" extra is present.
     */
    Integer favourite,storyId;
    /**
     * Same name and path as in KidsDatabaseHelper, so updates here reach the table the list
     * screens read.
     */
    private static String databaseName = "kidstamil.sqlite";
    private static String databasePath = "/data/data/com.daldavio.kuzhandhainalamtamil/databases/";
    private AdView adView;
    private InterstitialAd interstitialAd;

    /**
     * When interstitialAd.isLoaded() is false, a new ad load is requested and the default back
     * behaviour runs. Otherwise only interstitialAd.show() runs, and this method leaves the
     * activity open.
     */
    @Override
    public void onBackPressed() {
        // When an ad is shown, the activity stays open behind it and only a later back press, once
        // no ad is loaded, leaves.
        if(interstitialAd.isLoaded()){
            interstitialAd.show();
        }else{

            interstitialAd.loadAd(new AdRequest.Builder().build());
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_story_text);
        TextView textview = findViewById(R.id.text);

        Intent intent = getIntent();

        textview.setText(intent.getStringExtra("text"));
        text=getIntent().getStringExtra("text");
        category=getIntent().getStringExtra("cat");
        // A missing flag defaults to 0, so the story is treated as not a favourite.
        favourite=getIntent().getIntExtra("fvt",0);
        storyId=getIntent().getIntExtra("id",0);

        final ImageView imageView=findViewById(R.id.favorite);

        // Only a flag of 1 swaps the icon; every other value keeps the image the layout sets.
        if(favourite==1){
            // getIdentifier looks the drawable up by its full name at run time.
            final int res = getResources().getIdentifier("com.daldavio.kuzhandhainalamtamil:drawable/on", null, null);
            imageView.setImageResource(res);
        }

        ActionBar actionBar= getSupportActionBar();
        actionBar.setTitle(category);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);

        adView = findViewById(R.id.adView);

        adView.loadAd(new AdRequest.Builder().build());
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        interstitialAd.loadAd(new AdRequest.Builder().build());

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only 0 takes this branch. Any other value, say 2, goes to the else branch and
                // becomes 0 after one tap.
                if(favourite==0) {
                    favourite=1;

                    try{
                        String myPath = databasePath + databaseName;
                        ContentValues cv=new ContentValues();
                        SQLiteDatabase db = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READWRITE);
                        cv.put("favourite", favourite);
                        // The row is matched by the numeric id joined into the where clause.
                        // changedRows, which is logged, is 0 when no row has that id.
                        Integer changedRows=db.updateWithOnConflict("list", cv, " id ="+storyId, null, SQLiteDatabase.CONFLICT_NONE);
                        Log.d("xr", changedRows.toString());
                        db.close();

                    }catch (SQLException e) {
                        e.printStackTrace();
                    };

                    final int res = getResources().getIdentifier("com.daldavio.kuzhandhainalamtamil:drawable/on", null, null);
                    imageView.setImageResource(res);
                    Toast.makeText(ReadStoryActivity.this, "Favourite Added", Toast.LENGTH_SHORT).show();
                }else{
                    favourite=0;
                    try{
                        String myPath = databasePath + databaseName;
                        ContentValues cv=new ContentValues();
                        SQLiteDatabase db = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READWRITE);
                        cv.put("favourite", favourite);
                        Integer changedRows=db.updateWithOnConflict("list", cv, " id ="+storyId, null, SQLiteDatabase.CONFLICT_NONE);
                        Log.d("xr",changedRows.toString());
                        db.close();
                    }catch (SQLException e) {
                        Log.d("xr", String.valueOf(e));
                    };
                    // Mirrors the add branch: the same update with 0, then the "off" drawable and
                    // a removal toast.
                    final int res = getResources().getIdentifier("com.daldavio.kuzhandhainalamtamil:drawable/off", null, null);
                    imageView.setImageResource(res);
                    Toast.makeText(ReadStoryActivity.this, "Favourite Removed", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.action_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Share sends the fixed promotion text followed by the story text, with the title as
        // subject, through a chooser. Any other item, including up, calls super.onBackPressed and
        // skips the interstitial check in this class's onBackPressed.
        switch(item.getItemId()) {
            case R.id.share:
                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");
                String body= " For More Tips Download Our குழந்தைகள் நலன் app  https://play.google.com/store/apps/details?id=com.daldavio.kuzhandhainalamtamil "+text;
                sharingIntent.putExtra(Intent.EXTRA_SUBJECT, category);
                sharingIntent.putExtra(Intent.EXTRA_TEXT,body);
                startActivity(Intent.createChooser(sharingIntent, "Shearing Option"));
                break;
            default:
                super.onBackPressed();
        }
        return true;
    }
}
