/*
 * Static Button and VideoView slots shared across the process; nothing here assigns them.
 */
package com.fentalix.custom.view;

import android.widget.Button;
import android.widget.VideoView;

public class ViewHolder {

    static public Button start;
    static public Button pause;
    static public Button stop;
    static public Button last;
    static public Button next;
    static public VideoView videoWindow;
}
