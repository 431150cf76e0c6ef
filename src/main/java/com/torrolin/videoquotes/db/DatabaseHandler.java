/*
 * Owns the SQLite file with a quotes table and three template tables: templates, colour options
 * and the components of each template. On first creation, the template tables are filled from a
 * JSON asset and the quotes table starts empty. The getters run one query each, build model
 * objects from the rows in SEQUENCE or id order and close their cursors, but they leave the
 * database open. A single instance is shared through getDbHandler and is kept on the application
 * context, which is also used to read the asset.
 */
package com.torrolin.videoquotes.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.torrolin.videoquotes.model.ColorOptionInfo;
import com.torrolin.videoquotes.model.ComponentInfo;
import com.torrolin.videoquotes.model.TemplateInfo;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The app's database: the saved (favourite) quotes and the template data. One shared instance;
 * callers close it and query again later, so every getter opens the database itself.
 */
public class DatabaseHandler extends SQLiteOpenHelper {

    /**
     * onUpgrade does nothing, so raising the version leaves the existing tables and rows as they
     * are.
     */
    private static final String DATABASE_NAME = "videoquotes.db";
    private static final int DATABASE_VERSION = 1;

    private static final String TABLE_QUOTES = "quotes";
    private static final String KEY_QUOTE_ID = "id";
    private static final String KEY_QUOTE = "quote";

    private static DatabaseHandler dbHandler;

    /**
     * The application context given by getDbHandler; it is compared there and used to open the
     * asset.
     */
    private Context context;

    private DatabaseHandler(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.context = context;
    }

    /**
     * Synchronized, so concurrent first calls build only one instance.
     */
    public static synchronized DatabaseHandler getDbHandler(Context context) {
        // A new application context (a new process or test run) gets a new instance.
        if (dbHandler == null || dbHandler.context != context.getApplicationContext()) {
            dbHandler = new DatabaseHandler(context.getApplicationContext());
        }
        return dbHandler;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // There is no UNIQUE constraint, so the same quote text can be stored more than once; the
        // AUTOINCREMENT id gives the insertion order that getQuotesList uses.
        db.execSQL("CREATE TABLE " + TABLE_QUOTES + " (" + KEY_QUOTE_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + KEY_QUOTE + " TEXT)");
        // This runs inside onCreate's transaction, so a failed asset load rolls back every table,
        // and creation is tried again on the next open.
        createTemplateTables(db);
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
        // Ordered by id, which is the order the quotes were inserted in.
        Cursor cursor = db.query(TABLE_QUOTES, new String[]{KEY_QUOTE}, null, null, null, null, KEY_QUOTE_ID);
        while (cursor.moveToNext()) {
            quotes.add(cursor.getString(0));
        }
        cursor.close();
        return quotes;
    }

    public boolean isQuoteExist(String quote) {
        SQLiteDatabase db = getReadableDatabase();
        // An exact text match.
        Cursor cursor = db.query(TABLE_QUOTES, new String[]{KEY_QUOTE_ID}, KEY_QUOTE + " = ?", new String[]{quote}, null, null, null);
        boolean exist = cursor.getCount() > 0;
        cursor.close();
        return exist;
    }

    public boolean deleteQuote(String quote) {
        SQLiteDatabase db = getWritableDatabase();
        // Removes every row with that exact text, and returns true if at least one was removed.
        return db.delete(TABLE_QUOTES, KEY_QUOTE + " = ?", new String[]{quote}) > 0;
    }

    /**
     * Uses the database the caller passes, so it can run inside the caller's own transaction;
     * SQLiteDatabase.insert returns the new row id, or -1 on failure.
     */
    public long insertQuotes(String quote, SQLiteDatabase db) {
        ContentValues values = new ContentValues();
        values.put(KEY_QUOTE, quote);
        return db.insert(TABLE_QUOTES, null, values);
    }

    // ---------------- Templates ----------------
    // Tables and columns are named as the model classes' fields. The rows ship in the asset
    // TEMPLATE_DATA_ASSET: {"TABLE": {"columns": [...], "rows": [[...], ...]}, ...}.

    private static final String TEMPLATE_DATA_ASSET = "template_data.json";
    private static final String TABLE_TEMPLATE = "TEMPLATE";
    private static final String TABLE_COLOR_OPTION = "COLOR_OPTION";
    private static final String TABLE_COMPONENT = "COMPONENT";

