/*
 * Supplies the host activity's ViewModelStore to RingtoneFragment's view-model lazy. This scopes
 * the view model to the activity, not the fragment, so other fragments using that store share it.
 */
package app.theapp.ringtone;

import androidx.activity.ComponentActivity;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelStore;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class ViewModelStoreSupplier extends Lambda<ViewModelStore> implements Function0<ViewModelStore> {
   final Fragment fragment;

   public ViewModelStoreSupplier(Fragment fragment) {
      super(0);
      this.fragment = fragment;
   }

   @Override
   public final ViewModelStore invoke() {
      ComponentActivity activity = this.fragment.requireActivity();
      ViewModelStore store = activity.getViewModelStore();
      return store;
   }
}
