/*
 * Runs when StoragePermissions reports storage access granted. It shows a modal progress HUD,
 * starts a RingtoneSaver on the media item's Uri, and hands the HUD to a DownloadListener that
 * dismisses it when the save ends. The fragment, menu id and anchor view kept here are read later
 * by the listener and ApplyRingtone.
 */
package app.theapp.ringtone;

import android.view.View;

import com.kaopiz.kprogresshud.KProgressHUD;

import app.main.theapp.MediaItem;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import kotlin.Unit;

final class SetRingtoneAction extends Lambda implements Function1 {
   final RingtoneFragment fragment;
   final MediaItem mediaItem;
   final int select;
   final View view;

   SetRingtoneAction(RingtoneFragment fragment, MediaItem mediaItem, int select, View view) {
      super(1);
      this.fragment = fragment;
      this.mediaItem = mediaItem;
      this.select = select;
      this.view = view;
   }

   public final void startDownload(StoragePermissions permissions) {
      // Progress indicator shown while the sound is being saved
      KProgressHUD progressHud = KProgressHUD.create(this.fragment.getContext());
      progressHud.setStyle(KProgressHUD.Style.SPIN_INDETERMINATE);
      progressHud.setLabel("Please wait");
      // Not cancellable, so the HUD stays up until DownloadListener.onSaved dismisses it.
      progressHud.setCancellable(false);
      progressHud.setAnimationSpeed(1);
      progressHud.setDimAmount(0.5F);
      progressHud.show();
      // The Uri was checked for null in RingtoneFragment.onRingtoneSelected before this action was
      // built.
      RingtoneSaver saver = new RingtoneSaver(this.mediaItem.getUri().toString(), this.fragment.getContext(), new DownloadListener(this, progressHud));
      saver.start();
      RingtoneFragment.setDownloader(this.fragment, saver);
   }

   @Override
   public Object invoke(Object arg) {
      this.startDownload((StoragePermissions)arg);
      return Unit.INSTANCE;
   }
}
