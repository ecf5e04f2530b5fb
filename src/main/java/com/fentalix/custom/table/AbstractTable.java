/*
 * Base class for the per-table wrappers. A subclass's loadTable stores the database and table name
 * and creates the table, and the shared query, insert, update, delete and cursor getters then run
 * against that name. Until loadTable has run, db and tableName are null, so it must be called
 * first.
 */
package com.fentalix.custom.table;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.fentalix.custom.service.MobiService;

/**
 * 表格抽象类保存每个表格密切相关的数据
 *
 */

public  abstract class AbstractTable {
	protected String tableName;
	protected SQLiteDatabase db;
	protected MobiService mService;
    protected AbstractTable(Context ct){
    	mService = (MobiService)ct;
    }
    public abstract void loadTable(SQLiteDatabase p,String pTableName);
    
    public SQLiteDatabase getAdapter(){
    	return db;
    }
    
    public Cursor query(String[] columns, String selection,
             String[] selectionArgs, String sortOrder){
    		return db.query(tableName, columns, selection, selectionArgs, null, null, sortOrder);
    }
    
    public Cursor query(String[] columns, String selection,
            String[] selectionArgs, String sortOrder,int limit){
    	
    	// The limit becomes the string LIMIT clause, so 20 returns at most 20 rows.
    	return db.query(tableName, columns, selection, selectionArgs, null, null, sortOrder,String.valueOf(limit));
}
    
    public int delete(String whereClause, String[] whereArgs){
    	
    	return db.delete(tableName, whereClause, whereArgs);
    }
    
	/**
	 * The column must be in the cursor's projection; getColumnIndex gives -1 for an unknown name,
	 * and the read at that index fails.
	 */
	public String getString(Cursor cs,String pColumnName){
    	return cs.getString(cs.getColumnIndex(pColumnName));
    }
    
    public long getLong(Cursor c,String pColumnName)
    {
    	return c.getLong(c.getColumnIndex(pColumnName));
    }
    
    public int getInt(Cursor c,String pColumnName){
    	return c.getInt(c.getColumnIndex(pColumnName));
    }
    
	public long insert(ContentValues pkt){
		return db.insert(tableName, null, pkt);
	}
    
    public int update(ContentValues pkt,String whereClause, String[] whereArgs){
    	return db.update(tableName, pkt, whereClause, whereArgs);
    }
}
