/*
 * Runs one background network or asset task, chosen by the integer "ActionType" in the
 * ContentValues handed to the constructor, and writes what it gets into shared preferences or into
 * tables of MobiService.mTabCollection. run reads that type and the type's own keys, then calls
 * one handler. Most handlers post a small JSON body, read the whole reply into one string, and
 * check both the HTTP status and a "status_code" inside the JSON. They then report back through
 * ActionFactory.handleAction, usually with the same actiontype. mPrefs and actiontype are set only
 * in run, so handlers that read them rely on run having started first.
 */
package com.fentalix.custom.net;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.net.Proxy;
import android.util.Log;

import com.fentalix.custom.log.MyLog;
import com.fentalix.custom.notifacation.NotificationItemView;
import com.fentalix.custom.receiver.UIActionReceiver;
import com.fentalix.custom.service.MobiService;
import com.fentalix.custom.service.action.ActionFactory;
import com.fentalix.custom.utils.Key;
import com.fentalix.custom.utils.StringUtil;
import com.fentalix.custom.view.CircleItemDetailView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.params.ConnRouteParams;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UploadConn extends HttpConn {

	private static final String TAG = "UploadConn";
	private HttpEntity entity;
	private HttpResponse response = null;
	private ContentValues mPostValue;
	private Context mContext;
	private HttpGet httpget;
	private HttpPost httppost;
	private HttpUriRequest mRequest = null;
	/**
	 * Scratch slot for the response in getCircleItemShare and testYouku; each call overwrites it.
	 */
	private HttpResponse mHttpResponse = null;
	private HttpEntity mHttpEntity = null;
	private MobiService mService;
	private SharedPreferences mPrefs;
	/**
	 * Copied from "ActionType" in run, then read by handlers both to pick how a reply is handled
	 * and as the code passed on to ActionFactory.handleAction.
	 */
	private int actiontype;

	/**
	 * The ContentValues must carry "ActionType" plus the keys that type's branch in run reads;
	 * nothing is checked until run.
	 */
	public UploadConn(MobiService service, ContentValues contentValues,
			Context context) {
		super(service);
		mService = service;
		mPostValue = contentValues;
		mContext = context;
	}

	@Override
	public void run() {
		try {
			MyLog.d(TAG, "UploadConn - run()!");
			// Handlers that read or write prefs depend on this assignment, so calling one before
			// run would leave mPrefs null.
			mPrefs = mService.getSharedPreferences("PrefName", 0);
			// getAsInteger yields an Integer, so a missing key unboxes null and throws
			// NullPointerException; the Throwable catch below only logs it.
			actiontype = mPostValue.getAsInteger("ActionType");

			switch (actiontype) {
			case UIActionReceiver.READ_JSON:
				
				getJsonString();
				break;
			case UIActionReceiver.TYPE_CIRCLE_LIST:
				// All three keys must be present for the same reason; type later picks which
				// circle table is refreshed (1, 2 or 3).
				int type = mPostValue
						.getAsInteger("type");
				int start_position = mPostValue
						.getAsInteger("start_position");
				int circle_level = mPostValue
						.getAsInteger("circle_level");
				MyLog.e(TAG, "TYPE_CIRCLE_LIST conn");
				circleListPost(type, start_position, circle_level);
				break;
			case UIActionReceiver.TYPE_CIRCLE_ITEM_COMMENT:
				String postid = mPostValue
						.getAsString("postid");
				String comment = mPostValue
						.getAsString("comment");
				postCircleItemComment(postid, comment);
				break;
			case UIActionReceiver.TYPE_CIRCLE_ITEM_INFO_COUNTS:
				String post_url = mPostValue
						.getAsString("post_url");
				postCircleItemInfoCounts(post_url);
				break;
			case UIActionReceiver.TYPE_VIDEO_LOG:
				int log_type = mPostValue
						.getAsInteger("log_type");
				int video_id = mPostValue
						.getAsInteger("video_id");
				String video_url = mPostValue
						.getAsString("video_url");
				int video_category = mPostValue
						.getAsInteger("video_category");
				// log_type only chooses the endpoint, since all three log kinds send the same
				// body; any other value sends nothing.
				switch (log_type) {
				case Key.VIEW_VIDEO_LOG:
					postVideoLog(HttpUrls.VIDEO_VIEW_LOG, video_id,
							video_url, video_category);
					break;
				case Key.FAVOR_VIDEO_LOG:
					postVideoLog(HttpUrls.VIDEO_FAVOR_LOG, video_id,
							video_url, video_category);
					break;
				case Key.SHARE_VIDEO_LOG:
					postVideoLog(HttpUrls.VIDEO_SHARE_LOG, video_id,
							video_url, video_category);
					break;

				default:
					break;
				}
				break;
			// Both share types go through one fetch; getCircleItemShare uses actiontype to decide
			// which view's isGetShare flag to set.
			case UIActionReceiver.TYPE_CIRCLE_ITEM_SHARE:
			case UIActionReceiver.TYPE_NOTIFACATION_ITEM_SHARE:
				String postid1 = mPostValue
						.getAsString("postid");
				getCircleItemShare(postid1);
				break;
			case UIActionReceiver.TYPE_VIDEO_VIEW_COUNT:
				getVideoViewCount(mPostValue
						.getAsInteger("video_id"));
				break;
			case UIActionReceiver.TYPE_VIDEO_CATEGORY_SUMMARY:
				getAllVideoViewCount(mPostValue
						.getAsInteger("category_max_number"));
				break;
			// This case and TYPE_VIDEO_SUMMARY call the same method with different URLs; inside,
			// actiontype decides how the reply is stored.
			case UIActionReceiver.TYPE_VIDEO_CATEGORY_NUM:
				getCertainVideoViewCount(
						HttpUrls.VIDEO_CATE_VIEW_NUM,
						mPostValue.getAsInteger("video_category"));
				break;
			case UIActionReceiver.TYPE_VIDEO_SUMMARY:
				getCertainVideoViewCount(HttpUrls.VIDEO_LIST_VIEW_NUM,
						mPostValue.getAsInteger("video_category"));
				break;
			case UIActionReceiver.TEST_YOUKU:
				testYouku();
				break;
			default:
				MyLog.e(TAG,"UploadConn- run() unsolved type "+actiontype);
				break;
			}

		} catch (Throwable e) {
			MyLog.e(TAG, "run(): ", e);
		}

		MyLog.d(TAG, "UploadConn is closed");
	}

	private void postCircleItemInfoCounts(String post_url) {
		// Takes everything after the last "postid=", so "…?postid=42" gives "42" (the +7 skips
		// those seven characters); a non-numeric rest makes parseInt throw NumberFormatException,
		// which only run's catch handles.
		String postid = post_url.substring(
				post_url.lastIndexOf("postid=") + 7, post_url.length());
		try {
			HttpPost httpPost = new HttpPost(
					HttpUrls.CIRCLE_ITEM_INFO_COUNTS);
			HttpClient httpClient = new DefaultHttpClient();
			JSONObject jb = new JSONObject();
			try {
				jb.put("postid", Integer.parseInt(postid));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			MyLog.e(TAG, jb.toString());
			StringEntity entity = new StringEntity(jb.toString());

			httpPost.setEntity(entity);
			HttpResponse response = httpClient.execute(httpPost);

			int code = response.getStatusLine().getStatusCode();

			// A non-200 HTTP reply is only logged, and the receiver is not notified.
			if (code == 200) {
				InputStream inputStream = response.getEntity().getContent();
				BufferedReader bufferedReader = new BufferedReader(
						new InputStreamReader(inputStream));
				StringBuilder builder = new StringBuilder();
				String line = null;
				while ((line = bufferedReader.readLine()) != null) {
					builder.append(line);
				}

				MyLog.e(TAG, builder.toString());
				try {
					JSONObject jsonObj = new JSONObject(builder.toString());
					int status_code = StringUtil.getJsonInt(jsonObj,
							"status_code");
					// A 200 inside the body is checked separately from the HTTP code; any other
					// value updates nothing and sends no notice.
					if (status_code == 200) {// 获取成功
						// Rows are matched on the full post_url passed in, not on the extracted
						// postid.
						updateCircleItem(jsonObj, post_url);
						ActionFactory.handleAction(new ContentValues(),
								actiontype, mService);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			} else {
				MyLog.e(TAG, "code=" + code);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Maps the reply's post_goods to column post_like and view_counts to post_view_counts, then
	 * writes both to the row with this post_url in each of the three circle tables. startService
	 * returns before the service is up, so mTabCollection may still be null at the second check;
	 * then no table changes and result stays 0. result reports only the new-posts table.
	 */
	private void updateCircleItem(JSONObject jsonObj, String posturl) {
		try {
			int post_goods = StringUtil.getJsonInt(jsonObj,
					"post_goods");
			int view_counts = StringUtil.getJsonInt(jsonObj,
					"view_counts");
			ContentValues cvs = new ContentValues();
			cvs.put("post_like", post_goods);
			cvs.put("post_view_counts", view_counts);
			long result = 0;
			if (MobiService.mTabCollection == null) {
				mContext.startService(new Intent(mContext, MobiService.class));
			}
			if (MobiService.mTabCollection != null) {
				result = MobiService.mTabCollection.mCircleNewTable.update(cvs,
						"post_url=?", new String[] { posturl });
				MobiService.mTabCollection.mCircleHotTable.update(cvs,
						"post_url=?", new String[] { posturl });
				MobiService.mTabCollection.mCircleCommentTable.update(cvs,
						"post_url=?", new String[] { posturl });
			}
			MyLog.e(TAG, "update result=" + result);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Asks the server for one video's view count and, on an HTTP 200 whose body also says 200,
	 * writes it into the video table through updateVideoViewNum, then sends an empty notice under
	 * actiontype.
	 */
	public void getVideoViewCount(int video_id) {
		try {
			HttpPost httpPost = new HttpPost(HttpUrls.VIDEO_VIEW_NUM);
			HttpClient httpClient = new DefaultHttpClient();
			JSONObject jb = new JSONObject();
			try {
				jb.put("video_id", video_id);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			MyLog.e(TAG, jb.toString());
			StringEntity entity = new StringEntity(jb.toString());

			httpPost.setEntity(entity);
			HttpResponse response = httpClient.execute(httpPost);

			int code = response.getStatusLine().getStatusCode();

			if (code == 200) {
				InputStream inputStream = response.getEntity().getContent();
				BufferedReader bufferedReader = new BufferedReader(
						new InputStreamReader(inputStream));
				StringBuilder builder = new StringBuilder();
				String line = null;
				while ((line = bufferedReader.readLine()) != null) {
					builder.append(line);
				}

				MyLog.e(TAG, builder.toString());
				try {
					JSONObject jsonObj = new JSONObject(builder.toString());
					int status_code = StringUtil.getJsonInt(jsonObj,
							"status_code");
					if (status_code == 200) {// 获取成功
						updateVideoViewNum(jsonObj);
						ActionFactory.handleAction(new ContentValues(),
								actiontype, mService);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			} else {
				MyLog.e(TAG, "code=" + code);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	// 获取相应分类中的播放量
	public void getCertainVideoViewCount(String URL, int category) {
		// Sends {"video_category": category} to the given URL; the same reply is handled in two
		// ways, chosen by actiontype set in run.
		MyLog.e(TAG, URL);
		try {
			HttpPost httpPost = new HttpPost(URL);
			HttpClient httpClient = new DefaultHttpClient();
			JSONObject jb = new JSONObject();
			try {
				jb.put("video_category", category);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			MyLog.e(TAG, jb.toString());
			StringEntity entity = new StringEntity(jb.toString());

			httpPost.setEntity(entity);
			HttpResponse response = httpClient.execute(httpPost);

			int code = response.getStatusLine().getStatusCode();

			if (code == 200) {
				InputStream inputStream = response.getEntity().getContent();
				BufferedReader bufferedReader = new BufferedReader(
						new InputStreamReader(inputStream));
				StringBuilder builder = new StringBuilder();
				String line = null;
				while ((line = bufferedReader.readLine()) != null) {
					builder.append(line);
				}

				MyLog.e(TAG, builder.toString());
				// Only the two action types that run routes here are handled; for any other, the
				// reply is read and dropped.
				switch (actiontype) {
				case UIActionReceiver.TYPE_VIDEO_CATEGORY_NUM:
					try {
						ContentValues res = new ContentValues();
						JSONObject jsb = new JSONObject(builder.toString());
						int status_code = StringUtil.getJsonInt(jsb,
								"status_code");
						if (status_code == 200) {
							int total_view_count = StringUtil.getJsonInt(jsb,
									"total_view_count");
							JSONObject jbAll = null;
							MyLog.e(TAG,
									mPrefs.getString(
											"all_video_cateview_count",
											""));
							// The pref holds a JSON object keyed by category number; a blank pref
							// starts an empty one, while a pref that isn't valid JSON throws and
							// the new total is lost.
							if (StringUtil.isNotBlank(mPrefs
									.getString(
											"all_video_cateview_count",
											"")))
								jbAll = new JSONObject(mPrefs
										.getString(
												"all_video_cateview_count",
												""));
							else
								jbAll = new JSONObject();

							if (jbAll.has(String.valueOf(category))) {
								jbAll.remove(String.valueOf(category));
							}
							// Merges a single category, so with {"1":300,"2":50} stored and
							// category 2 now 80, the pref becomes {"1":300,"2":80}.
							jbAll.put(String.valueOf(category), total_view_count);

							mPrefs.edit()
									.putString(
											"all_video_cateview_count",
											jbAll.toString()).commit();
							// res is empty; the receiver reads the totals from the pref, not from
							// this notice.
							ActionFactory.handleAction(res, actiontype,
									mService);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
				case UIActionReceiver.TYPE_VIDEO_SUMMARY:
					storeVideoViewCountData(builder.toString());
					break;
				default:
					break;
				}
			} else {
				MyLog.e(TAG, "code=" + code);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Applies every entry of the reply's "result" array through updateVideoViewNum; the notice in
	 * finally is sent even when the body fails to parse.
	 */
	public void storeVideoViewCountData(String jsonString) {
		ContentValues res = new ContentValues();
		try {
			JSONObject jb1 = new JSONObject(jsonString);
			JSONArray jba = StringUtil.getJsonArray(jb1,
					"result");
			if (jba.length() > 0) {
				for (int i = 0; i < jba.length(); i++) {
					JSONObject mJSONObject = StringUtil.getJsonObject(jba, i);
					updateVideoViewNum(mJSONObject);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} finally {
			ActionFactory.handleAction(res, actiontype, mService);
		}

	}

	/**
	 * Updates the video row whose _id equals video_id, so {"video_id":7,"view_count":120} sets
	 * view_count 120 on row 7; no matching row, or no table collection yet, leaves result 0.
	 * Setting _id to its own value changes nothing else.
	 */
	public void updateVideoViewNum(JSONObject jsonObj) {
		try {
			int video_id = StringUtil.getJsonInt(jsonObj,
					"video_id");
			int view_count = StringUtil.getJsonInt(jsonObj,
					"view_count");
			ContentValues cvs = new ContentValues();
			cvs.put("_id", video_id);
			cvs.put("view_count", view_count);
			long result = 0;
			if (MobiService.mTabCollection == null) {
				mContext.startService(new Intent(mContext, MobiService.class));
			}
			if (MobiService.mTabCollection != null) {
				result = MobiService.mTabCollection.videoTable.update(cvs,
						"_id=?",
						new String[] { String.valueOf(video_id) });
			}
			MyLog.e(TAG, "update result=" + result);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Unlike case 8, this replaces the whole "all_video_cateview_count" map rather than merging
	 * into it. A res_list of [{"item":1,"total_view_count":300}] stores {"1":300}. A blank body
	 * leaves the pref untouched. The learn tab is then told to show the totals.
	 */
	private void getAllVideoViewCount(int max_num) {

		try {
			HttpPost httpPost = new HttpPost(
					HttpUrls.VIDEO_CATELIST_VIEW_NUM);
			HttpClient httpClient = new DefaultHttpClient();
			JSONObject jb = new JSONObject();
			try {
				jb.put("category_max_number", max_num);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			MyLog.e(TAG, jb.toString());
			StringEntity entity = new StringEntity(jb.toString());

			httpPost.setEntity(entity);
			HttpResponse response = httpClient.execute(httpPost);

			int code = response.getStatusLine().getStatusCode();

			if (code == 200) {
				InputStream inputStream = response.getEntity().getContent();
				BufferedReader bufferedReader = new BufferedReader(
						new InputStreamReader(inputStream));
				StringBuilder builder = new StringBuilder();
				String line = null;
				while ((line = bufferedReader.readLine()) != null) {
					builder.append(line);
				}

				MyLog.e(TAG, builder.toString());
				// A blank body skips parsing, storing and the notice alike.
				if (StringUtil.isNotBlank(builder.toString())) {
					JSONObject jsb = new JSONObject();
					try {
						JSONObject jsonObject = new JSONObject(
								builder.toString());
						JSONArray jsonArray = StringUtil.getJsonArray(
								jsonObject, "res_list");
						// Each entry's "item" becomes a string key; if two entries share an item,
						// the later one's count wins because put replaces.
						for (int i = 0; i < jsonArray.length(); i++) {
							int item = StringUtil.getJsonInt(
									jsonArray.getJSONObject(i),
									"item");
							int view_count = StringUtil.getJsonInt(
									jsonArray.getJSONObject(i),
									"total_view_count");
							jsb.put(String.valueOf(item), view_count);
						}
						mPrefs.edit()
								.putString(
										"all_video_cateview_count",
										jsb.toString()).commit();
						// The notice goes out as TYPE_VIDEO_CATEGORY_NUM, not actiontype, so the
						// receiver treats it as it treats a merged single-category update.
						ActionFactory.handleAction(new ContentValues(), UIActionReceiver.TYPE_VIDEO_CATEGORY_NUM, mService);
					} catch (JSONException ex) {
						ex.printStackTrace();
					}
				}

			} else {
				MyLog.e(TAG, "code=" + code);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/*
	 * 发送问问评论已经被执行的消息 同时获取评论是否成功。
	 */
	private void postCircleItemComment(String postid, String comment) {
		try {
			HttpPost httpPost = new HttpPost(
					HttpUrls.CIRCLE_ITEM_COMMENT);
			HttpClient httpClient = new DefaultHttpClient();
			JSONObject jb = new JSONObject();
			try {
				// URLEncoder turns the comment into form encoding before it goes into the JSON, so
				// "a b" is sent as "a+b" and non-ASCII text as UTF-8 %XX sequences.
				jb.put("comment", URLEncoder.encode(comment, "utf-8"));
				jb.put("postid", postid);
				Log.d(TAG, postid);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			MyLog.e(TAG, jb.toString());
			StringEntity entity = new StringEntity(jb.toString());

			httpPost.setEntity(entity);
			HttpResponse response = httpClient.execute(httpPost);

			int code = response.getStatusLine().getStatusCode();

			if (code == 200) {
				InputStream inputStream = response.getEntity().getContent();
				BufferedReader bufferedReader = new BufferedReader(
						new InputStreamReader(inputStream));
				StringBuilder builder = new StringBuilder();
				String line = null;
				while ((line = bufferedReader.readLine()) != null) {
					builder.append(line);
				}

				try {
					JSONObject jsonObject = new JSONObject(builder.toString());
					int status_code = StringUtil.getJsonInt(jsonObject,
							"status_code");
					ContentValues res = new ContentValues();
					res.put("status_code", status_code);
					// Whatever status_code the body holds is forwarded, so the receiver, not this
					// method, decides success; a non-200 HTTP reply sends no notice.
					ActionFactory.handleAction(res, actiontype, mService);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				MyLog.e(TAG, "code=" + code);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@SuppressWarnings("resource")
	private void postVideoLog(String url, int video_id, String video_url,
			int video_cate) {
		try {
			HttpPost httpPost = new HttpPost(url);
			JSONObject jb = new JSONObject();
			try {
				// Device fields are sent as fixed empty strings and device_type 0; only androidId
				// comes from prefs, empty if never stored.
				jb.put("duid", "");
				jb.put("device_type", 0);
				jb.put("mac_wifi", "");
				jb.put("androidId",
						mPrefs.getString("android_id", ""));
				jb.put("uuid", "");

				jb.put("video_id", video_id);
				jb.put("video_url", video_url);
				jb.put("video_category", video_cate);

			} catch (JSONException e) {
				e.printStackTrace();
			}

			MyLog.e(TAG, jb.toString());
			HttpClient httpClient = new DefaultHttpClient();
			StringEntity entity = new StringEntity(jb.toString());

			httpPost.setEntity(entity);
			HttpResponse response = httpClient.execute(httpPost);

			int code = response.getStatusLine().getStatusCode();

			if (code == 200) {
				InputStream inputStream = response.getEntity().getContent();
				BufferedReader bufferedReader = new BufferedReader(
						new InputStreamReader(inputStream));
				StringBuilder builder = new StringBuilder();
				String line = null;
				while ((line = bufferedReader.readLine()) != null) {
					builder.append(line);
				}

				// The reply is only logged; video logs never notify the receiver.
				MyLog.e(TAG, builder.toString());
			} else {
				MyLog.e(TAG, "code=" + code);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取爱问评论中指定postid的分享信息
	 * 
	 * @param postid
	 */
	private void getCircleItemShare(String postid) {
		// postid is appended to the share URL as is, with no encoding.
		HttpGet http = new HttpGet(HttpUrls.CIRCLE_ITEM_SHARE + postid);
		HttpClient client = new DefaultHttpClient();

		try {
			mHttpResponse = client.execute(http);
			if (mHttpResponse.getStatusLine().getStatusCode() == 200) {
				InputStream itstream = mHttpResponse.getEntity().getContent();
				BufferedReader bufferedReader = new BufferedReader(
						new InputStreamReader(itstream));
				StringBuilder jsonResult = new StringBuilder();
				String line = null;
				while ((line = bufferedReader.readLine()) != null) {
					jsonResult.append(line);
				}

				MyLog.e(TAG, "jsonResult=" + jsonResult.toString());
				try {
					JSONObject jsobject = new JSONObject(jsonResult.toString());

					int status_code = StringUtil.getJsonInt(jsobject,
							"status_code");
					// On success the matching view's isGetShare flag is set and the body and thumb
					// are stored in prefs for that view to read.
					if (status_code == 200) {// 获取成功
						String post_body = StringUtil.getJsonString(jsobject,
								"post_body");
						String thumb = StringUtil.getJsonString(jsobject,
								"thumb");
						switch (actiontype) {
						case UIActionReceiver.TYPE_NOTIFACATION_ITEM_SHARE:
							NotificationItemView.isGetShare = true;
							break;
						case UIActionReceiver.TYPE_CIRCLE_ITEM_SHARE:
							CircleItemDetailView.isGetShare = true;
							break;

						default:
							break;
						}
						// The share body is stored with "<p", ">" and "</p" sequences removed by
						// removeUnusedChars.
						mPrefs.edit()
								.putString(
										"circle_item_share_body",
										removeUnusedChars(post_body)).commit();
						// Two separate commits, so a reader between them may see the new body with
						// the old thumb.
						mPrefs.edit()
								.putString(
										"circle_item_share_thumb",
										thumb).commit();
					} else if (status_code == 400) {// 获取失败
						StringUtil.getJsonString(jsobject,
								"reason");
						switch (actiontype) {
						case UIActionReceiver.TYPE_NOTIFACATION_ITEM_SHARE:
							NotificationItemView.isGetShare = false;
							break;
						case UIActionReceiver.TYPE_CIRCLE_ITEM_SHARE:
							CircleItemDetailView.isGetShare = false;
							break;

						default:
							break;
						}

					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				// A non-200 HTTP reply also clears the flag for the requesting view.
				switch (actiontype) {
				case UIActionReceiver.TYPE_NOTIFACATION_ITEM_SHARE:
					NotificationItemView.isGetShare = false;
					break;
				case UIActionReceiver.TYPE_CIRCLE_ITEM_SHARE:
					CircleItemDetailView.isGetShare = false;
					break;

				default:
					break;
				}
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/*
	 * 获取爱问评论信息
	 */
	private void circleListPost(int type, int start_position, int circle_level) {

		// Fetches one page of circle posts for list type 1, 2 or 3 and always notifies the
		// receiver with "type" and "request", plus "is_all" when the page was stored.
		MyLog.e(TAG, "type=" + type + ";start_position=" + start_position);
		ContentValues res = new ContentValues();
		try {
			HttpPost httpPost = new HttpPost(HttpUrls.CIRCLE_LIST);
			// The body is raw JSON, so the header tells the server how to read it.
			httpPost.addHeader("content-type", "application/json");
			JSONObject jb = new JSONObject();
			try {
				jb.put("type", type);
				jb.put("s_p", start_position);
				// The page size of 10 is also the count storeData tests to decide
				// "is_all".
				jb.put("count", Key.CIRCLE_LIST_COUNT);
				jb.put("level", circle_level);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			MyLog.e(TAG, jb.toString());
			HttpClient httpClient = new DefaultHttpClient();
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("", jb.toString()));

			StringEntity entity = new StringEntity(jb.toString());

			httpPost.setEntity(entity);
			HttpResponse response = httpClient.execute(httpPost);

			if (response.getStatusLine().getStatusCode() == 200) {
				InputStream inputStream = response.getEntity().getContent();
				BufferedReader bufferedReader = new BufferedReader(
						new InputStreamReader(inputStream));
				StringBuilder builder = new StringBuilder();
				String line = null;
				while ((line = bufferedReader.readLine()) != null) {
					builder.append(line);
				}

				// A body that is no JSON object keeps the stored list and counts as a failed request.
				new JSONObject(builder.toString());
				// Position 0 is a fresh first page: the type's table is emptied before storing, so
				// a refresh replaces the list while later pages append to it.
				if (start_position == 0) {
					switch (type) {
					case 1:
						MobiService.mTabCollection.mCircleNewTable.delete(null,
								null);
						break;
					case 2:
						MobiService.mTabCollection.mCircleHotTable.delete(null,
								null);
						break;
					case 3:
						MobiService.mTabCollection.mCircleCommentTable.delete(
								null, null);
						break;
					default:
						break;
					}
				}

				// storeData adds "is_all" to res before "request" is set to true.
				storeData(type, res, builder.toString());
				res.put("request", true);

			} else {
				res.put("request", false);
			}
		} catch (IOException e) {
			e.printStackTrace();
			res.put("request", false);
		} catch (JSONException e) {
			e.printStackTrace();
			res.put("request", false);
		} finally {
			// The finally block sends the notice on success and on IO or JSON failure alike; other
			// exceptions still pass through it before reaching run.
			res.put("type", type);
			ActionFactory.handleAction(res, actiontype, mService);
		}
	}

	/**
	 * Inserts each post of the "posts" array into the table for type 1, 2 or 3, and marks "is_all"
	 * when the page held fewer posts than the requested page size. A page of exactly that size
	 * leaves is_all false even if no more exist, and an unknown type parses but inserts nothing.
	 * post_forward_url is stored in column share_thumb.
	 */
	public void storeData(int type, ContentValues res, String jsonString) {
		try {
			JSONObject jb = new JSONObject(jsonString);
			JSONArray jba = StringUtil.getJsonArray(jb, "posts");
			res.put("is_all", false);
			if (jba.length() < Key.CIRCLE_LIST_COUNT) {
				res.put("is_all", true);
			}
			if (jba.length() > 0) {

				for (int i = 0; i < jba.length(); i++) {
					JSONObject mJSONObject = StringUtil.getJsonObject(jba, i);
					String post_image_url = StringUtil.getJsonString(
							mJSONObject, "post_image_url");
					int post_like = StringUtil.getJsonInt(mJSONObject,
							"post_like");
					String post_thumb = StringUtil.getJsonString(mJSONObject,
							"post_thumb");
					String post_timestamp = StringUtil.getJsonString(
							mJSONObject, "post_timestamp");
					String post_title = StringUtil.getJsonString(mJSONObject,
							"post_title");
					int post_unlike = StringUtil.getJsonInt(mJSONObject,
							"post_unlike");
					String post_url = StringUtil.getJsonString(mJSONObject,
							"post_url");
					int post_view_counts = StringUtil.getJsonInt(mJSONObject,
							"post_view_counts");
					String post_forward_url = StringUtil.getJsonString(
							mJSONObject, "post_forward_url");
					ContentValues cvs = new ContentValues();
					cvs.put("post_image_url", post_image_url);
					cvs.put("post_like", post_like);
					cvs.put("post_thumb", post_thumb);
					cvs.put("post_timestamp", post_timestamp);
					cvs.put("post_title", post_title);
					cvs.put("post_unlike", post_unlike);
					cvs.put("post_url", post_url);
					cvs.put("post_view_counts", post_view_counts);
					cvs.put("share_thumb", post_forward_url);

					long result = 0;
					switch (type) {
					case 1:
						result = MobiService.mTabCollection.mCircleNewTable
								.insert(cvs);
						break;
					case 2:
						result = MobiService.mTabCollection.mCircleHotTable
								.insert(cvs);
						break;
					case 3:
						result = MobiService.mTabCollection.mCircleCommentTable
								.insert(cvs);
						break;
					default:
						break;
					}
					MyLog.e(TAG, "insert result=" + result);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void setProxy() {
		// Despite its name this clears the proxy: the field is nulled and DEFAULT_PROXY removed
		// from mHttpclient. The handlers here build their own DefaultHttpClient, so neither proxy
		// method affects them.
		mProxy = null;
		mHttpclient.getParams().removeParameter(ConnRouteParams.DEFAULT_PROXY);
	}

	@Override
	public void removeProxy() {
		// Clears the same way as setProxy, but only when the system reports a default proxy host.
		if (Proxy.getDefaultHost() != null) {
			mProxy = null;
			mHttpclient.getParams().removeParameter(
					ConnRouteParams.DEFAULT_PROXY);
		}
	}
	
	/**
	 * Loads the bundled asset "yu_json_utf8.txt" line by line, joined without newlines, and passes
	 * it to analyzeJson; the reader is closed in finally even after an error.
	 */
	public void getJsonString(){
	    AssetManager assetsManager = mContext.getAssets();  
	    StringBuffer sb=new StringBuffer();   
	    String line;   
	    BufferedReader bufReader = null;  
	    try {  
	      InputStreamReader isReader = new InputStreamReader(assetsManager.open("yu_json_utf8.txt"));  
	      bufReader = new BufferedReader(isReader);    
	      while ((line = bufReader.readLine()) != null) {   
	        sb.append(line);   
	        MyLog.d(TAG, line);
	      }   
	      analyzeJson(sb.toString());
	    } catch (IOException e) {   
	      e.printStackTrace();   
	    } finally {
	      try {
	        if (bufReader != null)
	          bufReader.close();
	      } catch (IOException e) {
	        e.printStackTrace();
	      }
	    }
	}
	
	/**
	 * Makes two passes over "category": the first stores a ";"-joined list of names and one of
	 * content counts, so categories A with 3 items and B with 5 give "A;B" and "3;5". The second
	 * inserts each content through analyzeTrick with its category index.
	 */
	public void analyzeJson(String jsonstr){
		try {
			StringBuffer sb=new StringBuffer();
			StringBuffer sbNums=new StringBuffer();
			JSONObject jsonobj1 = new JSONObject(jsonstr);
			JSONArray jsonA = StringUtil.getJsonArray(jsonobj1,
					"category");
			for(int i=0;i<jsonA.length();i++){
				JSONObject jsoncate=jsonA.getJSONObject(i);
				String category_name=StringUtil.getJsonString(jsoncate, "category_name");
				if(StringUtil.isBlank(sb.toString())){
					sb.append(category_name);
				}else{
					sb.append(";").append(category_name);
				}
				JSONArray contents=StringUtil.getJsonArray(jsoncate, "contents");
				if(StringUtil.isBlank(sbNums.toString())){
					sbNums.append(contents.length());
				}else{
					sbNums.append(";").append(contents.length());
				}
			}
			mPrefs.edit().putString("learn_category", sb.toString())
					.putString("learn_category_num", sbNums.toString()).commit();
			for(int i=0;i<jsonA.length();i++){
				JSONObject jsoncate=jsonA.getJSONObject(i);
				JSONArray contents=StringUtil.getJsonArray(jsoncate, "contents");
				for(int j=0;j<contents.length();j++){
					JSONObject item_content=StringUtil.getJsonObject(contents, j);
					analyzeTrick(item_content,i);
				}
			}
			// Sends a TYPE_VIDEO_CATEGORY_NUM notice once the video rows are written.
			ActionFactory.handleAction(new ContentValues(), UIActionReceiver.TYPE_VIDEO_CATEGORY_NUM, mService);
			
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Maps one content object to a video-table row, with video_num set to the zero-based category
	 * index num.
	 */
	public void analyzeTrick(JSONObject jsonobj,int num){
		ContentValues cvs=new ContentValues();
		try {
			String video_name=StringUtil.getJsonString(jsonobj, "category_name");
			String item_trick=StringUtil.getJsonString(jsonobj, "trick_content");
			String video_url=StringUtil.getJsonString(jsonobj, "video_url");
			String video_text=StringUtil.getJsonString(jsonobj, "video_text");
			String gif_url=StringUtil.getJsonString(jsonobj, "gif_url");
			String gif_text=StringUtil.getJsonString(jsonobj, "gif_text");
			String error=StringUtil.getJsonString(jsonobj, "error");
			String video_time=StringUtil.getJsonString(jsonobj, "video_duration");
			
			cvs.put("video_name", video_name);
			// Drops the first and last characters, so "[abc]" is stored as "abc"; a value under
			// two characters makes substring throw, which only run's catch handles.
			cvs.put("trick_content", item_trick.substring(1,item_trick.length()-1));
			cvs.put("video_url", video_url);
			cvs.put("video_text", video_text);
			cvs.put("gif_url", gif_url);
			cvs.put("gif_text", gif_text);
			cvs.put("error", error);
			cvs.put("video_num", num);
			cvs.put("time", video_time);
			if(MobiService.mTabCollection!=null){
				// A row is inserted only if no video already has this video_url, so reloading the
				// asset adds no duplicates; with no table collection nothing is stored.
				Cursor c=MobiService.mTabCollection.getVideoItem(video_url);
				if(c.getCount()==0){
					MobiService.mTabCollection.videoTable.insert(cvs);
				}
				c.close();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Reads the asset "video_json_utf8.txt" as a JSON array and copies each entry's video_token
	 * onto the video row with the same video_url; urls with no row are left out silently.
	 */
	public void getVideoTokenString(){
	    AssetManager assetsManager = mContext.getAssets();  
	    StringBuffer sb=new StringBuffer();   
	    String line;   
	    BufferedReader bufReader = null;  
	    try {  
	      InputStreamReader isReader = new InputStreamReader(assetsManager.open("video_json_utf8.txt"));  
	      bufReader = new BufferedReader(isReader);    
	      while ((line = bufReader.readLine()) != null) {   
	        sb.append(line);   
	        MyLog.d(TAG, line);
	      }   
		try {
			JSONArray ja=new JSONArray(sb.toString());
			for(int index=0;index<ja.length();index++){
				JSONObject jb=StringUtil.getJsonObject(ja, index);
				String video_token=StringUtil.getJsonString(jb, "video_token");
				String video_url=StringUtil.getJsonString(jb,"video_url");
				ContentValues cvs=new ContentValues();
				cvs.put("video_token", video_token);
				cvs.put("video_url", video_url);
				int updateResult=MobiService.mTabCollection.videoTable.update(cvs, "video_url=?", new String[]{video_url});
				MyLog.e(TAG, "index="+index+";result="+updateResult);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	      
	    } catch (IOException e) {   
	      e.printStackTrace();   
	    } finally {
	      try {
	        if (bufReader != null)
	          bufReader.close();
	      } catch (IOException e) {
	        e.printStackTrace();
	      }
	    }
	}
	
	/**
	 * Fetches page 1 of up to 20 comments for one fixed video from an external endpoint and only
	 * logs the body; the HTTP status is not checked.
	 */
	public void testYouku(){
		String client_id = "YOUR_YOUKU_CLIENT_ID";
		String video_id = "XNzg4NDA2NTMy";
        String url = "https://openapi.youku.com/v2/comments/by_video.json?client_id=" + client_id + "&video_id="
                + video_id + "&page=1&count=20";
        
        HttpGet httpGet = new HttpGet(url);
		HttpClient httpClient = new DefaultHttpClient();
		InputStream inputStream = null;

		try {
			mHttpResponse = httpClient.execute(httpGet);
			mHttpEntity = mHttpResponse.getEntity();
			inputStream = mHttpEntity.getContent();
			
			BufferedReader bufferedReader = new BufferedReader(
					new InputStreamReader(inputStream));
			
				StringBuilder builder = new StringBuilder();
				String line = null;
				while ((line = bufferedReader.readLine()) != null) {
					builder.append(line);
				}
				MyLog.e(TAG, builder.toString());
				
		} catch (Throwable e) {
			e.printStackTrace();
		} finally{
			if(inputStream!=null){
					try {
						inputStream.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
			}
		}
	}
	//String类型数组的返回
		public String[] StrList(String ValStr)
		{
		// Expects a bracketed list of quoted items and drops the outer brackets first.
		ValStr=ValStr.substring(1,ValStr.length()-1);
		// Counts items as commas plus one, so "\"a\",\"b\"" gives 2; a comma inside an item would
		// be counted too.
		int Len=ValStr.length()+1-ValStr.replace(",","").length(); //先计算出有多少个项目
		String[] ReturnStr = new String[Len];
		// The added trailing comma lets the loop treat the last item like the others.
		ValStr=ValStr+",";
		int i=0;
		// With "\"a\",\"b\"," the first pass stores a, the second b, then no comma is left and the
		// loop ends; an empty item puts a comma at index 0 and stops the loop, leaving later slots
		// null.
		while(ValStr.indexOf(',')>0)
		{
		// Cuts off the first character and the one before the comma, which removes each item's
		// quotes.
		ReturnStr[i]=ValStr.substring(1,ValStr.indexOf(',')-1);
		ValStr=ValStr.substring(ValStr.indexOf(',')+1,ValStr.length());
		i=i+1;
		}
		return ReturnStr;
		}
		
		// 将字符串中每个字符转为 \\u 十六进制转义形式
		public static String gbEncoding(final String gbString) {
		String utfString = "";
		for (int i = 0; i < gbString.length(); i++) { 
		int letter = gbString.charAt(i); 
		utfString=utfString + String.format("\\u%04x", letter);
		
		} 
		return utfString; 
		} 
		
		/**
		 * Order matters: "<p>Hi</p>" loses "<p" to give ">Hi</p", then ">" to give "Hi</p", then
		 * "</p" to give "Hi". Every ">" goes, so "<br>" becomes "<br".
		 */
		public String removeUnusedChars(String s){
			if(s.contains("<p")){
				s=s.replace("<p", "");
			}
			if(s.contains(">")){
				s=s.replace(">", "");
			}
			if(s.contains("</p")){
				s=s.replace("</p", "");
			}
			return s;
		}
}
