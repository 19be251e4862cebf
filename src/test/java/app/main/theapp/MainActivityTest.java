/*
 * Drives the ringtone screen end to end under Robolectric. Each test starts a loopback
 * MockWebServer, grants storage and opens MainActivity on the server's /tone.mp3, then clicks
 * through the sheet and its dialogs. Downloads run off the main thread, so await drains the main
 * looper repeatedly and searches every showing window for a text prefix. Outcomes are read from
 * files under the public ringtones folder, rows inserted through the content resolver,
 * RingtoneManager defaults and started activities.
 */
package app.main.theapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.Process;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import core.RingtoneViewModel;

import in.brainwaves.binauralbeatsrelax.R;

import java.io.File;
import java.net.InetAddress;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.SocketPolicy;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;

/** Each use of the screen, run from MainActivity with the sound served by MockWebServer. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Granted in setup so the plain path needs no request; permission tests deny both again.
     */
    private static final String[] STORAGE = {"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"};
    private final MockWebServer server = new MockWebServer();
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void startServerAndActivity() throws Exception {
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        // The sound URL points at this server, so each download gets whatever reply the test has
        // queued.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(server.url("/tone.mp3").toString()))
                .putExtra(MainActivity.EXTRA_TITLE, "Morning bell");
        controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        activity = controller.get();
        idle();
    }

    @After
    public void stopServer() throws Exception {
        server.shutdown();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * A reply the app accepts as a sound: an audio MIME type and the name tone.mp3 in the
     * disposition header.
     */
    private static MockResponse tone() {
        return new MockResponse().setHeader("Content-Type", "audio/mpeg")
                .setHeader("Content-Disposition", "attachment; filename=\"tone.mp3\"").setBody("ID3 sound");
    }

    /**
     * Opens the set-sound sheet and clicks the row whose view id equals the menu item id, as
     * BottomSheet rows carry. The looper is drained after each click so the sheet and its results
     * appear.
     */
    private void pick(int itemId) {
        activity.findViewById(R.id.layout_set_sound).performClick();
        idle();
        ShadowDialog.getLatestDialog().findViewById(itemId).performClick();
        idle();
    }

    /** The view in a showing window whose text starts with text, or null. */
    private View shown(String text) {
        // The activity window is searched first. Dialogs are searched only while nothing has been
        // found, and dialogs no longer showing are skipped.
        View found = find(activity.getWindow().getDecorView(), text);
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (found == null && dialog.isShowing()) {
                found = find(dialog.getWindow().getDecorView(), text);
            }
        }
        return found;
    }

    /** Runs the main looper until a showing window holds text, while a download runs on its thread. */
    private View await(String text) throws InterruptedException {
        // 200 rounds of 50 ms give the background download about ten seconds.
        for (int i = 0; i < 200; i++) {
            idle();
            View found = shown(text);
            if (found != null) {
                return found;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("Not shown: " + text);
    }

    /**
     * Depth-first prefix match on TextView text. The loop condition also tests for ViewGroup, so
     * leaf views never enter it.
     */
    private static View find(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().startsWith(text)) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * MODE_ERRORED makes the write-settings check fail; MODE_ALLOWED makes it pass.
     */
    private void setWriteSettings(int mode) {
        shadowOf(activity.getSystemService(AppOpsManager.class))
                .setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), activity.getPackageName(), mode);
    }

    private void assertStarted(String action) {
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(action, started.getAction());
        assertEquals("package:" + activity.getPackageName(), started.getDataString());
    }

    /**
     * A state-1 item posted later must leave the title unchanged. A second activity given only a
     * picture URL must fetch that path, which the server records within ten seconds.
     */
    @Test
    public void startShowsTheHandedSoundsTitleLoadsItsPictureAndIgnoresItemsNotInState2() throws Exception {
        TextView title = activity.findViewById(R.id.text_view_title);
        assertEquals("Morning bell", title.getText().toString());
        // Without a factory, the provider still returns the instance already in the activity's
        // store, which is the one MainActivity filled.
        new ViewModelProvider(activity).get(RingtoneViewModel.class).getSelectedItem().setValue(new MediaItem(null, "Other", null, 1));
        idle();
        assertEquals("Morning bell", title.getText().toString());
        Intent withPicture = new Intent().putExtra(MainActivity.EXTRA_IMAGE_URL, server.url("/picture.png").toString());
        Robolectric.buildActivity(MainActivity.class, withPicture).setup();
        assertEquals("/picture.png", server.takeRequest(10, TimeUnit.SECONDS).getPath());
    }

    @Test
    public void setSoundOpensTheSheetWithItsFourItems() {
        activity.findViewById(R.id.layout_set_sound).performClick();
        idle();
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet instanceof BottomSheetDialog && sheet.isShowing());
        assertEquals("Notification", ((TextView) sheet.findViewById(R.id.notification)).getText());
        assertEquals("Ringtone", ((TextView) sheet.findViewById(R.id.ringtone)).getText());
        assertEquals("Alarm", ((TextView) sheet.findViewById(R.id.alarm)).getText());
        assertEquals("Contact ringtone", ((TextView) sheet.findViewById(R.id.contact_ringtone)).getText());
    }

    @Test
    public void eachTypeIsSavedUnderAFreeNameRegisteredAndSetAsDefault() throws Exception {
        int[] items = {R.id.notification, R.id.ringtone, R.id.alarm};
        // These are RingtoneManager's notification, ringtone and alarm types, in the order of
        // items.
        int[] types = {2, 1, 4};
        // Every reply names tone.mp3, so once the plain name is taken the next free names count up
        // from 0.
        String[] names = {"tone.mp3", "tone(0).mp3", "tone(1).mp3"};
        // Matched as prefixes of the exact texts; the ringtone message is worded unlike the other
        // two.
        String[] done = {"Done! New Notification sound's good", "Done! New Ringtone sounds good", "Done! New Alarm sound's good"};
        File ringtones = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_RINGTONES);
        for (int i = 0; i < items.length; i++) {
            server.enqueue(tone());
            pick(items[i]);
            // The progress label must be up as soon as the pick is handled, before the download
            // finishes.
            assertNotNull(find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Please wait"));
            await(done[i]);
            assertNull(shown("Please wait"));
            File saved = new File(ringtones, names[i]);
            assertTrue(saved.exists());
            List<ShadowContentResolver.InsertStatement> inserts = shadowOf(activity.getContentResolver()).getInsertStatements();
            ShadowContentResolver.InsertStatement insert = inserts.get(inserts.size() - 1);
            ContentValues row = insert.getContentValues();
            assertEquals(saved.getAbsolutePath(), row.getAsString(MediaStore.MediaColumns.DATA));
            assertEquals("audio/mpeg", row.getAsString(MediaStore.MediaColumns.MIME_TYPE));
            // Every saved sound is flagged for all three uses and not as music, whichever type was
            // picked.
            assertTrue(row.getAsBoolean(MediaStore.Audio.Media.IS_RINGTONE) && row.getAsBoolean(MediaStore.Audio.Media.IS_NOTIFICATION)
                    && row.getAsBoolean(MediaStore.Audio.Media.IS_ALARM) && !row.getAsBoolean(MediaStore.Audio.Media.IS_MUSIC));
            Uri sound = RingtoneManager.getActualDefaultRingtoneUri(activity, types[i]);
            // The default must point inside the collection the row was inserted into.
            assertTrue(sound.toString().startsWith(insert.getUri() + "/"));
        }
        // Contact ringtone must not download: the count stays at the loop's three requests.
        pick(R.id.contact_ringtone);
        assertEquals(3, server.getRequestCount());
    }

    @Test
    public void aNameWithSeveralDotsKeepsItsExtensionAndTitle() throws Exception {
        server.enqueue(tone().setHeader("Content-Disposition", "attachment; filename=\"bell.v2.mp3\""));
        pick(R.id.alarm);
        await("Done! New Alarm");
        File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_RINGTONES), "bell.v2.mp3");
        assertTrue(saved.exists());
        // Robolectric resets shadows between tests, so this test's only insert is at index 0. Only
        // the last extension leaves the title.
        assertEquals("bell.v2", shadowOf(activity.getContentResolver()).getInsertStatements().get(0).getContentValues().getAsString(MediaStore.MediaColumns.TITLE));
    }

    @Test
    public void storagePermissionGrantedOnRequestGoesOn() throws Exception {
        // Denied again after setup, so the pick must request permission. The reply waits for the
        // download that follows the grant.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(STORAGE);
        server.enqueue(tone());
        pick(R.id.notification);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // 2091 is the request code that StoragePermissions uses and checks in results.
        assertEquals(2091, request.requestCode);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        // Zeros are PERMISSION_GRANTED. The result is delivered by hand through MainActivity,
        // which forwards it.
        activity.onRequestPermissionsResult(2091, request.requestedPermissions, new int[]{0, 0});
        await("Done! New Notification");
    }

    @Test
    public void storagePermissionDeniedLeadsToTheAppsDetails() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(STORAGE);
        pick(R.id.notification);
        // -1 is PERMISSION_DENIED. The denial message then leads through More and an explanation
        // to the app's details page.
        activity.onRequestPermissionsResult(2091, STORAGE, new int[]{-1, -1});
        await("Storage permission needed");
        await("More").performClick();
        await("Allow access");
        await("Settings").performClick();
        assertStarted(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
    }

    @Test
    public void rationaleDialogAsksAgainOrDenies() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(STORAGE);
        // With a rationale due, the pick must show the explanation first and request nothing until
        // NEXT is tapped.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE[0], true);
        pick(R.id.notification);
        await("Allow access");
        assertNull(shadowOf(activity).getLastRequestedPermission());
        await("NEXT").performClick();
        assertEquals(2091, shadowOf(activity).getLastRequestedPermission().requestCode);
        // The rationale flag is still set, so a second pick shows the explanation again, and NOT
        // NOW ends in the denial message.
        pick(R.id.notification);
        await("NOT NOW").performClick();
        await("Storage permission needed");
    }

    @Test
    public void writeSettingsGivenInSettingsAppliesTheSavedSoundOnReturn() throws Exception {
        setWriteSettings(AppOpsManager.MODE_ERRORED);
        server.enqueue(tone());
        pick(R.id.notification);
        await("Change sound in your settings");
        await("Settings").performClick();
        assertStarted(Settings.ACTION_MANAGE_WRITE_SETTINGS);
        setWriteSettings(AppOpsManager.MODE_ALLOWED);
        controller.pause().resume();
        // Applying the sound waits on a delayed main-looper post: nothing is set right after
        // resume, and the default appears once 300 ms of looper time have passed.
        assertNull(RingtoneManager.getActualDefaultRingtoneUri(activity, 2));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertNotNull(RingtoneManager.getActualDefaultRingtoneUri(activity, 2));
        await("Done! New Notification");
        // One request in all: the sound downloaded before leaving is applied, not fetched again.
        assertEquals(1, server.getRequestCount());
    }

    @Test
    public void writeSettingsNotNowLeadsToTheSameSettings() throws Exception {
        setWriteSettings(AppOpsManager.MODE_ERRORED);
        server.enqueue(tone());
        pick(R.id.notification);
        // Declining the write-settings prompt shows the same denial message as storage, but its
        // More path opens the write-settings screen.
        await("Not now").performClick();
        await("Storage permission needed");
        await("More").performClick();
        await("Settings").performClick();
        assertStarted(Settings.ACTION_MANAGE_WRITE_SETTINGS);
    }

    @Test
    public void failedOrNonAudioOrUntypedDownloadEndsInOpps() throws Exception {
        // Four failures, one per round: HTTP 404, a body cut short of its declared length, a
        // non-audio type, and no type at all.
        server.enqueue(new MockResponse().setResponseCode(404));
        server.enqueue(new MockResponse().setBody("short").setHeader("Content-Length", "100")
                .setSocketPolicy(SocketPolicy.DISCONNECT_AT_END));
        server.enqueue(new MockResponse().setHeader("Content-Type", "image/png").setBody("PNG"));
        server.enqueue(tone().removeHeader("Content-Type"));
        for (int i = 0; i < 4; i++) {
            pick(R.id.notification);
            await("Opps");
            assertNull(shown("Please wait"));
            await("OK").performClick();
        }
        // No failed round may change the notification default.
        assertNull(RingtoneManager.getActualDefaultRingtoneUri(activity, 2));
    }
}
