/*
 * Reruns the ApplyRingtone block stored in WriteSettingsRequest after write-settings access has
 * been confirmed.
 */
package app.theapp.ringtone;

final class RetryRingtoneRunnable implements Runnable {
   final WriteSettingsResultHandler handler;

   RetryRingtoneRunnable(WriteSettingsResultHandler handler) {
      this.handler = handler;
   }

   @Override
   public final void run() {
      this.handler.request.setupBlock.invoke();
   }
}
