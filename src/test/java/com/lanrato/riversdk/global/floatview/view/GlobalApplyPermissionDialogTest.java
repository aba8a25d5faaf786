/*
 * Checks that the close icon, the commit button and the never-show text of
 * GlobalApplyPermissionDialog each call only their own PermissionCallback method and dismiss the
 * dialog. clickAndCheck builds a fresh dialog for each click on a plain Activity and records the
 * calls in one shared StringBuilder.
 */
package com.lanrato.riversdk.global.floatview.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;

import com.lanrato.riversdk.common.utils.ResourceUtils;
import com.lanrato.riversdk.core.callback.PermissionCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GlobalApplyPermissionDialogTest {

    private final StringBuilder calls = new StringBuilder();

    private void clickAndCheck(Activity activity, String viewName, String expected) {
        // Cleared first, so the exact match below fails if a second method also fires, e.g.
        // "cancelconfirm".
        calls.setLength(0);
        GlobalApplyPermissionDialog dialog = new GlobalApplyPermissionDialog(activity, new PermissionCallback() {
            @Override
            public void onConfirm() {
                calls.append("confirm");
            }

            @Override
            public void onCancel() {
                calls.append("cancel");
            }

            @Override
            public void onNeverShow() {
                calls.append("never");
            }
        });
        dialog.show();
        dialog.findViewById(ResourceUtils.getResourceId(activity, viewName)).performClick();
        assertEquals(expected, calls.toString());
        // The click itself must dismiss the dialog, not only report the choice.
        assertFalse(dialog.isShowing());
    }

    @Test
    public void eachButtonClosesAndReportsItsChoice() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        clickAndCheck(activity, "iv_close", "cancel");
        clickAndCheck(activity, "btn_commit", "confirm");
        clickAndCheck(activity, "tv_never_show", "never");
    }
}
