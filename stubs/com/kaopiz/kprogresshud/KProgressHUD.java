package com.kaopiz.kprogresshud;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * Stand-in for the KProgressHUD library, which no registry here serves: a plain progress dialog
 * with a spinner and a label.
 */
public class KProgressHUD {
    public enum Style { SPIN_INDETERMINATE }

    private final ProgressDialog dialog;

    private KProgressHUD(Context context) {
        dialog = new ProgressDialog(context);
        dialog.setIndeterminate(true);
    }

    public static KProgressHUD create(Context context) {
        return new KProgressHUD(context);
    }

    /** The spinner is the only style. */
    public KProgressHUD setStyle(Style style) {
        return this;
    }

    /** Sets the label. */
    public KProgressHUD setLabel(String label) {
        dialog.setMessage(label);
        return this;
    }

    /** Sets whether back cancels the HUD. */
    public KProgressHUD setCancellable(boolean cancellable) {
        dialog.setCancelable(cancellable);
        return this;
    }

    /** Sets the animation speed; the system spinner keeps its own. */
    public KProgressHUD setAnimationSpeed(int speed) {
        return this;
    }

    /** Sets how much the screen behind dims. */
    public KProgressHUD setDimAmount(float dimAmount) {
        dialog.getWindow().setDimAmount(dimAmount);
        return this;
    }

    /** Shows the HUD. */
    public KProgressHUD show() {
        dialog.show();
        return this;
    }

    /** Dismisses the HUD. */
    public void dismiss() {
        dialog.dismiss();
    }
}
