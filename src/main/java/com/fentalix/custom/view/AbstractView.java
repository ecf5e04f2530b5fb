package com.fentalix.custom.view;

import android.app.Activity;

/**
 * The base of every screen.
 */
public abstract class AbstractView extends Activity {
}
