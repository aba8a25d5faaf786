// Stand-in for Google's sign-in screen, where the user picks a Google account on the device: it
// signs in the account set with GoogleSignInApi.setDeviceAccount and answers it; with none the
// user backs out (RESULT_CANCELED, no data).
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.auth.api.Auth;

public class AccountPickerActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GoogleSignInAccount account = Auth.GoogleSignInApi.signIn();
        if (account == null) {
            setResult(RESULT_CANCELED);
        } else {
            setResult(RESULT_OK, new Intent().putExtra("id", account.getId())
                    .putExtra("idToken", account.getIdToken()).putExtra("serverAuthCode", account.getServerAuthCode()));
        }
        finish();
    }
}
