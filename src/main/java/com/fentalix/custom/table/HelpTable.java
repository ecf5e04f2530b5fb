/*
 * Wraps the help table of entries keyed by a unique text id alongside the local _id. loadTable
 * creates it if absent under the DBConst name, and insert overwrites an entry whose id is already
 * stored.
 */
package com.fentalix.custom.table;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;

public class HelpTable extends AbstractTable{
	private final static String TAG = "HelpTable";

	protected HelpTable(Context ct) {
		super(ct);
	}

	@Override
	public void loadTable(SQLiteDatabase pdb, String pTableName) 
	{
		tableName = pTableName;
		db = pdb;
		StringBuilder sBuilder = new StringBuilder();

		sBuilder.append("create table IF NOT EXISTS ");
		sBuilder.append(DBConst.TABLE_HELP);
		sBuilder.append(" (");
		sBuilder.append(DBConst.COLUMN_LOCAL_ID);
		sBuilder.append(" integer primary key,");
		// This id is separate from the integer _id key, and it is the column that REPLACE inserts
		// match on.
		sBuilder.append("id text unique,");
		sBuilder.append(DBConst.COLUMN_TITLE+" text,");
		sBuilder.append(DBConst.COLUMN_THUMB+" text,");
		sBuilder.append("catid text,");
		sBuilder.append(DBConst.COLUMN_ANDPACKAGE+" text,");
		sBuilder.append("flag text,");
		sBuilder.append("type text");
		sBuilder.append(")");
		db.execSQL(sBuilder.toString());

	}

	public int update(ContentValues pkt ,String whereClause,String[] whereArgs){
		
		return db.update(tableName, pkt, whereClause, whereArgs);
	}

	public long insert(ContentValues pkt) {
		long l = 0;
		try{
			// Returns 0 when a constraint exception is caught, since the catch is empty.
			l =  db.insertWithOnConflict(tableName,null, pkt,SQLiteDatabase.CONFLICT_REPLACE);
		}catch(SQLiteConstraintException e){

		}
		return l;
	}
	

}
