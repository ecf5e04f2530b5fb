/*
 * Thread that downloads one file over HTTP into the video directory and skips the download when a
 * file of that name is already there. run passes the stored string as the URL and builds the local
 * name from it. downFile opens the connection with getInputStreamFromURL and copies it with
 * write2SDFromInput, which refuses any name that resolves outside the target directory. downFile
 * returns 1 when the file already existed, 0 after a successful copy, and -1 otherwise.
 */
package com.fentalix.custom.net;

import android.content.Context;
import android.net.Proxy;

import com.fentalix.custom.service.MobiService;
import com.fentalix.custom.table.DBConst;

import org.apache.http.conn.params.ConnRouteParams;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class DownloadConn extends HttpConn {

	private URL url = null;
	private MobiService mContext ;
	private String fileName;

	public DownloadConn(MobiService ct, String filename, Context context) {
		super(ct);
		// The context is cast to MobiService, so passing any other Context throws
		// ClassCastException.
		this.mContext = (MobiService) context;
		this.fileName = filename;
	}

	@Override
	public void run() {
		downFile(fileName, DBConst.PATH_VIDEO, fileName.substring(7));
	}

	public int downFile(String urlStr, String path, String fileName) {
		InputStream inputStream = null;
		int result = -1;
		try {
			// A name match alone counts as done, whatever the size of the existing file.
			if (isFileExist(path, fileName)) {
				result = 1;
			} else {
				// On connection failure this is null. The copy then fails on read, deletes its
				// file and returns null, giving -1.
				inputStream = getInputStreamFromURL(urlStr);
				File resultFile = write2SDFromInput(path, fileName, inputStream);
				if (resultFile == null)
					return result;
				result = 0;
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (inputStream != null)
					inputStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return result;
	}

	public InputStream getInputStreamFromURL(String urlStr) {
		HttpURLConnection urlConn = null;
		InputStream inputStream = null;
		try {
			// Overwritten on every call.
			url = new URL(urlStr);
			urlConn = (HttpURLConnection) url.openConnection();
			// Failures are printed and yield null rather than an exception.
			inputStream = urlConn.getInputStream();
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return inputStream;
	}

	public File write2SDFromInput(String path, String fileName,
			InputStream input) {
		File file = null;
		OutputStream output = null;
		try {
			File dir = new File(path);
			if (!dir.exists()) {
				// mkdir creates only the last directory level. If a parent is missing, opening the
				// output fails and the method returns null.
				dir.mkdir();
			}
			File target = new File(path + "/" + fileName);
			// Compares canonical paths, so a name such as "../x" returns null before anything is
			// written.
			if (!isInsideDir(new File(path + "/"), target)) {
				return null;
			}
			file = target;
			output = new FileOutputStream(file);
			byte buffer[] = new byte[4096];
			int temp;
			// Copies in 4096-byte chunks until read stops returning a positive count.
			while ((temp = input.read(buffer)) > 0) {
				output.write(buffer, 0, temp);
			}
			output.flush();

		} catch (Exception e) {
			e.printStackTrace();
			// A failed download leaves no file behind, so downFile reports it and a later call
			// downloads again.
			if (file != null)
				file.delete();
			file = null;
		} finally {
			try {
				if (output != null)
					output.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return file;
	}

	private boolean isInsideDir(File base, File target) throws IOException {
		String basePath = base.getCanonicalPath();
		// The trailing separator stops a sibling such as "/sd/video2" from matching the base
		// "/sd/video".
		if (!basePath.endsWith(File.separator)) {
			basePath += File.separator;
		}
		return target.getCanonicalPath().startsWith(basePath);
	}

	public File createSDFile(String path, String fileName) throws IOException {

		// Builds a File object only; nothing is created on disk.
		File file = new File(path, fileName);

		return file;
	}

	public File createSDDir(String dirName) {
		File dir = new File(dirName);
		// The result of mkdir is ignored, so the returned directory may not exist.
		dir.mkdir();
		return dir;
	}

	public boolean isFileExist(String path, String fileName) {
		File file = new File(path + "/" + fileName);
		return file.exists();
	}

	@Override
	public void setProxy() {
		mProxy = null;
		mHttpclient.getParams().removeParameter(ConnRouteParams.DEFAULT_PROXY);
	}

	@Override
	public void removeProxy() {
		// Clears the proxy only when the system reports a default proxy host; setProxy clears it
		// unconditionally.
		if (Proxy.getDefaultHost() != null) {
			mProxy = null;
			mHttpclient.getParams().removeParameter(
					ConnRouteParams.DEFAULT_PROXY);
		}
	}
}
