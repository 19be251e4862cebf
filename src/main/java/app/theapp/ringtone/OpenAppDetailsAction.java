/*
 * Settings-button handler of the storage dialog shown by OpenAppSettingsClick: it opens the system
 * app-details screen, where the user can turn storage access on. It reaches the fragment through
 * the click's StoragePermissionPrompt.
 */
package app.theapp.ringtone;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import androidx.fragment.app.Fragment;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import com.afollestad.materialdialogs.MaterialDialog;
import kotlin.Unit;

final class OpenAppDetailsAction extends Lambda implements Function1 {
   final OpenAppSettingsClick click;

   OpenAppDetailsAction(OpenAppSettingsClick click) {
      super(1);
      this.click = click;
   }

   public final void openAppDetails(MaterialDialog dialog) {
      Fragment fragment = this.click.prompt.fragment;
      Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
      Activity activity = this.click.prompt.fragment.requireActivity();
      // A package Uri built from the running activity's package name points the settings screen at
      // this app.
      intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
      fragment.startActivity(intent);
   }

   @Override
   public Object invoke(Object arg) {
      this.openAppDetails((MaterialDialog)arg);
      return Unit.INSTANCE;
   }
}
