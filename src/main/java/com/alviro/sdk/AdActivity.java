/*
 * Hosts one full-screen action on a black FrameLayout and reports back to the presenter through
 * broadcasts tagged with a communication token. onCreate reads the token and reason from the
 * intent and broadcasts PresentScreen. It then builds the command for the intent's command id and
 * hands it the layout; if that fails, the activity finishes at once. After that, the activity
 * forwards back presses, configuration changes, pause, resume and focus changes to the command,
 * and onDestroy broadcasts DismissScreen with the same token and reason.
 */
package com.alviro.sdk;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.FrameLayout;

/**
 * The one activity of the SDK. AdActivityPresenter.show starts it with a command id, and the
 * command fills the screen: 0 shows an ad creative view, 1 opens a URL, 2 creates a calendar
 * event, 3 opens a web view window, 4 shows a native video interstitial. The activity reports
 * "PresentScreen" when it starts and "DismissScreen" when it ends, so the presenter's count of open
 * screens returns to zero; commands report the rest with notifyReceiver.
 */
public class AdActivity extends Activity {

    /**
     * Everything a command needs arrives in the intent; the activity forwards its lifecycle.
     */
    interface Command {
        boolean initialize(AdActivity activity, FrameLayout layout, Intent intent, int communicationToken, AdCreativeView.Listener.Reason reason);

        void onBackPressed();

        void onConfigurationChanged(Configuration configuration);

        void onPause();

        void onResume();

        void onWindowFocusChanged(boolean hasFocus);
    }

    /**
     * The canonical class name plus "." prefixes every extra key and action, so these keys cannot
     * clash with other extras in the same intent.
     */
    private static final String PREFIX = AdActivity.class.getCanonicalName() + ".";

    static final String INTENT_EXTRA_COMMAND_ID = PREFIX + "CommandId";
    static final String INTENT_EXTRA_COMMUNICATION_TOKEN = PREFIX + "CommunicationToken";
    static final String INTENT_EXTRA_REASON = PREFIX + "Reason";

    /**
     * A broadcast with this action carries the token, notification name and parameter; receivers
     * compare the token to pick out their own screen.
     */
    static final String ACTION_NOTIFICATION = PREFIX + "Notification";
    static final String ACTION_EXTRA_COMMUNICATION_TOKEN = PREFIX + "NotificationCommunicationToken";
    static final String ACTION_NOTIFICATION_NAME = PREFIX + "NotificationName";
    static final String ACTION_NOTIFICATION_PARAMETER = PREFIX + "NotificationParameter";

    private Command command;
    private int communicationToken;
    private String reason;

    /**
     * Any other id, including the -1 that onCreate uses when the extra is missing, yields null,
     * and onCreate treats null as a failure.
     */
    private static Command createCommand(int commandId) {
        switch (commandId) {
            case 0:
                return new AdActivityShowAdCreativeView();
            case 1:
                return new AdActivityOpenUrl();
            case 2:
                return new AdActivityCreateCalendarEvent();
            case 3:
                return new AdActivityOpenWebViewWindow();
            case 4:
                return new AdActivityShowNativeVideoInterstitial();
            default:
                return null;
        }
    }

    /**
     * Sends a notification to the presenter whose token it carries.
     */
    public void notifyReceiver(int communicationToken, String name, String parameter) {
        Intent intent = new Intent(ACTION_NOTIFICATION);
        // Limiting the broadcast to this app's package keeps the notification inside the
        // application.
        intent.setPackage(getPackageName());
        intent.putExtra(ACTION_EXTRA_COMMUNICATION_TOKEN, communicationToken);
        intent.putExtra(ACTION_NOTIFICATION_NAME, name);
        intent.putExtra(ACTION_NOTIFICATION_PARAMETER, parameter);
        sendBroadcast(intent);
    }

    @Override
    public void onBackPressed() {
        // The command sees the back press before super.onBackPressed, which finishes the activity
        // by default.
        if (command != null) {
            command.onBackPressed();
        }
        super.onBackPressed();
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        if (command != null) {
            command.onConfigurationChanged(configuration);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        FrameLayout layout = new FrameLayout(this);
        layout.setBackgroundColor(Color.BLACK);
        setContentView(layout);

        Intent intent = getIntent();
        // -1 when the extra is missing; PresentScreen is still sent with it.
        communicationToken = intent.getIntExtra(INTENT_EXTRA_COMMUNICATION_TOKEN, -1);
        reason = intent.getStringExtra(INTENT_EXTRA_REASON);
        // PresentScreen goes out before the command runs, so a failed command still yields a
        // PresentScreen and DismissScreen pair, because finish leads to onDestroy.
        notifyReceiver(communicationToken, "PresentScreen", reason);

        command = createCommand(intent.getIntExtra(INTENT_EXTRA_COMMAND_ID, -1));
        // The reason extra must name a Reason constant. Because of the short-circuit, valueOf runs
        // only once a command exists.
        if (command == null || !command.initialize(this, layout, intent, communicationToken, AdCreativeView.Listener.Reason.valueOf(reason))) {
            if (Logger.isLoggable(5)) {
                Logger.w(this, "Failed to run ad activity command.");
            }
            // Clearing the command stops the lifecycle callbacks that still arrive during
            // finishing from reaching a command that did not initialize.
            command = null;
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // Sent on every destroy, whether the command ran or failed, so each PresentScreen gets a
        // matching DismissScreen.
        notifyReceiver(communicationToken, "DismissScreen", reason);
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (command != null) {
            command.onPause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (command != null) {
            command.onResume();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (command != null) {
            command.onWindowFocusChanged(hasFocus);
        }
    }
}
