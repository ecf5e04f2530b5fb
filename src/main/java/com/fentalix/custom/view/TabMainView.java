/*
 * Starts MobiService, registers for push when the saved switch allows it, and wires four tab
 * views. A tab's position indexes four parallel arrays: its view id, its selected icon, its
 * unselected icon and the screen it opens. Opening a tab marks it selected, swaps all four icons
 * and starts that screen as a new activity.
 */
package com.fentalix.custom.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.fentalix.custom.R;
import com.fentalix.custom.service.MobiService;
import com.tencent.android.tpush.XGPushManager;

/**
 * The main screen: a bar of four tabs (learn, circle, discover, training). It starts MobiService,
 * registers push when its switch is on and opens the learn tab first; a tap on a tab opens that
 * tab's screen.
 */
public class TabMainView extends AbstractView implements View.OnClickListener {
	private static final int[] TAB_IDS = { R.id.channel1, R.id.channel2, R.id.channel3, R.id.channel4 };
	private static final int[] ICONS_ON = { R.drawable.icon_1_c, R.drawable.icon_2_c, R.drawable.icon_3_c, R.drawable.icon_4_c };
	private static final int[] ICONS_OFF = { R.drawable.icon_1_n, R.drawable.icon_2_n, R.drawable.icon_3_n, R.drawable.icon_4_n };
	/**
	 * Index i in each of the four arrays belongs to the same tab, so the arrays must keep the same
	 * length and order.
	 */
	private static final Class<?>[] SCREENS = { LearnView.class, MobiCircleView.class, SearchCateView.class, TrainView.class };

	private TextView[] mTabs = new TextView[TAB_IDS.length];

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		startService(new Intent(this, MobiService.class));
		// A switch that was never saved counts as on; registration is skipped while push is
		// already enabled.
		if (getSharedPreferences("PrefName", Context.MODE_PRIVATE).getBoolean("push_switch", true)
				&& !XGPushManager.isEnableService(this)) {
			XGPushManager.registerPush(getApplicationContext(), null);
		}
		for (int i = 0; i < TAB_IDS.length; i++) {
			mTabs[i] = (TextView) findViewById(TAB_IDS[i]);
			mTabs[i].setOnClickListener(this);
		}
		// The first screen opens at once, before any tap.
		openTab(0);
	}

	@Override
	public void onClick(View v) {
		for (int i = 0; i < TAB_IDS.length; i++) {
			if (v.getId() == TAB_IDS[i]) {
				openTab(i);
			}
		}
	}

	private void openTab(int index) {
		for (int i = 0; i < mTabs.length; i++) {
			mTabs[i].setSelected(i == index);
			mTabs[i].setCompoundDrawablesWithIntrinsicBounds(0, i == index ? ICONS_ON[i] : ICONS_OFF[i], 0, 0);
		}
		// Each tap starts a new activity, even when the tapped tab is already selected.
		startActivity(new Intent(this, SCREENS[index]));
	}
}
