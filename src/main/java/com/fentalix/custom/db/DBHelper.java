/*
 * Opens a SQLite database file and, when the file is first created, makes a single singles table
 * that stores each row's date parts, player names and scores, all as VARCHAR text.
 */
package com.fentalix.custom.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBHelper extends SQLiteOpenHelper {

	private static final String DATABASE_NAME = "badmintion.db";// 定义数据库的名

	private static final int DATABASE_VERSION = 1;// 定义数据库的版本

	public DBHelper(Context context) {
		// A null cursor factory means the default cursors are used; version 1 is the schema that
		// onCreate builds.
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE IF NOT EXISTS singles " +
				"(" + "_id INTEGER PRIMARY KEY AUTOINCREMENT," 
				+ "year VARCHAR,day VARCHAR,time VARCHAR," 
				+ "left_player_name VARCHAR,left_player_score VARCHAR," 
				+ "right_player_name VARCHAR,right_player_score VARCHAR" + ")");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {}

}
