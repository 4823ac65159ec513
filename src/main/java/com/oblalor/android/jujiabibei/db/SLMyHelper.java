/*
 * Opens the app's SQLite database, named and versioned by SimpleLifeTable, through one shared
 * helper instance. A fresh database gets the base call-log table and then every column added since
 * version 1, so new and upgraded installs end with the same schema; an existing one is moved
 * forward one version step at a time in onUpgrade.
 */
package com.oblalor.android.jujiabibei.db;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.oblalor.android.car.libs.carwash.utils.SLLog;

public class SLMyHelper extends SQLiteOpenHelper {


	
    private static final String TAG = "SLMyHelper";
    
	public static SLMyHelper myHelper = null;

    /**
     * Lazily creates the shared helper on the first call and hands back the same instance after
     * that, ignoring any later context.
     */
    public static SLMyHelper getMyHelper(Context ctx){
        if(null == myHelper) {
            myHelper = new SLMyHelper(ctx);
        }
        return myHelper;
    }

	SLMyHelper(Context context) {
		super(context, SimpleLifeTable.DB_NAME, null,SimpleLifeTable.VERSION);
		SLLog.d(TAG, "SLMyHelper.databaseName:");
	}



	@Override
	public void onCreate(SQLiteDatabase db) {
		SLLog.d(TAG, "SLMyHelper.onCreate:");
        createTables(db);
        createIndex(db);
        createTrigger(db);
        // 新建库时直接补齐各版本新增的列
        updateDBToVer2(db);
        updateDBToVer3(db);
        updateDBToVer4(db);
        updateDBToVer5(db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		SLLog.d(TAG, "SLMyHelper onUpgrade.oldVersion:" + oldVersion + " newVersion:" + newVersion);
		// Steps run in order from the stored version; for example, old 3 to new 5 runs only the
		// version 4 and 5 steps and leaves oldVersion at 5.
		if (oldVersion < 2) {
                updateDBToVer2(db);
                oldVersion = 2;
		}
		if (oldVersion < 3) {
                updateDBToVer3(db);
                oldVersion = 3;
		}
		if (oldVersion < 4) {
                updateDBToVer4(db);
                oldVersion = 4;
		}
		if (oldVersion < 5) {
                updateDBToVer5(db);
                oldVersion = 5;
		}
		// Reached when newVersion is above the last handled step, for example 6, so each new
		// version needs its own step here.
		if (oldVersion != newVersion) {
				throw new IllegalStateException("error upgrading the database to version " + newVersion);
		}
	}	
    private void createTables(SQLiteDatabase db) {
        SLLog.d(TAG, "createTables");
        db.execSQL(SimpleLifeTable.DialLogTbl.CREATE_TABLE);
	}

	private void createIndex(SQLiteDatabase db) {
		SLLog.d(TAG, "createIndex");
	}

	private void createTrigger(SQLiteDatabase db) {
		SLLog.d(TAG, "createTrigger");
	}

	public void clearTable(SQLiteDatabase db) {

		db.execSQL("DROP TABLE IF EXISTS " + SimpleLifeTable.DialLogTbl.TBNAME);

	}

   private void deleteDataBase(SQLiteDatabase db)
			throws SQLException {

           db.execSQL("DROP TABLE IF EXISTS " + SimpleLifeTable.DialLogTbl.TBNAME);
	}

    /**
     * Each ALTER adds a column missing from CREATE_TABLE; SQLite rejects adding a column that
     * already exists, so a column must not be put in both places or onCreate fails.
     */
    void updateDBToVer2(SQLiteDatabase db) {
        String addCommentTypeColumnSql = "ALTER TABLE "
                + SimpleLifeTable.DialLogTbl.TBNAME
                + " ADD "
                + SimpleLifeTable.DialLogTbl.COMMENT_TYPE + " integer;";
        db.execSQL(addCommentTypeColumnSql);
    }

    void updateDBToVer3(SQLiteDatabase db) {
        String addCommentTypeColumnSql = "ALTER TABLE "
                + SimpleLifeTable.DialLogTbl.TBNAME
                + " ADD "
                + SimpleLifeTable.DialLogTbl.EMPLOYEE_USER_ID + " text;";
        db.execSQL(addCommentTypeColumnSql);
    }

    void updateDBToVer4(SQLiteDatabase db) {
        String addCommentTypeColumnSql = "ALTER TABLE "
                + SimpleLifeTable.DialLogTbl.TBNAME
                + " ADD "
                + SimpleLifeTable.DialLogTbl.LIST_TYPE + " text;";
        db.execSQL(addCommentTypeColumnSql);
    }
    /**
     * Adds both columns of version 5; SQLiteOpenHelper runs onCreate and onUpgrade inside one
     * transaction, so a failed ALTER rolls the whole change back.
     */
    void updateDBToVer5(SQLiteDatabase db) {
        String addVerticalSql = "ALTER TABLE "
                + SimpleLifeTable.DialLogTbl.TBNAME
                + " ADD "
                + SimpleLifeTable.DialLogTbl.VERTICAL + " integer;";
        db.execSQL(addVerticalSql);
        String addCityidSql = "ALTER TABLE "
                + SimpleLifeTable.DialLogTbl.TBNAME
                + " ADD "
                + SimpleLifeTable.DialLogTbl.CITY_ID + " text;";
        db.execSQL(addCityidSql);
    }

}
