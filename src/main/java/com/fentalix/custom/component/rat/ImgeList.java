/*
 * Shows a grid of nine image slots, animates one randomly chosen slot about once a second, and
 * scores taps against that slot. After initialize(), a Handler reposts MyThread every 1000 ms.
 * Each tick reads the hit and miss text shown in GameActivity and compares it with the Helper
 * limits. When a limit is reached, the tick shows a dialog and stops reposting until the dialog is
 * confirmed. Otherwise it counts an untapped round as a miss and calls play() to move to a new
 * slot. Taps go through ocl, which updates Helper and calls into() to refresh the text; ocl,
 * play() and the tick coordinate through current, isEnd and isClick.
 */
package com.fentalix.custom.component.rat;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.fentalix.custom.R;

import java.util.Random;

public class ImgeList extends LinearLayout {

	private int[] ImgeId;
	
	private int current;
	
	private MyThread thread;
	
	private ImageView[] array_imge;
	
	private Handler handler;
	
	private boolean isClick = false;
	
	private Context context;
	
	/**
	 * This constructor leaves context, ImgeId and array_imge unset, so only the two-argument
	 * constructor yields a grid that play() and ocl can use.
	 */
	public ImgeList(Context context) {
		super(context);
	}

	public ImgeList(Context context, AttributeSet attrs) {
		super(context , attrs);
		this.context = context;
		LayoutInflater.from(context).inflate(R.layout.grid_imge, this, true);
		// Each index in ImgeId matches the same index in array_imge, and current and id both refer
		// to that shared index.
		ImgeId = new int[]{R.id.imge1 , R.id.imge2 , R.id.imge3 , R.id.imge4 , R.id.imge5 , R.id.imge6
				, R.id.imge7 , R.id.imge8 , R.id.imge9};
		
		array_imge = new ImageView[9];
		
		for(int i=0; i<ImgeId.length; i++){
			ImageView imge = (ImageView) findViewById(ImgeId[i]);
			imge.setOnClickListener(ocl);
			array_imge[i] = imge;
		}
		
	}
	
	/**
	 * Must run before deleteThread(), because handler and thread are null until then.
	 */
	public void initialize(){
		handler = new Handler();
		thread = new MyThread();
		handler.postDelayed(thread, 1000);
	}
	
	private MyAnimationDrawable animation = null;
	
	private boolean isEnd;
	
	private void play(){
		Random r = new Random();
		int random = 0;
		
		// pick a slot different from the previous one
		do {
			
			// current starts at 0, so the first round never picks slot 0, and no two rounds in a
			// row use the same slot.
			random = r.nextInt(ImgeId.length);
			
		} while (random==current);
		
		current = random;
		// isEnd is set true below and cleared only by this onAnimationEnd callback, so a tap
		// counts as a hit only after that callback has run.
		animation = new MyAnimationDrawable((AnimationDrawable)getResources().getDrawable(R.anim.imge)){
			@Override
			void onAnimationEnd() {
				isEnd = false;
			}
		};
		array_imge[current].setBackgroundDrawable(animation);
		animation.start();
		isEnd = true;
		isClick = false;
		
	}
	
	/**
	 * Holds the index of the last tapped slot; it keeps its old value between taps.
	 */
	int id = -1;
	
	// a tap on the current slot counts as a hit, any other tap as a miss
	OnClickListener ocl = new OnClickListener() {

		@Override
		public void onClick(View v) {
			
			for (int i = 0; i < ImgeId.length; i++) {
				if(ImgeId[i]==v.getId()){
					id = i;
					break;
				}
			}
			
			// Example: if current is 4 and slot 4 is tapped after the animation ends, counts goes
			// up by one and isEnd becomes true. A second tap on slot 4 in the same round then
			// falls to the else branch and counts as a miss.
			if(current == id && !isEnd){
				array_imge[current].setBackgroundResource(R.drawable.susliks5);
				Helper.counts += 1;
				isEnd = true;
			}else {
				Helper.remain += 1;
			}
			into();
			// Any tap, whether hit or miss, marks the round so that the next tick does not add a
			// second, timeout miss for it.
			isClick = true;
		}
	};
	
	
	/**
	 * Does nothing when either GameActivity text view is null.
	 */
	public void into(){
		if( GameActivity.remain != null && GameActivity.count != null){
			GameActivity.remain.setText(Helper.remain + "/" + Helper.max_remain);
			GameActivity.count.setText(Helper.counts + "/" + Helper.max_counts);
		}
	}
	
	private class MyThread implements Runnable{

		@Override
		public void run() {
			
			// The tick parses the displayed "n/max" text rather than reading Helper directly, so
			// into() must have written that format and both views must be non-null, or the split
			// and parseInt fail.
			String[] co = GameActivity.count.getText().toString().split("/");
			String[] re = GameActivity.remain.getText().toString().split("/");
			
			// The hit limit is checked before the miss limit. Neither limit branch reposts the
			// tick, so the game stays paused until the dialog button resets both counters and
			// reposts it.
			if (Integer.parseInt(co[0]) >= Helper.max_counts) {
				
				new AlertDialog.Builder(context).setTitle("游戏提示").setMessage("真厉害！点击确定继续挑战！")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Helper.counts = 0;
						Helper.remain = 0;
						into();
						handler.postDelayed(thread, 1000);
					}
				}).show();
				
			}else if (Integer.parseInt(re[0]) >= Helper.max_remain) {
				
				new AlertDialog.Builder(context).setTitle("游戏提示").setMessage("好可惜哦！点击确定继续挑战！")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Helper.counts = 0;
						Helper.remain = 0;
						into();
						handler.postDelayed(thread, 1000);
					}
				}).show();
				
				
			}else {
				
				// A round with no tap adds one miss. With max_remain at 10, ten silent rounds
				// bring the display to 10/10, and the next tick shows the dialog.
				if (isClick) {
					isClick = false;
				}else {
					Helper.remain += 1;
					into();
				}
				array_imge[current].setBackgroundResource(R.drawable.susliks0);
				play();
				handler.postDelayed(thread, 1000);
			}
			
			
		}
		
	}
	
	/**
	 * Removes only the pending tick; a dialog that is already showing still reposts the tick when
	 * it is confirmed.
	 */
	public void deleteThread(){
		handler.removeCallbacks(thread);
	}

}
