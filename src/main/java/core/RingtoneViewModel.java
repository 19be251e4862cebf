package core;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import app.main.theapp.MediaItem;

/**
 * Holds the selected sound, shared by the activity and its fragments.
 */
public final class RingtoneViewModel extends ViewModel {
    private final MutableLiveData<MediaItem> selectedItem = new MutableLiveData<>();

    public MutableLiveData<MediaItem> getSelectedItem() {
        return selectedItem;
    }
}
