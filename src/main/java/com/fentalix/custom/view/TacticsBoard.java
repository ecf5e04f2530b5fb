/*
 * Draws finger strokes onto a transparent bitmap that is set as the image of the ground view,
 * using the paint chosen on the toolbar. The bitmap is made on the first touch, at the view's
 * size, so delete does nothing before any touch. Saving renders the whole view as it is drawn into
 * a new bitmap and writes it as a PNG to external storage.
 */
package com.fentalix.custom.view;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Bundle;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.fentalix.custom.R;
import com.fentalix.custom.log.MyLog;
import com.fentalix.custom.utils.BitmapUtil;

/**
 * The tactics board: draw on the court with a finger (pen), erase (rubber), clear (delete) and
 * save the board as a PNG image (save).
 */
public class TacticsBoard extends AbstractView implements View.OnClickListener, View.OnTouchListener {
	private static final String TAG = "TacticsBoard";
	private ImageView mGround;
	private Bitmap mDrawing;
	private Canvas mCanvas;
	private Paint mPen = new Paint();
	private Paint mRubber = new Paint();
	/**
	 * The paint in use; it always points at mPen or mRubber, and it starts as the pen to match the
	 * pen button's selected state.
	 */
	private Paint mPaint = mPen;
	private float mLastX, mLastY;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tactics);
		mPen.setColor(Color.RED);
		mPen.setStrokeWidth(6);
		mPen.setStrokeCap(Paint.Cap.ROUND);
		mPen.setAntiAlias(true);
		// CLEAR turns a stroke's pixels transparent, so the rubber removes earlier strokes and
		// does not paint over what shows behind the bitmap.
		mRubber.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
		mRubber.setStrokeWidth(40);
		mRubber.setStrokeCap(Paint.Cap.ROUND);
		mGround = (ImageView) findViewById(R.id.ground);
		mGround.setOnTouchListener(this);
		findViewById(R.id.pen).setOnClickListener(this);
		findViewById(R.id.rubber).setOnClickListener(this);
		findViewById(R.id.delete).setOnClickListener(this);
		findViewById(R.id.save).setOnClickListener(this);
		findViewById(R.id.pen).setSelected(true);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.pen:
		case R.id.rubber:
			// Only one of the two buttons is ever marked selected, and it matches the paint in
			// use.
			mPaint = v.getId() == R.id.pen ? mPen : mRubber;
			findViewById(R.id.pen).setSelected(mPaint == mPen);
			findViewById(R.id.rubber).setSelected(mPaint == mRubber);
			break;
		case R.id.delete:
			if (mDrawing != null) {
				// The strokes are cleared in place; the same bitmap and canvas serve the next
				// touch.
				mDrawing.eraseColor(Color.TRANSPARENT);
				mGround.invalidate();
			}
			break;
		case R.id.save:
			save();
			break;
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (mDrawing == null) {
			// Sized from the view at its first touch, when layout has given it a size; the bitmap
			// is never resized later.
			mDrawing = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
			mCanvas = new Canvas(mDrawing);
			mGround.setImageBitmap(mDrawing);
		}
		float x = event.getX(), y = event.getY();
		// DOWN only records its point, so a new stroke starts where the finger lands and is not
		// joined to the end of the last one. MOVE and UP draw from the last point: DOWN at (10,10)
		// then MOVE to (20,15) draws one line from (10,10) to (20,15).
		if (event.getAction() == MotionEvent.ACTION_MOVE || event.getAction() == MotionEvent.ACTION_UP) {
			mCanvas.drawLine(mLastX, mLastY, x, y, mPaint);
			mGround.invalidate();
		}
		mLastX = x;
		mLastY = y;
		// Returning true takes the gesture, so its MOVE and UP events keep coming to this
		// listener.
		return true;
	}

	/**
	 * Writes the court and the drawing on it to mobicustom/mobicustom image/tactics/<ms>.png.
	 */
	private void save() {
		Bitmap board = Bitmap.createBitmap(mGround.getWidth(), mGround.getHeight(), Bitmap.Config.ARGB_8888);
		mGround.draw(new Canvas(board));
		// mkdirs makes any missing parent folders and changes nothing when they already exist.
		File dir = new File(Environment.getExternalStorageDirectory(), "mobicustom/mobicustom image/tactics");
		dir.mkdirs();
		// Named by the current time in milliseconds, so each save writes a new file.
		File file = new File(dir, System.currentTimeMillis() + ".png");
		try {
			FileOutputStream out = new FileOutputStream(file);
			board.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
			// The toast shows the saved path; a failed write is only logged.
			BitmapUtil.showToast(this, file.getAbsolutePath());
		} catch (IOException e) {
			MyLog.e(TAG, "save", e);
		}
	}
}
