/*
 * Dialog with a custom layout holding a checkbox and two text buttons. The caller supplies a
 * Serializable callback in the arguments under the key "callback". Each button dismisses the
 * dialog and then notifies the callback. The positive button first saves the checkbox state
 * through LocalSharedPrefsManager.
 */
package tv.daldatro.mobile.b.components;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatDialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import java.io.Serializable;

import tv.daldatro.mobile.b.R;
import tv.daldatro.mobile.b.managerservices.LocalSharedPrefsManager;
import tv.daldatro.mobile.b.utils.Utils;

public class CustomBackToHomeDF extends AppCompatDialogFragment {

    OnButtonClickedCallback onButtonClickedCallback;

    /**
     * Serializable so that it can travel inside the fragment's arguments Bundle. Implementations
     * must therefore be serializable when the fragment state is saved.
     */
    public interface OnButtonClickedCallback extends Serializable {
        void onNegativeButtonClicked();
        void onPositiveButtonClicked();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // Arguments must be set before the dialog is created. A missing "callback" key yields a
        // null callback, which both click handlers skip.
        onButtonClickedCallback = (OnButtonClickedCallback) getArguments().getSerializable("callback");

        LayoutInflater inflater = getActivity().getLayoutInflater();
        View dView = inflater.inflate(R.layout.custom_back_to_home_info_layout, null);

        final CheckBox checkBox = dView.findViewById(R.id.checkBox);
        Utils.setCheckBoxColor(checkBox, Utils.getColor(getContext(), R.color.colorPrimaryDark), Utils.getColor(getContext(), R.color.colorPrimaryDark));

        TextView negativeBtn = dView.findViewById(R.id.negativeBtn);
        TextView positiveBtn = dView.findViewById(R.id.positiveBtn);

        negativeBtn.setOnClickListener(view -> {
            dismiss();
            if (onButtonClickedCallback != null)
                onButtonClickedCallback.onNegativeButtonClicked();
        });

        positiveBtn.setOnClickListener(view -> {
            // Only the positive path stores the checkbox value. Closing with the negative button
            // leaves the saved preference unchanged.
            if (checkBox != null)
                LocalSharedPrefsManager.storeIfBackToHomeInfoHided(checkBox.isChecked());

            dismiss();

            if (onButtonClickedCallback != null)
                onButtonClickedCallback.onPositiveButtonClicked();
        });

        return new AlertDialog.Builder(getActivity())
                .setView(dView)
                .create();
    }

}
