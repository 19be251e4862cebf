/*
 * Sets a downloaded sound's content Uri as the device's default notification, ringtone or alarm
 * sound, then confirms with a short snackbar. It reads the chosen menu id, the fragment and the
 * anchor view through the DownloadListener's SetRingtoneAction. It runs as a Kotlin Function0
 * either at once from DownloadListener or, after write-settings access is granted, through
 * RetryRingtoneRunnable.
 */
package app.theapp.ringtone;

import android.media.RingtoneManager;
import android.net.Uri;

import com.google.android.material.snackbar.Snackbar;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import kotlin.Unit;

import in.brainwaves.binauralbeatsrelax.R;

final class ApplyRingtone extends Lambda implements Function0 {
   final DownloadListener listener;
   final Uri ringtoneUri;

   ApplyRingtone(DownloadListener listener, Uri ringtoneUri) {
      super(0);
      this.listener = listener;
      this.ringtoneUri = ringtoneUri;
   }

   public final void applyRingtoneUri() {
      // RingtoneManager sound types: 2 notification, 1 ringtone, 4 alarm
      int type;
      String message;
      // Any menu id other than notification or ringtone falls through to the alarm branch.
      if(this.listener.action.select == R.id.notification) {
         type = RingtoneManager.TYPE_NOTIFICATION;
         message = "Done! New Notification sound's good\ud83e\udd1f";
      } else if(this.listener.action.select == R.id.ringtone) {
         type = RingtoneManager.TYPE_RINGTONE;
         message = "Done! New Ringtone sounds good\ud83e\udd1f";
      } else {
         type = RingtoneManager.TYPE_ALARM;
         message = "Done! New Alarm sound's good\ud83e\udd1f";
      }

      RingtoneManager.setActualDefaultRingtoneUri(this.listener.action.fragment.getContext(), type, this.ringtoneUri);
      Snackbar snackbar = Snackbar.make(this.listener.action.view, message, Snackbar.LENGTH_SHORT);
      snackbar.show();
   }

   @Override
   public Object invoke() {
      this.applyRingtoneUri();
      return Unit.INSTANCE;
   }
}
