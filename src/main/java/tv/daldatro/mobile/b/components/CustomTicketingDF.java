/*
 * An intro dialog with a checkbox and two buttons, created through newInstance so onCreateDialog
 * can read the Serializable callback back from the arguments Bundle. The positive button saves the
 * checkbox state through LocalSharedPrefsManager before closing; the negative one only closes.
 * Each button dismisses first and then reports to the callback, if one was given.
 */
package tv.daldatro.mobile.b.components;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatDialogFragment;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import java.io.Serializable;

import tv.daldatro.mobile.b.R;
import tv.daldatro.mobile.b.managerservices.LocalSharedPrefsManager;

public class CustomTicketingDF extends AppCompatDialogFragment {

    OnButtonClickedCallback onButtonClickedCallback;

    public static CustomTicketingDF newInstance(OnButtonClickedCallback callback) {
        CustomTicketingDF fragment = new CustomTicketingDF();
        Bundle args = new Bundle();
        // Stored in the arguments rather than a field so it is restored with the fragment; it must
        // be Serializable, and so must anything it captures.
        args.putSerializable("callback", callback);
        fragment.setArguments(args);
        return fragment;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        onButtonClickedCallback = (OnButtonClickedCallback) getArguments().getSerializable("callback");

        // Inflated with no parent because the AlertDialog built below hosts the view.
        View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_ticketing_intro, null);

        CheckBox checkBox = view.findViewById(R.id.checkbox);
        TextView negative_button = view.findViewById(R.id.negative_button);
        TextView positive_button = view.findViewById(R.id.positive_button);

        negative_button.setOnClickListener(view1 -> {
            dismiss();

            if (onButtonClickedCallback != null)
                onButtonClickedCallback.onNegativeButtonClicked();
        });

        positive_button.setOnClickListener(view1 -> {
            if (checkBox != null)
                LocalSharedPrefsManager.storeIfSpeedyTicketsIntroHided(checkBox.isChecked());

            dismiss();

            if (onButtonClickedCallback != null)
                onButtonClickedCallback.onPositiveButtonClicked();
        });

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
