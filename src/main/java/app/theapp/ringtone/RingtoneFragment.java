/*
 * Shows the selected media item's title and image and lets the user set it as a phone sound. An
 * observer on the RingtoneViewModel fills the view. Tapping the set-sound layout opens a bottom
 * sheet, and the chosen item goes through StoragePermissions: the granted path downloads and
 * applies the file, and the denied path shows a snackbar. Flows that leave for a system settings
 * screen park a callback in pendingAction, which onResume runs with the activity.
 */
package app.theapp.ringtone;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentViewModelLazyKt;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;

import app.main.theapp.MediaItem;
import core.BottomSheet;
import core.BottomSheetListener;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import kotlin.Lazy;
import kotlin.jvm.internal.Reflection;
import core.RingtoneViewModel;
import kotlin.Unit;
import core.ViewModelFactories;

import in.brainwaves.binauralbeatsrelax.R;

import java.util.HashMap;

public final class RingtoneFragment extends Fragment {
   /**
    * Built lazily from the activity's ViewModelStore (ViewModelStoreSupplier) with the factory
    * from FactoryProducer, so the first read needs the fragment attached.
    */
   private final Lazy<RingtoneViewModel> viewModel;
   // Run once on the next resume, e.g. after returning from the system settings screen
   private Function1<? super Activity, Unit> pendingAction;
   private RingtoneSaver downloader;
   /**
    * The latest item the observer saw with state 2; while it is null, onRingtoneSelected does
    * nothing.
    */
   private MediaItem mediaItem;
   /**
    * Maps view ids to found views; created on first use and emptied in onDestroyView.
    */
   private HashMap<Integer, View> findViewCache;

   public RingtoneFragment() {
      // Builds the factory only when the lazy is first read, because requireContext throws before
      // the fragment is attached.
      final class FactoryProducer extends Lambda<ViewModelProvider.Factory> implements Function0<ViewModelProvider.Factory> {
         FactoryProducer() {
            super(0);
         }

         @Override
         public final ViewModelProvider.Factory invoke() {
            ViewModelFactories factories = ViewModelFactories.INSTANCE;
            Context context = RingtoneFragment.this.requireContext();
            return factories.provideFactory(context);
         }
      }
      FactoryProducer factoryProducer = new FactoryProducer();
      this.viewModel = FragmentViewModelLazyKt.createViewModelLazy(this, Reflection.getOrCreateKotlinClass(RingtoneViewModel.class), new ViewModelStoreSupplier(this), factoryProducer);
   }

   /**
    * Checks the cache first; on a miss it searches the current root view and caches the result. It
    * returns null and caches nothing while there is no view. A cached null reads back as a miss,
    * so that id is searched again on the next call.
    */
   public View findCachedViewById(int id) {
      if(this.findViewCache == null) {
         this.findViewCache = new HashMap<>();
      }

      View view = this.findViewCache.get(id);
      if(view == null) {
         View root = this.getView();
         if(root == null) {
            return null;
         }

         view = root.findViewById(id);
         this.findViewCache.put(id, view);
      }

      return view;
   }

   public void clearFindViewByIdCache() {
      if(this.findViewCache != null) {
         this.findViewCache.clear();
      }

   }

   private final RingtoneViewModel getViewModel() {
      return this.viewModel.getValue();
   }

   /**
    * Does nothing until an item with a Uri has arrived, and the contact_ringtone item starts
    * nothing here. Any other menu id is passed to SetRingtoneAction as the sound type. The
    * callbacks are set on the single StoragePermissions instance before ensurePermission, so each
    * choice replaces those of the previous one.
    */
   private final void onRingtoneSelected(MenuItem item, View view) {
      MediaItem mediaItem = this.mediaItem;
      if(mediaItem == null || mediaItem.getUri() == null) {
         return;
      }

      if(item.getItemId() != R.id.contact_ringtone) {
         int select = item.getItemId();
         StoragePermissions permissions = StoragePermissions.INSTANCE;
         permissions.setOnGranted(new SetRingtoneAction(this, mediaItem, select, view));
         permissions.setOnDenied(new StoragePermissionPrompt(this, view));
         FragmentActivity activity = this.requireActivity();
         permissions.ensurePermission(activity);
      }

   }

