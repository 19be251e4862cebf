/*
 * Kotlin-style one-argument function used as the negative button of the rationale dialog in
 * StoragePermissions.ensurePermission: invoking it with the dialog runs the registered denied
 * callback, if any, and clears both pending permission callbacks.
 */
package app.theapp.ringtone;

import android.app.Activity;

import com.afollestad.materialdialogs.MaterialDialog;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

final class CancelAction
        extends Lambda
        implements Function1 {

    final Activity activity;

    CancelAction(final Activity activity) {
        // Arity is one, for the single dialog argument.
        super(1);
        this.activity = activity;
    }

    public final void onNegative(MaterialDialog it) {
        StoragePermissions.denyPermission(StoragePermissions.INSTANCE, this.activity);
    }

    @Override
    public Object invoke(Object dialog) {
        // The argument is cast to MaterialDialog, so any other type throws.
        this.onNegative((MaterialDialog) dialog);
        return Unit.INSTANCE;
    }

}
