/*
 * An activity that shows a web list page for a saved province, city and region, and lets the user
 * page back through it or pick another location. onCreate binds the header views, and onResume
 * calls load() while the static isRefresh flag is true. load() reads the three location strings
 * from Utils, fills the two header labels, builds the URL from HttpUrls.GYMS_LIST, configures the
 * WebView and loads it. The inner WebClient shows the LOADING dialog when a page starts and
 * removes it when the page finishes, and onCreateDialog builds that dialog through
 * createLoadingDialog. The back key walks the WebView history before leaving, and the location
 * controls open SeekingCityView.
 */
package com.fentalix.custom.view;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.HttpAuthHandler;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fentalix.custom.R;
import com.fentalix.custom.log.MyLog;
import com.fentalix.custom.utils.Utils;
import com.fentalix.custom.net.HttpUrls;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 找场馆
 */
public class SeekingVenuesView extends AbstractView implements View.OnClickListener{
	/**
	 * Static, so its value is shared by every instance; while it is true, each onResume reloads
	 * the page through load().
	 */
	public static Boolean isRefresh = true;

	private static final String TAG = "SeekingVenuesView";
	private SeekingVenuesView mContext;

	private TextView location_province;
	private ImageView iv_back;
	private RelativeLayout all_city;
	private TextView tv_region;

	private Activity activity;
	private String mProvince;
	private String mCity;
	private String mRegion;

	private Utils mUtils;
	// showDialog 使用的加载框 id
	public static final int LOADING = 1001;

	/**
	 * Message text that createLoadingDialog puts on the loading dialog; it is static because that
	 * factory method is static.
	 */
	public static String tip;
	/**
	 * Replaced on every load() with the process-wide CookieManager, which is then set to accept
	 * cookies.
	 */
	public static CookieManager cookieManager;

	private WebView mWebView;

