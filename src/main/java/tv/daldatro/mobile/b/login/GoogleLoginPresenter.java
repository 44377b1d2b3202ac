package tv.daldatro.mobile.b.login;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.LoginEvent;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import tv.daldatro.mobile.b.Instance;
import tv.daldatro.mobile.b.LoginActivity;
import tv.daldatro.mobile.b.R;
import tv.daldatro.mobile.b.rest.DaldatroOauth;

/**
 * Nel presenter vengono eseguiti tutti i controlli e la logica che riguarda il login
 */
public class GoogleLoginPresenter implements GoogleLoginContract.Presenter {

    private GoogleSignInClient mGoogleSignInClient;
    private final GoogleLoginContract.View view;
    private DaldatroOauth.LoginResult result;


    public GoogleLoginPresenter(GoogleLoginContract.View view, FragmentActivity fragmentActivity) {

        this.view=view;

        String serverClientId=fragmentActivity.getString(R.string.default_web_client_id);
        // The ID token is requested for the server client ID because manageUserResponse sends it
        // to the backend. Without it, getIdToken returns null and login ends with an error
        // message.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .requestIdToken(serverClientId)
                .build();

        // Build a GoogleSignInClient with the options specified by gso.
        mGoogleSignInClient = GoogleSignIn.getClient(fragmentActivity, gso);

    }

    /**
     * Effettua il login chiamado l' apposita activity di Android
     * @param calledFromFragment - riferimento al chiamante (necessario per il return valure)
     */
    @Override
    public void loginOnGoogleAuth(Fragment calledFromFragment){
        // Does nothing when services are not connected or no client was built, so the caller gets
        // no result at all.
        if(Instance.getInstance().servicesConnected()) {
            if(mGoogleSignInClient!=null) {
                // Signing out first makes Google show the account chooser instead of reusing the
                // last account.
                mGoogleSignInClient.signOut();
                Intent signInIntent = mGoogleSignInClient.getSignInIntent();
                // The result comes back to this fragment's onActivityResult with request code 349,
                // which the caller must match before passing the data to setSignInResult.
                calledFromFragment.startActivityForResult(signInIntent, 349);
            }
        }
    }

    /**
     * Viene invocato dall' activity di login dopo il ritorno dall' activity di Android
     * per il login su G+
     * @param data
     */
    @Override
    public void setSignInResult(Intent data,Context applicationContext) {
        GoogleSignInAccount account = null;
        Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);

        try {
            // Throws ApiException when sign-in failed or was cancelled; only a successful account
            // reaches manageUserResponse.
            account = task.getResult(ApiException.class);

            manageUserResponse(account, applicationContext);

        } catch (ApiException e) {
            // The ApiException status code indicates the detailed failure reason.
            // Please refer to the GoogleSignInStatusCodes class reference for more information.
            Log.w("GoogleLoginPresenter", "signInResult:failed code=" + e.getStatusCode());
            view.showAlertMessage(applicationContext.getResources().getString(R.string.error_login));
            Crashlytics.log(Log.ERROR, "g+",e.getStatusMessage());
            Answers.getInstance().logLogin(new LoginEvent().putMethod("Google").putSuccess(false).putCustomAttribute("Error", applicationContext.getResources().getString(R.string.error_login)));

        }
    }

    /**
     * Mostra l' immagine dell' utente
     * @param applicationContext deve essere passato il contesto applicativo
     */
    @Override
    public void getUserImage(Context applicationContext) {
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(applicationContext);

        // Even with an account, the photo URL can be null, so the view must handle null either
        // way.
        if(account!=null){
            view.onUserAvatar(account.getPhotoUrl());
        }
        else{
            view.onUserAvatar(null);
        }
    }

    @Override
    public void disconnect() {

    }

    @SuppressLint("CheckResult")
    private void manageUserResponse(GoogleSignInAccount googleSingedAccount, Context applicationContext){

        String idToken=googleSingedAccount.getIdToken();
        if(idToken!=null){
            view.showProgressDialog();
            // The network call runs on the io scheduler, and results come back on the main thread
            // because every branch below touches the view.
            DaldatroOauth.getInstance().LoginExternal("Google", idToken).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(r->{
                        result  = r;

                        view.hideProgressDialog();

                            // The code "success" logs the user in; the screens see it in onLoginChanged.
                            // "ExternalUserNotRegistered" hands the account over for registration.
                            // Any other code shows the server's own user message.
                            switch(result.getCode()){
                                case "success" :
                                    // The target must be set before onUserLogin so the view knows
                                    // where to navigate.
                                    view.setLoginTarget(LoginActivity.LoginTargetEnum.TAB_PROFILE);
                                    view.onUserLogin(googleSingedAccount);
                                    Answers.getInstance().logLogin(new LoginEvent().putMethod("Google").putSuccess(true));
                                    break;
                                case "ExternalUserNotRegistered":
                                    view.onUserNeedRegistration(googleSingedAccount);
                                    break;
                                default:
                                    view.showAlertMessage(result.getUserMessage());
                                    Answers.getInstance().logLogin(new LoginEvent().putMethod("Google").putSuccess(false).putCustomAttribute("Error", result.getUserMessage()));
                                    break;
                            }


                    },throwable->{
                        view.hideProgressDialog();
                        view.showAlertMessage(applicationContext.getResources().getString(R.string.error_login));
                        Answers.getInstance().logLogin(new LoginEvent().putMethod("Google").putSuccess(false).putCustomAttribute("Error", applicationContext.getResources().getString(R.string.error_login)));
                    });
        }
        else{
            //errore --> l Id Token mancante
            view.showAlertMessage(applicationContext.getResources().getString(R.string.error_login));
        }


    }

}
