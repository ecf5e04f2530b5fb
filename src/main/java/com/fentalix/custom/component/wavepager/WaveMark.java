/*
 * Data holder pairing a category label and a number with an alpha value and a color code taken
 * from the COLOR_ constants.
 */
package com.fentalix.custom.component.wavepager;

public class WaveMark {
	
	public static final int COLOR_NONE = 0;
	public static final int COLOR_WHITE = 1;
	public static final int COLOR_BLUE = 2;
	public static final int COLOR_YELLOW = 3;
	public static final int COLOR_ORANGE = 4;
	
	public String categoryNameStr;
	public int num;
	public int alpha = 0;
	public int colorType = COLOR_NONE;
	
	public WaveMark() {
		
	}
	
	/**
	 * A null or empty name becomes "", so this constructor never stores null; the three-argument
	 * constructor stores top as given, null included.
	 */
	public WaveMark(String categoryNameStr, int num) {
		
		if (categoryNameStr != null && !categoryNameStr.equals("")) {
			
			this.categoryNameStr = categoryNameStr;
		
		} else {
			
			this.categoryNameStr = "";
		}
		
		this.num = num;
	
	}
	
	public WaveMark(String top, String inside, int num) {
		
		this.categoryNameStr = top;
		this.num = num;
	
	}
	
	/**
	 * Shallow copy of all four fields.
	 */
	public void copy(WaveMark data) {
		
		this.categoryNameStr = data.categoryNameStr;
		this.num = data.num;
		this.alpha = data.alpha;
		this.colorType = data.colorType;
	
	}
	
}
