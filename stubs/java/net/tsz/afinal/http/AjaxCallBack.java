/* Stand-in for afinal's AjaxCallBack: the progress and outcome of a request; every method does nothing unless overridden. */
package net.tsz.afinal.http;

public class AjaxCallBack<T> {
	/** count is the total size in bytes (-1 if unknown), current the bytes held so far. */
	public void onLoading(long count, long current) {
	}

	public void onSuccess(T t) {
	}

	public void onFailure(Throwable t, int errorNo, String strMsg) {
	}
}
