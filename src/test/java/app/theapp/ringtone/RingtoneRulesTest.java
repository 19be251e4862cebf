/*
 * Checks three rules directly, without the screen: how FileDownloadTask names a download, where
 * RingtoneSaver puts a file and what it reports, and when the shared StoragePermissions object
 * fires its callbacks. Downloads run synchronously on the test thread against a one-reply
 * MockWebServer.
 */
package app.theapp.ringtone;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;

import app.main.theapp.Application;

import java.io.File;
import java.io.FileNotFoundException;
import java.net.InetAddress;
import java.nio.file.Files;

import kotlin.Unit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The rules the screen rests on: the saved file's name and place, and the permission callbacks. */
@RunWith(RobolectricTestRunner.class)
public class RingtoneRulesTest {
    /**
     * Queues the single reply, runs the task's background step directly and returns the name the
     * task derived.
     */
    private static String downloadedName(MockResponse response) throws Exception {
        MockWebServer server = new MockWebServer();
        server.enqueue(response);
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        FileDownloadTask task = new FileDownloadTask(server.url("/sound").toString(), null);
        assertTrue(task.doInBackground());
        server.shutdown();
        return task.getFileName();
    }

    @Test
    public void fileNameIsTheDispositionNameCutAtAQuoteWithoutFoldersElsePrefixAndSubtype() throws Exception {
        // The filename is cut at the quote after tone, and everything up to the last folder
        // separator is dropped, leaving tone.
        assertEquals("tone", downloadedName(new MockResponse().setBody("sound")
                .setHeader("Content-Disposition", "attachment; filename=\"sounds\\\\old/tone\"new.mp3")));
        // Without a disposition header, the name is the prefix joined directly to the MIME
        // subtype, giving ringtone_ plus ogg with no dot.
        assertEquals(Application.instance.getFileNamePrefix() + "ogg",
                downloadedName(new MockResponse().setBody("sound").setHeader("Content-Type", "audio/ogg")));
    }

    /**
     * Calls onComplete as though a download had succeeded. It returns the listener's error and
     * URI, which are both null if onSaved never set them.
     */
    private static Object[] save(File download, String filename, String mime) {
        Object[] saved = new Object[2];
        new RingtoneSaver("unused", RuntimeEnvironment.getApplication(), new RingtoneSaver.SaveListener() {
            @Override
            public void onSaved(boolean success, Exception err, String filename, Uri uri) {
                saved[0] = err;
                saved[1] = uri;
            }

            @Override
            public void onProgress(long done, long total, String filename) {
            }
        }).onComplete(true, null, filename, download, mime);
        return saved;
    }

    @Test
    public void nonAudioFileIsKeptInAppStorageAndAFailedCopyIsAFailureNeitherRegistered() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File download = File.createTempFile("download-", "1");
        Files.write(download.toPath(), new byte[]{1, 2, 3});
        // A PNG is copied into the app's files folder under wallpapers_n_tbe_rest with all 3
        // bytes, and the listener gets no error and no URI.
        assertArrayEquals(new Object[2], save(download, "picture.png", "image/png"));
        assertEquals(3, new File(context.getFilesDir(), "wallpapers_n_tbe_rest/picture.png").length());
        // With the download deleted, the next copy must fail with FileNotFoundException, give no
        // URI and make no MediaStore insert.
        assertTrue(download.delete());
        Object[] saved = save(download, "tone.mp3", "audio/mpeg");
        assertTrue(saved[0] instanceof FileNotFoundException);
        assertNull(saved[1]);
        assertTrue(shadowOf(context.getContentResolver()).getInsertStatements().isEmpty());
    }

    @Test
    public void storagePermissionsFireEachCallbackOnce() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        String[] storage = {"android.permission.WRITE_EXTERNAL_STORAGE"};
        shadowOf(activity.getApplication()).grantPermissions(storage);
        int[] calls = new int[2];
        StoragePermissions permissions = StoragePermissions.INSTANCE;
        permissions.setOnGranted(it -> { calls[0]++; return Unit.INSTANCE; });
        permissions.setOnDenied(it -> { calls[1]++; return Unit.INSTANCE; });
        permissions.ensurePermission(activity);
        // A second ensure while already granted must not add a grant: the final tally requires
        // exactly one.
        permissions.ensurePermission(activity);
        permissions.onRequestPermissionsResult(activity, 1, storage, new int[]{-1});
        assertEquals(0, calls[1]);
        // An empty result array, which an interrupted request gives, is ignored, as is the other
        // request code. Only the -1 result counts as the one denial.
        permissions.onRequestPermissionsResult(activity, 2091, storage, new int[0]);
        permissions.onRequestPermissionsResult(activity, 2091, storage, new int[]{-1});
        assertArrayEquals(new int[]{1, 1}, calls);
    }
}
