/*
 * Stores one best-time string per item and difficulty in a single SQLite table, reached through
 * one instance per process. getBestTime reads the table and returns "00:00" when nothing is
 * stored. putBestTime uses that same answer to choose between an insert and an update.
 */
package com.welrevel.puzzlegameforkids;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class ScoreDatabaseHelper extends SQLiteOpenHelper {
    private static final String DATABASE_PATH = "/data/data/com.welrevel.puzzlegameforkids/databases/";
    /**
     * Raising this runs onUpgrade, which drops the table and every stored score.
     */
    private static int DATABASE_VERSION = 1;
    private static String DATABASE_NAME = "ScoreData";
    private static String TABLE_SCOREDATA = "score_table";
    private static String KEY_ID = "id";
    private static String KEY_CATEGORY = "category";
    private static String KEY_CONTENT = "content";
    private static String KEY_DIFFICULTY = "difficulty";
    private static String KEY_BESTTIME = "best_time";

    private static ScoreDatabaseHelper sInstance;
    private static String CREATE_TABLE_SCOREDATA = "CREATE TABLE "
            + TABLE_SCOREDATA + "(" + KEY_ID + " INTEGER PRIMARY KEY, "
            +KEY_CATEGORY+" TEXT, "+ KEY_CONTENT  +" TEXT, "
            +KEY_DIFFICULTY+" TEXT, "+ KEY_BESTTIME +" TEXT"+")";
    private Context context;

    public ScoreDatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.context=context;
    }

    public static synchronized ScoreDatabaseHelper getInstance(Context context) {
        if (sInstance == null) {
            // The application context is kept, so the shared helper does not hold an activity.
            sInstance = new ScoreDatabaseHelper(context.getApplicationContext());
        }
        return sInstance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CREATE_TABLE_SCOREDATA);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_SCOREDATA);
        onCreate(db);
    }
    public String getBestTime(String content,String dificulty){
        String res;
        String query = "SELECT " + KEY_BESTTIME + " FROM " + TABLE_SCOREDATA +" WHERE "+KEY_CONTENT +" = ?"+
                " AND "+KEY_DIFFICULTY+" = ?";
        SQLiteDatabase db = getReadableDatabase();
        // Bound values; a null argument is matched as the text "null"
        Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(content), String.valueOf(dificulty)});
        // When several rows match, the loop keeps the value of the last one.
        if (cursor.moveToFirst()) {
            do {
                res = cursor.getString(cursor.getColumnIndex(KEY_BESTTIME));

            } while(cursor.moveToNext());

        }
        else{
            // "00:00" marks that no record exists. Callers compare against it to hide labels or to
            // choose an insert.
            res="00:00";
        }
        cursor.close();
        return res;
    }

    public void putBestTime(String category,String content,String dificulty,String bestTime){
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(KEY_CATEGORY, category);
        values.put(KEY_CONTENT, content);
        values.put(KEY_DIFFICULTY, dificulty);
        values.put(KEY_BESTTIME, bestTime);
        // Category is stored but is not part of the match; rows are found by content and
        // difficulty alone. The given time is written as is, with no comparison against the stored
        // one.
        if(getBestTime(content,dificulty).equals("00:00")){
            db.insert(TABLE_SCOREDATA,null,values);
        }
        else{
            // Updates every row that matches the content and difficulty pair.
            db.update(TABLE_SCOREDATA,values,KEY_CONTENT + " = ?  AND "+KEY_DIFFICULTY +" = ? ",
                    new String[]{content,dificulty});
        }
    }
}
