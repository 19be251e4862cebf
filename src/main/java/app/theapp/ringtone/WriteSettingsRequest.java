/*
 * Settings-button handler of the write-settings dialogs. It opens the system screen where this app
 * can be allowed to modify system settings, then stores a WriteSettingsResultHandler as the
 * fragment's pending action. The fragment runs that action in its next onResume, when the user
 * comes back, and the handler rechecks access before rerunning setupBlock.
 */
package app.theapp.ringtone;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import com.afollestad.materialdialogs.MaterialDialog;
import kotlin.Unit;

final class WriteSettingsRequest extends Lambda implements Function1 {
   final DownloadListener listener;
   final Function0 setupBlock;

   WriteSettingsRequest(DownloadListener listener, Function0 setupBlock) {
      super(1);
      this.listener = listener;
      this.setupBlock = setupBlock;
   }

   public final void requestWriteSettings(MaterialDialog dialog) {
      Intent intent = new Intent("android.settings.action.MANAGE_WRITE_SETTINGS");
      Activity activity = this.listener.action.fragment.requireActivity();
      intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
      this.listener.action.fragment.startActivityForResult(intent, 0);
      RingtoneFragment fragment = this.listener.action.fragment;
      Function1 onReturn = new WriteSettingsResultHandler(this);
      RingtoneFragment.setPendingAction(fragment, onReturn);
   }

   @Override
   public Object invoke(Object arg) {
      this.requestWriteSettings((MaterialDialog)arg);
      return Unit.INSTANCE;
   }
}
