/*
 * Shows one circle post in a WebView, with a header title chosen from the stored circle level and
 * a bottom bar for share, favourite and comment. onCreate registers a receiver, reads the post
 * URL, title and thumbnails from the launching intent, binds the views and broadcasts a request
 * for the post's share content. onResume then loads the page and sets the favourite icon from the
 * collection held by MobiService. Sharing opens only once the static isGetShare flag is true, and
 * takes the body and thumbnail from the "PrefName" preferences. Leaving through back sends a count
 * request for the post and tears the WebView down before finishing.
 */
package com.fentalix.custom.view;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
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
import com.fentalix.custom.receiver.ActionReceiver;
import com.fentalix.custom.receiver.ActionType;
import com.fentalix.custom.receiver.ReceiverFactory;
import com.fentalix.custom.receiver.UIActionReceiver;
import com.fentalix.custom.service.MobiService;
import com.fentalix.custom.utils.BitmapUtil;
import com.fentalix.custom.utils.StringUtil;
import com.fentalix.custom.utils.TabCollectionUtil;

public class CircleItemDetailView extends AbstractView implements View.OnClickListener { // 详情页面

	/**
	 * Holds this activity, set at the start of onCreate; receiver teardown, service starts, toasts
	 * and new intents all go through it.
	 */
	private CircleItemDetailView mContext;
	private RelativeLayout page_head;
	private TextView tv_page_title;
	private ImageView iv_back;
	private RelativeLayout page_bottom;
	private ImageView iv_share;
	private ImageView iv_favor;
	private WebView item_detail_ww;
	private static final String TAG = "CircleItemDetailView";
	private String mPageTitle = "", mTitle = "", mDescription = "";
	/**
	 * The initial value is replaced in onCreate by the circle_item_url extra, so a launch without
	 * that extra leaves it null; getShareContent, getItemInfoCounts, load and onResume check for
	 * null before using it.
	 */
	private String mPostUrl = "http://203.0.113.1:9999/client/post_two?postid=1", mThumbUrl = "", mShareThumbUrl = ""; // 详情url,缩略图url
	private ActionReceiver mReceiver = null; // 广播接收器
	private RelativeLayout wv_parent;
	private TextView detail_comment; // 评论
	/**
	 * Dialog id passed to showDialog and removeDialog by the WebViewClient; onCreateDialog maps it
	 * to the loading dialog.
	 */
	private static final int LOADING = 1000;
	private int mLevel;
	private SharedPreferences mPrefs; // 保存共享信息内容
	/**
	 * Static, so its value outlives one page; this class only reads it, in the share click, and
	 * never assigns it.
	 */
	public static Boolean isGetShare = false; // 是否得到了共享的内容
	/**
	 * Static; refilled from CookieManager.getInstance each time load runs.
	 */
	public static CookieManager cookieManager;

	public void registerReceiver()
	{
		// The receiver is built once and reused; since unregisterReceiver clears the field,
		// registering after an unregister builds a fresh one.
		if (mReceiver == null) {
			mReceiver = ReceiverFactory.create(ActionType.REFRESH_CIRCLE_ITEM_DETAIL);
		}

		// One filter covers both the network failure action and the refresh action for this page.
		IntentFilter filter = new IntentFilter("mobicustomActionNetworkFail");
		filter.addAction("mobicustomactionrefreshcircleitemdetail");
		registerReceiver(mReceiver, filter); // 注册广播接收者
	}

