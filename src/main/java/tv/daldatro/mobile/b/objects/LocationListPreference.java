/*
 * List preference whose dialog gets two extra buttons. One opens SearchLocation from the stored
 * context and gets its result through the stored activity. The other closes the dialog and, only
 * in change_loc mode, also finishes that activity.
 */
package tv.daldatro.mobile.b.objects;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.preference.ListPreference;

import tv.daldatro.mobile.b.Instance;
import tv.daldatro.mobile.b.R;
import tv.daldatro.mobile.b.SearchLocation;

public class LocationListPreference extends ListPreference {

    Activity activity;
    Context context;
    String mode;

    public LocationListPreference(Context context, Activity activity, String mode) {
        super(context);
        this.activity = activity;
        this.context = context;
        this.mode = mode;
    }

    @Override
    protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
        super.onPrepareDialogBuilder(builder);

        // Botón para agregar una ubicación
        builder.setPositiveButton(
                Instance.getInstance().getText(R.string.location_add),
                (dialogInterface, x) -> {
                    Intent intent = new Intent(context, SearchLocation.class);
                    // The picked location comes back to the given activity's onActivityResult with
                    // request code 0.
                    activity.startActivityForResult(intent, 0);
                });

        // Botón para cerrar (por si se abre desde cambiar localidad en opciones)
        builder.setNegativeButton(
                Instance.getInstance().getText(R.string.settings_close),
                (dialogInterface, x) -> {
                    // Only the mode change_loc finishes the activity; any other mode, or null,
                    // just closes the dialog.
                    if (mode != null && mode.equals("change_loc")) {
                        activity.finish();
                    }
                });
    }

    /**
     * Opens the preference dialog with no saved state; an exception is printed and swallowed, so a
     * failed open shows nothing.
     */
    public void showDialog() {
        try {
            showDialog(null);
        } catch (Exception e) {
            if (e != null)
                e.printStackTrace();
        }
    }

}
