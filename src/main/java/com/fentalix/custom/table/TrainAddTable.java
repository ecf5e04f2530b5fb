/*
 * Table helper for train_add, which pairs a video_url with a training day. loadTable binds the
 * shared database and creates the table if needed, and the write methods then go through that
 * handle.
 */
package com.fentalix.custom.table;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;

public class TrainAddTable extends AbstractTable
{
	private static final String TAG = "TrainAddTable";

	protected TrainAddTable(Context ct)
	{
		super(ct);
	}

	@Override
	public void loadTable(SQLiteDatabase sdb, String tbName)
	{
		this.tableName = tbName;
		this.db = sdb;
		this.db
				.execSQL("create table IF NOT EXISTS train_add (_id integer primary key,train_day text,video_url text)");

	}

	@Override
	public int update(ContentValues cv, String whereClause, String[] whereArgs)
	{
		return db.update(tableName, cv, whereClause, whereArgs);
	}

	/**
	 * REPLACE only takes effect on an _id clash, because video_url is not unique in this table; a
	 * constraint exception is swallowed and 0 is returned.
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

		}

		return l;
	}
}
