// Stand-in for Google Play services sign-in (play-services-auth) GoogleSignInApi: sign-in, sign-out and
// reading the sign-in result. The sign-in intent opens AccountPickerActivity, where the user picks the
// Google account on this device: the one the start or a test set with setDeviceAccount.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

import java.util.UUID;

public class GoogleSignInApi {

    /** The Google account on this device; null: none, so a sign-in is cancelled. */
    private String deviceAccount;
    private GoogleSignInAccount signedIn;

    public synchronized void setDeviceAccount(String id) {
        deviceAccount = id;
    }

    /** The account signed in to this app; null after sign-out. */
    public synchronized GoogleSignInAccount getSignedInAccount() {
        return signedIn;
    }

    /** Signs in the device's account with new tokens, as the user picking it; null when there is none. */
    synchronized GoogleSignInAccount signIn() {
        if (deviceAccount != null) {
            signedIn = new GoogleSignInAccount(deviceAccount, UUID.randomUUID().toString(), UUID.randomUUID().toString());
            return signedIn;
        }
        return null;
    }

    public Intent getSignInIntent(GoogleApiClient client) {
        return new Intent(client.getContext(), AccountPickerActivity.class);
    }

    public GoogleSignInResult getSignInResultFromIntent(Intent data) {
        if (!data.hasExtra("id")) {
            return new GoogleSignInResult(null, new Status(CommonStatusCodes.SIGN_IN_REQUIRED));
        }
        GoogleSignInAccount account = new GoogleSignInAccount(data.getStringExtra("id"),
                data.getStringExtra("idToken"), data.getStringExtra("serverAuthCode"));
        return new GoogleSignInResult(account, new Status(CommonStatusCodes.SUCCESS));
    }

    public synchronized PendingResult<Status> signOut(GoogleApiClient client) {
        signedIn = null;
        return new PendingResult<>(new Status(CommonStatusCodes.SUCCESS));
    }
}
