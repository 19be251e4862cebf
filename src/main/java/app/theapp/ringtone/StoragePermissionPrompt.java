/*
 * Runs when StoragePermissions reports storage access denied. It shows a long snackbar on the
 * tapped view, and its More action leads through OpenAppSettingsClick to a dialog that can open
 * the app's system details screen.
 */
package app.theapp.ringtone;

import android.view.View;

import com.google.android.material.snackbar.Snackbar;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import kotlin.Unit;

final class StoragePermissionPrompt extends Lambda implements Function1 {
   final RingtoneFragment fragment;
   final View view;

   StoragePermissionPrompt(RingtoneFragment fragment, View view) {
      super(1);
      this.fragment = fragment;
      this.view = view;
   }

   public final void showStoragePermissionSnackbar(StoragePermissions permissions) {
      Snackbar snackbar = Snackbar.make(this.view, "Storage permission needed", Snackbar.LENGTH_LONG);
      snackbar.setAction("More", new OpenAppSettingsClick(this));
      snackbar.show();
   }

   @Override
   public Object invoke(Object arg) {
      this.showStoragePermissionSnackbar((StoragePermissions)arg);
      return Unit.INSTANCE;
   }
}
