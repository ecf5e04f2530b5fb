/*
 * Video search screen. Each edit of the search field trims it into keyword and asks
 * MobiService.mTabCollection for a cursor of matching rows. ItemListAdapter shows the rows, and
 * bindListView fills each row and colors each occurrence of the keyword in its title. Tapping a
 * row opens VideoViewer with that row's values. Voice input through the iFlytek RecognizerDialog
 * appends recognized text to the field, which triggers the same search. closeCursor closes the
 * adapter's cursor before each new query and in onDestroy.
 */
package com.fentalix.custom.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ResourceCursorAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.cloud.speech.RecognizerResult;
import com.iflytek.cloud.speech.SpeechError;
import com.iflytek.cloud.ui.RecognizerDialog;
import com.iflytek.cloud.ui.RecognizerDialogListener;
import com.fentalix.custom.R;
import com.fentalix.custom.component.MyClearEditText;
import com.fentalix.custom.log.MyLog;
import com.fentalix.custom.service.MobiService;
import com.fentalix.custom.utils.JsonParser;
import com.fentalix.custom.utils.StringUtil;
import com.fentalix.custom.utils.TabCollectionUtil;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SearchView extends AbstractView implements View.OnClickListener{
	private static final String TAG = "SearchView";
	private SearchView mContext;
	private MyClearEditText et_search;
	private String keyword;
	private Button tv_back;
	private LinearLayout ll_content;
	private TextView tv_warn;
	private ItemListAdapter mListAdapter;
	private LayoutInflater mInflater;
	private ListView mListView;
	/**
	 * Keyed by video_url; each entry holds the row's title, video_url, trick_content and gif_url,
	 * plus the view it was last bound to.
	 */
	private HashMap<String, HashMap<String, Object>> mItemMap = new HashMap<String, HashMap<String, Object>>();
	private HashMap<String, Object> mSelectedItem = null;
	private RecognizerDialog iatDialog;
	private ImageView iv_voice;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_view);
		mContext = this;
		mInflater = this.getLayoutInflater();
		et_search = (MyClearEditText) findViewById(R.id.et_search);
		tv_back = (Button) findViewById(R.id.tv_back);
		ll_content = (LinearLayout) findViewById(R.id.ll_content);
		tv_warn = (TextView) findViewById(R.id.tv_warn);
		iv_voice = (ImageView) findViewById(R.id.iv_voice);
		tv_back.setOnClickListener(this);
		iv_voice.setOnClickListener(this);
		
		setUpList();
		et_search.addTextChangedListener(new KeyWord());
	}
	/**
	 * Also drops the adapter so the next query builds a new one; nothing happens when no adapter
	 * or cursor exists.
	 */
	private void closeCursor(){
		if(mListAdapter != null && mListAdapter.getCursor()!=null){
			if(!mListAdapter.getCursor().isClosed())
				mListAdapter.getCursor().close();
			mListAdapter = null;
		}
	}
	
	/**
	 * The list is inflated once, here; the TextWatcher later only removes it from ll_content and
	 * adds it back.
	 */
	public void setUpList() {
		mListView = null;
		mListView = (ListView)mInflater.inflate(R.layout.listview_custom, null);
		ll_content.addView(mListView);
		// Height is set after addView because the container gives the list its layout params
		// there.
		mListView.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
		mListView.setFastScrollEnabled(true);

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// bindListView stores the row's video_url as the view's content description, which
				// maps the tapped view back to its item.
				mSelectedItem = mItemMap.get(view.getContentDescription().toString());
				
				String title = (String) mSelectedItem.get("title");
				String video_url = (String) mSelectedItem.get("video_url");
				String trick_content = (String) mSelectedItem.get("trick_content");
				String thumb = (String) mSelectedItem.get("gif_url");
				Intent mIntent = new Intent(mContext,
						VideoViewer.class);
				// The video_url value travels under the "youku_id" extra.
				mIntent.putExtra("youku_id", video_url);// 点击某一项传递video_url的值
				mIntent.putExtra("video_name", title);
				mIntent.putExtra("trick_content", trick_content);
				mIntent.putExtra("gif_url", thumb);
				mContext.startActivity(mIntent);				
			}
		});
		mListView.setCacheColorHint(0);
		// The list does not save its own state across recreation.
		mListView.setSaveEnabled(false);
	}
	/**
	 * Called by ItemListAdapter for each row it binds. It reads the row's columns through
	 * StringUtil.parseNull, builds and caches an item in mItemMap keyed by video_url, then fills
	 * the title view.
	 */
	public void bindListView(View view, Context context, Cursor cursor) {
		int lid = StringUtil.parseNull(cursor.getInt(cursor.getColumnIndex("_id")));
		HashMap<String, Object> item = mItemMap.get(lid);
		int id;
		String title, video_url, trickContent, gifUrl;
		if(item == null){
			
			title = StringUtil.parseNull(cursor.getString(cursor.getColumnIndex("video_name")));
			video_url = StringUtil.parseNull(cursor.getString(cursor.getColumnIndex("video_url")));
			String trick_content = StringUtil.parseNull(cursor.getString(cursor.getColumnIndex("trick_content")));
			String video_thumb = StringUtil.parseNull(cursor.getString(cursor.getColumnIndex("gif_url")));
			item = new HashMap<String, Object>();
			item.put("video_url", video_url);
			item.put("title", title);
			item.put("trick_content", trick_content);
			item.put("gif_url", video_thumb);
			mItemMap.put(video_url, item);
		}else{
			id = (Integer) item.get("_id");
			title = (String) item.get("title");
			video_url = (String) item.get("video_url");
			trickContent = (String) item.get("trick_content");
			gifUrl = (String) item.get("gif_url");
		}
		// Rows are recycled, so the item's view and the view's content description are refreshed
		// on every bind.
		item.put("view", view);
		view.setContentDescription(video_url);
		TextView tv_name = (TextView) view.findViewById(R.id.tv_wordname);
		SpannableString spannableTitle = new SpannableString(title);
		// Highlight the literal keyword in the title
		Pattern p = Pattern.compile(Pattern.quote(keyword));
		Matcher m = p.matcher(spannableTitle);
		while(m.find()){
			int start = m.start();
			int end = m.end();
			spannableTitle.setSpan(new ForegroundColorSpan(Color.parseColor("#ff9a2e")), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		tv_name.setText(spannableTitle);
	}
	@Override 
	public void onResume(){
		super.onResume();
	}
	@Override 
	public void onPause(){
		super.onPause();
	}
	
	@Override
	public void onDestroy(){
		super.onDestroy();
		// Releases the last query's cursor, if any.
		closeCursor();
	}
	/**
	 * Always inflates item_word, whatever layout is passed in, and hands binding to the outer
	 * bindListView.
	 */
	public class ItemListAdapter extends ResourceCursorAdapter{
		private LayoutInflater mInflater = null;
		private Activity mContext = null;
		private int mItemLayoutId = 0;
		public ItemListAdapter(Context context, int layout, Cursor c) {
			super(context, layout, c);
			mContext = (Activity)context;
			mItemLayoutId = R.layout.item_word;
			mInflater = mContext.getLayoutInflater();
		}
		@Override
		public void setViewResource(int layout) {
			super.setViewResource(layout);
		}
		@Override   
		   public View newView(Context context, Cursor cursor, ViewGroup parent) {

		      return mInflater.inflate(mItemLayoutId, parent, false);
		   }
		@Override
		public void bindView(View view, Context context, Cursor cur) {
			bindListView(view, context, cur);
		}
	}
	/**
	 * 语音输入结果回调。
	 */
	RecognizerDialogListener recognizerDialogListener = new RecognizerDialogListener() {
		// Each recognized chunk is parsed from its JSON and appended, with the caret moved to the
		// end. The append fires the TextWatcher, so every chunk reruns the search.
		public void onResult(RecognizerResult results, boolean isLast) {
			String text = JsonParser.parseIatResult(results.getResultString());
			et_search.append(text);
			et_search.setSelection(et_search.length());
		}
		// Recognition errors are ignored.
		public void onError(SpeechError error) {
		}
	};
	
	private class KeyWord implements TextWatcher {

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// The warning is hidden on every edit and shown again only for a blank keyword or zero
			// results.
			tv_warn.setVisibility(View.GONE);
			keyword = et_search.getText().toString().trim();			
			if (StringUtil.isNotBlank(keyword)) {
				// The previous cursor is closed before a new query replaces it.
				closeCursor();
				// If mTabCollection is still null after this, no query runs for this edit.
				TabCollectionUtil.startService(mContext);
				if(MobiService.mTabCollection != null){
					Cursor cur = MobiService.mTabCollection.getSearchList(keyword);
					MyLog.e("search view", String.valueOf(cur.getCount()));
					// Zero rows shows the warning instead of setting a new adapter; the empty cursor is
					// closed.
					if (cur.getCount() == 0) {
						tv_warn.setVisibility(View.VISIBLE);
						cur.close();
					} else {
						// Removing and re-adding puts the list back after a blank keyword took it
						// out.
						ll_content.removeView(mListView);
						ll_content.addView(mListView);
						mListAdapter = new ItemListAdapter(mContext,
								 R.layout.item_word, cur);
						mListView.setAdapter(mListAdapter);
						mListAdapter.notifyDataSetChanged();
					}
				}
				
			} else {
				// A blank keyword removes the list and shows the warning. The old adapter and its
				// cursor stay until the next nonblank query or onDestroy.
				ll_content.removeView(mListView);
				tv_warn.setVisibility(View.VISIBLE);
			}
		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	}
	
	/**
	 * Clears the field first, which fires the watcher with a blank keyword. It then sets
	 * recognition to the "poi" domain at a 16000 Hz sample rate and shows the dialog with a
	 * spoken-input hint.
	 */
	public void showIatDialog(){
		iatDialog = new RecognizerDialog(this);
		iatDialog.setParameter("cloud_grammar", null);
		iatDialog.setParameter("domain", "poi");
		iatDialog.setParameter("sample_rate", "16000");
		et_search.setText(null);
		// 设置监听器
		iatDialog.setListener(recognizerDialogListener);
		
		iatDialog.show();
		Toast.makeText(mContext, getString(R.string.search_speak), Toast.LENGTH_SHORT).show();		
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()){
		case R.id.tv_back:
			onBackPressed();
			break;
		case R.id.iv_voice:
			showIatDialog();
			break;
		}
	}
}
