/*
 * Owns the app's single SQLite database handle: it opens the database, builds one table helper per
 * table and answers read queries with cursors. There are two ways to open it. openDatabase()
 * creates an empty file if needed, runs DBUpgrade and then loads the tables. openDatabaseNew()
 * copies the bundled data.db from the assets on first use and loads the tables without upgrading.
 * Query methods call checkDB() first, which reopens through openDatabase() when the handle is null
 * or closed, and callers must close the cursors they get back.
 */
package com.fentalix.custom.table;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import com.fentalix.custom.log.MyLog;
import com.fentalix.custom.service.MobiService;
import com.fentalix.custom.utils.StringUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class TableCollection
{
	private final static String TAG = "TableCollection";
	/**
	 * Shared handle used by every query and handed to each table helper in loadMapAndTable(); it
	 * is null until an open succeeds and again after closeDataBase().
	 */
	public SQLiteDatabase db = null;

	public VideoTable videoTable = null;
	public HelpTable helpTable = null;
	public PushTable pushTable = null;
	public FavoriteTable favoriteTable = null;
	public CircleFavorTable mCircleFavorTable = null;
	public CircleShareTable mCircleShareTable = null;
	public CircleNewTable mCircleNewTable = null;
	public CircleHotTable mCircleHotTable = null;
	public CircleCommentTable mCircleCommentTable = null;
	public TrainAddTable mTrainAddTable = null;
	private static final String DB_NAME = "data.db";
	/**
	 * Passed to DBUpgrade and to every table helper; the no-argument constructor leaves it null.
	 */
	private MobiService mService;

	public TableCollection()
	{

	}

	/**
	 * The context must be a MobiService, otherwise the cast throws ClassCastException.
	 */
	public TableCollection(Context ct)
	{
		mService = (MobiService) ct;

	}

	/**
	 * Absolute path in the app's private databases directory; pathStr is its parent directory,
	 * created before the first copy.
	 */
	String filePath = "/data/data/com.fentalix.custom/databases/" + DB_NAME;
	String pathStr = "/data/data/com.fentalix.custom/databases";

	// Copies the bundled database from the assets on first use, then opens it.
	public SQLiteDatabase openDatabase(Context context)
	{
		// This local db shadows the field, so callers must store the returned handle themselves.
		String databaseFilename = filePath;
		File dir = new File(pathStr);
		File file = new File(databaseFilename);
		SQLiteDatabase db = null;
		// An existing file is opened as is, with no version or schema check on this path.
		if (file.exists())
		{
			db = SQLiteDatabase.openOrCreateDatabase(file, null);

		}
		else
		{
			// mkdir also returns false when the directory already exists, so the result is only
			// logged and the copy is attempted either way.
			if (dir.mkdir())
			{
				MyLog.d(TAG, ("success to mkdir"));
			}
			else
			{
				MyLog.d(TAG, ("fail to mkdir"));
			}
			InputStream is;
			try
			{
				is = context.getAssets().open(DB_NAME);

				// Opening the stream creates the target file, and the asset is then copied in 1 KB
				// chunks until read stops returning a positive count.
				FileOutputStream fos = new FileOutputStream(file);
				byte[] buffer = new byte[1024];
				int count = 0;
				while ((count = is.read(buffer)) > 0)
				{
					fos.write(buffer, 0, count);
				}
				fos.flush();
				fos.close();
				is.close();
			}
			catch (IOException e)
			{
				e.printStackTrace();
				// If the asset cannot be read or the write fails, fall back to an empty database
				// marked version 4.
				return createAndOpenDbFile();
			}
			// Re-enter this method: the file now exists, so this call takes the first branch and
			// simply opens it.
			db = openDatabase(context);
		}
		return db;

	}

	/**
	 * Ensures the directory and the file exist, then opens the file; returns null if either cannot
	 * be created or if opening throws.
	 */
	private SQLiteDatabase createAndOpenDbFile()
	{
		File destDir = new File("/data/data/com.fentalix.custom/databases");
		File df = new File("/data/data/com.fentalix.custom/databases", DB_NAME);
		try
		{
			// Stays true only when both the directory and the file were already present; on a
			// fresh install it turns false at the directory step.
			boolean appfileexisted = true;
			if (!destDir.exists())
			{
				appfileexisted = false;
				if (destDir.mkdirs())
				{
					MyLog.d(TAG, "Create Directory " + destDir.getAbsolutePath() + " success!");
				}
				else
				{
					throw new IOException("database directory create fails!");
				}
			}

			if (!df.exists())
			{
				appfileexisted = false;
				if (df.createNewFile())
				{
					MyLog.d(TAG, "Create File " + df.getAbsolutePath() + " success!");
				}
				else
				{
					throw new IOException("database file create fails!");
				}
			}
			SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(df.getAbsolutePath(), null);
			// A file created just now is marked version 4 instead of SQLite's default 0, while an
			// existing file keeps its stored version.
			if (!appfileexisted)
			{
				db.setVersion(4);
			}
			return db;

		}
		catch (IOException e)
		{
			MyLog.e(TAG, "TableCollection - createDbFile(): " + e);
			e.printStackTrace();
		}
		catch (Throwable t)
		{
			MyLog.e(TAG, "createDbFile", t);
		}
		return null;
	}

	private String GetDataBasePath(Context context)
	{
		String DB_NAME = "data.db";
		context.getPackageName();
		String DB_PATH = Environment.getExternalStorageDirectory() + File.separator + DB_NAME;
		File dbFile = new File(DB_PATH);

		if (!dbFile.exists())
		{
			try
			{
				File f = new File(DB_PATH);
				if (!f.exists())
				{
					f.mkdir();
				}
				InputStream is = context.getAssets().open(DB_NAME);
				OutputStream os = new FileOutputStream(DB_PATH);
				byte[] buffer = new byte[1024];
				int length;
				while ((length = is.read(buffer)) > 0)
				{
					os.write(buffer, 0, length);
				}
				os.flush();
				os.close();
				is.close();
				return DB_PATH;
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		return DB_PATH;
	}

	/**
	 * Opens without the asset copy, then runs DBUpgrade against the stored version before the
	 * table helpers are built; if opening failed, db stays null and nothing is loaded.
	 */
	public void openDatabase()
	{

		db = createAndOpenDbFile();
		if (db != null)
		{
			DBUpgrade upDb = new DBUpgrade(db, mService);
			upDb.onUpgrade();
			loadMapAndTable();
		}

	}

	/**
	 * Uses the asset-copy path and loads the tables, skipping DBUpgrade.
	 */
	public void openDatabaseNew()
	{
		db = openDatabase(mService);
		if (db != null)
		{
			loadMapAndTable();
		}

	}

	/**
	 * Nulling the field lets checkDB() reopen the database on the next query.
	 */
	public void closeDataBase()
	{
		if (db != null)
		{
			db.close();
			db = null;
		}
	}

	/**
	 * Replaces every helper with a new one bound to the current db, passing each its table name;
	 * for video and train_add, loadTable also creates the table if it is absent, so db must be set
	 * first.
	 */
	public void loadMapAndTable()
	{
		videoTable = new VideoTable(mService);
		videoTable.loadTable(db, "video");
		favoriteTable = new FavoriteTable(mService);
		favoriteTable.loadTable(db, "favorite");
		mCircleFavorTable = new CircleFavorTable(mService);
		mCircleFavorTable.loadTable(db, "circle_favor");
		mCircleShareTable = new CircleShareTable(mService);
		mCircleShareTable.loadTable(db, "circle_share");
		mCircleNewTable = new CircleNewTable(mService);
		mCircleNewTable.loadTable(db, "circle_new");
		mCircleHotTable = new CircleHotTable(mService);
		mCircleHotTable.loadTable(db, "circle_hot");
		mCircleCommentTable = new CircleCommentTable(mService);
		mCircleCommentTable.loadTable(db, "circle_comment");
		mTrainAddTable = new TrainAddTable(mService);
		mTrainAddTable.loadTable(db, "train_add");
	}

	/**
	 * Reopen guard run at the start of each query; because it calls openDatabase(), the upgrade
	 * step runs again on every reopen.
	 */
	private void checkDB()
	{
		if (db == null || !db.isOpen())
		{
			MyLog.d(TAG, "openDatabase in checkDB");
			openDatabase();
		}
	}

	public Cursor getVideo()
	{
		String sql = "select * from  video";
		checkDB();
		return db.rawQuery(sql, null);
	}

	/**
	 * Rows whose video_num equals num; for example, num 3 builds "where video_num ==3".
	 */
	public Cursor getVideoCate(int num)
	{
		String sql = "select * from  video where video_num ==" + num;
		checkDB();
		return db.rawQuery(sql, null);
	}

	/**
	 * Joins train_add to video on video_url and returns the video columns for one day, aliasing
	 * train_add._id as _id so each row is keyed by its schedule entry.
	 */
	public Cursor getTrainAddItem(int day)
	{
		checkDB();
		return db.rawQuery("select train_add._id as _id,video.video_url as video_url,video.video_name as video_name,video.thumb as thumb,video.time as time,video.scan as scan,video.favor as favor,video.gif_url as gif_url,video.view_count as view_count from train_add,video where video.video_url=train_add.video_url and train_add.train_day=" + day, null);

	}

	/**
	 * Finds whether a video is already scheduled on a given day; the URL is bound as an argument
	 * while the day is written into the SQL.
	 */
	public Cursor getTrainAddItem(String video_url, int day)
	{
		String sql = "select * from  train_add where video_url = ? and train_day =" + day;
		checkDB();
		return db.rawQuery(sql, new String[] { video_url });
	}

	public Cursor getVideoItem(String video_url)
	{
		String sql = "select * from  video where video_url = ?";
		checkDB();
		return db.rawQuery(sql, new String[] { video_url });
	}

	/**
	 * Uses the same column set as the day join but keyed by favorite._id; the inner join drops any
	 * favorite whose video_url has no matching video row.
	 */
	public Cursor getFavoriteList()
	{
		checkDB();
		return db.rawQuery("select favorite._id as _id,video.video_url as video_url,video.video_name as video_name,video.thumb as thumb,video.time as time,video.scan as scan,video.favor as favor,video.gif_url as gif_url,video.view_count as view_count from favorite,video where video.video_url=favorite.video_url ", null);
	}

	public Cursor getFavoriteItem(String video_url)
	{
		checkDB();
		String sql = "select * from favorite where video_url= ?";
		return db.rawQuery(sql, new String[] { video_url });

	}

	public Cursor getHelps()
	{
		checkDB();
		return db.rawQuery("select * from help", null);
	}

	public Cursor getMessage()
	{
		checkDB();
		return db.rawQuery("select * from push order by time DESC", null);
	}

	/**
	 * Substring match on video_text; for example, the keyword "arm" is bound as "%arm%".
	 */
	public Cursor getSearchList(String keyword)
	{
		checkDB();
		String sql = "select * from video where video_text like ?";
		return db.rawQuery(sql, new String[] { "%" + keyword + "%" });
	}

	/**
	 * Reads local_video from the first row whose video_url matches, passes it through
	 * StringUtil.parseNull and closes the cursor before returning.
	 */
	public String getLocalVideoName(String youku_id)
	{
		checkDB();
		String sql = "select _id,local_video from video where video_url= ?";
		Cursor cs = db.rawQuery(sql, new String[] { youku_id });
		cs.moveToFirst();
		String local_video = StringUtil.parseNull(cs.getString(cs.getColumnIndex("local_video")));
		cs.close();
		return local_video;
	}

	/**
	 * Same pattern as getLocalVideoName, but reads the gif_url column.
	 */
	public String getLocalVideoThumb(String youku_id)
	{
		checkDB();
		String sql = "select _id,gif_url from video where video_url= ?";
		Cursor cs = db.rawQuery(sql, new String[] { youku_id });
		cs.moveToFirst();
		String gif_url = StringUtil.parseNull(cs.getString(cs.getColumnIndex("gif_url")));
		cs.close();
		return gif_url;
	}

	/**
	 * True when at least one circle_favor row has this url; only the row count is used.
	 */
	public boolean getCircleFavorItem(String url)
	{
		checkDB();
		String sql = " select _id from circle_favor where url= ?";
		Cursor cs = db.rawQuery(sql, new String[] { url });
		int count = cs.getCount();
		cs.close();
		return count > 0;
	}

	/**
	 * datetime() normalises post_timestamp, so rows sort newest first by time.
	 */
	public Cursor getAllCircleNew()
	{
		checkDB();
		String sql = "select * from circle_new order by datetime(post_timestamp) desc";
		return db.rawQuery(sql, null);

	}

	/**
	 * Most viewed posts come first.
	 */
	public Cursor getAllCircleHot()
	{
		checkDB();
		String sql = "select * from circle_hot order by post_view_counts desc";
		return db.rawQuery(sql, null);

	}

	public Cursor getAllCircleComment()
	{
		checkDB();
		String sql = "select * from circle_comment";
		return db.rawQuery(sql, null);

	}

	/**
	 * Newest favourites first by unixtime; getAllSharedCircle applies the same ordering to
	 * circle_share.
	 */
	public Cursor getAllFavoredCircle()
	{
		checkDB();
		String sql = "select * from circle_favor order by unixtime desc";
		return db.rawQuery(sql, null);
	}

	public Cursor getAllSharedCircle()
	{
		checkDB();
		String sql = "select * from circle_share order by unixtime desc";
		return db.rawQuery(sql, null);
	}
}
