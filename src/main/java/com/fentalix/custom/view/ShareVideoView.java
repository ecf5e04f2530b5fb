/*
 * Shows a share sheet pinned to the bottom of the screen that sends one video's web page to WeChat
 * chat, WeChat Moments, QQ or Weibo. onCreate reads the page URLs, description and thumbnail name
 * from the starting intent into fields and builds one 100x100 thumbnail. The share methods read
 * those fields, so onCreate must run first. Each share click calls one SDK and then finishes the
 * activity. The QQ path also writes the thumbnail as a PNG to external storage, and onStop and
 * onDestroy try to delete that folder. QQ results come back through onActivityResult, and Weibo
 * responses through onResponse.
 */
package com.fentalix.custom.view;

import android.app.Activity;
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
import com.fentalix.custom.utils.BitmapUtil;
import com.fentalix.custom.net.HttpUrls;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.utils.Utility;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class ShareVideoView extends AbstractView implements View.OnClickListener,IWeiboHandler.Response
{
    private static final String TAG = "ShareAppView";
    /**
     * Holds this activity. It is passed wherever the SDKs and toasts need a Context or an
     * Activity.
     */
    private ShareVideoView mContext;
    private ImageView iv_weixin,iv_qq,iv_sina,iv_circle;
    private RelativeLayout rl_cancel;
    private TextView tv_cancel;
    private IWXAPI api;
    private String defaultUrl = HttpUrls.SHARE_DEFAULT_PAGE;                                 /*默认h5页面*/
    private String url = "";                                       /*分享示例视频的真实H5地址*/
    protected String title = "";                            /*分享app的title*/
    protected String description = "";                      /*分享app描述*/
    private String thumb = "";
    private Bitmap bmp;
    private Bitmap thumbBmp;
    private String mFilePath = "";
    private String url_weibo = "";                         /*分享到微博的 url*/
    // IWeiboAPI 的实例
    private IWeiboShareAPI mWeiboShareAPI;
    private Tencent mTencent;
	/**
	 * Fields are filled from the intent before the views are bound and the SDK handles are made,
	 * so the first click already finds url, title, description and thumbBmp set.
	 */
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
        mContext = this;
		setContentView(R.layout.layout_share);
		getWindow().setGravity(Gravity.BOTTOM);

        if (getIntent() != null)
        {
            url = getIntent().getStringExtra("video_share_url");
            url_weibo = getIntent().getStringExtra("video_share_vurl");
            MyLog.e(TAG, "share_video_url=" + url);
            // The title is always the fixed string resource; only the description takes text from
            // the intent, between two fixed resource strings.
            title = getString( R.string.default_sharevideo_words);
            description = getString(R.string.teach_video) + getIntent().getStringExtra("video_description") + getString(R.string.teach_video2);
            thumb = getIntent().getStringExtra("thumb_data");
            // The thumb extra is a drawable resource name in this package, not a path or URL. The
            // same name also names the PNG written for QQ. A name that names no drawable (empty or
            // unknown) decodes the app's icon instead.
            int id = mContext.getResources().getIdentifier(thumb, "drawable", mContext.getPackageName());
            bmp = BitmapFactory.decodeResource(getResources(), id != 0 ? id : R.drawable.ic_launcher);
            // Every channel shares this 100x100 copy. The decoded original is released right after
            // scaling, since it is not used again, unless it is already 100x100: then the copy is
            // the original itself.
            thumbBmp = Bitmap.createScaledBitmap(bmp, 100, 100, true);
            if (thumbBmp != bmp) {
                bmp.recycle();
            }
        }

        autoLoad_layout_share();

        // These handles are created once per activity, but registerToWx creates and registers a
        // new WeChat handle again on each click.
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
        mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", getApplicationContext());
        if (savedInstanceState != null && mWeiboShareAPI != null) {
            mWeiboShareAPI.handleWeiboResponse(getIntent(), this);
        }
	}

    public void autoLoad_layout_share()
    {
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

        // A ColorStateList takes the first state set that matches. Pressed and selected give gray.
        // The last set, {0}, matches any state, so the cancel text is white otherwise, and it must
        // stay last.
        ColorStateList colors = new ColorStateList(new int[][] {new int[] { android.R.attr.state_pressed },
                new int[] { android.R.attr.state_selected },
                new int[] { 0 }
        }, new int[] { getResources().getColor(R.color.gray),getResources().getColor(R.color.gray), getResources().getColor(R.color.white) });

        tv_cancel = (TextView)findViewById(R.id.tv_cancel);
        tv_cancel.setTextColor(colors);
    }

    @SuppressWarnings("deprecation")
    @Override
	public boolean onTouchEvent(MotionEvent event)
	{
        // A touch-down outside the window is consumed before the base Activity handler sees it, so
        // it cannot finish the sheet on an outside tap.
        if (event.getAction() == MotionEvent.ACTION_DOWN && isOutOfBounds(ShareVideoView.this, event))
	    	return true;
	    return super.onTouchEvent(event);
	}
	
	private boolean isOutOfBounds(Activity context, MotionEvent event)
	{
		final int x = (int) event.getX();
		final int y = (int) event.getY();
		// The slop widens the bounds on every side. For example, with a width of 1080 and a slop
		// of 16, an x between -16 and 1096 still counts as inside.
		final int slop = ViewConfiguration.get(context).getScaledWindowTouchSlop();
		View decorView = context.getWindow().getDecorView();
		return (x < -slop) || (y < -slop) || (x > (decorView.getWidth() + slop)) || (y > (decorView.getHeight() + slop));
	}
	
	@Override
	protected void onPause() 
	{
		super.onPause();
	}
	
	@Override
	public void onClick(View v) 
	{
		// Each share button sends its request and then calls finish(), so a result coming back
		// later is handled only if the activity still receives it. Cancel only finishes.
		switch(v.getId())
		{
			case R.id.iv_weixin:
                registerToWx(SendMessageToWX.Req.WXSceneSession);
                finish();
				break;
            case R.id.iv_circle:
                registerToWx(SendMessageToWX.Req.WXSceneTimeline);
                finish();
                break;
            case R.id.iv_qq:
                onClickShare();
                finish();
                break;
            case R.id.iv_sina:
                sharetoWeibo();
                finish();
                break;
            case R.id.rl_cancel:
                finish();
                break;
			default:
                break;
		}
	}
	
    /**
     * The type argument picks the WeChat scene: WXSceneSession from the WeChat button,
     * WXSceneTimeline from the Moments button. Everything else in the request is the same for
     * both.
     */
    private void registerToWx(int type)
    {
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
        api.registerApp("YOUR_WECHAT_APP_ID");

        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = url;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = title;
        msg.description = description;

        msg.thumbData = BitmapUtil.bmpToByteArray(thumbBmp, true);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The transaction tag is the type followed by the current milliseconds. For example,
        // "webpage" at 123456 ms gives "webpage123456". A null type gives the digits alone.
        req.transaction = buildTransaction("webpage");
        req.message = msg;
        req.scene = type;
        api.sendReq(req);
    }
    private String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type
                + System.currentTimeMillis();
    }


    /**
     * QQ takes the image as a local file path rather than bytes, so the shared thumbnail is first
     * written as a PNG under the share folder. That path, with the title, description, page URL
     * and app name, goes into the Bundle for shareToQQ.
     */
    private void onClickShare() {
        Bundle params = new Bundle();
        params.putInt("req_type", 1);
        String path = Environment.getExternalStorageDirectory()+"/mobicustom/mobicustom image"+"/share";
        final File sddir = new File(path);
        if (!sddir.exists()) {
            sddir.mkdirs();
        }
        // The PNG is named after the thumb extra. For example, a thumb of "cover" gives
        // share/cover.png, so two videos with the same thumb name overwrite the same file.
        File file = new File(path, thumb+".png");
        String filePath = file.getAbsolutePath();
        try {
            FileOutputStream out = new FileOutputStream(file);
            if (thumbBmp.compress(Bitmap.CompressFormat.PNG, 100, out)) {
                out.flush();
                out.close();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // File errors are only printed, so the path is passed to QQ whether or not the write
        // succeeded.
        params.putString("imageLocalUrl",filePath);
        mFilePath = filePath;
        params.putString("title", title);

        params.putString("summary",  description);

        params.putString("targetUrl",  url);

        params.putString("appName",  getString(R.string.app_name));

        mTencent.shareToQQ(mContext, params, new BaseUiListener());
    }

    /**
     * QQ's answer is only logged here: completion and errors go to the log, and a cancel does
     * nothing.
     */
    public class BaseUiListener implements IUiListener {
        @Override
        public void onComplete(Object response) {
            MyLog.e(TAG, "onComplete:" + response.toString());
        }
        @Override
        public void onCancel() {

        }
        @Override
        public void onError(UiError e) {
            MyLog.e(TAG, "onError:" + e.toString());
        }
    }


    /**
     * Two checks run before the request is built. If the environment check fails, a toast is
     * shown. If the installed Weibo client does not support the API, a different toast is shown.
     * Only when both pass is a web-page request sent.
     */
    private void sharetoWeibo()
    {
        mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(this, "YOUR_WEIBO_APP_KEY");
        mWeiboShareAPI.registerApp();


        boolean ret = mWeiboShareAPI.checkEnvironment(true);
        // 当 ret 返回为 false 的时候，表示环境检测没有通过
        if (ret)
        {
            // 查询微博客户端版本是否支持 SDK
            if (mWeiboShareAPI.isWeiboAppSupportAPI())
            {
                // 初始化微博对象
                WebpageObject mediaObject = new WebpageObject();
                // Each share gets a freshly generated GUID as its identify value.
                mediaObject.identify = Utility.generateGUID();
                mediaObject.title = title;
                mediaObject.description = description;

                mediaObject.setThumbImage(thumbBmp);

                // Weibo links to url_weibo, taken from the video_share_vurl extra, while WeChat
                // and QQ link to url.
                mediaObject.actionUrl = url_weibo;

                // 初始化微博的分享消息
                WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
                weiboMessage.mediaObject = mediaObject;

                SendMultiMessageToWeiboRequest requests = new SendMultiMessageToWeiboRequest();
                requests.transaction = String.valueOf(System.currentTimeMillis());
                requests.multiMessage = weiboMessage;
                mWeiboShareAPI.sendRequest(requests);
            }
            else
            {
                BitmapUtil.showToast(mContext,"版本不支持");
            }
        }
        else
        {
            BitmapUtil.showToast(mContext,"环境不支持");
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * Back is routed through onBackPressed here instead of through the base key handling.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only the first key-down of Back triggers onBackPressed, and held-key repeats do not. That
        // key-down is consumed, so the base dispatch does not go back again on its key-up.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN
                && event.getRepeatCount() == 0) {
            onBackPressed();
            return true;
        }

        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    /**
     * The folder is deleted with the same path string that onClickShare builds, so the three
     * copies of that path must change together. The icons' drawables are then cleared and a
     * garbage collection is requested.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
            String path = Environment.getExternalStorageDirectory()+"/mobicustom/mobicustom image"+"/share";
            final File sddir = new File(path);
            if (sddir.exists()) {
                sddir.delete();
            }
        iv_weixin.setImageResource(0);
        iv_qq.setImageResource(0);
        iv_circle.setImageResource(0);
        iv_sina.setImageResource(0);
        System.gc();
    }

    @Override
    public void onStop() {
        super.onStop();
        // The cleanup also runs here, so it happens whenever the sheet leaves the screen,
        // including the stop that follows a share click's finish().
        String path = Environment.getExternalStorageDirectory() + "/mobicustom/mobicustom image" + "/share";
        final File sddir = new File(path);
        if (sddir.exists()) {
            sddir.delete();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
            if (mTencent != null) {
                mTencent.onActivityResult(requestCode, resultCode, data);
            }
    }

    @Override
    public void onResponse(BaseResponse baseResp) {
        switch (baseResp.errCode)
        {
            case 0:
                BitmapUtil.showToast(mContext,R.string.errcode_success);
                break;
            case 1:
                BitmapUtil.showToast(mContext,R.string.errcode_cancel);
                break;
            case 2:
                BitmapUtil.showToast(mContext,R.string.errcode_unknown);
                break;
        }
        MyLog.e(TAG, baseResp.errMsg);
    }

}
