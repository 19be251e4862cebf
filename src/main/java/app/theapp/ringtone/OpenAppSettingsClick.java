package app.theapp.ringtone;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import core.Function1;
import core.MaterialDialog;

final class OpenAppSettingsClick implements View.OnClickListener {
   final StoragePermissionPrompt prompt;

   OpenAppSettingsClick(StoragePermissionPrompt prompt) {
      this.prompt = prompt;
   }

   @Override
   public final void onClick(View view) {
      // The dialog can't be cancelled, so the user has to pick one of the two buttons. "Not now"
      // has no handler and just closes it.
      FragmentActivity activity = this.prompt.fragment.requireActivity();
      MaterialDialog dialog = new MaterialDialog(activity, null, 2, null);
      MaterialDialog.s(dialog, null, "Allow access", 1, null);
      MaterialDialog.k(dialog, null, "App needs permission to access device storage to use content. Open settings to turn the storage permission on.", null, 5, null);
      dialog.a(false);
      Function1 openDetails = new OpenAppDetailsAction(this);
      MaterialDialog.p(dialog, null, "Settings", openDetails, 1, null);
      MaterialDialog.m(dialog, null, "Not now", null, 5, null);
      dialog.show();
   }
}
