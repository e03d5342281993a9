package com.daldavio.kuzhandhainalamtamil;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Serves a prebuilt SQLite file copied from assets instead of building a schema. That is why
 * onCreate and onUpgrade are empty.
 */
public class KidsDatabaseHelper extends SQLiteOpenHelper {
    //The Android's default system path of your application database.
    private static String databaseName = "kidstamil.sqlite";
    private static String databasePath = "/data/data/com.daldavio.kuzhandhainalamtamil/databases/";
    public SQLiteDatabase database;
    private Context context;

    public KidsDatabaseHelper(Context context) {
        super(context, databaseName, null, 1);
        this.context = context;


        // When the file already exists, getCategories runs just to open the file, and its cursor
        // is closed at once.
        if (databaseExists()) {
            System.out.println("Database exists");

            getCategories().close();
        } else {
            System.out.println("Database doesn't exist");
            prepareDatabase();
        }
    }


    @Override
    public void onCreate(SQLiteDatabase db) {

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    /**
     * Check whether or not database exists.
     *
     * @return boolean
     */
    private boolean databaseExists() {
        File database = null;
        boolean databaseFound = false;
        try {
            String myPath = databasePath + databaseName;
            database = new File(myPath);
            databaseFound = database.exists();
        } catch (SQLiteException e) {
            System.out.println("Database doesn't exist");
        }

        return databaseFound;
    }

    //Copy the database from assets.
    private void copyDatabaseFromAssets() throws IOException {
        // Copies in 1 KB chunks until read returns -1 at the end of the asset.
        InputStream mInput = context.getAssets().open(databaseName);
        String outFileName = databasePath + databaseName;
        OutputStream mOutput = new FileOutputStream(outFileName);
        byte[] mBuffer = new byte[1024];
        int mLength;
        while ((mLength = mInput.read(mBuffer)) > 0) {
            mOutput.write(mBuffer, 0, mLength);
        }
        mOutput.flush();
        mOutput.close();
        mInput.close();
    }

    // get data from query
    public Cursor queryByType(String type) {
        String myPath = databasePath + databaseName;
        // Each query method closes the previous connection, opens a new one and keeps it in the
        // database field, which close() reaches.
        if (database != null) database.close();
        database = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READWRITE);
        // The type is bound as an argument, so quotes inside it cannot change the SQL.
        return database.rawQuery("Select * from list where type = ?", new String[]{type});

    }


    //Initialise Database
    public void prepareDatabase() {
        if (databaseExists()) {
            System.out.println(" Database exists.");
        } else {
            // Opening through the helper first creates the databases directory and an empty file
            // at this path. The copy then overwrites that file.
            this.getReadableDatabase();
            try {
                copyDatabaseFromAssets();
            } catch (IOException e) {
                // Wrapped as an Error, so a failed copy stops construction and is not caught by
                // catch (Exception) blocks.
                throw new Error("Error copying database");
            }
        }
    }

    //Get all the categories
    public Cursor getCategories() {
        String myPath = databasePath + databaseName;
        if (database != null) database.close();
        database = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READWRITE);
        return database.rawQuery("select DISTINCT type from list", null);
    }

    //Get all the favourites
    public Cursor getFavourites() {
        String myPath = databasePath + databaseName;
        if (database != null) database.close();
        database = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READWRITE);
        return database.rawQuery("Select * from list where favourite = 1", null);
    }

    //Get the current favourite flag of one story, 0 when no row has that id
    public int getFavourite(int id) {
        String myPath = databasePath + databaseName;
        SQLiteDatabase db = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READWRITE);
        Cursor cursor = db.rawQuery("Select favourite from list where id = ?", new String[]{String.valueOf(id)});
        int favourite = cursor.moveToFirst() ? cursor.getInt(0) : 0;
        cursor.close();
        db.close();
        return favourite;
    }


    //Close database
    public synchronized void close() {
        if (database != null)
            database.close();
        super.close();
    }
}
