/*
 * Downloads an image by URL and asks the user whether to save it into the shared Pictures folder.
 * run() sends a GET through the SDK request center with an ImageDecoder, then shows a dialog whose
 * Save button stays disabled until requestCompleted fills the dialog with the decoded picture.
 * Saving writes the bitmap in its decoded format and then requests a media scan. Once the dialog
 * is shown, each outcome (save, cancel, failed decode, rejected or failed download) clears
 * request, dialog and result through finish() and reports to the listener. Because the dialog
 * field is the busy flag, a saver runs at most one download at a time.
 */
package com.alviro.sdk;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.media.MediaScannerConnection;
import android.os.Environment;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.FrameLayout.LayoutParams;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;


class AdCreativeViewPictureSaver implements HTTPRequestCenter.Callback
{
    /**
     * onPictureSaveStart comes first on every run, even when run then fails at once; a run that
     * reaches the dialog then ends in one of complete, fail or cancel.
     */
    public interface Listener
    {
        public void onPictureSaveCancel(AdCreativeViewPictureSaver saver);
        public void onPictureSaveComplete(AdCreativeViewPictureSaver saver);
        public void onPictureSaveFail(AdCreativeViewPictureSaver saver);
        public void onPictureSaveStart(AdCreativeViewPictureSaver saver);
    }

	/**
	 * Set only after requestCompleted accepts a decoded picture; the Save handler treats null as
	 * nothing to save.
	 */
	ImageDecoder.Result result;
	// The downloaded image is stored here.

	HTTPRequest request;


    /**
     * Ids given to the dialog's spinner, image and caption views so that showImageInDialog can
     * look them up in the shown dialog.
     */
    public static final int STORE_PICTURE_DIALOG_IMAGE_ID = 101;
    public static final int STORE_PICTURE_DIALOG_PROGRESS_ID = 100;
    public static final int STORE_PICTURE_DIALOG_TEXT_ID = 102;

    private static final int TIMEOUT = 5000;



    private Listener listener;
    private Context context;

    /**
     * Non-null from run until an outcome calls finish; isRunning reads it as the busy flag.
     */
    private AlertDialog dialog;


    /**
     * The context is used to build the dialog, to check the storage permission and to start the
     * media scan.
     */
    public AdCreativeViewPictureSaver(Context context)
    {
        this.context = context;
    }

// AlertDialog - спрашивает - сохранить или нет?

