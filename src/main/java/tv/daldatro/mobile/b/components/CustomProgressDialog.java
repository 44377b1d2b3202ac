/*
 * A borderless, untitled progress dialog whose cancel event runs a callback supplied at creation.
 * newInstance puts the callback in the arguments Bundle, onCreateDialog reads it back, and
 * onCancel invokes it. The fragment must therefore be created through newInstance, or
 * getArguments() is null.
 */
package tv.daldatro.mobile.b.components;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AppCompatDialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ProgressBar;

import java.io.Serializable;

import tv.daldatro.mobile.b.R;

public class CustomProgressDialog extends AppCompatDialogFragment {

    private View view;
    private DialogCallback dialogCallback;

    /**
     * The callback travels as a Serializable argument, so it comes back with the fragment's
     * arguments after recreation; whatever it captures must be serializable too.
     */
    public static CustomProgressDialog newInstance(DialogCallback callback) {
        CustomProgressDialog fragment = new CustomProgressDialog();
        Bundle args = new Bundle();
        args.putSerializable("callback", callback);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.Theme_AppCompat_Dialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.dialog_progress, container, false);

        ProgressBar pb = view.findViewById(R.id.progress_bar);

        if (pb != null)
            pb.getIndeterminateDrawable().setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);

        return view;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Read here, before the dialog exists, so it is set by the time any cancel can happen.
        dialogCallback = (DialogCallback) getArguments().getSerializable("callback");

        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A zero-colour drawable is fully transparent, so only the inflated layout is visible.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        return dialog;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);

        // Runs on cancel (back press or outside touch), not on a plain dismiss(); a null callback
        // is skipped.
        if (dialogCallback != null)
            dialogCallback.onCallback();
    }

    /**
     * The callback invoked when this dialog is cancelled.
     */
    public interface DialogCallback extends Serializable {
        void onCallback();
    }

}
