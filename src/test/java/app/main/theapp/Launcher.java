package app.main.theapp;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import in.brainwaves.binauralbeatsrelax.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The host's part of a start (see README): launches MainActivity under Robolectric for the sound
 * at -Durl, titled -Dtitle with picture -Dimage, and prints the title the screen shows. Its name
 * keeps it out of the plain test run.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {
    @Test
    public void launch() {
        Intent intent = new Intent(Intent.ACTION_MAIN, Uri.parse(System.getProperty("url")))
                .putExtra(MainActivity.EXTRA_TITLE, System.getProperty("title"))
                .putExtra(MainActivity.EXTRA_IMAGE_URL, System.getProperty("image"));
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("Screen title: " + ((TextView) activity.findViewById(R.id.text_view_title)).getText());
    }
}