   /**
    * Static bridges that let the listeners and lambdas in this package reach private members.
    */
   public static final void onBottomSheetItemClick(RingtoneFragment fragment, MenuItem item, View view) {
      fragment.onRingtoneSelected(item, view);
   }

   public static final void setPendingAction(RingtoneFragment fragment, Function1 action) {
      fragment.pendingAction = action;
   }

   public static final void setDownloader(RingtoneFragment fragment, RingtoneSaver saver) {
      fragment.downloader = saver;
   }

   public static final void setMediaItem(RingtoneFragment fragment, MediaItem item) {
      fragment.mediaItem = item;
   }

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      return inflater.inflate(R.layout.fragment_ringtone, container, false);
   }

   @Override
   public void onDestroyView() {
      // Observers are removed before teardown. The cache is cleared afterwards so that a recreated
      // view never gets views from the old layout.
      this.getViewModel().getSelectedItem().removeObservers(this.getViewLifecycleOwner());
      super.onDestroyView();
      this.clearFindViewByIdCache();
   }

   @Override
   public void onResume() {
      super.onResume();
      // Cleared only after it runs, so a callback set once fires on a single resume and not on
      // later ones.
      Function1<? super Activity, Unit> action = this.pendingAction;
      if(action != null) {
         FragmentActivity activity = this.requireActivity();
         action.invoke(activity);
         this.pendingAction = null;
      }

   }

   @Override
   public void onViewCreated(View view, Bundle savedInstanceState) {
      super.onViewCreated(view, savedInstanceState);
      // Tied to the view lifecycle owner, so updates stop with the view. Items with any state
      // other than 2 are ignored.
      this.getViewModel().getSelectedItem().observe(this.getViewLifecycleOwner(), new Observer<MediaItem>() {
         @Override
         public final void onChanged(MediaItem item) {
            if(item.getState() == 2) {
               RingtoneFragment.setMediaItem(RingtoneFragment.this, item);
               TextView titleView = (TextView)RingtoneFragment.this.findCachedViewById(R.id.text_view_title);
               titleView.setText(item.getTitle());
               RingtoneFragment fragment = RingtoneFragment.this;
               int imageId = R.id.image_view_media;
               // The Glide request is tied to the image view, centre-cropped and loaded into that
               // same view.
               RequestBuilder request = Glide.with(fragment.findCachedViewById(imageId)).load(item.getImageUrl()).centerCrop();
               request.into((ImageView)RingtoneFragment.this.findCachedViewById(imageId));
            }

         }
      });
      this.findCachedViewById(R.id.layout_set_sound).setOnClickListener(new View.OnClickListener() {
         @Override
         public final void onClick(final View clickedView) {
            FragmentActivity activity = RingtoneFragment.this.requireActivity();
            BottomSheet.Builder builder = new BottomSheet.Builder(activity);
            builder.setMenu(R.menu.bottom_sheet_4_rt);
            builder.setListener(new BottomSheetListener() {
               @Override
               public void onSheetDismissed(BottomSheet bottomSheet, Object tag, int which) {
               }

               @Override
               public void onSheetShown(BottomSheet bottomSheet, Object tag) {
               }

               // Only a chosen menu item is handled
               @Override
               public void onSheetItemSelected(BottomSheet bottomSheet, MenuItem item, Object tag) {
                  RingtoneFragment fragment = RingtoneFragment.this;
                  View anchor = clickedView;
                  RingtoneFragment.onBottomSheetItemClick(fragment, item, anchor);
               }
            });
            BottomSheet sheet = builder.build();
            sheet.show(RingtoneFragment.this.getParentFragmentManager(), sheet.getTag());
         }
      });
      this.findCachedViewById(R.id.layout_second_action).setOnClickListener(new SecondActionClick());
      this.findCachedViewById(R.id.layout_third_action).setOnClickListener(new ThirdActionClick());
   }

   public static final class SecondActionClick implements View.OnClickListener {
      @Override
      public final void onClick(View view) {
      }
   }

   public static final class ThirdActionClick implements View.OnClickListener {
      @Override
      public final void onClick(View view) {
      }
   }
}
