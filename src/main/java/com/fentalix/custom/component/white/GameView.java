/*
 * Runs a tap-the-tile race on a grid of 55 rows by 4 tiles, where each row holds one marked tile
 * and the view scrolls upward as the player taps the marked tile of the current row. initView
 * builds the empty grid once. initData, also run by the reset button, fills the grid from
 * createMatrix, tags each tile with its row and value, scrolls to the bottom and starts the clock.
 * The shared click listener advances currentLine and, on a win, stores the best time in seconds in
 * preferences; tapping an unmarked tile plays a red animation and shows the result panel.
 */
package com.fentalix.custom.component.white;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.android.pushservice.PushManager;
import com.fentalix.custom.R;
import com.fentalix.custom.view.AbstractView;
import com.fentalix.custom.view.MobiApplication;

import java.util.Random;

/**
 * 白块游戏界面
 */
public class GameView extends AbstractView {
	private GameView mContext;
	private MyScrollView myscroll;
	private Handler timeHandler = new Handler();
	private RelativeLayout resultPanel;
	private LinearLayout content;
	private TextView resultTime;
	private TextView resultBest;
	private TextView resultBack;
	private TextView resultReset;
	/**
	 * Row index the player must tap next; it counts down from 54, and reaching 0 ends the game.
	 */
	private int currentLine;
	private SharedPreferences setting;
	/**
	 * Start time in milliseconds during play; on a win it is overwritten with the elapsed whole
	 * seconds.
	 */
	private long time;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;

		setContentView(R.layout.game);

