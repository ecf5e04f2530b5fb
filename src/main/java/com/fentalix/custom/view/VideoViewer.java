/*
 * Plays one video in an activity whose source URL, title, skill points and thumbnail arrive as
 * intent extras, and offers download, favorite and share controls. onCreate registers a broadcast
 * receiver, records the screen size, binds views in initView and runs showDetail. showDetail plays
 * the local copy when a file named after the decoded last path segment of the URL exists under the
 * video folder, and streams the URL otherwise. showDetail and showPoints together build two share
 * query strings, raw in sb and URL-encoded in sbencode, which the share button hands on. Favorites
 * use the collection table held by MobiService, while downloads and logs are broadcast as one UI
 * action carrying an ActionType number.
 */
package com.fentalix.custom.view;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.database.Cursor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fentalix.custom.R;
import com.fentalix.custom.component.VideoView;
import com.fentalix.custom.log.MyLog;
import com.fentalix.custom.receiver.ActionReceiver;
import com.fentalix.custom.receiver.ActionType;
import com.fentalix.custom.receiver.ReceiverFactory;
import com.fentalix.custom.service.MobiService;
import com.fentalix.custom.table.DBConst;
import com.fentalix.custom.utils.BitmapUtil;
import com.fentalix.custom.utils.StringUtil;
import com.fentalix.custom.utils.TabCollectionUtil;
import com.fentalix.custom.net.HttpUrls;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * Serves as the click listener for its own header and download views; the audio focus callback is
 * empty.
 */
