/*
 * Holds one mode, LOGIN until set, in the single eager instance; setRegisterModeSelected
 * overwrites it, and nothing here reads it back.
 */
package tv.daldatro.mobile.b.singletons;

/**
 * What the login screen is opened for.
 */
public class LoginSingleton {

    public enum RegisterMode { LOGIN, CHECK_GDPR }

    private static final LoginSingleton instance = new LoginSingleton();

    private RegisterMode registerModeSelected = RegisterMode.LOGIN;

    public static LoginSingleton getInstance() {
        return instance;
    }

    public void setRegisterModeSelected(RegisterMode mode) {
        registerModeSelected = mode;
    }
}