	public void unregisterReceiver() {
		try {
			if (mReceiver != null) {
				mContext.unregisterReceiver(mReceiver);
				// Clearing the field makes a second call do nothing; an exception from
				// unregistering is caught and printed, not rethrown.
				mReceiver = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) { // 获得切换过来的各种信息
		super.onCreate(savedInstanceState);
		mContext = this; // 页面标识
		registerReceiver(); // 注册广播接收器

		mPrefs = getSharedPreferences("PrefName", MODE_PRIVATE);
		// A missing preference reads as 0, the level_1 title, as in the circle tab. Values outside
		// 0 to 2 fall back to level_1.
		mLevel = mPrefs.getInt("circle_level", 0);
		switch (mLevel) {
		case 0:
			mPageTitle = getString(R.string.level_1);
			break;
		case 1:
			mPageTitle = getString(R.string.level_2);
			break;
		case 2:
			mPageTitle = getString(R.string.level_3);
			break;
		default:
			mPageTitle = getString(R.string.level_1);
			break;
		}

		setContentView(R.layout.circle_item_detail);

		// Any extra missing from the intent reads as null and replaces the field's initial value.
		if (getIntent() != null) {
			mPostUrl = getIntent().getStringExtra("circle_item_url");
			mTitle = getIntent().getStringExtra("circle_item_title");
			mThumbUrl = getIntent().getStringExtra("circle_item_thumb_url"); // 传给共享页面的参数
			mShareThumbUrl = getIntent().getStringExtra(
					"circle_item_share_thumb_url"); // 传给TabCollection保存的参数
			MyLog.e(TAG, "mUrl=" + mPostUrl);
		}

		// Views must be bound here before onResume calls load, which uses item_detail_ww.
		autoLoad_circle_item_detail();
		getShareContent(); // 得到webview中的分享内容
	}

	public void getShareContent() { // 发送广播，网络获取分享内容
		// Without a post URL (no circle_item_url extra) there is no post to ask about.
		if (mPostUrl == null) {
			return;
		}
		Intent it = new Intent("mobicustomUIAction");
		it.putExtra("ActionType", UIActionReceiver.TYPE_CIRCLE_ITEM_SHARE);
		// The id is the second piece after splitting on '=', so a URL ending in "?postid=42" gives
		// "42"; the URL must contain at least one '='.
		String postid = mPostUrl.split("=")[1];
		it.putExtra("postid", postid);
		// The request goes out as a broadcast with the post id; the share flag and the preference
		// values read in onClick are not set anywhere in this class.
		sendBroadcast(it);
	}

	/**
	 * Sent from onBackPressed just before the page closes, with the full post URL (none without one).
	 */
	public void getItemInfoCounts() { // 发送广播，获取文章计数信息
		if (mPostUrl == null) {
			return;
		}
		Intent it = new Intent("mobicustomUIAction");
		it.putExtra("ActionType", UIActionReceiver.TYPE_CIRCLE_ITEM_INFO_COUNTS);
		// Unlike the share request, this sends the whole URL rather than the extracted id.
		it.putExtra("post_url", mPostUrl);
		sendBroadcast(it);
	}

	public void autoLoad_circle_item_detail() { // 找到这些控件
		wv_parent = (RelativeLayout) findViewById(R.id.wv_parent);
		page_head = (RelativeLayout) findViewById(R.id.page_head);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_back.setOnClickListener(this);
		tv_page_title = (TextView) findViewById(R.id.tv_page_title);
		tv_page_title.setText(mPageTitle);
		page_bottom = (RelativeLayout) findViewById(R.id.page_bottom);
		iv_favor = (ImageView) findViewById(R.id.iv_favor);
		iv_favor.setOnClickListener(this);
		iv_share = (ImageView) findViewById(R.id.iv_share);
		iv_share.setOnClickListener(this);
		item_detail_ww = (WebView) findViewById(R.id.item_detail_ww);
		detail_comment = (TextView) findViewById(R.id.detail_comment);
		detail_comment.setOnClickListener(this);
	}

	/**
	 * Runs on every onResume, so the clients and settings are reapplied and the page reloaded each
	 * time the activity returns to the front.
	 */
	public void load() { // 加载内容

		ChromeClient chromeClient = new ChromeClient(); // 自定义ChromeClient
		item_detail_ww.setWebChromeClient(chromeClient); // 监听一些JS相关事件
		WebClient webClient = new WebClient(); // 自定义WebClient
		item_detail_ww.setWebViewClient(webClient); // 用以处理WebView内浏览网页而不会跳到外部浏览器的问题

		WebSettings webSettings = item_detail_ww.getSettings();
		webSettings.setSavePassword(false);
		webSettings.setDomStorageEnabled(true);
		webSettings.setSaveFormData(false);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setSupportZoom(false); // 不支持缩放
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true); // 支持JS弹窗
		// LOAD_NO_CACHE makes each load fetch from the network instead of the WebView cache.
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE); // 不缓存

		// 自适应屏幕
		webSettings.setLoadWithOverviewMode(true);
		// Wide viewport together with overview mode lays the page out at its own width and then
		// scales it to fit the screen.
		webSettings.setUseWideViewPort(true);
		webSettings.setBuiltInZoomControls(true);
		// Cookies are accepted for the WebView through the process-wide CookieManager.
		CookieSyncManager.createInstance(this);
		cookieManager = CookieManager.getInstance();
		cookieManager.setAcceptCookie(true);
		if (mPostUrl != null) {
			item_detail_ww.loadUrl(mPostUrl); // 加载URL
			item_detail_ww.invalidate();
		}
	}

