/*
 * Opens the SDK's SQLite database and makes sure it holds the sdk_google_pay table, which stores
 * Google Play purchases for later resubmission; the database name and version come from the
 * callers.
 */
package com.brarorio.ast.hwsdk.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 数据库操作工具类
 *
 *
 */

public class MySQLiteOpenHelper extends SQLiteOpenHelper {
    // google充值订单表sql
    public final static String CREATE_GOOGLE_PAY = "CREATE TABLE sdk_google_pay " +
            "(id  integer PRIMARY KEY Autoincrement ,purchaseData text ,dataSignature text ,appsflyer_id text )";

    private Context myContext;

    /**
     * 构件函数
     * @param context
     * @param name 数据库名称
     * @param factory
     * @param version
     */
    public MySQLiteOpenHelper(Context context, String name,
                              SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
        myContext = context;
    }

    /**
     * 创建表
     * @param db
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        try {
            // Runs only when the database file is first created; a failure is logged, not thrown.
            db.execSQL(CREATE_GOOGLE_PAY);
        } catch (Exception e) {
            LogUtils.i(MySQLiteOpenHelper.class.getSimpleName(),e.getMessage(),e);
        }
    }

    /**
     * 修改表
     * @param sqLiteDatabase 数据库对象
     * @param oldVersion 原表版本
     * @param newVersion 现有版本
     */
    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        try {
                // Upgrades run the same CREATE statement: if the table is absent it is created,
                // and if it exists the error is caught and logged, leaving existing rows as they
                // are.
                sqLiteDatabase.execSQL(CREATE_GOOGLE_PAY);
        } catch (Exception e) {
            LogUtils.i(MySQLiteOpenHelper.class.getSimpleName(),e.getMessage(),e);
        }
    }
}
