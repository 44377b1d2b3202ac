/*
 * Shows a schedule label either as plain text or as a tappable button. setText writes the same
 * string into both views, and setActiveStatus chooses which one is visible. Click listeners go to
 * the button only, so taps register only while the view is active.
 */
package tv.daldatro.mobile.b.components;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import tv.daldatro.mobile.b.R;

public class ScheduleView extends LinearLayout {

    private LinearLayout view;
    private TextView scheduleTextView;
    private Button scheduleActiveButton;

    private boolean isActive;

    public ScheduleView(Context context) {
        super(context);
        initializeComponent(context);
    }

    public ScheduleView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initializeComponent(context);
    }

    public ScheduleView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initializeComponent(context);
    }

    private void initializeComponent(Context context){
        view = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.schedule_view_layout,this,true);

        scheduleTextView = (TextView) findViewById(R.id.scheduleTextView);
        scheduleActiveButton = (Button) findViewById(R.id.scheduleActiveButton);

        // isActive is still false here, so a new view starts with the text visible and the button
        // gone.
        setActiveStatus(isActive);
    }

    public void setText(String text) {
        if (scheduleTextView != null && text != null){
            scheduleTextView.setText(text);
        }
        // Both views get the text, so switching the status never shows an outdated label.
        if (scheduleActiveButton != null && text != null){
            scheduleActiveButton.setText(text);
        }
    }

    public void setActiveStatus(boolean active){
        isActive = active;
        scheduleActiveButton.setVisibility(active ? VISIBLE : GONE);
        scheduleTextView.setVisibility(!active ? VISIBLE : GONE);
    }

    @Override
    public void setOnClickListener(@Nullable OnClickListener l) {
        // The listener goes only to the inner button and never to this layout; the null check
        // covers calls made before initializeComponent has run.
        if (scheduleActiveButton != null){
            scheduleActiveButton.setOnClickListener(l);
        }
    }

}
