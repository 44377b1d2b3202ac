/*
 * The activity is the Google presenter's view, and a headless fragment tagged "google" passes the
 * sign-in screen's answer back to that presenter. Password login, registration, forgotten password
 * and consent updates all go through send(), which runs the account call off the main thread and
 * picks the outcome from the flags logs and gdprCheck. Three fields carry state between the steps:
 * target comes from the intent or the presenter, external holds a Google account awaiting
 * registration, and gdprCheck switches the screen to the consent form. A successful login ends in
 * onUserLogin, which sets the result and closes the screen.
 */
package tv.daldatro.mobile.b;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

import io.reactivex.Maybe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import tv.daldatro.mobile.b.login.GoogleLoginContract;
import tv.daldatro.mobile.b.login.GoogleLoginPresenter;
import tv.daldatro.mobile.b.rest.DaldatroOauth;

/**
 * Logs in with an account and its password, or with Google; registers an account (a Google one
 * that the server does not know yet, too) and asks for a forgotten password. On success the screen
 * closes with RESULT_OK and hands back its target and payload (extras "LOGIN_TARGET_TAG",
 * "LOGIN_TARGET_PAYLOAD_TAG"), so the caller goes on with what it asked the login for; the
 * target TAB_PROFILE opens the profile. With "mode" = "gdpr_check" it shows the logged user's
 * four consents and sends the user's choice.
 */
public class LoginActivity extends FullScreenActivity implements GoogleLoginContract.View {

	/** Where the user goes after the login (extra "LOGIN_TARGET_TAG"). */
	public enum LoginTargetEnum { TAB_CINEMA_FAVES, TAB_PROFILE, TICKETING_NAV }

