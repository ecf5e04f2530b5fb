/*
 * Wraps the circle_favor table of saved items keyed by a unique url and a unique unixtime.
 * loadTable creates it if absent under the DBConst name, and insert replaces conflicting rows.
 */
package com.fentalix.custom.table;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;

import com.fentalix.custom.log.MyLog;

public class CircleFavorTable extends AbstractTable{
	private final static String TAG = "CircleFavorTable";
	protected CircleFavorTable(Context ct){
		super(ct);
	}
	@Override
	public void loadTable(SQLiteDatabase pdb,String pTableName) {
		tableName = pTableName;
		db = pdb;
		StringBuilder sBuilder=new StringBuilder();

		sBuilder.append("create table IF NOT EXISTS ");
		sBuilder.append(DBConst.TABLE_CIRCLE_FAVOR);
		sBuilder.append(" (");
		sBuilder.append(DBConst.COLUMN_LOCAL_ID);
		sBuilder.append(" integer primary key,");
		sBuilder.append(DBConst.COLUMN_THUMB+" text,");
		sBuilder.append(DBConst.COLUMN_TITLE+" text,");
		sBuilder.append("url text unique,");
		sBuilder.append("unixtime long unique,");
		sBuilder.append("share_thumb text)");
		
		db.execSQL(sBuilder.toString());
		MyLog.d(TAG, DBConst.TABLE_CIRCLE_FAVOR+" db create success");


	}
	

	public int update(ContentValues pkt, String whereClause, String[] whereArgs){
		
		return db.update(tableName, pkt, whereClause, whereArgs);
	}
	
	public long insert(ContentValues pkt){
		long result = 0;
		try{
			// REPLACE removes every row that clashes on either unique column. With rows (u1, 10)
			// and (u2, 20), inserting (u1, 20) deletes both and leaves one row. Returns 0 if a
			// constraint exception is caught.
			result =  db.insertWithOnConflict(tableName,null, pkt,SQLiteDatabase.CONFLICT_REPLACE);
		}catch(SQLiteConstraintException e){
			MyLog.e(TAG, "insert exception");
		}

		return result;
	}
	
}
