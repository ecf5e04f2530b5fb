/*
 * Shows a photo-choice dialog with camera, choose and cancel buttons that slides in after show and
 * starts a slide-out animation on dismiss. All three buttons share one listener that hands the
 * clicked view to the caller's listener, so the caller tells them apart by that view, then closes
 * the dialog.
 */
package com.fentalix.custom.utils;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;

import com.fentalix.custom.R;

public class SysUtil {

	public static void photoListPopupwindow(final Activity activity, View clickView, final View.OnClickListener listener) {

		final Dialog photodialog = new Dialog(activity, R.style.dialogphoto) {

			// 此代码实现窗口消失的动画，看风格代码
			@Override
			public void dismiss() {
				View view = (View) findViewById(R.id.photochooselist);
				view.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.outtodown_anim));
				super.dismiss();
			}
		};
		photodialog.setContentView(R.layout.photochooselist);
		photodialog.getWindow().getAttributes().windowAnimations = R.style.photoListDialogAnimation;
		Button tpCamera = (Button) photodialog.findViewById(R.id.tpCamera);
		Button tpChoose = (Button) photodialog.findViewById(R.id.tpChoose);
		Button tpCacel = (Button) photodialog.findViewById(R.id.tpCancle);
		View.OnClickListener click = new View.OnClickListener() {// 按钮监听

			@Override
			public void onClick(View v) {
				// Runs before dismiss, so the caller's handler sees the dialog still open; cancel
				// is passed on too.
				listener.onClick(v);
				photodialog.dismiss();
			}
		};
		tpCamera.setOnClickListener(click);
		tpChoose.setOnClickListener(click);
		tpCacel.setOnClickListener(click);
		View view = photodialog.findViewById(R.id.photochooselist);
		photodialog.show();
		view.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.infromdown_anim));

	}
}
