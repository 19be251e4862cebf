package app.theapp.ringtone;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import core.MaterialDialog;

final class OpenPermissionSettingsClick implements View.OnClickListener {
   final PermissionSnackbarHandler handler;

   OpenPermissionSettingsClick(PermissionSnackbarHandler handler) {
      this.handler = handler;
   }

   @Override
   public final void onClick(View view) {
      // Reuses handler.request, so choosing Settings here follows the same pendingAction path.
      // "Not now" has no handler, so declining again ends the flow.
      FragmentActivity activity = this.handler.listener.action.fragment.requireActivity();
      MaterialDialog dialog = new MaterialDialog(activity, null, 2, null);
      MaterialDialog.s(dialog, null, "Allow access", 1, null);
      MaterialDialog.k(dialog, null, "App needs permission to modify system settings to set sound.\nOpen settings & turn the system settings permission on.", null, 5, null);
      MaterialDialog.p(dialog, null, "Settings", this.handler.request, 1, null);
      dialog.a(false);
      MaterialDialog.m(dialog, null, "Not now", null, 5, null);
      dialog.show();
   }
}
