/*
 * Stand-in for GoogleSignInClient of Google Sign-In (play-services-auth): see GoogleSignIn.
 */
package com.google.android.gms.auth.api.signin;

import android.accounts.AccountManager;
import android.content.Intent;

public class GoogleSignInClient {

    /** The system's chooser of the device's Google accounts. */
    public Intent getSignInIntent() {
        return AccountManager.newChooseAccountIntent(null, null, new String[]{GoogleSignIn.TYPE}, null, null, null, null);
    }

    public void signOut() {
        // Returns no Task, unlike Google Sign-In's signOut.
        GoogleSignIn.prefs(GoogleSignIn.context).edit().remove("account").apply();
    }
}
