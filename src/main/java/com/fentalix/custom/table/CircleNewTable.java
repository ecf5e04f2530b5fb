/*
 * Wraps the circle_new table, laid out like circle_hot except that post_timestamp is stored as
 * text. loadTable creates it if absent under the DBConst name, and insert replaces rows that share
 * a post_url.
 */
package com.fentalix.custom.table;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;

import com.fentalix.custom.log.MyLog;

public class CircleNewTable extends AbstractTable{
	private final static String TAG = "CircleNewTable";
	protected CircleNewTable(Context ct){
		super(ct);
	}
	@Override
	public void loadTable(SQLiteDatabase pdb,String pTableName) {
		tableName = pTableName;
		db = pdb;
		StringBuilder sBuilder=new StringBuilder();

		sBuilder.append("create table IF NOT EXISTS ");
		sBuilder.append(DBConst.TABLE_CIRCLE_NEW);
		sBuilder.append(" (");
		sBuilder.append(DBConst.COLUMN_LOCAL_ID);
		sBuilder.append(" integer primary key,");
		sBuilder.append("post_image_url text,");
		sBuilder.append("post_like int,");
		sBuilder.append("post_thumb text,");
		// Declared text here, while the other circle post tables declare Date; TEXT affinity
		// stores even numeric values as strings.
		sBuilder.append("post_timestamp text,");
		sBuilder.append("post_title text,");
		sBuilder.append("post_unlike int,");
		sBuilder.append("post_url text unique,");
		sBuilder.append("post_view_counts int,");
		sBuilder.append("share_thumb text)");
		
		db.execSQL(sBuilder.toString());
		MyLog.d(TAG, DBConst.TABLE_CIRCLE_NEW+" db create success");


	}
	

	public int update(ContentValues pkt, String whereClause, String[] whereArgs){
		
		return db.update(tableName, pkt, whereClause, whereArgs);
	}
	
	public long insert(ContentValues pkt){
		long result = 0;
		try{
			// Returns the new row id, or 0 when a constraint exception is caught; a duplicate
			// post_url replaces the old row instead of failing.
			result =  db.insertWithOnConflict(tableName,null, pkt,SQLiteDatabase.CONFLICT_REPLACE);
		}catch(SQLiteConstraintException e){
			MyLog.e(TAG, "insert exception");
		}

		return result;
	}
	
}
