/*
 * Lets code start pages the same way from an activity or a fragment; BaseFragment builds the
 * intent through BaseActivity.newIntent.
 */
package com.lantalio.patch;

import android.app.Activity;
import android.os.Bundle;

/**
 * Activity 或 Fragment：能启动别的页面。
 */
public interface IBaseActFrag {

    void qStartActivity(Class<? extends Activity> cls, Bundle extras);

    void qStartActivityForResult(Class<? extends Activity> cls, Bundle extras, int requestCode);
}
