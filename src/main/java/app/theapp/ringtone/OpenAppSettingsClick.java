/*
 * Action of the storage snackbar from StoragePermissionPrompt. It shows a dialog explaining why
 * storage access is needed; its Settings button runs OpenAppDetailsAction, and its Not now button
 * only closes the dialog.
 */
package app.theapp.ringtone;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import kotlin.jvm.functions.Function1;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.ModalDialog;

final class OpenAppSettingsClick implements View.OnClickListener {
   final StoragePermissionPrompt prompt;

   OpenAppSettingsClick(StoragePermissionPrompt prompt) {
      this.prompt = prompt;
   }

   @Override
   public final void onClick(View view) {
      FragmentActivity activity = this.prompt.fragment.requireActivity();
      MaterialDialog dialog = new MaterialDialog(activity, ModalDialog.INSTANCE);
      dialog.title(null, "Allow access");
      dialog.message(null, "App needs permission to access device storage to use content. Open settings to turn the storage permission on.", null);
      // Back presses and outside taps are ignored, so the dialog closes only through its buttons.
      dialog.cancelable(false);
      Function1 openDetails = new OpenAppDetailsAction(this);
      dialog.positiveButton(null, "Settings", openDetails);
      dialog.negativeButton(null, "Not now", null);
      dialog.show();
   }
}
