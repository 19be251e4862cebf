package app.theapp.ringtone;

import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.fragment.app.FragmentActivity;

import com.kaopiz.kprogresshud.KProgressHUD;

import core.Function0;
import core.MaterialDialog;

/**
 * Receives the save result. A null uri counts as failure whatever the success flag says, and any
 * non-null uri goes on to be applied.
 */
public final class DownloadListener implements RingtoneSaver.SaveListener {
   final SetRingtoneAction action;
   final KProgressHUD progressHud$inlined;

   DownloadListener(SetRingtoneAction action, KProgressHUD progressHud) {
      this.action = action;
      this.progressHud$inlined = progressHud;
   }

   @Override
   public void onProgress(long bytesRead, long totalBytes, String url) {
   }

   @Override
   public void onSaved(boolean success, Exception exception, String filePath, Uri uri) {
      this.progressHud$inlined.i();
      if(uri == null) {
         FragmentActivity activity = this.action.fragment.requireActivity();
         MaterialDialog dialog = new MaterialDialog(activity, null, 2, null);
         MaterialDialog.s(dialog, null, "Opps", 1, null);
         MaterialDialog.k(dialog, null, "There's something wrong. Please try again!", null, 5, null);
         MaterialDialog.p(dialog, null, "OK", null, 5, null);
         dialog.show();
      } else {
         // The apply step is built first so it can either run now or wait until write-settings
         // access is granted.
         Function0 apply = new ApplyRingtone(this, uri);
         // Changing the default sounds needs the "modify system settings" permission
         if(Build.VERSION.SDK_INT < 23 || Settings.System.canWrite(this.action.fragment.getContext())) {
            apply.invoke();
         } else {
            WriteSettingsRequest request = new WriteSettingsRequest(this, apply);
            FragmentActivity activity = this.action.fragment.requireActivity();
            MaterialDialog dialog = new MaterialDialog(activity, null, 2, null);
            MaterialDialog.s(dialog, null, "Change sound in your settings", 1, null);
            MaterialDialog.k(dialog, null, "To set sounds, app needs your permission to modify system settings", null, 5, null);
            MaterialDialog.p(dialog, null, "Settings", request, 1, null);
            dialog.a(false);
            // Declining shows a snackbar that can bring the request back. The same request object
            // is reused, so both paths return through pendingAction.
            MaterialDialog.m(dialog, null, "Not now", new PermissionSnackbarHandler(this, request), 1, null);
            dialog.show();
         }
      }

   }
}
