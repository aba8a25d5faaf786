/*
 * Stand-in for the Facebook SDK's CallbackManager, which hands the results of Facebook's
 * activities to the callbacks registered on it. The stand-in's dialogs answer at once, so no
 * activity result of Facebook's comes back here.
 */
package com.facebook;

import android.content.Intent;

public class CallbackManager {

    /** Whether the result was Facebook's: never here. */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public static class Factory {
        public static CallbackManager create() {
            return new CallbackManager();
        }
    }
}
