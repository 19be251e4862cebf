/*
 * Requests storage permissions for an Activity and runs a one-time granted or denied callback.
 * Callers set callbacks, then call ensurePermission: if permission is held the granted callback
 * runs at once, otherwise a rationale dialog or the system request is shown. The activity must
 * forward its permission results to onRequestPermissionsResult, which rechecks and fires the
 * granted callback, or fires the denied one.
 */
package app.theapp.ringtone;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.ModalDialog;
import androidx.core.content.ContextCompat;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Singleton for the storage permission request. The callbacks are static and are cleared after
 * they fire once; a denial clears both.
 */
public final class StoragePermissions {

    public static final StoragePermissions INSTANCE = new StoragePermissions();
    private static Function1<? super StoragePermissions, Unit> onDenied;
    private static Function1<? super StoragePermissions, Unit> onGranted;


    private StoragePermissions() {
    }

    /**
     * Static entry points used by the dialog buttons; they act on the instance passed in.
     */
    public static final void requestPermission(StoragePermissions permissions, Activity activity) {
        permissions.showPermissionRequest(activity);
    }

    public static final void denyPermission(StoragePermissions permissions, Activity activity) {
        permissions.notifyDenied(activity);
    }

    private final void showPermissionRequest(Activity activity) {
        // Request code 2091 must match the check in onRequestPermissionsResult.
        ActivityCompat.requestPermissions(
                activity, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"}, 2091);
    }

    private final void notifyDenied(Activity activity) {
        Function1 onDenied = StoragePermissions.onDenied;
        if (onDenied != null) {
            onDenied.invoke(this);
        }

        // Cleared so each registered callback fires at most once. onGranted goes too, as the denied
        // action must not run later.
        StoragePermissions.onDenied = null;
        StoragePermissions.onGranted = null;
    }

    /**
     * Only write access is checked; read is requested alongside it but not tested.
     */
    public final boolean hasStoragePermission(Activity activity) {
        if (ContextCompat.checkSelfPermission(activity, "android.permission.WRITE_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED) {
            return true;
        }

        return false;
    }

    /**
     * Returns this so the setters chain; setting replaces any earlier callback.
     */
    public final StoragePermissions setOnDenied(Function1<? super StoragePermissions, Unit> callback) {
        onDenied = callback;
        return this;
    }

    public final StoragePermissions setOnGranted(Function1<? super StoragePermissions, Unit> callback) {
        onGranted = callback;
        return this;
    }

    public final void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 2091) {
            // Only the first result, write access as listed first in the request, decides; an
            // empty array, as on an interrupted request, counts as denied.
            if (grantResults.length != 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Rechecks rather than trusting the result, then runs onGranted.
                this.ensurePermission(activity);
            } else {
                this.notifyDenied(activity);
            }
        }

    }

    public final void ensurePermission(final Activity activity) {
        if (!this.hasStoragePermission(activity)) {
            // True when the user declined before without choosing not to be asked again; the
            // dialog buttons lead to the request or the denied path.
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, "android.permission.WRITE_EXTERNAL_STORAGE")) {
                // Explain the request before asking again
                MaterialDialog dialog = new MaterialDialog(activity, ModalDialog.INSTANCE);
                dialog.title(null, "Allow access");
                dialog.message(null, "To use content, app needs access to device storage.", null);
                dialog.positiveButton(null, "NEXT", new NextAction(activity));
                dialog.negativeButton(null, "NOT NOW", new CancelAction(activity));
                dialog.cancelable(false);
                dialog.show();
            } else {
                this.showPermissionRequest(activity);
            }
        } else {
            // Only onGranted is cleared here; onDenied stays registered for a later denial.
            Function1 callback = onGranted;
            if (callback != null) {
                callback.invoke(this);
            }

            onGranted = null;
        }

    }
}
