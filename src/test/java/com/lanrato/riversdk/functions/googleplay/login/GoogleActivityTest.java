package com.lanrato.riversdk.functions.googleplay.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GoogleActivityTest {

    @Test
    public void signInWithoutPlayServicesReturnsError() {
        Intent intent = new Intent().putExtra(GoogleActivity.REQUEST_CODE, GoogleActivity.REQUEST_GOOGLE_SIGNIN);
        GoogleActivity activity = Robolectric.buildActivity(GoogleActivity.class, intent).setup().get();
        assertTrue(activity.isFinishing());
        assertEquals(GoogleLoginApi.RESULT_ERROR, shadowOf(activity).getResultCode());
    }
}
