package app.theapp.ringtone;

import android.app.Activity;

import com.afollestad.materialdialogs.MaterialDialog;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

/**
 * Action paired with the "NEXT" label in ensurePermission. Invoking it requests the storage
 * permissions again.
 */
final class NextAction
        extends Lambda
        implements Function1 {

    final Activity activity;

    NextAction(final Activity activity) {
        super(1);
        this.activity = activity;
    }

    public final void onPositive(MaterialDialog it) {
        StoragePermissions.requestPermission(StoragePermissions.INSTANCE, this.activity);
    }

    @Override
    public Object invoke(Object dialog) {
        // The argument is cast to MaterialDialog, so any other type throws.
        this.onPositive((MaterialDialog) dialog);
        return Unit.INSTANCE;
    }

}
