package tv.daldatro.mobile.b;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import tv.daldatro.mobile.b.rest.DaldatroOauth;

/**
 * Logs in with an account and its password; on success the screen closes with RESULT_OK, so the
 * caller goes on with what it asked the login for.
 */
public class LoginActivity extends FullScreenActivity {

	/** Where the user goes after the login (extra "LOGIN_TARGET_TAG"). */
	public enum LoginTargetEnum { TAB_CINEMA_FAVES, TAB_PROFILE, TICKETING_NAV }

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, true, true);
		setContentView(R.layout.login);
		setHeader();
		setSubHeaderText(getString(R.string.login));
		findViewById(R.id.login_button).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				login();
			}
		});
	}

	void login() {
		final TextView message = (TextView) findViewById(R.id.login_message);
		String email = ((EditText) findViewById(R.id.login_email)).getText().toString();
		String password = ((EditText) findViewById(R.id.login_password)).getText().toString();
		showProgressDialog();
		DaldatroOauth.getInstance().Login(email, password).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
				.subscribe(result -> {
					hideProgressDialog();
					if ("success".equals(result.getCode())) {
						trackEvent("user", "login", "password", 0);
						setResult(RESULT_OK);
						finish();
					} else {
						message.setText(result.getUserMessage() != null ? result.getUserMessage() : getString(R.string.error_login));
					}
				}, error -> {
					hideProgressDialog();
					message.setText(R.string.error_login);
				});
	}
}
