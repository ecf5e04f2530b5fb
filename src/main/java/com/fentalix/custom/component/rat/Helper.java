/*
 * Static counters shared across the game: misses in remain and hits in counts, each with its
 * limit.
 */
package com.fentalix.custom.component.rat;

public class Helper {

	public static int max_remain = 10;
	public static int remain = 0;
	
	public static int counts = 0;
	public static int max_counts = 30;
	
}
