/*
 * Singleton that shows toasts and, while the static flag isErrLogOpen is true, also appends log
 * entries to a text file on external storage. openLogFile must run first: it stores the service
 * used as the toast context and for reopening, prepares a reusable toast, and opens the stream. e,
 * d and w each reopen the stream through that stored service when it is null, write a timestamped
 * block and flush. A failed write nulls the stream, so the next call reopens it, and closeLogFile
 * flushes and closes it.
 */
package com.fentalix.custom.log;

import android.content.Context;
import android.os.Environment;
import android.text.format.DateFormat;
import android.util.Log;
import android.widget.Toast;

import com.fentalix.custom.service.MobiService;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;

public class ErrLog {

	private static final String TAG = "ErrLog";
	private static ErrLog errLog = null;
	/**
	 * Static, so every caller of the instance writes through the same stream.
	 */
	private static FileOutputStream fos = null;
	private static MobiService service = null;
	public static boolean isErrLogOpen = false;
	private Toast mToast = null;

	/**
	 * Private, so getInstance is the only way to obtain an instance.
	 */
	private ErrLog() {
	}

	public void showToast(Context mContext, String content) {
		// A null content shows nothing.
		if (content != null)
			Toast.makeText(mContext, content, 0).show();
	}

	public void showToast(Context mContext, int resID) {
		Toast.makeText(mContext, resID, 0).show();
	}

	// shows the text on the toast prepared in openLogFile()
	public void showToast(int res) {
		if (mToast != null) {
			mToast.setText(res);
			mToast.show();
		}
	}

	public void openLogFile(MobiService serv) {
		service = serv;
		// Created before the flag check, so showToast(int) works even when file logging is off.
		mToast = Toast.makeText(serv, "", 0);
		if (isErrLogOpen) {
			try {
				// Relative to the external storage root; mkdirs also creates any missing parent
				// directories.
				File path = new File(Environment.getExternalStorageDirectory(),
						"/data/data/com.fentalix.custom/files");
				path.mkdirs();
				File f = new File(path, "errlog.txt");
				if (!f.exists())
					f.createNewFile();
				// Opened in append mode, so earlier entries survive reopening and restarts.
				fos = new FileOutputStream(f, true);
			} catch (IOException e) {
				// Leaves the stream null, so the next e, d or w call tries to open it again.
				fos = null;
				Log.e(TAG, "Errlog - openLogFile(): you wouldn't see me!");
				e.printStackTrace();
			}
		}
	}

	public static ErrLog getInstance() {
		if (errLog == null) {
			errLog = new ErrLog();
		}
		return errLog;
	}

	public void closeLogFile() {
		if (isErrLogOpen) {
			try {
				if (fos != null) {
					fos.flush();
					fos.close();
					// The next write opens the file again.
					fos = null;
				}
			} catch (IOException e) {
				Log.e(TAG, "ErrLog - closeLogFile(): close log file failed!");
				Toast.makeText(service, "Close log file failed!", 0).show();
				e.printStackTrace();
			}
		}
	}

	public void e(String TAG, String function, Throwable t) {
		// Forwarded to MyLog even when file logging is off.
		MyLog.e(TAG, function, t);
		if (isErrLogOpen) {
			try {
				if (fos == null)
					openLogFile(service);
				String line;
				String msg = t.getMessage();
				// Header line is timestamp, tag, "-", function and "(): " then the message. For
				// example, tag "Net", function "run" and message "timeout" give "... Net-run():
				// timeout".
				line = DateFormat.format("yyyy-MM-dd hh:mm:ss a",
						new Date()).toString()
						+ " "
						+ TAG
						+ "-"
						+ function
						+ "(): "
						+ msg
						+ "\r\n";
				// Each stack frame gets its own line with the same timestamped prefix, and a blank
				// line closes the entry.
				for (int i = 0; i < t.getStackTrace().length; i++) {
					line += DateFormat.format(
							"yyyy-MM-dd hh:mm:ss a", new Date()).toString()
							+ " "
							+ TAG
							+ "-"
							+ function
							+ "(): "
							+ t.getStackTrace()[i].toString() + "\r\n";
				}
				line += "\r\n";
				try {
					fos.write(line.getBytes());
					fos.flush();
				} catch (IOException e) {
					e.printStackTrace();
					fos = null;
				}

				t.printStackTrace();
			} catch (Throwable tt) {
				tt.printStackTrace();
			}
		}
	}

	public void d(String TAG, String msg) {
		if (isErrLogOpen) {
			// d and w write the same format: timestamp, tag, message, then a blank line.
			String line = DateFormat.format("yyyy-MM-dd hh:mm:ss a",
					new Date()).toString()
					+ " " + TAG + " " + msg + "\r\n\r\n";
			try {
				if (fos == null)
					openLogFile(service);
				fos.write(line.getBytes());
				fos.flush();
			} catch (Exception e) {
				e.printStackTrace();
				fos = null;
			}
		}
	}

	public void w(String TAG, String msg) {
		if (isErrLogOpen) {
			String line = DateFormat.format("yyyy-MM-dd hh:mm:ss a",
					new Date()).toString()
					+ " " + TAG + " " + msg + "\r\n\r\n";
			try {
				if (fos == null)
					openLogFile(service);
				fos.write(line.getBytes());
				fos.flush();
			} catch (Exception e) {
				fos = null;
				e.printStackTrace();
			}
		}
	}

}
