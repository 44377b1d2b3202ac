/*
 * Stand-in for GoogleSignIn of Google Sign-In (play-services-auth), a sign-in service that the Play services
 * 8.4.0 generation of this build lacks. The device's Google accounts (AccountManager, type "com.google") are
 * the accounts to sign in with: the sign-in screen is the system's account chooser, and an account's
 * "id_token" auth token is its ID token. The last signed-in account is kept in the "google_sign_in" prefs.
 */
package com.google.android.gms.auth.api.signin;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

public final class GoogleSignIn {

    static final String TYPE = "com.google";
    static Context context;

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        // The options are ignored here. Google Sign-In asks only for what they request, such as an
        // ID token or an e-mail address.
        context = activity.getApplicationContext();
        return new GoogleSignInClient();
    }

    /**
     * The account picked in the chooser, with its ID token; a failed task (status 12501, cancelled)
     * when none was picked.
     */
    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        String name = data == null ? null : data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
        if (name == null)
            return new Task<>(null, new ApiException(12501, "Sign-in cancelled"));
        prefs(context).edit().putString("account", name).apply();
        return new Task<>(getLastSignedInAccount(context), null);
    }

    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        String name = prefs(context).getString("account", null);
        if (name == null)
            return null;
        String idToken = AccountManager.get(context).peekAuthToken(new Account(name, TYPE), "id_token");
        // Every name field here is the account name, whereas Google Sign-In fills these fields
        // from the user's profile.
        return GoogleSignInAccount.zza(name, idToken, name, null, null, null, name, new java.util.HashSet<>());
    }

    static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("google_sign_in", Context.MODE_PRIVATE);
    }
}
