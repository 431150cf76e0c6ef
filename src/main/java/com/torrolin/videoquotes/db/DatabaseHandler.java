package com.torrolin.videoquotes.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's database: the saved (favourite) quotes and the template data. One shared instance;
 * callers close it and query again later, so every getter opens the database itself.
 */
public class DatabaseHandler extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "videoquotes.db";
    private static final int DATABASE_VERSION = 1;

    private static final String TABLE_QUOTES = "quotes";
    private static final String KEY_QUOTE_ID = "id";
    private static final String KEY_QUOTE = "quote";

    private static DatabaseHandler dbHandler;

    private Context context;

    private DatabaseHandler(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.context = context;
    }

    public static synchronized DatabaseHandler getDbHandler(Context context) {
        // A new application context (a new process or test run) gets a new instance.
        if (dbHandler == null || dbHandler.context != context.getApplicationContext()) {
            dbHandler = new DatabaseHandler(context.getApplicationContext());
        }
        return dbHandler;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE_QUOTES + " (" + KEY_QUOTE_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + KEY_QUOTE + " TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    // ---------------- Quotes ----------------

    public int getQuotesCount() {
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.query(TABLE_QUOTES, new String[]{KEY_QUOTE_ID}, null, null, null, null, null);
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    public List<String> getQuotesList() {
        List<String> quotes = new ArrayList<>();
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.query(TABLE_QUOTES, new String[]{KEY_QUOTE}, null, null, null, null, KEY_QUOTE_ID);
        while (cursor.moveToNext()) {
            quotes.add(cursor.getString(0));
        }
        cursor.close();
        return quotes;
    }

    public boolean isQuoteExist(String quote) {
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.query(TABLE_QUOTES, new String[]{KEY_QUOTE_ID}, KEY_QUOTE + " = ?", new String[]{quote}, null, null, null);
        boolean exist = cursor.getCount() > 0;
        cursor.close();
        return exist;
    }

    public boolean deleteQuote(String quote) {
        SQLiteDatabase db = getWritableDatabase();
        return db.delete(TABLE_QUOTES, KEY_QUOTE + " = ?", new String[]{quote}) > 0;
    }

    public long insertQuotes(String quote, SQLiteDatabase db) {
        ContentValues values = new ContentValues();
        values.put(KEY_QUOTE, quote);
        return db.insert(TABLE_QUOTES, null, values);
    }
}
