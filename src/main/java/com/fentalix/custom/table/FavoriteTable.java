/*
 * Wraps the favorite table, which holds only a local id and a unique video_url. loadTable creates
 * it if absent under the DBConst name, and insert stores a URL without ever duplicating it.
 */
package com.fentalix.custom.table;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;

public class FavoriteTable extends AbstractTable {
	private final static String TAG = "FavoriteTable";

	protected FavoriteTable(Context ct) {
		super(ct);
	}

	@Override
	public void loadTable(SQLiteDatabase pdb, String pTableName) 
	{
		tableName = pTableName;
		db = pdb;
		StringBuilder sBuilder = new StringBuilder();

		sBuilder.append("create table IF NOT EXISTS ");
		sBuilder.append(DBConst.TABLE_FAVORITE);
		sBuilder.append(" (");
		sBuilder.append(DBConst.COLUMN_LOCAL_ID);
		sBuilder.append(" integer primary key,");
		sBuilder.append(DBConst.COLUMN_VIDEO_URL+" text unique");
		sBuilder.append(")");
		db.execSQL(sBuilder.toString());

	}

	public int update(ContentValues pkt ,String whereClause,String[] whereArgs){
		
		return db.update(tableName, pkt, whereClause, whereArgs);
	}

	public long insert(ContentValues pkt) {
		long l=0;
		try{
			// Inserting a video_url that is already present replaces its row; the catch swallows a
			// constraint exception and leaves the result at 0.
			l =  db.insertWithOnConflict(tableName,null, pkt,SQLiteDatabase.CONFLICT_REPLACE);
		}catch(SQLiteConstraintException e){
			
		}
		return l;
	}
	

}