public class VideoViewer extends AbstractView implements
        AudioManager.OnAudioFocusChangeListener, View.OnClickListener {

    private static final String TAG = "VideoViewer";
    /**
     * Holds this activity itself and is set first in onCreate, before any helper that passes it as
     * a context.
     */
    private VideoViewer mContext;
    /**
     * Display size in pixels, read once in onCreate and reused unchanged by
     * onConfigurationChanged.
     */
    int mScreenWidth, mScreenHeight;
    private TextView tv_video_name, tv_skill_name, tv_download_text;
    private LinearLayout rl_video_detail, ll_points, ll_social;
    private VideoView mVideoView;
    /**
     * A separate player created in onCreate; playback runs through mVideoView, and this one is
     * only stopped and released on back and destroy.
     */
    private MediaPlayer myMediaPlayer;
    private RelativeLayout rl_download, rl_loading_video;
    private ImageView anim_loading;
    private RelativeLayout video_head;
    private ImageView iv_back, iv_share, iv_favor, iv_choice;
    private ActionReceiver mReceiver = null;
    private TextView tv_no_network;
    /**
     * Raw share string; showDetail appends the share base, video_title and video_url first, and
     * showPoints then appends the var1 to var5 parameters.
     */
    private StringBuffer sb = new StringBuffer();
    /**
     * Same keys as sb, but the title and skill point values are URL-encoded as UTF-8; video_url is
     * appended unencoded in both.
     */
    private StringBuffer sbencode = new StringBuffer();
    /**
     * Five slots for skill point names, so var1 to var5 are always present and unused ones are
     * sent empty.
     */
    private String[] myStrs = new String[] {"", "", "", "", ""};

    private Animation animation;

    /**
     * Youku's id
     */
    private String youku_id, video_name, trick_content, video_thumb;
    /**
     * Set once the download button has sent its broadcast, so repeated taps in the same activity
     * do not send it again; nothing here resets it.
     */
    private boolean mStartDownLoad = false;

    /**
     * Creates the receiver from the factory only if none exists and registers it for two actions;
     * unregisterReceiver clears the field, so the next call makes a new one.
     */
    public void registerReceiver() {
        if (mReceiver == null) {
            mReceiver = ReceiverFactory.create(ActionType.REFRESH_VIDEO_DOWNLOADED_STATUS);
        }
        IntentFilter filter = new IntentFilter(
                "mobicustomActionNetworkFail");
        filter.addAction("mobicustomactionrefreshvideodownloadedstatus");
        registerReceiver(mReceiver, filter);
    }

    /**
     * Any exception from the platform, for example when the receiver is not registered, is printed
     * and swallowed.
     */
    public void unregisterReceiver() {
        try {
            if (mReceiver != null) {
                mContext.unregisterReceiver(mReceiver);
                mReceiver = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        // The receiver is registered before the layout exists, so its callbacks may reach this
        // activity early.
        registerReceiver();
        setContentView(R.layout.videoviewer);
        myMediaPlayer = new MediaPlayer();
        // Screen size must be known before initView, which sizes the video view from it.
        DisplayMetrics dm = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(dm);
        mScreenWidth = dm.widthPixels;// 屏幕宽（像素，如：480px）
        mScreenHeight = dm.heightPixels;// 屏幕高（像素，如：800p）
        initView();
        if (getIntent() != null) {
            // showDetail needs the views bound by initView, so the two calls keep this order.
            showDetail();
        }
        // Log type 1 records the click on this video, as listed above postVideoLog.
        postVideoLog(1);
    }

    /**
     * uri is either a local file path or a remote URL; once the player is prepared, the listener
     * hides the loading panel and starts playback with no user action.
     */
    void prepareVideoAsynchronous(String uri) {
        // A new controller is attached on every call, and any running playback is stopped before
        // the source changes.
        mVideoView.setMediaController(new MediaController(mContext));
        if (mVideoView.isPlaying()) {
            mVideoView.stopPlayback();
        }
        try {
            mVideoView.setVideoURI(Uri.parse(uri));
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }

        mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer asyncMediaPlayer) {
                rl_loading_video.setVisibility(View.GONE);
                anim_loading.clearAnimation();
                mVideoView.requestFocus();
                asyncMediaPlayer.start();
            }
        });

        mVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {

            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                MyLog.e(TAG, "what=" + what + ",extra=" + extra);
                // Returning true below marks every error as handled by this listener. The -1004
                // (I/O) and -110 (timeout) codes, like -1003, hide the loading panel and show the
                // no-network text after one second. 200, which arrives in what, gets the
                // progressive-playback dialog, and anything else gets the generic one.
                if (what == 200) {
                    new AlertDialog.Builder(mContext)
                            .setTitle(android.R.string.VideoView_error_title)
                            .setMessage(
                                    android.R.string.VideoView_error_text_invalid_progressive_playback)
                            .setPositiveButton(
                                    android.R.string.VideoView_error_button,
                                    new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(
                                                DialogInterface dialog,
                                                int whichButton) {
                                        }
                                    }).setCancelable(false).show();
                } else if (extra == -1004) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            rl_loading_video.setVisibility(View.GONE);
                            tv_no_network.setVisibility(View.VISIBLE);
                        }
                    }, 1000);
                } else if (extra == -110) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            rl_loading_video.setVisibility(View.GONE);
                            tv_no_network.setVisibility(View.VISIBLE);
                        }
                    }, 1000);
                } else if (extra == -1003) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            rl_loading_video.setVisibility(View.GONE);
                            tv_no_network.setVisibility(View.VISIBLE);
                        }
                    }, 1000);

                }else {
                    new AlertDialog.Builder(mContext)
                    .setTitle(android.R.string.VideoView_error_title)
                    .setMessage(
                            android.R.string.VideoView_error_text_unknown)
                    .setPositiveButton(
                            android.R.string.VideoView_error_button,
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(
                                        DialogInterface dialog,
                                        int whichButton) {
                                }
                            }).setCancelable(false).show();
                }
                return true;
            }
        });
    }

    /**
     * setPoitns ：设置技能点
     * 
     * @param points
     */
    public void showPoints(String points) {
        // Removes any point views left from an earlier call before adding new ones.
        ll_points.removeAllViews();
        if (StringUtil.isNotBlank(points)) {
            if (points.contains(",")) {
                List<String> strList = new ArrayList<String>();
                String[] strs = points.split(",");
                MyLog.e("videoshowview", "str length=" + strs.length);
                for (int index = 0; index < strs.length; index++) {
                    strList.add(strs[index].substring(1,
                            strs[index].length() - 1));
                    TextView tv = new TextView(mContext);
                    tv.setText(strList.get(index));
                    tv.setTextSize(18);
                    tv.setTextColor(getResources().getColor(
                            R.color.skill_name));
                    ll_points.addView(tv);
                    myStrs[index]=strList.get(index);
                }
            } else {
                TextView tv = new TextView(mContext);
                tv.setText(points.substring(1, points.length() - 1));
                tv.setTextSize(18);
                tv.setTextColor(getResources().getColor(R.color.skill_name));
                ll_points.addView(tv);
                myStrs[0]=points.substring(1, points.length() - 1);
            }

            // All five var parameters are appended to both strings, and the slots with no point
            // add empty values.
            sb.append("&var1=").append(myStrs[0]);
            sb.append("&var2=").append(myStrs[1]).append("&var3=")
                    .append(myStrs[2]).append("&var4=").append(myStrs[3])
                    .append("&var5=").append(myStrs[4]);
            try {
                sbencode.append("&var1=").append(URLEncoder.encode(myStrs[0],"utf-8"));
                sbencode.append("&var2=").append(URLEncoder.encode(myStrs[1],"utf-8")).append("&var3=")
                        .append(URLEncoder.encode(myStrs[2],"utf-8")).append("&var4=").append(URLEncoder.encode(myStrs[3],"utf-8"))
                        .append("&var5=").append(URLEncoder.encode(myStrs[4],"utf-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Binds views, wires click listeners and sizes the video. The loading panel and no-network
     * text start hidden; showDetail decides whether loading is shown.
     */
    public void initView() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_choice = (ImageView) findViewById(R.id.iv_choice);
        tv_video_name = (TextView) findViewById(R.id.tv_title);
        tv_skill_name = (TextView) findViewById(R.id.tv_skill_name);
        ll_points = (LinearLayout) findViewById(R.id.ll_points);
        iv_share = (ImageView) findViewById(R.id.iv_share);
        iv_favor = (ImageView) findViewById(R.id.iv_favor);
        rl_video_detail = (LinearLayout) findViewById(R.id.rl_video_detail);
        ll_social = (LinearLayout) findViewById(R.id.ll_social);
        video_head = (RelativeLayout) findViewById(R.id.video_head);
        mVideoView = (VideoView) findViewById(R.id.videoWindow);

        // The longer side always goes first, so setVideoViewHeight receives the same arguments
        // whatever the current orientation.
        if (mScreenWidth > mScreenHeight) {
            setVideoViewHeight(mScreenWidth, mScreenHeight);
        } else {
            setVideoViewHeight(mScreenHeight, mScreenWidth);
        }
        iv_back.setOnClickListener(this);
        iv_choice.setOnClickListener(this);
        iv_share.setOnClickListener(this);
        iv_favor.setOnClickListener(this);
        rl_download = (RelativeLayout) findViewById(R.id.rl_download);
        rl_download.setOnClickListener(this);
        tv_download_text = (TextView) findViewById(R.id.tv_download_text);
        // States are matched in order: pressed and selected both use the press color, and the last
        // entry is the default for every other state. Selecting rl_download, as done for
        // downloaded videos, colors this text the same way.
        ColorStateList colors = new ColorStateList(new int[][] {
                new int[] {android.R.attr.state_pressed},// pressed
                new int[] {android.R.attr.state_selected}, new int[] {0} },
                new int[] {
                        getResources().getColor(
                                R.color.video_view_download_text_press),
                        getResources().getColor(
                                R.color.video_view_download_text_press),
                        getResources().getColor(R.color.video_view_download_text) });
        tv_download_text.setTextColor(colors);
        rl_loading_video = (RelativeLayout) findViewById(R.id.rl_loading_video);
        rl_loading_video.setVisibility(View.GONE);
        anim_loading = (ImageView) findViewById(R.id.anim_loading);
        animation = AnimationUtils.loadAnimation(this, R.anim.loading_animation);
        tv_no_network = (TextView) findViewById(R.id.tv_no_network);
        tv_no_network.setVisibility(View.GONE);
    }

    /**
     * youku_id is used both as the playback or download URL and as the key for favorites, logs and
     * the local file check.
     */
    public void showDetail() {
        if (getIntent() != null) {
            // Extras are read once here; later calls such as onResume and onClick rely on these
            // fields.
            youku_id = getIntent().getStringExtra("youku_id");
            video_name = getIntent().getStringExtra("video_name");
            trick_content = getIntent().getStringExtra("trick_content");
            video_thumb = getIntent().getStringExtra("gif_url");
            tv_video_name.setText(video_name);
            tv_skill_name.setText(video_name);
            sb.append(HttpUrls.VIDEO_SHARE);
            sbencode.append(HttpUrls.VIDEO_SHARE);
            try {
                sbencode.append("video_title=").append(URLEncoder.encode(video_name,"Utf-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            sb.append("video_title=").append(video_name);
            sb.append("&video_url=").append(youku_id);
            sbencode.append("&video_url=").append(youku_id);
            //判断是否下载过
            if (hasLocalVideo(youku_id)) {
                rl_loading_video.setVisibility(View.GONE);
                rl_download.setSelected(true);
                tv_download_text.setText(getString(R.string.already_download));
                String fn = null;
                // The file name is the decoded last path segment, so ".../my%20clip.mp4" becomes
                // "my clip.mp4" under DBConst.PATH_VIDEO. It is derived the same way as in
                // hasLocalVideo, so the path matches the file that check found.
                try {
                    fn = URLDecoder.decode(youku_id.substring(
                            youku_id.lastIndexOf("/") + 1, youku_id.length()),"UTF-8");
                    String uri = DBConst.PATH_VIDEO + File.separator + fn;
                    prepareVideoAsynchronous(uri);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            } else {
                // The streaming case shows the loading panel and spinner until the prepared
                // listener hides them.
                rl_loading_video.setVisibility(View.VISIBLE);
                anim_loading.startAnimation(animation);
                rl_download.setSelected(false);
                tv_download_text.setText(getString(R.string.to_download));
                prepareVideoAsynchronous(youku_id);
            }
            MyLog.e("videoview ", youku_id);
            // Runs after video_title and video_url are appended, so the var parameters follow them
            // in both share strings.
            showPoints(trick_content);

        }
    }

    /**
     * Back stops and releases the auxiliary player, finishes and reports the key as consumed;
     * other keys go to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag = false;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                myMediaPlayer.stop();
                myMediaPlayer.release();
                this.finish();
                flag = true;
                break;
            default:
                flag = super.onKeyDown(keyCode, event);
                break;
        }
        return flag;
    }

    /**
     * Focus changes are ignored, so playback is neither paused nor lowered by this callback.
     */
    @Override
    public void onAudioFocusChange(int focusChange) {

    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The stored sizes are passed longer side first, and setVideoViewHeight reads the live
        // display to decide the orientation.
        if (mScreenWidth > mScreenHeight) {
            setVideoViewHeight(mScreenWidth, mScreenHeight);
        } else {
            setVideoViewHeight(mScreenHeight, mScreenWidth);
        }
    }

    /**
     * Callers always pass the longer screen side first and the shorter second. The orientation is
     * decided from the current display metrics, not from longSide and shortSide.
     */
    public void setVideoViewHeight(int longSide, int shortSide) {
        // 得到当前屏幕的尺寸
        Display mDisplay = getWindowManager().getDefaultDisplay();
        DisplayMetrics mDisplayMetrics = new DisplayMetrics();
        mDisplay.getMetrics(mDisplayMetrics);
        // Integer quotients of pixels by densityDpi: 1920x1080 at 480 dpi gives w=4 and h=2, so
        // landscape; 1080x1920 gives 2 and 4, so portrait.
        int w = mDisplayMetrics.widthPixels
                / mDisplayMetrics.densityDpi;
        int h = mDisplayMetrics.heightPixels
                / mDisplayMetrics.densityDpi;
        if (w > h) {
            // Landscape hides the detail, social and header views and goes fullscreen, so the
            // video can fill longSide by shortSide.
            rl_video_detail.setVisibility(View.GONE);
            ll_social.setVisibility(View.GONE);
            video_head.setVisibility(View.GONE);
            // Each branch sets one of the two fullscreen flags and clears the other.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().clearFlags(
                    WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            // 重新设置视频高度
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mVideoView
                    .getLayoutParams();
            // 横屏时铺满整个屏幕
            lp.width = longSide;
            lp.height =  shortSide;
            mVideoView.setLayoutParams(lp);
        } else {
            rl_video_detail.setVisibility(View.VISIBLE);
            ll_social.setVisibility(View.VISIBLE);
            video_head.setVisibility(View.VISIBLE);
            getWindow().addFlags(
                    WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            getWindow().clearFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            // 重新设置视频高度
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mVideoView
                    .getLayoutParams();
            // 高度为屏幕宽度的( 10/16 )
            lp.width = shortSide;
            // Portrait keeps a 16:10 box across the shorter side, e.g. shortSide=1080 gives height
            // 1080*10/16 = 675. Multiplying before dividing keeps the integer result exact enough.
            lp.height = shortSide * 10/16;
            mVideoView.setLayoutParams(lp);
        }

    }

    /**
     * The favorite state is rechecked on every resume, so changes made while the activity was away
     * show up.
     */
    @Override
    public void onResume() {
        super.onResume();
        TabCollectionUtil.startService(mContext);
        if (MobiService.mTabCollection != null) {
            // 判断是否收藏过
            Cursor favorite = MobiService.mTabCollection.getFavoriteItem(youku_id);
            // Any matching row marks the video as favored; the cursor is closed before leaving.
            if (favorite.getCount() != 0) {
                iv_favor.setSelected(true);
            } else {
                iv_favor.setSelected(false);
            }
            favorite.close();
        }
    }

    /**
     * Broadcasts ActionType 2 with the video URL, the same extras the iv_choice branch sends.
     */
    public void sendDownloadBroadcast() {
        Intent mIntent = new Intent("mobicustomUIAction");
        mIntent.putExtra("ActionType", 2);
        mIntent.putExtra("download_url", youku_id);
        sendBroadcast(mIntent);
    }


    /**
     * The selected state of rl_download drives both its look and the text color list built in
     * initView.
     */
    public void changeDownloadStatusLoading() {
        rl_download.setSelected(false);
        tv_download_text.setText(getString(R.string.downloading));

    }

    public void changeDownloadStatusLoaded() {
        rl_download.setSelected(true);
        tv_download_text.setText(getString(R.string.already_download));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                onBackPressed();
                myMediaPlayer.release();
                break;
            // The raw string goes out as video_share_vurl and the encoded one as video_share_url;
            // log type 3 is sent after the share screen starts.
            case R.id.iv_share:
                Intent intent = new Intent(mContext,
                        ShareVideoView.class);
                intent.putExtra("video_description", video_name);
                intent.putExtra("thumb_data", video_thumb);
                intent.putExtra("video_share_vurl", sb.toString());
                intent.putExtra("video_share_url", sbencode.toString());
                startActivity(intent);
                postVideoLog(3);
                break;
            case R.id.iv_favor:
                // A favored video is removed by deleting rows whose video_url equals youku_id; the
                // icon and toast change only when at least one row was deleted.
                if (iv_favor.isSelected()) {
                    TabCollectionUtil.startService(mContext);
                    if (MobiService.mTabCollection != null) {
                        // 删除某课程的收藏
                        int result = MobiService.mTabCollection.favoriteTable.delete("video_url=?",
                                new String[] {
                                    youku_id
                                });

                        if (result > 0) {
                            BitmapUtil.showToast(mContext,
                                    R.string.unfavored);
                            iv_favor.setSelected(false);
                        }
                    }
                } else {
                    //记录收藏行为
                    postVideoLog(2);
                    //收藏
                    ContentValues cv = new ContentValues();
                    cv.put("video_url", youku_id);
                    TabCollectionUtil.startService(mContext);
                    if (MobiService.mTabCollection != null) {
                        // 判断收藏是否成功
                        if (MobiService.mTabCollection.favoriteTable
                                .insert(cv) < 0) {
                        } else {
                            BitmapUtil.showToast(mContext,
                                    R.string.favored);
                            iv_favor.setSelected(true);
                        }

                    }
                }
                break;
            case R.id.iv_choice:
                 // 已经下载过,提示已下载
                if (hasLocalVideo(youku_id)) {
                    BitmapUtil.showToast(mContext,
                            R.string.downloaded);
                } else {
                    // 没有下载过,发送下载
                    Intent mIntent = new Intent("mobicustomUIAction");
                    mIntent.putExtra("ActionType", 2);
                    mIntent.putExtra("download_url",
                            youku_id);
                    sendBroadcast(mIntent);
                }
                break;
            case R.id.rl_download:
                // Sends a download only when the video is neither downloaded, which selects
                // rl_download, nor already requested in this activity.
                if (!rl_download.isSelected() && !mStartDownLoad) {
                    sendDownloadBroadcast();
                    BitmapUtil.showToast(mContext,
                            R.string.ongoing_download);
                    mStartDownLoad = true;
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Releases the auxiliary player and unregisters the receiver when the activity is torn down.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        myMediaPlayer.release();
        unregisterReceiver();
    }

    /**
     * Restores the position stored under "time" by onSaveInstanceState.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        mVideoView.seekTo(savedInstanceState.getInt("time"));
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putInt("time", mVideoView.getCurrentPosition());
        super.onSaveInstanceState(outState);
    }

    /**
     * getlocalVideoName(获得本地视频的名字)
     * 
     * @return
     */
    public String getlocalVideoName() {
        String local_video = "";
        TabCollectionUtil.startService(mContext);
        if (MobiService.mTabCollection != null) {
            local_video = MobiService.mTabCollection.getLocalVideoName(youku_id);
        }
        return local_video;
    }

    /**
     * If youku_id has no slash, lastIndexOf gives -1 and the whole string is decoded; "a%20b.mp4"
     * gives "a b.mp4" under DBConst.PATH_VIDEO.
     */
    public boolean hasLocalVideo(String youku_id) {
        String fileName = "";
        try {
            fileName = URLDecoder.decode(youku_id.substring(
                    youku_id.lastIndexOf("/") + 1, youku_id.length()),"UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        File f = new File(DBConst.PATH_VIDEO, fileName);
        return f.exists();
    }

    // 记录视频点击日志 1点击2收藏3分享
    public void postVideoLog(int log_type) {
        TabCollectionUtil.startService(mContext);
        if (MobiService.mTabCollection != null) {
            // A row for youku_id must exist, since the first row is read at once; video_num is
            // sent as video_category with ActionType 5.
            Cursor cursor = MobiService.mTabCollection
                    .getVideoItem(youku_id);
            cursor.moveToFirst();
            int _id = cursor.getInt(cursor
                    .getColumnIndex("_id"));
            int part = cursor.getInt(cursor
                    .getColumnIndex("video_num"));
            cursor.close();
            Intent it = new Intent("mobicustomUIAction");
            it.putExtra("ActionType", 5);
            it.putExtra("log_type", log_type);
            it.putExtra("video_id", _id);
            it.putExtra("video_url", youku_id);
            it.putExtra("video_category", part);
            sendBroadcast(it);
        }
    }

    /**
     * Looks up the video's _id the same way as postVideoLog and broadcasts it with ActionType 10;
     * onBackPressed calls it on every back press.
     */
    public void getVideoViewCount() {
        TabCollectionUtil.startService(mContext);
        if (MobiService.mTabCollection != null) {
            Cursor cursor = MobiService.mTabCollection
                    .getVideoItem(youku_id);
            cursor.moveToFirst();
            int _id = cursor.getInt(cursor
                    .getColumnIndex("_id"));
            cursor.close();
            Intent it = new Intent("mobicustomUIAction");
            it.putExtra("ActionType", 10);
            it.putExtra("video_id", _id);
            sendBroadcast(it);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        getVideoViewCount();
        finish();
    }

    /**
     * The first back key down, with repeat count 0, runs onBackPressed here, and the event still
     * goes on to the default dispatch and so to onKeyDown.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if ((event.getKeyCode() == KeyEvent.KEYCODE_BACK)
                && (event.getAction() == KeyEvent.ACTION_DOWN)
                && (event.getRepeatCount() == 0)) {
            onBackPressed();
        }
        return super.dispatchKeyEvent(event);
    }

}
