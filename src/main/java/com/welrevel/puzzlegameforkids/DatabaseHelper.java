package com.welrevel.puzzlegameforkids;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Serves a prebuilt database shipped in assets and copied once into the app's database folder;
 * onCreate and onUpgrade are empty because the schema comes from that file.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    private static final String TAG = "DatabaseHelper";
    private SQLiteDatabase mDatabase;
    private final Context mContext;

    private static final String DATABASE_NAME = "PuzzleGameDatabase";
    private static final int DATABASE_VERSION = 1;

    private static DatabaseHelper sInstance;

    public static synchronized DatabaseHelper getInstance(Context context) {

        // Use the application context, which will ensure that you
        // don't accidentally leak an Activity's context.
        if (sInstance == null) {
            sInstance = new DatabaseHelper(context.getApplicationContext());
        }
        return sInstance;
    }

    /**
     * Constructor Takes and keeps a reference of the passed context in order to
     * access to the application assets and resources.
     *
     * @param context
     */
    public DatabaseHelper(Context context) {

        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.mContext = context;
    }

    @Override
    public void onConfigure(SQLiteDatabase db) {
        super.onConfigure(db);
        // Keeps the journal inside the main file, so the byte-for-byte copy is not paired with
        // separate -wal or -shm files left by the placeholder.
        db.disableWriteAheadLogging();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    /**
     * Creates a empty database on the system and rewrites it with your own
     * database.
     * */
    public void createDatabase() throws IOException {

        boolean dbExist = checkDatabase();

        if(dbExist){
            //do nothing - database already exist
            Log.d(TAG, "Database already exist.");
        } else {

            // By calling this method and empty database will be created into the default system path
            // of your application so we are gonna be able to overwrite that database with our database.
            this.getReadableDatabase();

            try {

                copyDatabase();

            } catch (IOException e) {

                // Rethrown as Error, so DataCreator's IOException handler does not catch it.
                throw new Error("Error copying database");

            }
        }
    }

    /**
     * Check if the database already exist to avoid re-copying the file each time you open the application.
     * @return true if it exists, false if it doesn't
     */
    private boolean checkDatabase(){

        SQLiteDatabase checkDB = null;

        try{

            String myPath = mContext.getDatabasePath(DATABASE_NAME).getPath();
            // A missing file makes this throw SQLiteException, which is the "not yet copied"
            // signal.
            checkDB = SQLiteDatabase.openDatabase(myPath,null,SQLiteDatabase.OPEN_READWRITE);

            int version = checkDB.getVersion();
            // The asset must carry a user_version of at least DATABASE_VERSION, otherwise it is
            // deleted and copied again on every start.
            if(version < DATABASE_VERSION){
                Log.d(TAG, " " + checkDB.getVersion());
                checkDB.close();
                //delete database
                mContext.deleteDatabase(DATABASE_NAME);
                return false;
            }


        }catch (SQLiteException e){

            //database does't exist yet.

        }

        if(checkDB != null){

            checkDB.close();

        }

        // True only when the file opened at DATABASE_VERSION or higher.
        return (checkDB != null);

    }

    /**
     * Copies your database from your local assets-folder to the just created empty database in the
     * system folder, from where it can be accessed and handled.
     * This is done by transferring bytestream.
     * */
    private void copyDatabase() throws IOException {

        //Open your local db as the input stream
        InputStream myInput = mContext.getAssets().open(DATABASE_NAME);

        // Path to the just created empty db
        String outFileName = mContext.getDatabasePath(DATABASE_NAME).getPath();

        //Open the empty db as the output stream
        OutputStream myOutput = new FileOutputStream(outFileName);

        //transfer bytes from the input file to the output file
        byte[] buffer = new byte[1024];
        int length;
        // read returns -1 at end of stream; only the bytes actually read are written, so a final
        // chunk shorter than 1024 is copied exactly.
        while ((length = myInput.read(buffer))>0){

            myOutput.write(buffer, 0 , length);

        }

        //Close the streams
        myOutput.flush();
        myOutput.close();
        myInput.close();

        Log.d(TAG, "Database Updated");

    }

    /**
     * Must run after createDatabase; every query uses mDatabase, which stays null until this
     * succeeds.
     */
    public void openDatabase() throws SQLException {

        //Open the database
        String myPath = mContext.getDatabasePath(DATABASE_NAME).getPath();
        mDatabase = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READWRITE);

    }

    @Override
    public synchronized void close() {

        // Closes the handle opened by openDatabase before the helper's own.
        if(mDatabase != null)

            mDatabase.close();

        super.close();

    }

    public List<String> getGroupNames(){

        List<String> groupNames = new ArrayList<>();

        // Display_Order sets the order in which categories are listed.
        String selectGroupQuery = "SELECT * FROM " + "Categories ORDER BY Display_Order";

        Cursor cursor = mDatabase.rawQuery(selectGroupQuery, null);

        // looping through all rows and adding to list

        if (cursor.moveToFirst()) {
            do {
                String groupName = cursor.getString(cursor.getColumnIndex("Name"));
                groupNames.add(groupName);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return groupNames;

    }

    public List<String> getGroupNamesForPuzzle(){

        List<String> groupNames = new ArrayList<>();

        String selectGroupQuery = "SELECT * FROM " + "Categories ORDER BY Display_Order";

        Cursor cursor = mDatabase.rawQuery(selectGroupQuery, null);

        // looping through all rows and adding to list

        if (cursor.moveToFirst()) {
            do {
                String groupName = cursor.getString(cursor.getColumnIndex("Name"));
                // The puzzle list leaves out these six categories; matching is exact and
                // case-sensitive.
                if(!(groupName.equals("Numbers")  || groupName.equals("Shapes") || groupName.equals("Colours") || groupName.equals("Weekdays")
                        || groupName.equals("Months") || groupName.equals("Nursery Rhymes"))){
                    groupNames.add(groupName);
                }
            } while (cursor.moveToNext());
        }
        cursor.close();
        return groupNames;

    }

    public List<String> getItemNames(int categoryId) {

        List<String> itemNames = new ArrayList<>();

        // "Play All" is always element 0, even for a category with no rows.
        itemNames.add("Play All");

        String selectItemsQuery = "SELECT * FROM " + "Contents WHERE Category_id = " + categoryId;

        Cursor cursor = mDatabase.rawQuery(selectItemsQuery, null);

        if (cursor.moveToFirst()) {
            do {
                String itemName = cursor.getString(cursor.getColumnIndex("Name"));

                itemNames.add(itemName);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return itemNames;

    }

    public int getCategoryId(String categoryName) {

        // Returns 1 when no category has this name; with several matches the last row wins. The
        // value read is Display_Order.
        int categoryId = 1;

        String selectCategoryQuery = "SELECT Display_Order FROM " + "Categories WHERE Name = ?";

        Cursor cursor = mDatabase.rawQuery(selectCategoryQuery, new String[]{String.valueOf(categoryName)});

        if (cursor.moveToFirst()) {
            do {
                categoryId = cursor.getInt(cursor.getColumnIndex("Display_Order"));
            } while (cursor.moveToNext());
        }
        cursor.close();
        return categoryId;

    }

    public String getSpeech(String name) {

        // Stays null when no content row has this name; with several matches the last row wins.
        String speech = null;

        String selectSpeechQuery = "SELECT Speech FROM " + "Contents WHERE Name = ?";

        Cursor cursor = mDatabase.rawQuery(selectSpeechQuery, new String[]{String.valueOf(name)});

        if (cursor.moveToFirst()) {
            do {
                speech = cursor.getString(cursor.getColumnIndex("Speech"));
            } while (cursor.moveToNext());
        }
        cursor.close();
        return speech;

    }

    /**
     * Same rows as getItemNames, but collects the Speech column, again behind a leading "Play
     * All".
     */
    public List<String> getItemAlphabets(int categoryId) {

        List<String> alphabets = new ArrayList<>();

        alphabets.add("Play All");

        String selectItemsQuery = "SELECT * FROM " + "Contents WHERE Category_id = " + categoryId;

        Cursor cursor = mDatabase.rawQuery(selectItemsQuery, null);

        if (cursor.moveToFirst()) {
            do {
                String alphabet = cursor.getString(cursor.getColumnIndex("Speech"));

                alphabets.add(alphabet);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return alphabets;

    }


}