    private AlertDialog buildDialog(Context context,
                                    DialogInterface.OnClickListener okOnClickListener,
                                    final DialogInterface.OnClickListener cancelOnClickListener) {

        FrameLayout contentView = createStorePictureDialogLayout(context);

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
        dialogBuilder.setTitle("Save picture ?");
        dialogBuilder.setView(contentView);
        dialogBuilder.setCancelable(true);
        dialogBuilder.setPositiveButton("Save", okOnClickListener);
        dialogBuilder.setNegativeButton("Cancel", cancelOnClickListener);

        AlertDialog dialog = dialogBuilder.create();
        // Back key or outside touch goes through the same handler as the Cancel button, so the
        // request is cancelled and the listener told in either case.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                if (cancelOnClickListener != null) {
                    cancelOnClickListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                }
            }

        });
        // Save starts disabled because nothing is decoded yet, and showImageInDialog enables it.
        // This is done on show, once the dialog's buttons are available.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {

            @Override
            public void onShow(DialogInterface dialog) {
                AlertDialog alertDialog = (AlertDialog) dialog;
                Button okButton = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
                okButton.setEnabled(false);
            }

        });

        return dialog;

    }

    /**
     * Lays a centred spinner and an image-over-caption column on top of each other in a
     * FrameLayout. The spinner is visible while downloading, and the column stays empty until
     * showImageInDialog fills it and hides the spinner.
     */
    private static FrameLayout createStorePictureDialogLayout(Context context) {

        int padding = Utils.dpToPx(15);

        ProgressBar progressBar = new ProgressBar(context);
        progressBar.setId(STORE_PICTURE_DIALOG_PROGRESS_ID);
        progressBar.setPadding(padding, padding, padding, padding);

        ImageView imageView = new ImageView(context);
        imageView.setId(STORE_PICTURE_DIALOG_IMAGE_ID);
        imageView.setAdjustViewBounds(true);
        imageView.setScaleType(ScaleType.CENTER_INSIDE);

        TextView textView = new TextView(context);
        textView.setId(STORE_PICTURE_DIALOG_TEXT_ID);

        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setGravity(Gravity.CENTER);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.addView(imageView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        linearLayout.addView(textView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        FrameLayout frameLayout = new FrameLayout(context);
        frameLayout.addView(progressBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        frameLayout.addView(linearLayout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        return frameLayout;

    }


    /**
     * Clearing dialog is what makes isRunning false and lets the next run start. It doesn't
     * dismiss anything: button clicks close the dialog themselves, and the failure callbacks
     * dismiss it before calling here.
     */
    final void finish() {
        request = null;
        dialog = null;
        result = null;
    }



    public void run(String url) {

        notifyStorePictureStarted();

        // The start event has already fired, so both early exits report a failure rather than
        // returning silently.
        if (!isSupported(context)) {
            if (Logger.isLoggable(6)) {
                Logger.w(this, "Failed to store picture. Storing picture is not supported.");
            }
            notifyStorePictureFailed();
            return;
        }

        if (isRunning()) {
            if (Logger.isLoggable(5)) {
                Logger.w(this, "Failed to store picture. Another one is already downloading.");
            }
            notifyStorePictureFailed();
            return;
        }

        // The ImageDecoder makes the response result an ImageDecoder.Result, which
        // requestCompleted casts to; this saver receives the callbacks.
        request = new HTTPRequest(HTTPRequest.Method.GET, url, null, null, new ImageDecoder(), TIMEOUT);
        SDK.getInstance().getRequestCenter().performRequest(request, this);

        dialog = buildDialog(context, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                // Save can only be pressed after showImageInDialog ran, which happens together
                // with setting result; null still counts as failure.
                boolean success = (result != null);
                if (success) {
                    String name = result.getFilename();
                    Bitmap data = result.getBitmap();
                    CompressFormat format = result.getCompressFormat();
                    success = savePictureFile(name, data, format);
                }

                // State is cleared before notifying, so a listener may start another run from
                // inside its callback.
                finish();

                if (success) {
                    notifyStorePictureCompleted();
                } else {
                    notifyStorePictureFailed();
                }
            }
        }, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // request is null once decoding has succeeded, so only a download still in flight
                // is cancelled.
                if (request != null) {
                    SDK.getInstance().getRequestCenter().cancelRequest(request);
                }
                finish();
                notifyStorePictureCancelled();
            }
        });
        dialog.show();
    }



    @Override
    public void requestStarted(HTTPRequest request) {
    }

    @Override
    public void requestCompleted(HTTPRequest r, HTTPResponse response) {

        // The picture is accepted only with a valid result that has both a compress format and a
        // file name, because savePictureFile needs both.
        ImageDecoder.Result result = (ImageDecoder.Result) response.getResult();
        boolean success = result != null && result.isValid() && result.getCompressFormat() != null && result.getFilename() != null;
        if (success) {
            showImageInDialog(result);
            // From here Save writes this result. Clearing request means a later Cancel no longer
            // tries to cancel a finished download.
            this.result = result;
            this.request = null;
        } else {
            if (Logger.isLoggable(5)) {
                Logger.w(this, "Failed to decode picture.");
            }
            // No button was pressed, so the dialog is closed here before the state is reset and
            // the failure is reported.
            dialog.dismiss();
            finish();
            notifyStorePictureFailed();
        }
    }


    @Override
    public void requestCancelled(HTTPRequest request) {
        if (Logger.isLoggable(5)) {
            // It is done in other listeners.
            Logger.w(this, "Download cancelled.");
        }
    }


    @Override
    public void requestRejected(HTTPRequest request) {
        if (Logger.isLoggable(5)) {
            Logger.w(this, "Failed to download picture.");
        }
        dialog.dismiss();
        finish();
        notifyStorePictureFailed();
    }


    /**
     * A failed download ends the run in the same way as a rejected one or a failed decode.
     */
    @Override
    public void requestFailed(HTTPRequest request, Exception exception) {
        if (Logger.isLoggable(5)) {
            Logger.w(this, "Failed to download picture.");
        }
        dialog.dismiss();
        finish();
        notifyStorePictureFailed();
    }


    final void notifyStorePictureCancelled() {
        if (listener != null) {
            listener.onPictureSaveCancel(this);
        }
    }

    final void notifyStorePictureCompleted() {
        if (listener != null) {
            listener.onPictureSaveComplete(this);
        }
    }

    final void notifyStorePictureFailed() {
        if (listener != null) {
            listener.onPictureSaveFail(this);
        }
    }

    private void notifyStorePictureStarted() {
        if (listener != null) {
            listener.onPictureSaveStart(this);
        }
    }

    /**
     * Returns true only when compress reports success and no IOException escaped. Existing files
     * with the same name are overwritten.
     */
    final boolean savePictureFile(String name, Bitmap data, CompressFormat format) {

        boolean success = false;

        try {

                File folder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
                if (!folder.exists()) {
                    folder.mkdirs();
                }

                File file = new File(folder, name);
                // Canonical paths reject names that resolve outside the folder: with folder
                // /x/Pictures, the name "../a.png" becomes /x/a.png and fails the prefix test. The
                // trailing separator stops a sibling such as /x/Pictures2/a.png from passing.
                String folderPath = folder.getCanonicalPath();
                if (!folderPath.endsWith(File.separator)) {
                    folderPath += File.separator;
                }
                if (!file.getCanonicalPath().startsWith(folderPath)) {
                    if (Logger.isLoggable(5)) {
                        Logger.w(this, "Failed to save picture file. Invalid file name.");
                    }
                    return false;
                }
                BufferedOutputStream bos = null;
                try {
                    FileOutputStream fos = new FileOutputStream(file);
                    bos = new BufferedOutputStream(fos);
                    // 100 is the highest quality; PNG output ignores this value.
                    success = data.compress(format, 100, bos);
                } finally {
                    // Closing the buffered stream flushes it and also closes the file stream
                    // beneath it.
                    if (bos != null) {
                        bos.close();
                    }
                }

                // make the saved picture visible in the gallery
                if (success) {
                    MediaScannerConnection.scanFile(context, new String[] { file.getCanonicalPath() }, null, null);
                }

        } catch (IOException ex) {
            // An IOException from canonicalising, opening or closing the file is logged here, not
            // thrown to the caller.
            if (Logger.isLoggable(6)) {
                Logger.e(this, "Failed to save picture file.", ex);
            }
        }

        return success;
    }



    public static boolean isSupported(Context context)
    {
        // Both must hold: write permission granted to the caller or to this app, and external
        // storage mounted.
        return context.checkCallingOrSelfPermission("android.permission.WRITE_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED &&
                Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);

    }



    /**
     * Puts the file name and bitmap into the views built by createStorePictureDialogLayout, hides
     * the spinner and enables Save. It assumes the dialog is still showing.
     */
    private void showImageInDialog(ImageDecoder.Result result) {
        TextView textView = (TextView) dialog.findViewById(STORE_PICTURE_DIALOG_TEXT_ID);
        textView.setText(result.getFilename());
        ImageView imageView = (ImageView) dialog.findViewById(STORE_PICTURE_DIALOG_IMAGE_ID);
        Bitmap bitmap = result.getBitmap();
        imageView.setImageBitmap(bitmap);
        ProgressBar progressBar = (ProgressBar) dialog.findViewById(STORE_PICTURE_DIALOG_PROGRESS_ID);
        progressBar.setVisibility(View.INVISIBLE);
        Button okButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        okButton.setEnabled(true);
    }


    public Listener getListener() {
        return listener;
    }


    public boolean isRunning() {
        return dialog != null;
    }


    public void setListener(Listener listener) {
        this.listener = listener;
    }



}
