/*
 * A dialog fragment that asks for a name and an address and returns them through a serializable
 * callback. newInstance stores the callback in the arguments bundle under "callback".
 * onCreateDialog reads it back, builds an AlertDialog around
 * registration_to_complete_dialog_fragment and wires the cancel and send views.
 */
package tv.daldatro.mobile.b.components;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatDialogFragment;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.io.Serializable;

import tv.daldatro.mobile.b.R;

public class RegistrationToCompleteDF extends AppCompatDialogFragment {

    /**
     * It extends Serializable so it can travel in the arguments bundle, which means the
     * implementing class and its fields must be serializable too.
     */
    public interface OnButtonClickedCallback extends Serializable {
        void onPositiveButtonClicked(String name, String address);
        void onNegativeButtonClicked();
    }

    OnButtonClickedCallback onButtonClickedCallback;

    /**
     * The empty public constructor lets the framework recreate the fragment; callers should use
     * newInstance so the callback is in the arguments.
     */
    public RegistrationToCompleteDF() {
    }

    public static RegistrationToCompleteDF newInstance(OnButtonClickedCallback callback) {
        RegistrationToCompleteDF frag = new RegistrationToCompleteDF();
        Bundle bundle = new Bundle();
        bundle.putSerializable("callback", callback);
        frag.setArguments(bundle);
        return frag;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // This requires the arguments set by newInstance, because getArguments() returns null when
        // none were set.
        onButtonClickedCallback = (OnButtonClickedCallback)getArguments().getSerializable("callback");
        View view = getActivity().getLayoutInflater().inflate(R.layout.registration_to_complete_dialog_fragment,null);

        EditText textEditText = (EditText) view.findViewById(R.id.textEditText);
        EditText addressEditText = (EditText) view.findViewById(R.id.addressEditText);

        TextView cancelBane = (TextView) view.findViewById(R.id.cancelBane);
        TextView send = (TextView) view.findViewById(R.id.send);

        cancelBane.setOnClickListener(v -> {
            // The dialog is dismissed before the negative callback runs.
            dismiss();
            if (onButtonClickedCallback != null){
                onButtonClickedCallback.onNegativeButtonClicked();
            }
        });

        send.setOnClickListener(v -> {
            // Both fields are checked before deciding, so each blank field shows its own error in
            // a single tap. A field holding only spaces counts as blank after trimming.
            boolean error = false;

            // A field left blank is rejected: the values go to the callback trimmed, and speedy
            // tickets want a name and a surname that are not empty (TicketingManager).
            if (textEditText.getText().toString().trim().length() == 0){
                textEditText.setError(getString(R.string.name_too_short_error));
                error = true;
            }

            if (addressEditText.getText().toString().trim().length() == 0){
                addressEditText.setError(getString(R.string.address_too_short_error));
                error = true;
            }

            if(!error){
                dismiss();

                if (onButtonClickedCallback != null){
                    onButtonClickedCallback.onPositiveButtonClicked(textEditText.getText().toString().trim(), addressEditText.getText().toString().trim());
                }
            }

        });

        // The AlertDialog gets no title or built-in buttons; the custom view's cancel and send
        // views do all the work.
        return new AlertDialog.Builder(getActivity())
                .setView(view)
                .create();
    }
}
