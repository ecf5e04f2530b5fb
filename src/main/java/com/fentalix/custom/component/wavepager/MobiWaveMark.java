/*
 * Extends WaveMark with a type code, two counts and two bitmaps. It redeclares categoryNameStr and
 * num, so these fields hide the superclass fields of the same names.
 */
package com.fentalix.custom.component.wavepager;

import android.graphics.Bitmap;

public class MobiWaveMark extends WaveMark {
	
	public static final int TYPE_NONE = 0;
	public static final int TYPE_ENTER = 1;
	public static final int TYPE_EXIT = 2;
	public static final int TYPE_SUMMARY = 3;
	
	public String categoryNameStr;
	public int type = TYPE_NONE;
	public int num;
	public int video_nums;
	public Bitmap icons;
	public Bitmap iconlights;
	public int view_count;
	
	/**
	 * The implicit WaveMark() call leaves the superclass's own categoryNameStr and num at null and
	 * 0; only the fields declared in this class are set here.
	 */
	public MobiWaveMark(String top, String inside, int type , int num , int video_nums , Bitmap icons , Bitmap iconlights , int view_count) {
		this.categoryNameStr = top;
		this.type = type;
		this.num = num;
		this.video_nums = video_nums;
		this.icons = icons;
		this.iconlights = iconlights;
		this.view_count = view_count;
	}
	
	/**
	 * This overloads rather than overrides WaveMark.copy. It leaves view_count, alpha and
	 * colorType unchanged and shares the bitmaps by reference.
	 */
	public void copy(MobiWaveMark data) {
		this.categoryNameStr = data.categoryNameStr;
		this.type = data.type;
		this.num = data.num;
		this.icons = data.icons;
		this.iconlights = data.iconlights;
		this.video_nums = data.video_nums;
	}
	
}
