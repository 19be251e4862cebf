/*
 * Snackbar action set by PermissionSnackbarHandler after the user declined write-settings access.
 * It shows the explanation dialog again, and its Settings button reuses the same
 * WriteSettingsRequest, so it opens the system screen and queues the retry in RingtoneFragment.
 */
package app.theapp.ringtone;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.ModalDialog;

final class OpenPermissionSettingsClick implements View.OnClickListener {
   final PermissionSnackbarHandler handler;

   OpenPermissionSettingsClick(PermissionSnackbarHandler handler) {
      this.handler = handler;
   }

   @Override
   public final void onClick(View view) {
      FragmentActivity activity = this.handler.listener.action.fragment.requireActivity();
      MaterialDialog dialog = new MaterialDialog(activity, ModalDialog.INSTANCE);
      dialog.title(null, "Allow access");
      dialog.message(null, "App needs permission to modify system settings to set sound.\nOpen settings & turn the system settings permission on.", null);
      dialog.positiveButton(null, "Settings", this.handler.request);
      dialog.cancelable(false);
      // A null handler means Not now only closes the dialog.
      dialog.negativeButton(null, "Not now", null);
      dialog.show();
   }
}
