/*
 * Single-button info dialog built from custom_beta_info_layout. The button dismisses the dialog
 * and then calls onPositiveButtonClicked on the callback read from the arguments.
 */
package tv.daldatro.mobile.b.components;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatDialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import java.io.Serializable;

import tv.daldatro.mobile.b.R;

public class CustomBetaDF extends AppCompatDialogFragment {

    OnButtonClickedCallback onButtonClickedCallback;

    public interface OnButtonClickedCallback extends Serializable {
        void onPositiveButtonClicked();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // Arguments must be set before the dialog is created. Without a "callback" entry, the
        // click only dismisses the dialog.
        onButtonClickedCallback = (OnButtonClickedCallback) getArguments().getSerializable("callback");

        LayoutInflater inflater = getActivity().getLayoutInflater();
        View dView = inflater.inflate(R.layout.custom_beta_info_layout, null);

        TextView positiveBtn = dView.findViewById(R.id.positiveBtn);

        positiveBtn.setOnClickListener(view -> {
            dismiss();
            if (onButtonClickedCallback != null)
                onButtonClickedCallback.onPositiveButtonClicked();
        });

        // The layout supplies its own button, so the AlertDialog is built with a view only and no
        // builder buttons.
        return new AlertDialog.Builder(getActivity())
                .setView(dView)
                .create();
    }

}
