/*
 * Pending action run by RingtoneFragment.onResume after the user comes back from the
 * write-settings screen. It posts RetryRingtoneRunnable to the main thread only when storage
 * access and write-settings access are both present. Otherwise nothing happens and the sound is
 * not applied.
 */
package app.theapp.ringtone;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import kotlin.Unit;

final class WriteSettingsResultHandler extends Lambda implements Function1 {
   final WriteSettingsRequest request;

   WriteSettingsResultHandler(WriteSettingsRequest request) {
      super(1);
      this.request = request;
   }

   public final void onWriteSettingsGranted(Activity activity) {
      boolean granted;
      if(StoragePermissions.INSTANCE.hasStoragePermission(activity) && Settings.System.canWrite(activity)) {
         granted = true;
      } else {
         granted = false;
      }

      if(granted) {
         Handler handler = new Handler(Looper.getMainLooper());
         Runnable retry = new RetryRingtoneRunnable(this);
         // Posted on the main looper with a 300 ms delay instead of running straight from
         // onResume.
         handler.postDelayed(retry, 300L);
      }

   }

   @Override
   public Object invoke(Object arg) {
      this.onWriteSettingsGranted((Activity)arg);
      return Unit.INSTANCE;
   }
}
