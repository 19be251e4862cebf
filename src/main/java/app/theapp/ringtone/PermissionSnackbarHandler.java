/*
 * Not now handler of the write-settings dialog in DownloadListener. It shows a long snackbar whose
 * More action opens OpenPermissionSettingsClick. That click keeps the WriteSettingsRequest held
 * here, so the user can still grant access and have the sound applied.
 */
package app.theapp.ringtone;

import com.google.android.material.snackbar.Snackbar;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import com.afollestad.materialdialogs.MaterialDialog;
import kotlin.Unit;

final class PermissionSnackbarHandler extends Lambda implements Function1 {
   final DownloadListener listener;
   final Function1 request;

   PermissionSnackbarHandler(DownloadListener listener, Function1 request) {
      super(1);
      this.listener = listener;
      this.request = request;
   }

   public final void showPermissionSnackbar(MaterialDialog dialog) {
      Snackbar snackbar = Snackbar.make(this.listener.action.view, "Storage permission needed", Snackbar.LENGTH_LONG);
      snackbar.setAction("More", new OpenPermissionSettingsClick(this));
      snackbar.show();
   }

   @Override
   public Object invoke(Object arg) {
      this.showPermissionSnackbar((MaterialDialog)arg);
      return Unit.INSTANCE;
   }
}