	// 加载提示框
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		// Only LOADING builds a dialog here; other ids fall through to the Activity default.
		case LOADING: {
			dialog = createLoadingDialog(this);
			break;
		}
		default: {
			dialog = super.onCreateDialog(id);
			break;
		}
		}
		return dialog;
	}

	/**
	 * Static, so it needs only a Context; the dialog is cancelable, so back dismisses it while a
	 * page loads.
	 */
	public static Dialog createLoadingDialog(Context context) {
		Dialog loadingDialog = new Dialog(context,
				R.style.webview_loading_dialog);

		View v = LayoutInflater.from(context).inflate(
				R.layout.webview_loading_dialog_content, null);

		loadingDialog.setContentView(v);
		loadingDialog.setCancelable(true);
		return loadingDialog;
	}

	// 监听返回键
	@Override
	public void onBackPressed() {
		// Back first walks the WebView's own history; only when none is left does the page close.
		if (item_detail_ww.canGoBack()) { // 是否可以返回上一页面
			item_detail_ww.goBack();
		} else {
			// The count broadcast goes out before the activity finishes, while mPostUrl is still
			// set.
			getItemInfoCounts();
			super.onBackPressed();

			if (wv_parent != null) {
				// The WebView is detached before destroy; onDestroy later finds it has no parent
				// and skips a second removal.
				wv_parent.removeView(item_detail_ww); // 释放资源
			}
			item_detail_ww.removeAllViews();
			item_detail_ww.destroy();

			finish();
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		load();
		// The service is started before mTabCollection is read, but the check below still allows
		// it to be null.
		TabCollectionUtil.startService(mContext); // 判断哪个文章被收藏过

		// If the collection service is not ready yet, or there is no post URL, the favor icon keeps
		// its previous state.
		if (MobiService.mTabCollection != null && mPostUrl != null) {
			boolean isFavored = MobiService.mTabCollection
					.getCircleFavorItem(mPostUrl);
			if (isFavored) {
				iv_favor.setSelected(true);
			} else {
				iv_favor.setSelected(false);
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterReceiver(); // 不在此页面接收分享内容改变的广播
		// onDestroy repeats the WebView teardown for exits that skip onBackPressed, such as the
		// finish from ChromeClient.
		if (wv_parent != null && item_detail_ww.getParent() != null) {
			wv_parent.removeView(item_detail_ww);
		}
		item_detail_ww.removeAllViews();
		item_detail_ww.destroy();
		System.gc();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			onBackPressed();
			break;
		case R.id.iv_share: // 点击“分享”，弹出共享Activity
			// Share opens only after the share content has arrived; otherwise a toast says none is
			// available.
			if (isGetShare) {
				mDescription = mPrefs.getString("circle_item_share_body", "");
				// An empty thumbnail from the intent falls back to the one saved with the share
				// content, and mThumbUrl keeps that value for later clicks.
				if (StringUtil.isBlank(mThumbUrl)) { // 若传来的图片没有值,缩略图使用分享的图片
					mThumbUrl = mPrefs.getString("circle_item_share_thumb", "");
				}

				Intent intent = new Intent(mContext, ShareCircleItemView.class); // 弹出共享页面
				intent.putExtra("video_share_url", mPostUrl);
				intent.putExtra("video_title", mTitle); // 文章的标题
				intent.putExtra("thumb_data", mShareThumbUrl); // 分享缩略图
				intent.putExtra("description", mDescription); // 文章的描述
				intent.putExtra("thumb", mThumbUrl);
				startActivity(intent);
			} else { // 得不到分享内容
				BitmapUtil.showToast(mContext, R.string.no_share);
			}
			break;
		case R.id.iv_favor: // 点击文章的收藏按钮
			// The icon's selected state stands for favoured, and it changes only when the table
			// reports a row deleted or inserted, so a failed write leaves it as it was.
			if (iv_favor.isSelected()) { // 已被选择
				TabCollectionUtil.startService(mContext);
				if (MobiService.mTabCollection != null) {
					// Deletes by URL, so every favourite row with this post URL is removed at
					// once.
					int count = MobiService.mTabCollection.mCircleFavorTable
							.delete("url=?", new String[] { mPostUrl }); // 删除该收藏文章的记录
					if (count > 0) {
						iv_favor.setSelected(false);
						BitmapUtil.showToast(mContext, R.string.unfavored);
					}
				}
			} else { // 未被选择
				// Timestamp in milliseconds, stored in the unixtime column.
				long ct = System.currentTimeMillis(); // 该文章加入收藏表单时的时间

				ContentValues cvs = new ContentValues();
				cvs.put("thumb", mThumbUrl); // 缩略图
				cvs.put("share_thumb", mShareThumbUrl); // 分享缩略图
				cvs.put("title", mTitle);
				cvs.put("url", mPostUrl);
				cvs.put("unixtime", ct);
				TabCollectionUtil.startService(mContext);
				if (MobiService.mTabCollection != null) {
					// An insert result above zero counts as success; otherwise neither the icon
					// nor a toast changes.
					if (MobiService.mTabCollection.mCircleFavorTable.insert(cvs) > 0) { // 将该文章收藏到数据表
						BitmapUtil.showToast(mContext, R.string.favored);
						iv_favor.setSelected(true);
					}
				}
			}
			break;
		case R.id.detail_comment: // 评论
			Intent it = new Intent(mContext, CircleDetailCommentView.class);
			// The comment page receives only the post URL.
			it.putExtra("url", mPostUrl); // 传文章url
			startActivity(it);
			break;
		default:
			break;
		}
	}

	final class WebClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) { // 监听网页跳转
			// Each link is loaded in this same WebView, and returning true marks the URL as
			// handled, so no external browser opens.
			view.loadUrl(url);
			return true;
		}

		@Override
		public void onReceivedHttpAuthRequest(WebView view,
				HttpAuthHandler handler, String host, String realm) {
		}

		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler,
				SslError error) {
			// cancel stops loading the page instead of proceeding past the certificate error.
			handler.cancel(); // 证书错误时取消加载
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			// Drops the LOADING dialog that onPageStarted showed through showDialog.
			removeDialog(LOADING); // 装载完毕，去除对话框

			// Below KitKat, onPageStarted turned image loading off; switching it back on here
			// loads the images after the rest of the page.
			if (!view.getSettings().getLoadsImagesAutomatically()) { // 页面加载完后再加载图片
				view.getSettings().setLoadsImagesAutomatically(true);
			}

			MyLog.e("circle item", "load finished");
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			showDialog(LOADING); // 开始装载，显示对话框
			// From KitKat on, images load with the page; below it they are held back until
			// onPageFinished.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) { // 4.4版本+
				view.getSettings().setLoadsImagesAutomatically(true);
			} else {
				view.getSettings().setLoadsImagesAutomatically(false);
			}
			MyLog.e("circle item", "load started");
		}
	}

	// 覆盖WebChromeClient类，以处理一些WebViewClient不方便处理的事件
	final class ChromeClient extends WebChromeClient {

		/**
		 * 网页中的js执行window.close()时会被调用。
		 */
		@Override
		public void onCloseWindow(WebView window) {
			super.onCloseWindow(window);
			// A window.close() from page script ends the whole activity, which then runs the
			// WebView teardown in onDestroy.
			finish();
		}

	}
}
