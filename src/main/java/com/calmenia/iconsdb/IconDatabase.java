/*
 * One SQLite helper holds icon rows (position, logo, channel key, name, grid slot, widget id) and
 * a statistics table. A separate icon counter is kept as a string in shared preferences. Each
 * database method opens the database, runs one query or change and closes it inside
 * synchronized(lock). Callers that share that lock object therefore never overlap. The context
 * passed to getInstance is cast to InAppService, and the static counter methods reach its
 * prefsEditor through serviceRef.
 */
package com.calmenia.iconsdb;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.calmenia.InAppService;
import com.calmenia.request.UrlBuilder;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public final class IconDatabase extends SQLiteOpenHelper {

    /**
     * This monitor comes from the first getInstance call and guards every open and close of the
     * database.
     */
    private Object lock;
    private static IconDatabase instance = null;
    private static WeakReference serviceRef;
    /**
     * Raising this value makes onUpgrade drop both tables and all their rows.
     */
    private static final int DATABASE_VERSION = 10;
    private static final String DATABASE_NAME = "iconsDatabase";
    private static final String TABLE_ICONS = "iconsInfoTable";
    private static final String TABLE_STATISTICS = "statisticsTable";

    // Icons Table Columns names
    private static final String KEY_X_POS = "xpos";
    private static final String KEY_Y_POS  = "ypos";
    private static final String KEY_CHANNEL_LOGO = "logo";
    private static final String KEY_CHANNEL_KEY  = "channelkey";
    private static final String KEY_CHANNEL_NAME = "channelname";
    private static final String KEY_CHANNEL_POSITION = "gridposition";
    private static final String KEY_WIDGET_ID = "widgetid";

    // Statistics Table Columns names
    private static final String KEY_CLICK_DATE = "clickdate";
    private static final String KEY_ICON_TYPE = "icontype";
    private static final String KEY_ACTION_TYPE = "actiontype";
    private static final String KEY_ACTIVE_APP = "activeapp";
    private static final String KEY_RSS_VALS = "rsschannelnum";

    /**
     * Only the first call uses its arguments; later calls return that same instance and ignore the
     * context and lock.
     */
    public static IconDatabase getInstance(Context context, Object object) {
        if (instance == null) {
            serviceRef = new WeakReference(((InAppService) context));
            instance = new IconDatabase(context.getApplicationContext(), object);
        }
        return instance;
    }

    private IconDatabase(Context context, Object object) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.lock = object;
    }

    @Override
    public final void onCreate(SQLiteDatabase db) {
        // The column order here sets the indices getIcons reads: 0 xpos, 1 ypos, 2 logo, 3
        // channelkey, 4 channelname, 5 gridposition, 6 widgetid.
        String CREATE_ICONS_TABLE = "CREATE TABLE " + TABLE_ICONS + "(" + KEY_X_POS
                + " INTEGER ," + KEY_Y_POS + " INTEGER," + KEY_CHANNEL_LOGO + " TEXT,"
                + KEY_CHANNEL_KEY + " INTEGER," + KEY_CHANNEL_NAME + " TEXT ,"
                + KEY_CHANNEL_POSITION + " INTEGER ," + KEY_WIDGET_ID + " INTEGER )";
        db.execSQL(CREATE_ICONS_TABLE);

        String CREATE_STATISTIC_TABLE = "CREATE TABLE " + TABLE_STATISTICS + "(" + KEY_CLICK_DATE
                + " LONG ," + KEY_ICON_TYPE  + " INTEGER," + KEY_ACTION_TYPE  + " INTEGER,"
                + KEY_ACTIVE_APP  + " TEXT, " + KEY_RSS_VALS + " INTEGER )";
        db.execSQL(CREATE_STATISTIC_TABLE);
    }

    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // An upgrade keeps no data: both tables are dropped and recreated empty.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_ICONS);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_STATISTICS);
        onCreate(db);
    }

    public final int getStatisticsCount() {
        int result;
        synchronized (lock) {
            SQLiteDatabase db = this.getReadableDatabase();
            // Counts by fetching every row.
            Cursor cursor = db.rawQuery("SELECT  * FROM " + TABLE_STATISTICS, null);
            // The row count of the statistics table is the result; an empty table gives 0.
            result = cursor.getCount();
            cursor.close();
            db.close();
        }
        return result;
    }

    public final void insertIcon(int xPos, int yPos, String logo, int channelKey, String channelName,
                           int channelCase, int widgetId) {
        ContentValues newIcon = new ContentValues();
        newIcon.put(KEY_X_POS, xPos);
        newIcon.put(KEY_Y_POS, yPos);
        newIcon.put(KEY_CHANNEL_LOGO, logo);
        newIcon.put(KEY_CHANNEL_KEY, channelKey);
        newIcon.put(KEY_CHANNEL_NAME, channelName);
        // The channelCase argument is stored as the grid position.
        newIcon.put(KEY_CHANNEL_POSITION, channelCase);
        newIcon.put(KEY_WIDGET_ID, widgetId);
        synchronized (lock) {
            SQLiteDatabase db = this.getWritableDatabase();
            db.insert(TABLE_ICONS, null, newIcon);
            db.close();
        }
    }

    public static void updateIconCount(String action) {
        InAppService.defaultPrefs.getAll();
        // The count is stored as a string, and a missing key counts as 0. Any action other than
        // "add" decrements, so "delete" on 0 gives -1.
        int numOfIcons = Integer.parseInt(InAppService.defaultPrefs.getString("DB_NUM_OF_ICONS", "0"));
        if (action.equals("add"))
            numOfIcons++;
        else
            numOfIcons--;
        ((InAppService) serviceRef.get()).prefsEditor.putString("DB_NUM_OF_ICONS", "" + numOfIcons);
        ((InAppService) serviceRef.get()).prefsEditor.commit();
    }

    /**
     * Sets only the preference counter to 0; no table rows are removed.
     */
    public static void resetIconCount() {
        ((InAppService) serviceRef.get()).prefsEditor.putString("DB_NUM_OF_ICONS", "0");
        ((InAppService) serviceRef.get()).prefsEditor.commit();
    }

    public final List getIcons() {
        List dataViewsList = new ArrayList();
        synchronized (lock) {
            SQLiteDatabase db = this.getWritableDatabase();
            Cursor cursor = db.rawQuery("SELECT  * FROM " + TABLE_ICONS, null);
            try {
                // An empty table skips the loop and returns an empty list.
                if (cursor.moveToFirst()) {
                    do {
                        UrlBuilder currentIcon = new UrlBuilder();
                        // Values are read as strings and parsed to int. The finally block still
                        // closes the cursor and database if parsing throws.
                        currentIcon.setX(Integer.parseInt(cursor.getString(0)));
                        currentIcon.setY(Integer.parseInt(cursor.getString(1)));
                        currentIcon.setLabel(cursor.getString(2));
                        currentIcon.setChannelKey(Integer.parseInt(cursor.getString(3)));
                        currentIcon.setSource(cursor.getString(4));
                        currentIcon.setSlot(Integer.parseInt(cursor.getString(5)));
                        currentIcon.setWidgetId(Integer.parseInt(cursor.getString(6)));
                        dataViewsList.add(currentIcon);
                    } while (cursor.moveToNext());
                }
            } finally {
                cursor.close();
                db.close();
            }
        }
        return dataViewsList;
    }

    public final int getIconCount() {
        int result;
        synchronized (lock) {
            SQLiteDatabase db = this.getReadableDatabase();
            Cursor cursor = db.rawQuery("SELECT  * FROM " + TABLE_ICONS, null);
            // The result is the number of icon rows, which can differ from the DB_NUM_OF_ICONS
            // preference.
            result = cursor.getCount();
            cursor.close();
            db.close();
        }
        return result;
    }

    public final void updateIconPosition(int xPos, int yPos, String channelName, int channelCase) {
        ContentValues args = new ContentValues();
        args.put(KEY_X_POS, xPos);
        args.put(KEY_Y_POS, yPos);
        args.put(KEY_CHANNEL_POSITION, channelCase);
        synchronized (lock) {
            SQLiteDatabase db = this.getWritableDatabase();
            // Rows are matched by channel name, so every row with that name is moved, and an
            // unknown name changes nothing.
            db.update(TABLE_ICONS, args, KEY_CHANNEL_NAME + " = ?", new String[] {String.valueOf(channelName)});
            db.close();
        }
    }

    public final void deleteIcon(String channelName) {
        synchronized (lock) {
            SQLiteDatabase db = this.getWritableDatabase();
            // Removes every row carrying that channel name.
            db.delete(TABLE_ICONS, KEY_CHANNEL_NAME + " = ?", new String[] {String.valueOf(channelName)});
            db.close();
        }
    }

    public final void deleteAllIcons() {
        synchronized (lock) {
            SQLiteDatabase db = this.getWritableDatabase();
            // A null where clause deletes all icon rows; the preference counter is left as it was.
            db.delete(TABLE_ICONS, null, null);
            db.close();
        }
    }
}
