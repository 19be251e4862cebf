/*
 * Receives the outcome of a RingtoneSaver download and decides what happens next. A null Uri ends
 * in an error dialog. Otherwise an ApplyRingtone block is built and either run at once or held
 * behind a dialog that leads to the system write-settings screen, with WriteSettingsRequest and
 * PermissionSnackbarHandler as its button handlers. The progress HUD created by SetRingtoneAction
 * is dismissed here at the start of each onSaved call.
 */
package app.theapp.ringtone;

import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.fragment.app.FragmentActivity;

import com.kaopiz.kprogresshud.KProgressHUD;

import kotlin.jvm.functions.Function0;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.ModalDialog;

public final class DownloadListener implements RingtoneSaver.SaveListener {
   final SetRingtoneAction action;
   final KProgressHUD progressHud;

   DownloadListener(SetRingtoneAction action, KProgressHUD progressHud) {
      this.action = action;
      this.progressHud = progressHud;
   }

   @Override
   public void onProgress(long bytesRead, long totalBytes, String url) {
   }

   @Override
   public void onSaved(boolean success, Exception exception, String filePath, Uri uri) {
      // Dismissed before the branch so the HUD closes on both the error path and the success path.
      this.progressHud.dismiss();
      // Only the Uri decides the outcome; the success flag, exception and file path are not read.
      if(uri == null) {
         FragmentActivity activity = this.action.fragment.requireActivity();
         MaterialDialog dialog = new MaterialDialog(activity, ModalDialog.INSTANCE);
         dialog.title(null, "Opps");
         dialog.message(null, "There's something wrong. Please try again!", null);
         dialog.positiveButton(null, "OK", null);
         dialog.show();
      } else {
         Function0 apply = new ApplyRingtone(this, uri);
         // Changing the default sounds needs the "modify system settings" permission
         if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.System.canWrite(this.action.fragment.getContext())) {
            apply.invoke();
         } else {
            WriteSettingsRequest request = new WriteSettingsRequest(this, apply);
            FragmentActivity activity = this.action.fragment.requireActivity();
            MaterialDialog dialog = new MaterialDialog(activity, ModalDialog.INSTANCE);
            dialog.title(null, "Change sound in your settings");
            dialog.message(null, "To set sounds, app needs your permission to modify system settings", null);
            dialog.positiveButton(null, "Settings", request);
            // Not cancelable, so the user has to pick Settings or Not now.
            dialog.cancelable(false);
            dialog.negativeButton(null, "Not now", new PermissionSnackbarHandler(this, request));
            dialog.show();
         }
      }

   }
}
