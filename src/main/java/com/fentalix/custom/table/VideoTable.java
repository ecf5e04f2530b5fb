/*
 * Table helper for the video table. loadTable binds the shared database handle and table name and
 * creates the table if it is absent, and update and insert then write to that table through the
 * same handle.
 */
package com.fentalix.custom.table;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;

import com.fentalix.custom.log.MyLog;

public class VideoTable extends AbstractTable
{
	private static final String TAG = "VideoTable";

	protected VideoTable(Context ct)
	{
		super(ct);
	}

	@Override
	public void loadTable(SQLiteDatabase sdb, String tbName)
	{
		this.tableName = tbName;
		this.db = sdb;
		// The unique constraint on video_url is what lets insert replace an existing row for the
		// same URL.
		db.execSQL("create table IF NOT EXISTS video (_id integer primary key,video_num int,video_name text,trick_content text,video_url text unique,video_text text,gif_url text,gif_text url,error text,thumb text,time text,scan text,favor text,video_token text,local_video text,view_count int)");
		MyLog.d(TAG, "video db create success");
	}

	@Override
	public int update(ContentValues cv, String whereClause, String[] whereArgs)
	{
		return db.update(tableName, cv, whereClause, whereArgs);
	}

	/**
	 * Inserting a row with an existing video_url deletes the old row and adds the new one instead
	 * of failing; it returns the new row id, -1 on other errors, or 0 if a constraint exception is
	 * caught and logged.
	 */
	@Override
	public long insert(ContentValues cv)
	{
		long l = 0;
		try
		{
			l = db.insertWithOnConflict(tableName, null, cv, SQLiteDatabase.CONFLICT_REPLACE);
		}
		catch (SQLiteConstraintException e)
		{
			MyLog.e(TAG, "insert exception");
		}
		return l;
	}
}
