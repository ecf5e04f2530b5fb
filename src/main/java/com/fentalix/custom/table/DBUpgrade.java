package com.fentalix.custom.table;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class DBUpgrade {
	private SQLiteDatabase db;
	/**
	 * Must equal the highest version step handled in onUpgrade.
	 */
	public int DB_VERSION=4;
	public Context mContext; 
	VideoTable videoTable;
	public DBUpgrade(SQLiteDatabase db,Context ct) {
		this.db = db;
		mContext = ct;
	}
	
	/**
	 * Steps are cumulative: a database at version 2 runs the steps for 3 and 4, in order.
	 */
	public  void onUpgrade() {
		int dbVer=db.getVersion();
		// The steps and the new version are stored in one transaction, so a step that throws leaves
		// the database as it was and the upgrade runs again on the next call.
		db.beginTransaction();
		try {
			if (dbVer<1) 
			{
				db.execSQL("DROP TABLE if exists video");
				db.execSQL("DROP TABLE if exists favorite");
				// Nothing is left to carry over: loadMapAndTable creates the tables afresh.
				dbVer = DB_VERSION;
			}
			if(dbVer<2){
				// The rename frees the name video for loadTable, then rows are copied back. The new
				// table must have exactly two more columns than the old one to take the two appended
				// values.
				String sql = "ALTER TABLE video RENAME TO video_temp";
				db.execSQL(sql);
				videoTable = new VideoTable(mContext);
				videoTable.loadTable(db, DBConst.TABLE_VIDEO);
				String sql2 = "INSERT INTO video SELECT *,'','' FROM video_temp";
				db.execSQL(sql2);
				String sql3 = "DROP TABLE if exists video_temp";
				db.execSQL(sql3);
			}
			if(dbVer<3){
				String sql = "ALTER TABLE video RENAME TO video_temp";
				db.execSQL(sql);
				videoTable = new VideoTable(mContext);
				videoTable.loadTable(db, DBConst.TABLE_VIDEO);
				// Only the column set of this result is checked, so the check works even when no row
				// matches.
				String sql3 = "select * from video_temp where video_url='http://videos.example/%E7%B2%BE%E5%BD%A9%E7%BB%9D%E4%BC%A6_%E5%8F%A6%E7%9C%BC%E7%9C%8B%E7%BE%BD%E7%90%83%E4%B9%8B%E7%88%86%E8%A3%82%E8%A5%BF%E7%93%9C.mp4'";
				Cursor cs = db.rawQuery(sql3, null);
				cs.moveToFirst();
				// the old table already has the local video columns when "local_video" exists
				if(cs.getColumnIndex("local_video")==-1){
					String sql2 = "INSERT INTO video SELECT *,'','' FROM video_temp";
					db.execSQL(sql2);
				}else{
					String sql2 = "INSERT INTO video SELECT * FROM video_temp";
					db.execSQL(sql2);
				}
				cs.close();
				String sql4 = "DROP TABLE if exists video_temp";
				db.execSQL(sql4);
			}
			// The step for 3 already builds the current table, so only a version-3 table, which
			// lacks one column, is copied here.
			if(dbVer==3){
				String sql = "ALTER TABLE video RENAME TO video_temp";
				db.execSQL(sql);
				videoTable = new VideoTable(mContext);
				videoTable.loadTable(db, DBConst.TABLE_VIDEO);
				// Appends one value, so this step expects exactly one added column.
				String sql2 = "INSERT INTO video SELECT *,'' FROM video_temp";
				db.execSQL(sql2);
				String sql4 = "DROP TABLE if exists video_temp";
				db.execSQL(sql4);
			}
			db.setVersion(DB_VERSION);
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}
}
