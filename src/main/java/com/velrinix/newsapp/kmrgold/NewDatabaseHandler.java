/*
 * Stores the days of the daily task in a one-table SQLite database, one row per date and day pair,
 * with an autoincrementing id. addDailyTask inserts a row and getAllDailyTasks reads every row
 * back ordered by id. Both open the database through the helper on demand.
 */
package com.velrinix.newsapp.kmrgold;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.velrinix.newsapp.kmrgold.Model.DailyTasksModel;

import java.util.ArrayList;
import java.util.List;

public class NewDatabaseHandler extends SQLiteOpenHelper {

    private static final int DATABASE_VERSION = 1;
    private static final String DATABASE_NAME = "dailytasks.db";
    private static final String TABLE_DAILY_TASKS = "daily_tasks";
    private static final String KEY_ID = "id";
    private static final String KEY_DATE = "date";
    private static final String KEY_DAY = "day";

    public NewDatabaseHandler(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs only when the database file is first created.
        db.execSQL("CREATE TABLE " + TABLE_DAILY_TASKS + " (" + KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + KEY_DATE + " TEXT, " + KEY_DAY + " TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any version change drops the table and builds it again, so every stored day is lost.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_DAILY_TASKS);
        onCreate(db);
    }

    // The row's id is left to SQLite, so every day done is kept as a row of its own.
    public void addDailyTask(DailyTasksModel model) {
        ContentValues values = new ContentValues();
        values.put(KEY_DATE, model.getDate());
        values.put(KEY_DAY, model.getDay());
        // The model's id is not written.
        getWritableDatabase().insert(TABLE_DAILY_TASKS, null, values);
    }

    // The days done, in the order they were stored.
    public List<DailyTasksModel> getAllDailyTasks() {
        List<DailyTasksModel> list = new ArrayList<>();
        // A null column list returns id, date and day in table order, which the index-based reads
        // below depend on. Adding a column ahead of them would shift those indexes.
        Cursor cursor = getReadableDatabase().query(TABLE_DAILY_TASKS, null, null, null, null, null, KEY_ID);
        while (cursor.moveToNext()) {
            list.add(new DailyTasksModel(cursor.getInt(0), cursor.getString(1), cursor.getString(2)));
        }
        // Only the cursor is closed. The database stays open and is held by the helper for reuse.
        cursor.close();
        return list;
    }
}
