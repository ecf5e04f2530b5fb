/* Stand-in for the Baidu Frontia SDK's FrontiaApplication: a plain Application, with no Baidu services started. */
package com.baidu.frontia;

import android.app.Application;

public class FrontiaApplication extends Application {
}
