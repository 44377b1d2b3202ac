/*
 * Label view that inflates its layout into itself and switches between an active and an inactive
 * look through setStyle. It starts inactive.
 */
package tv.daldatro.mobile.b.components;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import tv.daldatro.mobile.b.R;
import tv.daldatro.mobile.b.utils.Utils;

public class Chip extends LinearLayout {

    private TextView chipTextView;
    private LinearLayout view;
    private boolean isEnabled = false;

    public Chip(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initializeComponent(context);
    }

    private void initializeComponent(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // With attachToRoot true, inflate returns the root, so view refers to this Chip and the
        // layout's children become its children.
        view = (LinearLayout) inflater.inflate(R.layout.chip, this, true);
        chipTextView = findViewById(R.id.textChip);
        setStyle(false);
    }

    public void setText(String text) {
        // Null text is ignored, which leaves the previous label in place.
        if (chipTextView != null && text != null)
            chipTextView.setText(text);
    }

    public void setStyle(boolean isEnableByParam) {
        isEnabled = isEnableByParam;
        // The active style uses chip_active_background with white text. The inactive style uses
        // chip_inactive_background with colorPrimaryDark text. The text colour is skipped when the
        // TextView was not found.
        setBackground(isEnableByParam ? Utils.getDrawable(getContext(), R.drawable.chip_active_background) : Utils.getDrawable(getContext(), R.drawable.chip_inactive_background));
        if (chipTextView != null)
            chipTextView.setTextColor(isEnableByParam ? Utils.getColor(getContext(), R.color.white) : Utils.getColor(getContext(), R.color.colorPrimaryDark));
    }
}