		// initView must run first, because initData reads the tile views that initView adds.
		initView();
		initData();
	}

	/**
	 * 返回二维数组
	 */
	public static int[][] createMatrix() {
		int row = 55, col = 4;
		int[][] matrix = new int[row][col];
		for (int i = 0; i < row; i++) {
			// 12 is a multiple of 4, so rad % 4 gives columns 0 to 3 equally often; for example,
			// rad 9 picks column 1. Each row gets exactly one 1, and its other cells stay 0.
			int rad = (new Random()).nextInt(12);
			int index = rad % 4;
			matrix[i][index] = 1;
		}
		return matrix;
	}

	@SuppressLint("NewApi")
	private void initView() {
		resultPanel = (RelativeLayout) findViewById(R.id.result);
		content = (LinearLayout) findViewById(R.id.content);
		myscroll = (MyScrollView) findViewById(R.id.myscroll);
		resultTime = (TextView) findViewById(R.id.time);
		resultBest = (TextView) findViewById(R.id.bestTime);
		resultBack = (TextView) findViewById(R.id.back);
		resultReset = (TextView) findViewById(R.id.resite);

		resultBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		resultReset.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				initData();
			}
		});

		// The result panel is one screen tall and sits above the rows, so scrolling to 0 shows it.
		resultPanel.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, MobiApplication.screenHeight));
		// Each row is a quarter of the screen tall, so four rows fill one screen.
		for (int i = 54; i >= 0; i--) {
			LinearLayout linear = new LinearLayout(mContext);
			linear.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					MobiApplication.screenHeight / 4));
			linear.setOrientation(LinearLayout.HORIZONTAL);
			linear.setPadding(0, (int) (1 * MobiApplication.density), 0, 0);
			for (int j = 0; j < 4; j++) {
				ImageView imageView = new ImageView(mContext);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						0, LinearLayout.LayoutParams.MATCH_PARENT, 1);
				if (j < 3) {
					params.rightMargin = (int) (1 * MobiApplication.density);
				}
				imageView.setLayoutParams(params);
				linear.addView(imageView);
			}
			content.addView(linear);
		}
	}

	@SuppressLint("NewApi")
	private void initData() {
		currentLine = 54;
		int[][] data = createMatrix();
		for (int i = 54; i >= 0; i--) {
			// Skips child 0 of content, so data row i sits at child i + 1, and row 54 is the last,
			// bottom-most row.
			LinearLayout linear = (LinearLayout) content.getChildAt(i + 1);
			for (int j = 0; j < 4; j++) {
				ImageView imageView = (ImageView) linear.getChildAt(j);
				if (data[i][j] == 1) {
					// Setting the drawable on every tile also clears a red tile left from a lost
					// game.
					imageView.setImageDrawable(getResources().getDrawable(
							R.drawable.selector_white_item_bg));
				} else {
					imageView.setImageDrawable(null);
				}
				Holder holder = new Holder(i, data[i][j]);
				imageView.setTag(holder);
				imageView.setOnClickListener(new MyOnClickListener());
			}
		}
		// Posted so the scroll runs after layout. 55 * screenHeight / 4 is the height of all the
		// rows, which brings rows 51 to 54 into view.
		myscroll.post(new Runnable() {

			@Override
			public void run() {
				myscroll.scrollTo(0, MobiApplication.screenHeight * 55 / 4);
			}
		});
		time = System.currentTimeMillis();
	}

	/**
	 * Tile tag: the tile's row, plus 1 for a marked tile or 0 otherwise.
	 */
	class Holder {
		int line;
		int value;

		public Holder(int line, int value) {
			this.line = line;
			this.value = value;
		}

		public int getLine() {
			return line;
		}

		public void setLine(int line) {
			this.line = line;
		}

		public int getValue() {
			return value;
		}

		public void setValue(int value) {
			this.value = value;
		}

	}

	class MyOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			Holder holder = (Holder) v.getTag();
			if (holder.getValue() == 1) {
				// Marked tiles in any other row are ignored.
				if (holder.getLine() == currentLine) {
					// For example, tapping row 54 scrolls to 54 quarter-screens, which moves that
					// row off the bottom and shows rows 50 to 53.
					myscroll.scrollTo(0, (MobiApplication.screenHeight / 4)
							* holder.getLine());
					currentLine--;
					// Row 0 is never required; the game ends once row 1 is tapped.
					if (currentLine == 0) {
						// Integer division truncates, so 12,345 ms gives 12 s.
						time = (System.currentTimeMillis() - time) / 1000;
						setting = getSharedPreferences("local", 0);
						SharedPreferences.Editor editor = setting.edit();
						String goodTime = setting.getString("game1time", "");
						// The best time is stored as a string and replaced only when none exists
						// or the new time is strictly lower, so a tie keeps the old entry.
						if (goodTime.equals("") || time < Long.parseLong(goodTime)) {
							editor.putString("game1time", time + "");
							editor.commit();
						}
						setting = getSharedPreferences("local", 0);
						resultTime.setText("游戏时间：" + time + "s");
						resultBest.setText("最佳成绩："
								+ setting.getString("game1time", "") + "s");
					}
				}
			} else {
				((ImageView) v).setScaleType(ImageView.ScaleType.CENTER_CROP);
				((ImageView) v).setImageResource(R.drawable.red_item);
				Animation anima = AnimationUtils.loadAnimation(mContext, R.anim.red_animation);
				anima.setAnimationListener(new Animation.AnimationListener() {
					
					@Override
					public void onAnimationStart(Animation animation) {
					}
					
					@Override
					public void onAnimationRepeat(Animation animation) {
					}
					
					@Override
					public void onAnimationEnd(Animation animation) {
						// Scrolls to the top so the result panel is visible.
						myscroll.scrollTo(0, 0);
						setting = getSharedPreferences("local", 0);
						resultTime.setText("游戏失败");
						String goodTime = setting.getString("game1time", "");
						// An empty value means no win has been recorded yet, so a placeholder is
						// shown instead of a time.
						if (goodTime.equals("")) {
							goodTime="暂无成绩";
						} else {
							goodTime += "s";
						}
						resultBest.setText(goodTime);
					}
				});
				((ImageView) v).startAnimation(anima);
			}
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// Makes getIntent return the latest intent when this screen is reused.
		setIntent(intent);
	}

	@Override
	public void onStart() {
		super.onStart();
		// Paired with activityStoped in onStop to report this screen's visibility to the push
		// service.
		PushManager.activityStarted(this);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onStop() {
		super.onStop();
		PushManager.activityStoped(this);
	}
}
