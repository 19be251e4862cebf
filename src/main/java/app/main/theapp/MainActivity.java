/*
 * Creates the activity's RingtoneViewModel and fills its selected item from the launching intent
 * on every create. It adds RingtoneFragment to the content view only on a first start. Permission
 * results go to the shared StoragePermissions object after the platform's own handling.
 */
package app.main.theapp;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;

import app.theapp.ringtone.RingtoneFragment;
import app.theapp.ringtone.StoragePermissions;
import core.RingtoneViewModel;
import core.ViewModelFactories;

/**
 * Launcher: shows RingtoneFragment for the sound handed in the intent (data: its URL; extras: its
 * title and picture URL).
 */
public class MainActivity extends AppCompatActivity {
    public static final String EXTRA_TITLE = "title";
    public static final String EXTRA_IMAGE_URL = "image_url";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        RingtoneViewModel viewModel = new ViewModelProvider(this, ViewModelFactories.INSTANCE.provideFactory(this))
                .get(RingtoneViewModel.class);
        // This runs again after recreation, so the item is always rebuilt from the intent. Absent
        // extras become null fields, and state 2 is the state the screen acts on.
        viewModel.getSelectedItem().setValue(new MediaItem(intent.getData(),
                intent.getStringExtra(EXTRA_TITLE), intent.getStringExtra(EXTRA_IMAGE_URL), 2));
        // A restored instance gets its fragment back from the fragment manager, so adding it again
        // would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, new RingtoneFragment())
                    .commit();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        StoragePermissions.INSTANCE.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }
}
