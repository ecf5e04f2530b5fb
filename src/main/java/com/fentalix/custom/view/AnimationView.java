/*
 * Shows the animation layout and adds nothing beyond what AbstractView supplies.
 */
package com.fentalix.custom.view;

import android.os.Bundle;

import com.fentalix.custom.R;

public class AnimationView extends AbstractView{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.animation);
	}
	
}