	/**
	 * Built with this activity as its view, so its results come back through the overridden View
	 * methods below.
	 */
	GoogleLoginContract.Presenter presenter;
	/**
	 * Read from the starting intent. It stays null when the caller gave none, and only then can
	 * setLoginTarget fill it.
	 */
	LoginTargetEnum target;
	/** The Google account to register, after the server answered ExternalUserNotRegistered. */
	GoogleSignInAccount external;
	/**
	 * Set once in onCreate. It hides the login fields and makes register() send consents instead
	 * of creating an account.
	 */
	boolean gdprCheck;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, true, true);
		setContentView(R.layout.login);
		setHeader();
		// Calling equals on the literal means a missing "mode" extra (null) gives false instead of
		// throwing.
		gdprCheck = "gdpr_check".equals(getIntent().getStringExtra("mode"));
		setSubHeaderText(getString(gdprCheck ? R.string.gdpr_question : R.string.login));
		target = (LoginTargetEnum) getIntent().getSerializableExtra("LOGIN_TARGET_TAG");
		presenter = new GoogleLoginPresenter(this, this);
		// After a recreation the fragment manager restores the old fragment under the same tag, so
		// a new one is added only when none exists; commitNow makes it findable at once for the
		// Google button.
		if (getSupportFragmentManager().findFragmentByTag("google") == null)
			getSupportFragmentManager().beginTransaction().add(new GoogleResultFragment(), "google").commitNow();
		findViewById(R.id.login_button).setOnClickListener(v -> login());
		findViewById(R.id.login_google).setOnClickListener(v ->
				presenter.loginOnGoogleAuth(getSupportFragmentManager().findFragmentByTag("google")));
		findViewById(R.id.login_register).setOnClickListener(v -> findViewById(R.id.register_form).setVisibility(View.VISIBLE));
		findViewById(R.id.register_send).setOnClickListener(v -> register());
		// Sends the typed e-mail with logs false, so success shows password_sent instead of
		// logging in.
		findViewById(R.id.login_forgot).setOnClickListener(v -> send(DaldatroOauth.getInstance().ForgottenPassword(text(R.id.login_email)), false));
		if (gdprCheck)
			showConsents();
	}

	/**
	 * Only the four consents and "send" show, checked as the user's info holds them.
	 */
	void showConsents() {
		// Hiding the login fields and the personal fields leaves only the consent boxes and the
		// send button visible in register_form.
		for (int id : new int[] {R.id.login_email, R.id.login_password, R.id.login_button, R.id.login_google, R.id.login_register,
				R.id.login_forgot, R.id.register_name, R.id.register_surname, R.id.register_birthdate, R.id.register_gender})
			findViewById(id).setVisibility(View.GONE);
		findViewById(R.id.register_form).setVisibility(View.VISIBLE);
		// Read by index 0 to 3 in the order of boxes, so the user info array must hold at least
		// four entries.
		boolean[] gdpr = DaldatroOauth.getInstance().getUserInfo().getGdpr();
		int[] boxes = {R.id.gdpr_registration, R.id.gdpr_marketing, R.id.gdpr_third_parties, R.id.gdpr_profiling};
		for (int i = 0; i < boxes.length; i++)
			((CheckBox) findViewById(boxes[i])).setChecked(gdpr[i]);
	}

	String text(int id) {
		return ((EditText) findViewById(id)).getText().toString();
	}

	boolean checked(int id) {
		return ((CheckBox) findViewById(id)).isChecked();
	}

	void login() {
		send(DaldatroOauth.getInstance().Login(text(R.id.login_email), text(R.id.login_password)), true);
	}

	/**
	 * A Google account is registered and logged in at once; an account of its own gets its
	 * password by e-mail. In the GDPR check the consents go to the user's profile.
	 */
	void register() {
		// Same order as in showConsents: registration, marketing, third parties, profiling.
		boolean[] gdpr = {checked(R.id.gdpr_registration), checked(R.id.gdpr_marketing), checked(R.id.gdpr_third_parties), checked(R.id.gdpr_profiling)};
		DaldatroOauth oauth = DaldatroOauth.getInstance();
		// gdprCheck takes priority; otherwise a pending Google account (external) is registered
		// with its id token and logs in, and a plain account only gets its password e-mailed.
		if (gdprCheck)
			send(oauth.UpdateConsents(gdpr), false);
		else if (external != null)
			send(oauth.RegisterExternal(text(R.id.login_email), text(R.id.register_birthdate), text(R.id.register_gender), text(R.id.register_name),
					text(R.id.register_surname), gdpr, "Google", external.getIdToken()), true);
		else
			send(oauth.Register(text(R.id.login_email), text(R.id.register_birthdate), text(R.id.register_gender), text(R.id.register_name),
					text(R.id.register_surname), gdpr), false);
	}

	/**
	 * Runs an account call; a refusal shows the server's message. logs: the call logs the user in.
	 */
	void send(Maybe<DaldatroOauth.LoginResult> call, boolean logs) {
		showProgressDialog();
		// The call runs on an io thread and its answer is handled on the main thread, where the
		// views may be changed.
		call.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
				.subscribe(result -> {
					hideProgressDialog();
					// Any code other than "success" counts as a refusal. On success: logs true
					// logs the user in; gdprCheck (UpdateConsents) closes the screen; a plain
					// Register or ForgottenPassword shows password_sent.
					if (!"success".equals(result.getCode()))
						showAlertMessage(result.getUserMessage() != null ? result.getUserMessage() : getString(R.string.error_login));
					else if (logs)
						onUserLogin(null);
					else if (gdprCheck)
						finish();
					else
						showAlertMessage(getString(R.string.password_sent));
				}, error -> {
					// Network or parsing errors also hide the dialog, so it never stays open.
					hideProgressDialog();
					showAlertMessage(getString(R.string.error_login));
				});
	}

	@Override
	public void onUserLogin(GoogleSignInAccount acct) {
		// acct is null when send() reports a login, so only the presenter's calls count as
		// "google".
		trackEvent("user", "login", acct == null ? "password" : "google", 0);
		Intent result = new Intent();
		result.putExtra("LOGIN_TARGET_TAG", target);
		// The payload is passed through untouched; it is null when the caller gave none.
		result.putExtra("LOGIN_TARGET_PAYLOAD_TAG", getIntent().getSerializableExtra("LOGIN_TARGET_PAYLOAD_TAG"));
		setResult(RESULT_OK, result);
		// TAB_PROFILE opens the profile here as well as setting the result for the caller.
		if (target == LoginTargetEnum.TAB_PROFILE)
			startActivity(new Intent(this, UserProfile.class));
		finish();
	}

	@Override
	public void onUserNeedRegistration(GoogleSignInAccount acct) {
		// Kept so that the next register() takes the RegisterExternal branch with this account's
		// id token.
		external = acct;
		((EditText) findViewById(R.id.login_email)).setText(acct.getEmail());
		findViewById(R.id.register_form).setVisibility(View.VISIBLE);
		showAlertMessage(getString(R.string.complete_registration));
	}

	@Override
	public void showAlertMessage(String message) {
		((TextView) findViewById(R.id.login_message)).setText(message);
	}

	@Override
	public void setLoginTarget(LoginTargetEnum target) {
		// the caller's target stays
		if (this.target == null)
			this.target = target;
	}

	/**
	 * This screen makes no use of the avatar.
	 */
	@Override
	public void onUserAvatar(Uri avatar) {
	}

	/**
	 * Receives the Google sign-in screen's answer (request 349) for the presenter.
	 */
	public static class GoogleResultFragment extends Fragment {
		@Override
		public void onActivityResult(int requestCode, int resultCode, Intent data) {
			// Other request codes are ignored. Only LoginActivity adds this fragment, which is why
			// getActivity() can be cast to it.
			if (requestCode == 349)
				((LoginActivity) getActivity()).presenter.setSignInResult(data, getActivity().getApplicationContext());
		}
	}
}
