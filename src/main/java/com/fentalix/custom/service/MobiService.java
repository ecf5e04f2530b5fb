/*
 * Runs a background service that owns the static database collection and listens for UI
 * broadcasts. onCreate schedules a repeating wake-up alarm aimed at
 * RestartServiceBroadcastReceiver and reopens the TableCollection. It then registers the receiver
 * that ReceiverFactory builds for UI_ACTION under "mobicustomUIAction", and broadcasts two
 * requests to it: a video category summary and a JSON read. onStartCommand returns START_STICKY
 * and onHandleIntent never returns, so the service is not stopped once a request arrives.
 * onDestroy unregisters the receiver.
 */
package com.fentalix.custom.service;

import android.app.AlarmManager;
import android.app.IntentService;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.os.SystemClock;

import com.fentalix.custom.log.MyLog;
import com.fentalix.custom.receiver.ActionReceiver;
import com.fentalix.custom.receiver.ActionType;
import com.fentalix.custom.receiver.ReceiverFactory;
import com.fentalix.custom.receiver.UIActionReceiver;
import com.fentalix.custom.table.TableCollection;

public class MobiService extends IntentService {
	private static final String TAG = "MobiService";
	private ActionReceiver uiActionRec = null;
	
	// 存放所有表的tableCollection类
	public static TableCollection mTabCollection = null;

	/**
	 * 构造方法
	 */
	public MobiService() {
		super(null);
		MyLog.d(TAG, "Constructor");
	}

	/**
	 * @param name
	 */
	public MobiService(String name) {
		super(name);
		MyLog.d(TAG, "Constructor");
	}

	@Override
	public IBinder onBind(Intent intent) {
		MyLog.d(TAG, "onBind()");
		return super.onBind(intent);
	}

	@Override
	public void onCreate() {
		MyLog.d(TAG, "onCreate()");
		super.onCreate();
		
		/**
		 * 安全重启服务
		 */
		startDefender();
		
		// 关闭已打开的数据库
		if (mTabCollection != null) {
			closeDataBase();
		}
		
		/**
		 * 创建，打开与初始化数据库与表
		 */
		openDatabaseAndTable();
		// Registration must come before the two broadcasts below, otherwise they are sent before
		// any receiver listens for that action.
		registerAllReceivers();
		getAllViewCountList();
	
		/**
		 * 读取json
		 */
		Intent mIntent = new Intent("mobicustomUIAction");
		mIntent.putExtra(UIActionReceiver.ACTION_TYPE, UIActionReceiver.READ_JSON);
		sendBroadcast(mIntent);
		
	}

	public void getAllViewCountList() {
		Intent it = new Intent("mobicustomUIAction");
		it.putExtra(UIActionReceiver.ACTION_TYPE, UIActionReceiver.TYPE_VIDEO_CATEGORY_SUMMARY);
		it.putExtra("category_max_number", 13);
		sendBroadcast(it);
	}

	
	
	/**
	 * 安全重启
	 */
	private void startDefender() {
		Intent intent = new Intent(this, RestartServiceBroadcastReceiver.class);
		intent.setAction("com.idea.service.restart.location");
		
		// Request code 0 and flags 0 return the same PendingIntent on each onCreate, so
		// setRepeating replaces the earlier alarm rather than adding another.
		PendingIntent sender = PendingIntent.getBroadcast(this,0, intent, 0);
		long firstTime = SystemClock.elapsedRealtime();
		
		AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);
		
		 // 每10分钟唤醒一次
		am.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, firstTime,
				10 * 60 * 1000, sender);
	}

	/**
	 * 注册全部接收器
	 */
	private void registerAllReceivers() {
		MyLog.d(TAG, "registerreceivers");
		if (uiActionRec == null) {
			uiActionRec = ReceiverFactory.create(ActionType.UI_ACTION);
		}
		IntentFilter uiActionIntentFilter = new IntentFilter("mobicustomUIAction");
		// The context handed to the receiver's onReceive is this service, which UIActionReceiver
		// casts to MobiService.
		registerReceiver(uiActionRec, uiActionIntentFilter);
	}

	/**
	 * 取消注册所有接收器
	 */
	private void unregisterAllReceivers() {
		if (uiActionRec != null) {
			unregisterReceiver(uiActionRec);
			// Cleared so that a later registerAllReceivers builds a new receiver instead of
			// reusing one that is already unregistered.
			uiActionRec = null;
		}
	}

	@Override
	public void onStart(Intent intent, int startId) {
		MyLog.d(TAG, "onStart()");
		super.onStart(intent, startId);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		super.onStartCommand(intent, flags, startId);
		// START_STICKY asks the system to recreate the service after it is killed, calling
		// onStartCommand again with a null intent.
		return Service.START_STICKY;
	}

	@Override
	public void setIntentRedelivery(boolean enabled) {
		MyLog.d(TAG, "setIntentRedelivery()");
		super.setIntentRedelivery(enabled);
	}

	public TableCollection getAllTables() {
		return mTabCollection;
	}

	public boolean deleteTables(Context context) {
		// Deletes the database named "strategy" through the given context and returns false if it
		// could not be deleted.
		return context.deleteDatabase("strategy");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		MyLog.d(TAG, "onHandleIntent");
		// Sleeps in one-second steps forever on the IntentService worker thread, so the first
		// queued intent never finishes, later intents are never handled, and the service is never
		// stopped after them.
		while (true) {
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 创建和打开数据库，并且打开所有的表
	 */
	public void openDatabaseAndTable() {
		// Published through the static field so that getAllTables and other code can reach the
		// same collection.
		mTabCollection = new TableCollection(this);
		mTabCollection.openDatabase();
	}

	/**
	 * 关闭数据库，并且释放所有的资源
	 */
	private void closeDataBase() {
		mTabCollection.closeDataBase();
		mTabCollection = null;
	}

	@Override
	public void onDestroy() {
		MyLog.d(TAG, "Service - onDestory()");

		// 注销所有接收器
		unregisterAllReceivers();
		super.onDestroy();
	}

}
