/*
 * An intro dialog that shows a cinema name in bold, followed by a localized message, and offers
 * positive and negative buttons. newInstance stores the callback and the cinema name in the
 * arguments Bundle. onCreateDialog reads them back, wires the buttons and wraps the inflated
 * layout in an AlertDialog. Only the positive button saves the checkbox state through
 * LocalSharedPrefsManager; both buttons dismiss before reporting to the callback.
 */
package tv.daldatro.mobile.b.components;

import android.app.Dialog;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatDialogFragment;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import java.io.Serializable;

import tv.daldatro.mobile.b.R;
import tv.daldatro.mobile.b.managerservices.LocalSharedPrefsManager;

public class CustomShowtimesTicketingDF extends AppCompatDialogFragment {

    private String cinemaName;

    /**
     * Package-visible and restored from the arguments in onCreateDialog; may be null, and each
     * button checks for that.
     */
    OnButtonClickedCallback onButtonClickedCallback;

    public static CustomShowtimesTicketingDF newInstance(OnButtonClickedCallback callback, String cinemaName) {
        CustomShowtimesTicketingDF fragment = new CustomShowtimesTicketingDF();
        Bundle args = new Bundle();
        args.putSerializable("callback", callback);
        // The name must not be null, because onCreateDialog uses its length for the bold span.
        args.putSerializable("cinemaName", cinemaName);
        fragment.setArguments(args);
        return fragment;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        onButtonClickedCallback = (OnButtonClickedCallback) getArguments().getSerializable("callback");
        cinemaName = (String) getArguments().getSerializable("cinemaName");

        View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_showtimes_ticketing_intro, null);

        CheckBox checkBox = view.findViewById(R.id.checkbox);
        TextView message_text_view = view.findViewById(R.id.message_text_view);
        TextView negative_button = view.findViewById(R.id.negative_button);
        TextView positive_button = view.findViewById(R.id.positive_button);

        negative_button.setOnClickListener(view1 -> {
            dismiss();

            if (onButtonClickedCallback != null)
                onButtonClickedCallback.onNegativeButtonClicked();
        });

        positive_button.setOnClickListener(view1 -> {
            if (checkBox != null)
                LocalSharedPrefsManager.storeIfShowtimesPopupIntroHided(checkBox.isChecked());

            dismiss();

            if (onButtonClickedCallback != null)
                onButtonClickedCallback.onPositiveButtonClicked();
        });

        if (message_text_view != null) {
            // Example: with the name "Odeon", the text is "Odeon " followed by the message, and
            // the span covers indices 0 to 5, bolding just the name.
            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(cinemaName + " " + getString(R.string.no_showtimes_available_message));
            spannableStringBuilder.setSpan(new StyleSpan(Typeface.BOLD), 0, cinemaName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            message_text_view.setText(spannableStringBuilder);
        }

        // The custom layout supplies its own buttons, so the builder sets no standard ones.
        return new AlertDialog.Builder(getActivity()).setView(view).create();
    }

    /**
     * The callback used by this dialog to report which button was clicked.
     */
    public interface OnButtonClickedCallback extends Serializable {
        void onPositiveButtonClicked();

        void onNegativeButtonClicked();
    }

}
