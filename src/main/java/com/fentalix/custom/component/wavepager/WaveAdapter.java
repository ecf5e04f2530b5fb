package com.fentalix.custom.component.wavepager;

/**
 * Supplies the marks a WavePager shows and keeps which item is current. This default adapter is
 * empty: no items, no marks, index 0. Subclasses override getCount, getItemMark and onSelected.
 */
public class WaveAdapter {

	/** Index of the item shown in the pager's centre slot. */
	private int mCurrentIndex = 0;

	/**
	 * Whether the marks must be refilled from the adapter. Nothing in this class sets it, so
	 * cleanDirt returns false unless a subclass does.
	 */
	private boolean mDirty = false;

	public WaveAdapter() {
	}

	/** Number of items; 0 here. */
	public int getCount() {
		return 0;
	}

	/** Mark for the item at position; null here. */
	public WaveMark getItemMark(int position) {
		return null;
	}

	/** Called by the pager once it comes to rest on an item. Does nothing here. */
	public void onSelected() {
	}

	public synchronized int getCurrentIndex() {
		return mCurrentIndex;
	}

	/** Moves the current item. This does not mark the adapter dirty. */
	public synchronized void setCurrentIndex(int index) {
		mCurrentIndex = index;
	}

	/**
	 * Returns whether the adapter was dirty and clears the flag.
	 */
	public synchronized boolean cleanDirt() {
		boolean dirty = mDirty;
		mDirty = false;
		return dirty;
	}
}
