/*
 * Wraps the circle_comment table: loadTable creates it if absent, with post_url as a unique key,
 * and insert replaces rows on conflict. The CREATE statement always uses the fixed name from
 * DBConst, while the other calls use pTableName, so callers pass the same name.
 */
package com.fentalix.custom.table;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;

import com.fentalix.custom.log.MyLog;

public class CircleCommentTable extends AbstractTable{
	private final static String TAG = "CircleCommentTable";
	protected CircleCommentTable(Context ct){
		super(ct);
	}
	@Override
	public void loadTable(SQLiteDatabase pdb,String pTableName) {
		tableName = pTableName;
		db = pdb;
		StringBuilder sBuilder=new StringBuilder();

		sBuilder.append("create table IF NOT EXISTS ");
		sBuilder.append(DBConst.TABLE_CIRCLE_COMMENT);
		sBuilder.append(" (");
		sBuilder.append(DBConst.COLUMN_LOCAL_ID);
		sBuilder.append(" integer primary key,");
		sBuilder.append("post_image_url text,");
		sBuilder.append("post_like int,");
		sBuilder.append("post_thumb text,");
		sBuilder.append("post_timestamp Date,");
		sBuilder.append("post_title text,");
		sBuilder.append("post_unlike int,");
		sBuilder.append("post_url text unique,");
		sBuilder.append("post_view_counts int,");
		sBuilder.append("share_thumb text)");
		
		db.execSQL(sBuilder.toString());
		MyLog.d(TAG, DBConst.TABLE_CIRCLE_COMMENT+" db create success");


	}
	

	public int update(ContentValues pkt, String whereClause, String[] whereArgs){
		
		return db.update(tableName, pkt, whereClause, whereArgs);
	}
	
	public long insert(ContentValues pkt){
		long result = 0;
		try{
			// With CONFLICT_REPLACE, a row whose post_url already exists replaces the old row, so
			// inserting post_url "a" twice leaves one row holding the second values. Returns the
			// row id on success and 0 when a constraint exception is caught.
			result =  db.insertWithOnConflict(tableName,null, pkt,SQLiteDatabase.CONFLICT_REPLACE);
		}catch(SQLiteConstraintException e){
			MyLog.e(TAG, "insert exception");
		}

		return result;
	}
	
}