	private String targetUrl;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		mContext = this;
		setContentView(R.layout.seeking_venues);
		mUtils = new Utils(mContext);
		mWebView = (WebView) findViewById(R.id.wv);
		location_province = (TextView) findViewById(R.id.location_province);
		location_province.setOnClickListener(this);
		tv_region = (TextView) findViewById(R.id.tv_region);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_back.setOnClickListener(this);
		all_city = (RelativeLayout) findViewById(R.id.rl_all_city);
		all_city.setOnClickListener(this);
		activity = this;
	}

	public void load(){
		// Clears the WebView's child views before the listeners and URL are set again on a reload.
		mWebView.removeAllViews();
		mProvince = mUtils.getSeekingLocationP("seeking_venues_province");
		mCity = mUtils.getSeekingLocationC("seeking_venues_city");
		mRegion = mUtils.getSeekingLocationR("seeking_venues_region");
		// When the stored province contains the character 市, the labels show city and region;
		// otherwise they show province and city, so the labels move one level down for such
		// provinces.
		if(mProvince.contains("市")){
			location_province.setText(mCity);
			tv_region.setText(mRegion);
		} else {
			location_province.setText(mProvince);
			tv_region.setText(mCity);
		}

		try {
			// Each part is URL-encoded as UTF-8; the province value goes straight after
			// HttpUrls.GYMS_LIST, followed by &city= and &region=. If encoding throws, targetUrl
			// keeps its earlier value, which is null on the first call, so the null check below
			// skips loading.
			targetUrl = HttpUrls.GYMS_LIST + URLEncoder.encode(mProvince, "utf-8") +
					"&city=" +URLEncoder.encode(mCity, "utf-8")  + "&region="+
					URLEncoder.encode(mRegion, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		MyLog.e(TAG, targetUrl);
		
		// 设置监听
		ChromeClient chromeClient = new ChromeClient();
		mWebView.setWebChromeClient(chromeClient);
		WebClient webClient = new WebClient();
		mWebView.setWebViewClient(webClient);
		
		WebSettings webSettings = mWebView.getSettings();
		// No password or form-data saving, JavaScript on, no zoom, and scripts may open windows,
		// whose close request ChromeClient handles; LOAD_NO_CACHE makes each load fetch the page
		// again.
		webSettings.setSavePassword(false);  
		webSettings.setSaveFormData(false);
		webSettings.setJavaScriptEnabled(true);  
		webSettings.setSupportZoom(false);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		CookieSyncManager.createInstance(this);
		// 获取CookieManager实例
		cookieManager = CookieManager.getInstance();
		cookieManager.setAcceptCookie(true);
		
		if (targetUrl != null) {
			mWebView.loadUrl(targetUrl);
			mWebView.invalidate();
			// The download listener is attached only when a URL was actually loaded.
			mWebView.setDownloadListener(new DownloadListenerImpl());
		}
		
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		MyLog.d(TAG, "onConfigrationChanged");
		super.onConfigurationChanged(newConfig);
		
		Display mDisplay = getWindowManager().getDefaultDisplay();
		DisplayMetrics mDisplayMetrics = new DisplayMetrics();
		mDisplay.getMetrics(mDisplayMetrics);
		int width = mDisplayMetrics.widthPixels / mDisplayMetrics.densityDpi;
		int height = mDisplayMetrics.heightPixels / mDisplayMetrics.densityDpi;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = false;
		// Only the back key is consumed and routed to onBackPressed so WebView history is walked
		// first; other keys return false without calling super.
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			ret = true;
			onBackPressed();
		} 
		return ret;
	}

	/**
	 * Hands every download URL to another app through an ACTION_VIEW intent instead of downloading
	 * it inside the WebView.
	 */
	private class DownloadListenerImpl implements DownloadListener {

		public void onDownloadStart(String url, String userAgent,
				String contentDisposition, String mimetype, long contentLength) {
			Uri uri = Uri.parse(url);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(intent);
		}
	}
	
	final class WebClient extends WebViewClient {
		long startTime;
		long endTime = 0;

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// tel: links open the dialer with the number filled in; every other URL is loaded in
			// this same WebView. Returning true tells the WebView the URL was handled here.
			if(url.startsWith("tel:")){
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_DIAL);
				intent.setData(Uri.parse(url));
				startActivity(intent);
			}else{
				view.loadUrl(url);
			}
			return true;
		}

		public void onReceivedHttpAuthRequest(WebView view,
				HttpAuthHandler handler, String host, String realm) {
		}

		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler,
				SslError error) {
			// Cancels the load on any SSL error, so such a page never shows.
			handler.cancel();
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			// Skipped while the activity is finishing, so dialog calls are not made on a closing
			// activity.
			if (activity != null && !activity.isFinishing()) {
				removeDialog(LOADING);
			}
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			if (activity != null && !activity.isFinishing()) {
				// showDialog builds the dialog through onCreateDialog the first time; removeDialog
				// in onPageFinished discards it, so the next page start builds a fresh one.
				showDialog(LOADING);
			}
		}
	}

	final class ChromeClient extends WebChromeClient {
		@Override
		public void onCloseWindow(WebView window) {
			super.onCloseWindow(window);
			// A page calling window.close finishes the whole activity.
			activity.finish();
		}
	}

	/**
	 * Builds an indeterminate spinner dialog that the user can cancel with back; overriding
	 * onSearchRequested to return false keeps the search key from acting while it shows.
	 */
	public static Dialog createLoadingDialog(Context context) {
		ProgressDialog loadDlg = new ProgressDialog(context) {
			@Override
			public boolean onSearchRequested() {
				return false;
			}	
		};
		loadDlg.setMessage(tip);
		loadDlg.setIndeterminate(true);
		loadDlg.setCancelable(true);
		return loadDlg;
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		if (id == LOADING) {
			return createLoadingDialog(mContext);
		}
		return super.onCreateDialog(id);
	}
	
	private boolean isTablet() {
		Display mDisplay = getWindowManager().getDefaultDisplay();
		DisplayMetrics mDisplayMetrics = new DisplayMetrics();
		mDisplay.getMetrics(mDisplayMetrics);
		// Width and height are whole numbers because of integer division. Example: 1600x2560 px at
		// 320 dpi gives 5 and 8, a diagonal of about 9.43, so the method returns true.
		int width = mDisplayMetrics.widthPixels / mDisplayMetrics.densityDpi;
		int height = mDisplayMetrics.heightPixels / mDisplayMetrics.densityDpi;

		double screenInches = Math.sqrt((width * width) + (height * height));

		return screenInches >= 9.0;

	}
	
	public boolean isTablet(Context context) {
		// True when the screen-layout size bits equal 4 or SCREENLAYOUT_SIZE_LARGE.
		boolean xlarge = ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
				== 4);
		boolean large = ((context.getResources().getConfiguration().screenLayout &
		  Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE);
		
		return (xlarge || large);
	}
	
	public void onBackPressed() {
		// Steps back in WebView history when there is any; only with empty history does the
		// activity itself go back.
		if (mWebView.canGoBack()) {
			mWebView.goBack();
		} else {
			super.onBackPressed();
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		if(isRefresh){
			load();
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		mWebView.removeAllViews();
		// The WebView is destroyed after super.onDestroy and must not be used after this.
		mWebView.destroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			this.finish();
			break;
		case R.id.location_province:
		// The location label and the all-city row both open the city picker, tagged with
		// seeking_type "seeking_venues".
		case R.id.rl_all_city:
			Intent myIntent = new Intent(mContext, SeekingCityView.class);
			myIntent.putExtra("seeking_type", "seeking_venues");
			startActivity(myIntent);
			break;
		default:
			break;
		}
	}
}
