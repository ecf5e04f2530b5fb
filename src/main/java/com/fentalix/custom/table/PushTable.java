/*
 * Wraps the push table, whose rows carry a title, content, time, type, url, isread integer, catid
 * and flag. loadTable creates it if absent under the DBConst name.
 */
package com.fentalix.custom.table;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;

public class PushTable extends AbstractTable{
	private final static String TAG = "PushTable";

	protected PushTable(Context ct) {
		super(ct);
	}

	@Override
	public void loadTable(SQLiteDatabase pdb, String pTableName) 
	{
		tableName = pTableName;
		db = pdb;
		StringBuilder sBuilder = new StringBuilder();

		sBuilder.append("create table IF NOT EXISTS ");
		sBuilder.append(DBConst.TABLE_PUSH);
		sBuilder.append(" (");
		sBuilder.append(DBConst.COLUMN_LOCAL_ID);
		sBuilder.append(" integer primary key,");
		sBuilder.append(DBConst.COLUMN_TITLE+" text ,");
		sBuilder.append("content  text,");
		sBuilder.append(DBConst.COLUMN_PUSH_TIME+" text,");
		sBuilder.append("type text,");
		sBuilder.append("url text,");
		sBuilder.append("isread integer,");
		sBuilder.append("catid text,");
		sBuilder.append("flag text");
		sBuilder.append(")");
		db.execSQL(sBuilder.toString());

	}

	public int update(ContentValues pkt ,String whereClause,String[] whereArgs){
		
		return db.update(tableName, pkt, whereClause, whereArgs);
	}

	public long insert(ContentValues pkt) {
		long l = 0;
		try{
			// No column besides _id is unique, so REPLACE only overwrites a row when pkt carries
			// an existing _id; otherwise each call adds a row. 0 is returned if a constraint
			// exception is caught.
			l =  db.insertWithOnConflict(tableName,null, pkt,SQLiteDatabase.CONFLICT_REPLACE);
		}catch(SQLiteConstraintException e){

		}
		return l;
	}
	

}
