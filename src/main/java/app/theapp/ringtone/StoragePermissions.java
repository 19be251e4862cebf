package app.theapp.ringtone;

import android.app.Activity;

import androidx.core.app.ActivityCompat;

import app.core.ne;
import app.core.r6;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Singleton for the storage permission request. The callbacks are static and are cleared after
 * they fire once.
 */
public final class StoragePermissions {

    public static final StoragePermissions INSTANCE = new StoragePermissions();
    private static Function1<? super StoragePermissions, Unit> onDenied;
    private static Function1<? super StoragePermissions, Unit> onGranted;


    private StoragePermissions() {
    }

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

        // Cleared so each registered callback fires at most once.
        StoragePermissions.onDenied = null;
    }

    public final boolean hasStoragePermission(Activity activity) {
        if (r6.a(activity, "android.permission.WRITE_EXTERNAL_STORAGE") == 0) {
            return true;
        }

        return false;
    }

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
            // Only the first result, write access, decides. An empty array counts as a denial.
            if (grantResults.length != 0 && grantResults[0] == 0) {
                // Goes back through ensurePermission, so onGranted is invoked and cleared in one
                // place.
                this.ensurePermission(activity);
            } else {
                this.notifyDenied(activity);
            }
        }

    }

    public final void ensurePermission(final Activity activity) {
        if (!this.hasStoragePermission(activity)) {
            // A rationale dialog comes first. "NEXT" asks again and "NOT NOW" runs onDenied.
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, "android.permission.WRITE_EXTERNAL_STORAGE")) {
                // Explain the request before asking again
                ne dialog = new ne(activity, null, 2, null);
                ne.s(dialog, null, "Allow access", 1, null);
                ne.k(dialog, null, "To use content, app needs access to device storage.", null, 5, null);
                ne.p(dialog, null, "NEXT", new NextAction(activity), 1, null);
                ne.m(dialog, null, "NOT NOW", new CancelAction(activity), 1, null);
                dialog.a(false);
                dialog.show();
            } else {
                this.showPermissionRequest(activity);
            }
        } else {
            // Permission is already held, so onGranted runs once and is cleared.
            Function1 callback = onGranted;
            if (callback != null) {
                callback.invoke(this);
            }

            onGranted = null;
        }

    }
}
