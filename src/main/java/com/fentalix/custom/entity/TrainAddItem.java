/*
 * Public-field holder for one training item: title, media URLs, schedule, video count and a
 * clicked flag.
 */
package com.fentalix.custom.entity;

public class TrainAddItem {
	public String title;
	public String gif_url;

	public String video_url;
	public int day;
	public String time;

	public int video_count;

	public boolean isClicked;
}
