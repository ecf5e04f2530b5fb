package com.fentalix.custom.component;

/**
 * Told each time an {@link ObservableHorizontalScrollView} scrolls.
 */
public interface HorizontalsScrollViewListener {

	void onScrollChanged(ObservableHorizontalScrollView scrollView, int x, int y, int oldx, int oldy);
}
