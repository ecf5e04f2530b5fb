/* Stand-in for afinal's FinalHttp: a real HTTP download into a file, with resume, on a background thread. */
package net.tsz.afinal;

import android.os.Handler;
import android.os.Looper;

import net.tsz.afinal.http.AjaxCallBack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class FinalHttp {
	private static final long PROGRESS_INTERVAL_MS = 1000;

	/**
	 * Downloads url into target. With resume and a partial target, asks for the rest and appends
	 * it if the server answers 206; otherwise the target is overwritten. Callbacks run on the main
	 * thread; onLoading at most once a second and once at the end.
	 */
	public void download(final String url, final String target, final boolean resume, final AjaxCallBack<File> callback) {
		final Handler main = new Handler(Looper.getMainLooper());
		new Thread(() -> {
			File file = new File(target);
			HttpURLConnection conn = null;
			int code = 0;
			try {
				File parent = file.getAbsoluteFile().getParentFile();
				if (parent != null) {
					parent.mkdirs();
				}
				long existing = resume && file.isFile() ? file.length() : 0;
				conn = (HttpURLConnection) new URL(url).openConnection();
				conn.setConnectTimeout(15000);
				conn.setReadTimeout(30000);
				if (existing > 0) {
					conn.setRequestProperty("Range", "bytes=" + existing + "-");
				}
				code = conn.getResponseCode();
				if (code == 416 && existing > 0 && ("bytes */" + existing).equals(conn.getHeaderField("Content-Range"))) {
					// The partial file already holds the whole resource.
					main.post(() -> callback.onSuccess(file));
					return;
				}
				boolean append = existing > 0 && code == HttpURLConnection.HTTP_PARTIAL;
				if (code != HttpURLConnection.HTTP_OK && !append) {
					final int failCode = code;
					final String message = "HTTP " + code + " " + conn.getResponseMessage();
					main.post(() -> callback.onFailure(new IOException(message), failCode, message));
					return;
				}
				long current = append ? existing : 0;
				long length = contentLength(conn);
				final long total = length < 0 ? -1 : current + length;
				long lastReport = 0;
				InputStream in = conn.getInputStream();
				try {
					OutputStream out = new FileOutputStream(file, append);
					try {
						byte[] buffer = new byte[8192];
						int n;
						while ((n = in.read(buffer)) != -1) {
							out.write(buffer, 0, n);
							current += n;
							long now = System.currentTimeMillis();
							if (now - lastReport >= PROGRESS_INTERVAL_MS) {
								lastReport = now;
								final long sofar = current;
								main.post(() -> callback.onLoading(total, sofar));
							}
						}
					} finally {
						out.close();
					}
				} finally {
					in.close();
				}
				final long done = current;
				main.post(() -> {
					callback.onLoading(total, done);
					callback.onSuccess(file);
				});
			} catch (final Exception e) {
				final int failCode = code;
				main.post(() -> callback.onFailure(e, failCode, String.valueOf(e.getMessage())));
			} finally {
				if (conn != null) {
					conn.disconnect();
				}
			}
		}, "FinalHttp-download").start();
	}

	private static long contentLength(HttpURLConnection conn) {
		try {
			return Long.parseLong(conn.getHeaderField("Content-Length"));
		} catch (NumberFormatException e) {
			return -1;
		}
	}
}
