package com.galbevio.app.utils;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.galbevio.app.entity.DaoMaster;

/**
 * The app's database helper: DaoMaster.OpenHelper creates every table on first open.
 */
public class MyOpenHelper extends DaoMaster.OpenHelper {

    public MyOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
        super(context, name, factory);
    }
}
