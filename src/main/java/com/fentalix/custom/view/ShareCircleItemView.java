/*
 * An activity shown at the bottom of the window offers four share targets: WeChat chat, WeChat
 * timeline, QQ and Weibo, plus a cancel row. onCreate reads the link, title, thumbnail and
 * description from the intent. If a thumbnail URL is present, it starts a background download into
 * bmp, which the WeChat and Weibo paths scale into a thumbnail if it is ready when clicked. Each
 * click hands one share to its SDK and finishes the activity. A row with thumb, share_thumb,
 * title, url and unixtime then goes into MobiService's circle share table: straight after sending
 * for WeChat, and only from the success callbacks for Weibo and QQ.
 */
package com.fentalix.custom.view;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fentalix.custom.R;
import com.fentalix.custom.log.MyLog;
import com.fentalix.custom.service.MobiService;
import com.fentalix.custom.utils.BitmapUtil;
import com.fentalix.custom.utils.StringUtil;
import com.fentalix.custom.utils.TabCollectionUtil;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.constant.WBConstants;
import com.sina.weibo.sdk.utils.Utility;
import com.tencent.connect.share.QQShare;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * Implementing IWeiboHandler.Response lets handleWeiboResponse deliver Weibo results to
 * onResponse.
 */
public class ShareCircleItemView extends AbstractView implements View.OnClickListener,
				IWeiboHandler.Response{
	private final static String TAG = "ShareCircleItemView";
	
	private Bitmap thumbBmp;
	/**
	 * Stays null until the download thread has decoded the image, and every reader checks for
	 * null, so a click before then sends no thumbnail.
	 */
	private volatile Bitmap bmp; // written by the thumbnail download thread
	private String str="";
	private String url="";
	private String title="";
	private String description="";
	/**
	 * thumb comes from the "thumb_data" extra: it is the URL that gets downloaded, passed to QQ
	 * and stored as share_thumb. mThumb comes from the "thumb" extra and is only stored, in the
	 * "thumb" column.
	 */
	private String thumb="";
	private String mThumb="";
	
	private ImageView iv_circle;
	private ImageView iv_qq;
	private ImageView iv_weixin;
	private ImageView iv_sina;
	private RelativeLayout rl_cancel;
	private IWXAPI api;

	/**
	 * Holds this activity so the inner QQ listener and the share calls can pass it as their
	 * Context.
	 */
	private ShareCircleItemView mContext;
	private IWeiboShareAPI mWeiboShareAPI;
	
	private Tencent mTencent;
	private TextView tv_cancel;
	private String mFilePath="";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(R.layout.layout_share);
		getWindow().setGravity(Gravity.BOTTOM);
		
		// getStringExtra returns null for a missing extra, so any absent key replaces the ""
		// default with null.
		if (getIntent()!=null) {
			url = getIntent().getStringExtra("video_share_url");
			title =getIntent().getStringExtra("video_title");
			thumb=getIntent().getStringExtra("thumb_data");
			mThumb = getIntent().getStringExtra("thumb");
			MyLog.e(TAG, "thumb_data="+thumb);
			description=getIntent().getStringExtra("description");
			if (StringUtil.isNotBlank(thumb)) {
				// 后台下载分享缩略图
				new Thread(new Runnable() {
					
					@Override
					public void run() {
						URL myFileUrl;
						try {
							// Any failure here only prints a stack trace and leaves bmp null, and
							// the share still goes out without a thumbnail.
							myFileUrl = new URL(StringUtil.encode(thumb));
							HttpURLConnection conn =
									(HttpURLConnection) myFileUrl.openConnection();
							conn.setDoInput(true);
							conn.connect();
							InputStream inputStream = conn.getInputStream();
							// decodeStream returns null when the bytes are not a decodable image,
							// so bmp can stay null even after a successful connection.
							bmp = BitmapFactory.decodeStream(inputStream);
							inputStream.close();
							conn.disconnect();
						}catch(MalformedURLException e1) {
						e1.printStackTrace();
						}
						catch (IOException e) {
							e.printStackTrace();
						}
						
					}
				}).start();
				
			}
			
		}
		
		autoLoad_layout_share();
		api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
		mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", this.getApplicationContext());
		// Fields start fresh on recreation, so mWeiboShareAPI is always null here and gets created
		// and registered before the intent is handed over.
		if (savedInstanceState != null) {
			// Activity 被重新初始化时接收微博客户端返回的数据
			if (mWeiboShareAPI == null) {
				mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(this, "YOUR_WEIBO_APP_KEY");
				mWeiboShareAPI.registerApp();
			}
			mWeiboShareAPI.handleWeiboResponse(getIntent(), this);
		}
	
	}
	
	/**
	 * 
	 * autoLoad_layout_share
	 * 
	 * @Description:加载布局信息
	 */
	public void autoLoad_layout_share(){
		iv_weixin = (ImageView)findViewById(R.id.iv_weixin);
		iv_weixin.setOnClickListener(this);
		iv_circle = (ImageView)findViewById(R.id.iv_circle);
		iv_circle.setOnClickListener(this);
		iv_qq = (ImageView)findViewById(R.id.iv_qq);
		iv_qq.setOnClickListener(this);
		iv_sina = (ImageView)findViewById(R.id.iv_sina);
		iv_sina.setOnClickListener(this);
		rl_cancel = (RelativeLayout)findViewById(R.id.rl_cancel);
		rl_cancel.setOnClickListener(this);
		
		// ColorStateList takes the first row that matches the current state. Pressed or selected
		// text is gray, and the {0} row acts as the catch-all that gives white.
		int[][]strings = new int[][]{{android.R.attr.state_pressed},{android.R.attr.state_selected},{0}};
		int[] colors = new int[]{getResources().getColor(R.color.gray),getResources().getColor(R.color.gray),getResources().getColor(R.color.white)};
		ColorStateList csl = new ColorStateList(strings, colors);
		tv_cancel = (TextView)findViewById(R.id.tv_cancel);
		tv_cancel.setTextColor(csl);
	}
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Consuming the outside ACTION_DOWN keeps it away from Activity.onTouchEvent, which can
		// close a window on an outside touch, so tapping outside leaves the sheet open.
		if (event.getAction() == MotionEvent.ACTION_DOWN
				&& isOutOfBounds(this, event)) {
			return true;
		}
		return super.onTouchEvent(event);
	}

	/**
	 * Event coordinates are relative to the window, and the touch slop widens the inside area.
	 * With slop 24 and width 1080, x = -10 and x = 1100 count as inside, while x = -30 and x =
	 * 1110 count as outside.
	 */
	private boolean isOutOfBounds(Activity context, MotionEvent event) {
		final int x = (int) event.getX();
		final int y = (int) event.getY();
		final int slop = ViewConfiguration.get(context).getScaledWindowTouchSlop();
		final View decorView = context.getWindow().getDecorView();
		return (x < -slop) || (y < -slop) || (x > (decorView.getWidth() + slop))
				|| (y > (decorView.getHeight() + slop));
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	public void onClick(View v) {
		// Every share branch finishes the sheet as soon as the request is handed to its SDK.
		switch (v.getId()) {
		case R.id.iv_weixin://微信
			registerToWx(SendMessageToWX.Req.WXSceneSession);
			finish();
			break;
		case R.id.iv_circle://朋友圈
			registerToWx(SendMessageToWX.Req.WXSceneTimeline);
			finish();
			break;
		case R.id.iv_qq://qq
			onClickShare();//启动QQ分享
			finish();
			break;
		case R.id.iv_sina://新浪微博
			sharetoWeibo();//启动微博分享		
			finish();
			break;
		case R.id.rl_cancel://取消分享
			finish();
			break;
		default:
			break;
		}
	}
	
	
	/**
	 * 
	 * registerToWx
	 * 
	 * @Description:微信，朋友圈分享
	 */
	private void registerToWx(int scene){
		// 将应用注册到微信
		api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID",false);
		// A fresh IWXAPI is created and registered on every WeChat click before the request is
		// sent.
		api.registerApp("YOUR_WECHAT_APP_ID");
		
		WXWebpageObject webpageObject = new WXWebpageObject();
		webpageObject.webpageUrl = url;
		WXMediaMessage msg = new WXMediaMessage(webpageObject);
		msg.title =title;
		msg.description = description;
			if (bmp != null) {
				// The bitmap is scaled to exactly 100x100 whatever its aspect ratio, then
				// converted to the byte array WeChat takes as thumbData.
				thumbBmp = Bitmap.createScaledBitmap(bmp, 100, 100, true);
				msg.thumbData = BitmapUtil.bmpToByteArray(thumbBmp, true);
			}
		
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// Each request gets a distinct transaction id, for example "webpage" followed by the
		// current milliseconds.
		req.transaction = buildTransaction("webpage");
		req.message = msg;
		req.scene = scene;
		api.sendReq(req);
		// The row is written right after sendReq returns, before the user confirms anything in
		// WeChat. The scene (chat or timeline) is not stored.
		long ct = System.currentTimeMillis();
		ContentValues cvs = new ContentValues();
		cvs.put("thumb", mThumb);
		cvs.put("share_thumb",thumb);
		cvs.put("title", title);
		cvs.put("url",url);
		cvs.put("unixtime",ct);
		// The service is started first, but if the static mTabCollection is still null the row is
		// silently skipped. insert's return value is only logged.
		TabCollectionUtil.startService(mContext);
		if(MobiService.mTabCollection!=null){
			long insertResult = MobiService.mTabCollection.mCircleShareTable.insert(cvs);
			MyLog.e(TAG, "weixin onComplete:insert share item"+insertResult);
		}
		
	}
	

	/**
	 * 
	 * buildTransaction
	 * 
	 * @Description:微信分享
	 */
	private String buildTransaction(final String type) {
		// A null type yields only the milliseconds, for example "123"; "webpage" at 123 ms yields
		// "webpage123".
		return (type == null) ? String.valueOf(System.currentTimeMillis()) : type
				+ System.currentTimeMillis();
	}
	
	/**
	 * 
	 * onClickShare
	 * 
	 * @Description:qq分享
	 */
	private void onClickShare() {
		Bundle params = new Bundle();
		params.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_DEFAULT);
		// QQ receives the thumbnail URL itself and never uses the downloaded bmp.
		if (StringUtil.isNotBlank(thumb)) {
			params.putString(QQShare.SHARE_TO_QQ_IMAGE_URL,  thumb);
		}
		params.putString(QQShare.SHARE_TO_QQ_TITLE,  title);
		params.putString(QQShare.SHARE_TO_QQ_SUMMARY, description);
		params.putString(QQShare.SHARE_TO_QQ_TARGET_URL,  url);
		params.putString(QQShare.SHARE_TO_QQ_APP_NAME, getString(R.string.app_name));
		// The outcome arrives at BaseUiListener, but only because onActivityResult forwards
		// activity results to mTencent.
		mTencent.shareToQQ(mContext, params, new BaseUiListener());
	}
	
	
	/**
	 * 新浪微博分享
	 */
	private void sharetoWeibo() {
		// 创建微博 SDK 接口实例
		mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(this,
				"YOUR_WEIBO_APP_KEY");
		mWeiboShareAPI.registerApp();
		// The environment check comes first, then API support. If either fails, a toast is shown
		// and nothing is sent.
		if (mWeiboShareAPI.checkEnvironment(true)) {
			if (mWeiboShareAPI.isWeiboAppSupportAPI()) {
				WebpageObject mediaObject = new WebpageObject();
				// Each share gets a new GUID as the media object's identifier.
				mediaObject.identify = Utility.generateGUID();
				mediaObject.title = title;
				mediaObject.description = description;

				mediaObject.actionUrl = url;
				if (bmp != null) {
					thumbBmp = Bitmap.createScaledBitmap(bmp, 100, 100, true);
					mediaObject.setThumbImage(thumbBmp);
				}
				WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
				weiboMessage.mediaObject = mediaObject;

				SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
				request.transaction = String.valueOf(System
						.currentTimeMillis());
				request.multiMessage = weiboMessage;
				mWeiboShareAPI.sendRequest(request);
			} else {
				BitmapUtil.showToast(ShareCircleItemView.this, "版本不支持");
			}
		} else {
			BitmapUtil.showToast(ShareCircleItemView.this, "环境不支持");
		}
	}


	@Override
	public void onResume() {
		super.onResume();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// The same share directory under external storage is removed here and in onStop whenever
		// it exists.
		String path = Environment.getExternalStorageDirectory() + "/mobicustom/mobicustom image/share";
		File sddir = new File(path);
		if (sddir.exists()) {
			sddir.delete();
		}
		// The downloaded bitmap is recycled only when the activity is destroyed, because the share
		// paths may scale it until then.
		if (bmp!=null) {
			bmp.recycle();
		}
		// Resource id 0 clears each icon's drawable.
		iv_weixin.setImageResource(0);
		iv_qq.setImageResource(0);
		iv_circle.setImageResource(0);
		iv_sina.setImageResource(0);
		System.gc();
	}

	public void onStop() {
		super.onStop();
		String path = Environment.getExternalStorageDirectory() + "/mobicustom/mobicustom image/share";
		File sddir = new File(path);
		if (sddir.exists()) {
			sddir.delete();
		}
		System.gc();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// super.onBackPressed already finishes by default; the explicit finish makes sure the
		// sheet closes.
		finish();
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Only the first ACTION_DOWN of a back press triggers onBackPressed, and auto-repeats are
		// ignored. The event still goes on to super afterwards.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN
				&& event.getRepeatCount() == 0) {
			onBackPressed();
		}

		return super.dispatchKeyEvent(event);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Passing activity results to the Tencent SDK is what lets QQ results reach
		// BaseUiListener.
		if (mTencent != null) 
			mTencent.onActivityResult(requestCode, resultCode, data);
			}
	
	/**
	 *  新浪分享回调
	 */
	@Override
	public void onResponse(BaseResponse baseResp) {
		// Only ERR_OK stores a share row. Cancel and failure just show a toast, and any other code
		// is only logged through errMsg below.
		switch (baseResp.errCode) {
		case WBConstants.ErrorCode.ERR_OK:
			BitmapUtil.showToast(mContext, R.string.errcode_success);
			long ct = System.currentTimeMillis();
			ContentValues cvs = new ContentValues();
			cvs.put("thumb", mThumb);
			cvs.put("share_thumb",thumb);
			cvs.put("title", title);
			cvs.put("url",url);
			cvs.put("unixtime",ct);
			TabCollectionUtil.startService(mContext);
			if(MobiService.mTabCollection!=null){
				long insertResult = MobiService.mTabCollection.mCircleShareTable.insert(cvs);
				MyLog.e(TAG, "weibo onComplete:insert share item"+insertResult);
			}
			break;
		case WBConstants.ErrorCode.ERR_CANCEL:
			BitmapUtil.showToast(mContext, R.string.errcode_cancel);
			break;
		case WBConstants.ErrorCode.ERR_FAIL:
			BitmapUtil.showToast(mContext, R.string.errcode_unknown);
			break;
		}
		MyLog.e(TAG, baseResp.errMsg);
	}
	
	/**
	 * Receives QQ share results for this activity. onComplete writes the same row shape that the
	 * WeChat and Weibo paths use, while onError and onCancel only log.
	 */
	public class BaseUiListener implements IUiListener {
		@Override
		public void onComplete(Object response) {
			// response.toString() assumes the SDK never passes null to onComplete.
			MyLog.e(TAG, "onComplete:" + response.toString());
			long ct = System.currentTimeMillis();
			ContentValues cvs = new ContentValues();
			cvs.put("thumb", mThumb);
			cvs.put("share_thumb",thumb);
			cvs.put("title", title);
			cvs.put("url",url);
			cvs.put("unixtime",ct);
			TabCollectionUtil.startService(mContext);
			if(MobiService.mTabCollection!=null){
				long insertResult = MobiService.mTabCollection.mCircleShareTable.insert(cvs);
				MyLog.e(TAG, "qq onComplete:insert share item"+insertResult);
			}
			
		}

       @Override
      public void onError(UiError e) {
       // A failed QQ share records nothing, so only completed QQ shares appear in the table.
       MyLog.e(TAG, "qq onError:" + e.toString());

      }

      @Override
      public void onCancel() {
      MyLog.e(TAG, "qq onCancel:");

      }
	}
}
