/*
 * Pairs a Google sign-in presenter with the view it drives. The presenter starts sign-in from a
 * fragment and receives the returned intent through setSignInResult. It then reports back through
 * the View callbacks for progress, login, registration, error messages and the avatar.
 */
package tv.daldatro.mobile.b.login;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

import tv.daldatro.mobile.b.LoginActivity;

public interface GoogleLoginContract {

    interface Presenter {
        void loginOnGoogleAuth(Fragment calledFromFragment);
        void setSignInResult(Intent data, Context applicationContext);
        void disconnect();
        void getUserImage(Context applicationContext);
    }

    interface View{
        void showProgressDialog();
        void onUserLogin(GoogleSignInAccount acct);
        void onUserNeedRegistration(GoogleSignInAccount acct);
        void showAlertMessage(String message);
        void hideProgressDialog();
        void setLoginTarget(LoginActivity.LoginTargetEnum target);
        void onUserAvatar(Uri avatar);

    }
}
