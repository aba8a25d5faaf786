/*
 * Base for the SDK's screens. On create it drops the title bar, applies the orientation workaround
 * before super.onCreate, records itself in SdkContext and hides the navigation bar. It hides the
 * bar again each time the window regains focus.
 */
package com.lanrato.riversdk.core.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;

import com.lanrato.riversdk.common.utils.DisPlayUtil;
import com.lanrato.riversdk.common.utils.FixOrientationUtil;
import com.lanrato.riversdk.core.model.SdkContext;

/**
 * Base of the SDK's full-screen activities: no title, navigation bar hidden.
 */
public class BaseActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must run before content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        FixOrientationUtil.FixOrientionBug(this);
        super.onCreate(savedInstanceState);
        SdkContext.getInstance().setContext(this);
        DisPlayUtil.hideNavigationBar(this);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The navigation bar can come back while another window has focus, so it is hidden again
        // every time focus returns.
        if (hasFocus) {
            DisPlayUtil.hideNavigationBar(getWindow());
        }
    }
}
