/*
 * Wraps the singles table for inserting, deleting and reading DataEntity rows. The constructor
 * opens a writable database once, and every method reuses it, so closeDB() must come last. Each
 * write runs in its own transaction. A failure skips setTransactionSuccessful, so endTransaction
 * rolls the write back, and the exception is printed instead of being thrown to the caller.
 */
package com.fentalix.custom.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.fentalix.custom.entity.DataEntity;

import java.util.ArrayList;
import java.util.List;

public class DBManager {

	private DBHelper helper;

	private SQLiteDatabase db;

	public DBManager(Context context) {
		helper = new DBHelper(context);
		// Opening here runs DBHelper.onCreate on first use and does disk I/O on the constructing
		// thread.
		db = helper.getWritableDatabase();
	}

	/**
	 * All or nothing: if one row fails, every row already inserted by this call is rolled back. A
	 * null list throws inside the try block and is caught the same way.
	 */
	public void addList(List<DataEntity> data) {
		db.beginTransaction();
		try {
			for (DataEntity entity : data) {
				// NULL for _id lets AUTOINCREMENT assign the key. The seven values must follow the
				// CREATE column order: year, day, time, left name, left score, right name, right
				// score.
				db.execSQL("INSERT INTO singles VALUES(NULL,?,?,?,?,?,?,?)",
						new Object[] { entity.getYear(), entity.getDay(), 
						entity.getTime(), entity.getLeft_player_name(), 
						entity.getLeft_player_score(), entity.getRight_player_name(), 
						entity.getRight_player_score() });
			}
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.endTransaction();
		}
	}
	
	public void addOne(DataEntity entity) {
		db.beginTransaction();
		try {
			db.execSQL("INSERT INTO singles VALUES(NULL,?,?,?,?,?,?,?)",
					new Object[] { entity.getYear(), entity.getDay(), 
					entity.getTime(), entity.getLeft_player_name(), 
					entity.getLeft_player_score(), entity.getRight_player_name(), 
					entity.getRight_player_score() });
			
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.endTransaction();
		}
	}
	
	public void delete(int id){
		db.beginTransaction();
		try {
			// An id with no matching row deletes nothing and raises no error.
			db.execSQL("DELETE from singles where _id=?", new Object[]{id});
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.endTransaction();
		}
	}

	public void deleteAll() {
		db.beginTransaction();
		try {
			db.execSQL("DELETE from singles");
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.endTransaction();
		}
	}

	public ArrayList<DataEntity> query() {
		ArrayList<DataEntity> list = null;
		Cursor c = null;
		try {
			list = new ArrayList<DataEntity>();
			// Without ORDER BY, the row order is not guaranteed. Any error during reading is
			// swallowed, so the caller gets the rows read so far, and the list is never null.
			c = db.rawQuery("SELECT * FROM singles", null);
			while (c.moveToNext()) {
				DataEntity data = new DataEntity();
				data.set_id(c.getInt(c.getColumnIndex("_id")));
				data.setYear(c.getString(c.getColumnIndex("year")));
				data.setDay(c.getString(c.getColumnIndex("day")));
				data.setTime(c.getString(c.getColumnIndex("time")));
				
				data.setLeft_player_name(c.getString(c.getColumnIndex("left_player_name")));
				data.setLeft_player_score(c.getString(c.getColumnIndex("left_player_score")));
				data.setRight_player_name(c.getString(c.getColumnIndex("right_player_name")));
				data.setRight_player_score(c.getString(c.getColumnIndex("right_player_score")));
				list.add(data);
			}
		} catch (Exception e) {
		} finally {
			if (c != null)
				c.close();
		}
		return list;
	}

	/**
	 * Closes only the shared database handle, not the helper, and ignores any error.
	 */
	public void closeDB() {
		try {
			db.close();
		} catch (Exception e) {
		}
	}
}
