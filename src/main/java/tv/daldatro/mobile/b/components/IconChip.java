/*
 * A rounded chip view that inflates icon_chip_layout into itself, can take its label from the
 * IconChip text attribute, and switches its background between two drawables through setStyle.
 * Every constructor ends in initializeComponent, so a new chip always starts in the enabled style.
 */
package tv.daldatro.mobile.b.components;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import tv.daldatro.mobile.b.R;
import tv.daldatro.mobile.b.utils.Utils;

public class IconChip extends LinearLayout {

    private LinearLayout view;
    private TextView chipTextView;

    private boolean isEnabled;

    public IconChip(Context context) {
        super(context);
        // This constructor has no attributes to read, so it passes null and the chip starts
        // without a label.
        initializeComponent(context, null);
    }

    public IconChip(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.IconChip, 0, 0);
        initializeComponent(context, a);
    }

    public IconChip(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.IconChip, defStyleAttr, 0);
        initializeComponent(context, a);
    }

    @TargetApi(21)
    public IconChip(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.IconChip, defStyleAttr, defStyleRes);
        initializeComponent(context, a);
    }

    private void initializeComponent(Context context, TypedArray typedArray){
        // Inflating with attachToRoot true puts the layout's views under this chip, which is why
        // the findViewById below finds the label.
        view = (LinearLayout)LayoutInflater.from(context).inflate(R.layout.icon_chip_layout,this,true);

        chipTextView = (TextView) findViewById(R.id.chipTextView);

        if(typedArray != null){
            //Sets Title
            String text = typedArray.getString(R.styleable.IconChip_text);
            // A missing or empty attribute leaves the label unset; any other value is shown in
            // upper case, so "Watch" becomes "WATCH".
            if(text != null && !text.isEmpty()) setText(text.toUpperCase());
        }

        setStyle(true);
    }

    public void setText(String text) {
        // A null text is ignored rather than clearing the current label.
        if (chipTextView != null && text != null){
            chipTextView.setText(text);
        }
    }

    /**
     * true picks white_button_pressed and false picks white_button_rounded_corners; the flag is
     * kept only to choose the drawable.
     */
    public void setStyle(boolean enabled){
        isEnabled = enabled;
        setBackground(
                Utils.getDrawable(
                        getContext(),
                        isEnabled ? R.drawable.white_button_pressed : R.drawable.white_button_rounded_corners
                )
        );
    }

}