    private void createTemplateTables(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE_TEMPLATE + " (TEMPLATE_ID INTEGER PRIMARY KEY, NAME TEXT, THUMB TEXT, "
                + "COLOR_OPTION_ID INTEGER, SEQUENCE INTEGER)");
        db.execSQL("CREATE TABLE " + TABLE_COLOR_OPTION + " (ID INTEGER PRIMARY KEY, BACKGROUND_TYPE TEXT, "
                + "SOLID_COLOR TEXT, START_COLOR TEXT, END_COLOR TEXT, TEXT_COLOR TEXT, PUNCH_COLOR TEXT, "
                + "TEXTURE_TYPE INTEGER, SEQUENCE INTEGER, THUMB TEXT)");
        db.execSQL("CREATE TABLE " + TABLE_COMPONENT + " (COMPONENT_ID INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "TEMPLATE_ID INTEGER, SEQUENCE INTEGER, COMPONENT_TYPE TEXT, POS_X REAL, POS_Y REAL, WIDTH REAL, "
                + "HEIGHT REAL, START_TIME REAL, COMING_IN_TIME REAL, PAUSE_TIME REAL, GOING_OUT_TIME REAL, TEXT_FONT TEXT)");
        try {
            // Reads the whole asset into memory before parsing it as UTF-8 JSON.
            InputStream in = context.getAssets().open(TEMPLATE_DATA_ASSET);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
            in.close();
            JSONObject data = new JSONObject(out.toString("UTF-8"));
            // Each top-level key names the table its rows go into.
            Iterator<String> tables = data.keys();
            while (tables.hasNext()) {
                String table = tables.next();
                JSONArray columns = data.getJSONObject(table).getJSONArray("columns");
                JSONArray rows = data.getJSONObject(table).getJSONArray("rows");
                for (int i = 0; i < rows.length(); i++) {
                    ContentValues values = new ContentValues();
                    for (int j = 0; j < columns.length(); j++) {
                        // Every value is put as a string; SQLite's column affinity stores numeric
                        // text as numbers in INTEGER and REAL columns. A row shorter than the
                        // column list throws.
                        values.put(columns.getString(j), rows.getJSONArray(i).getString(j));
                    }
                    // insertOrThrow makes a bad row fail the whole load rather than return -1.
                    db.insertOrThrow(table, null, values);
                }
            }
        } catch (Exception e) {
            // A missing asset, bad JSON or an unknown table or column all end up here and fail the
            // database creation.
            throw new RuntimeException("Cannot load " + TEMPLATE_DATA_ASSET, e);
        }
    }

    public ArrayList<TemplateInfo> getTemplateList() {
        ArrayList<TemplateInfo> list = new ArrayList<>();
        // Every template, in SEQUENCE order.
        Cursor cursor = getReadableDatabase().query(TABLE_TEMPLATE, null, null, null, null, null, "SEQUENCE");
        while (cursor.moveToNext()) {
            list.add(getTemplateInfo(cursor));
        }
        cursor.close();
        return list;
    }

    /**
     * Null when no template has the id.
     */
    public TemplateInfo getTemplateByID(int templateId) {
        TemplateInfo templateInfo = null;
        Cursor cursor = getReadableDatabase().query(TABLE_TEMPLATE, null, "TEMPLATE_ID = ?",
                new String[]{String.valueOf(templateId)}, null, null, null);
        // TEMPLATE_ID is the primary key, so there is at most one row.
        if (cursor.moveToFirst()) {
            templateInfo = getTemplateInfo(cursor);
        }
        cursor.close();
        return templateInfo;
    }

    /**
     * The colour options of one BACKGROUND_TYPE: SOLID, GRADIENT or ANIMATED.
     */
    public ArrayList<ColorOptionInfo> getColorOptionInfoList(String type) {
        ArrayList<ColorOptionInfo> list = new ArrayList<>();
        Cursor cursor = getReadableDatabase().query(TABLE_COLOR_OPTION, null, "BACKGROUND_TYPE = ?",
                new String[]{type}, null, null, "SEQUENCE");
        while (cursor.moveToNext()) {
            list.add(getColorOptionInfo(cursor));
        }
        cursor.close();
        return list;
    }

    /**
     * Null when no colour option has the id.
     */
    public ColorOptionInfo getColorOptionInfoById(int id) {
        ColorOptionInfo colorOptionInfo = null;
        Cursor cursor = getReadableDatabase().query(TABLE_COLOR_OPTION, null, "ID = ?",
                new String[]{String.valueOf(id)}, null, null, null);
        if (cursor.moveToFirst()) {
            colorOptionInfo = getColorOptionInfo(cursor);
        }
        cursor.close();
        return colorOptionInfo;
    }

    /**
     * The template's components in drawing order.
     */
    public ArrayList<ComponentInfo> getComponentList(int templateId) {
        ArrayList<ComponentInfo> list = new ArrayList<>();
        Cursor cursor = getReadableDatabase().query(TABLE_COMPONENT, null, "TEMPLATE_ID = ?",
                new String[]{String.valueOf(templateId)}, null, null, "SEQUENCE");
        while (cursor.moveToNext()) {
            ComponentInfo componentInfo = new ComponentInfo(
                    cursor.getInt(cursor.getColumnIndexOrThrow("TEMPLATE_ID")),
                    cursor.getInt(cursor.getColumnIndexOrThrow("SEQUENCE")),
                    cursor.getString(cursor.getColumnIndexOrThrow("COMPONENT_TYPE")),
                    cursor.getFloat(cursor.getColumnIndexOrThrow("POS_X")),
                    cursor.getFloat(cursor.getColumnIndexOrThrow("POS_Y")),
                    cursor.getFloat(cursor.getColumnIndexOrThrow("WIDTH")),
                    cursor.getFloat(cursor.getColumnIndexOrThrow("HEIGHT")),
                    cursor.getFloat(cursor.getColumnIndexOrThrow("START_TIME")),
                    cursor.getFloat(cursor.getColumnIndexOrThrow("COMING_IN_TIME")),
                    cursor.getFloat(cursor.getColumnIndexOrThrow("PAUSE_TIME")),
                    cursor.getFloat(cursor.getColumnIndexOrThrow("GOING_OUT_TIME")),
                    cursor.getString(cursor.getColumnIndexOrThrow("TEXT_FONT")));
            // The id is set separately because the constructor does not take it.
            componentInfo.setCOMPONENT_ID(cursor.getInt(cursor.getColumnIndexOrThrow("COMPONENT_ID")));
            list.add(componentInfo);
        }
        cursor.close();
        return list;
    }

    /**
     * Reads the row the cursor is on; the caller positions it.
     */
    private TemplateInfo getTemplateInfo(Cursor cursor) {
        TemplateInfo templateInfo = new TemplateInfo();
        templateInfo.setTEMPLATE_ID(cursor.getInt(cursor.getColumnIndexOrThrow("TEMPLATE_ID")));
        templateInfo.setNAME(cursor.getString(cursor.getColumnIndexOrThrow("NAME")));
        templateInfo.setTHUMB(cursor.getString(cursor.getColumnIndexOrThrow("THUMB")));
        templateInfo.setCOLOR_OPTION_ID(cursor.getInt(cursor.getColumnIndexOrThrow("COLOR_OPTION_ID")));
        templateInfo.setSEQUENCE(cursor.getInt(cursor.getColumnIndexOrThrow("SEQUENCE")));
        return templateInfo;
    }

    /**
     * Reads the current row like getTemplateInfo, then sets SEQUENCE and THUMB, which the
     * constructor does not take.
     */
    private ColorOptionInfo getColorOptionInfo(Cursor cursor) {
        ColorOptionInfo colorOptionInfo = new ColorOptionInfo(
                cursor.getInt(cursor.getColumnIndexOrThrow("ID")),
                cursor.getString(cursor.getColumnIndexOrThrow("BACKGROUND_TYPE")),
                cursor.getString(cursor.getColumnIndexOrThrow("SOLID_COLOR")),
                cursor.getString(cursor.getColumnIndexOrThrow("START_COLOR")),
                cursor.getString(cursor.getColumnIndexOrThrow("END_COLOR")),
                cursor.getString(cursor.getColumnIndexOrThrow("TEXT_COLOR")),
                cursor.getString(cursor.getColumnIndexOrThrow("PUNCH_COLOR")),
                cursor.getInt(cursor.getColumnIndexOrThrow("TEXTURE_TYPE")));
        colorOptionInfo.setSEQUENCE(cursor.getInt(cursor.getColumnIndexOrThrow("SEQUENCE")));
        colorOptionInfo.setTHUMB(cursor.getString(cursor.getColumnIndexOrThrow("THUMB")));
        return colorOptionInfo;
    }
}
