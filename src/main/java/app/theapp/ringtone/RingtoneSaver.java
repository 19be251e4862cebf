/*
 * Downloads a URL with FileDownloadTask and copies the result into the public ringtones folder for
 * audio or an app-private folder otherwise, adding a numbered suffix so nothing is overwritten.
 * Audio files are then registered in MediaStore as ringtone, notification and alarm sounds.
 * Progress and the final outcome, with the content URI when one was inserted, go to the
 * SaveListener; start must be called to begin.
 */
package app.theapp.ringtone;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.channels.FileChannel;
import java.util.Objects;

public class RingtoneSaver implements FileDownloadTask.DownloadListener {
    private String url;

    private Context context;
    private FileDownloadTask downloader;
    private SaveListener listener;

    public RingtoneSaver(String url, Context context, SaveListener listener) {
        this.url = url;
        this.context = context;
        this.listener = listener;
        // Each saver owns one task, so it can download only once.
        this.downloader = new FileDownloadTask(this.url, this);
    }


    @Override
    public void onProgress(long done, long total) {
        // The task publishes progress only after naming the file, so the name is already set here.
        listener.onProgress(done, total, downloader.getFileName());
    }

    @Override
    public void onComplete(boolean res, Exception err, String filename, File file, String mime) {
        if (err == null && res) {
            File dir;

            // A missing Content-Type arrives as an empty string, so such files go to the
            // app-private folder.
            if (!mime.startsWith("audio/")) {
                dir = new File(context.getFilesDir(), "wallpapers_n_tbe_rest");
            } else {
                dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_RINGTONES);
            }
            File fileToSave = dir;

            try {
                dir.mkdirs();
                int idx = 0;
                // Splits at the last dot only, so "bell.v2.mp3" keeps ".mp3" as its extension.
                String[] tokens = filename.split("\\.(?=[^.]*$)");
                String name = tokens[0];
                String ext = tokens.length > 1 ? "." + tokens[1] : "";
                // Append "(n)" to the base name until no file of that name exists
                while (new File(dir, name + ext).exists()) {
                    name = tokens[0] + "(" + idx++ + ")";
                }
                filename = name + ext;

                fileToSave = new File(dir, filename);
                FileInputStream is = new FileInputStream(file);
                FileOutputStream os;
                try {
                    os = new FileOutputStream(fileToSave);
                } catch (Exception e) {
                    // Closes the input stream before rethrowing, since the channels below are not
                    // opened yet.
                    is.close();
                    throw e;
                }
                FileChannel ic = is.getChannel();
                FileChannel oc = os.getChannel();

                try {
                    // Copies the whole temp file in one channel transfer; closing the channels
                    // also closes their streams.
                    ic.transferTo(0, ic.size(), oc);
                } finally {
                    if (ic != null) ic.close();
                    oc.close();
                }
            } catch (Exception e) {
                // A failed copy ends the save as a failure, and nothing is registered.
                e.printStackTrace();
                listener.onSaved(false, e, filename, null);
                return;
            }

            if (mime.startsWith("audio/")) {
                try {
                    final ContentValues values = new ContentValues();
                    values.put(MediaStore.MediaColumns.DATA, fileToSave.getAbsolutePath());
                    values.put(MediaStore.MediaColumns.TITLE, fileToSave.getName().split("\\.(?=[^.]*$)")[0]);
                    values.put(MediaStore.MediaColumns.MIME_TYPE, mime);
                    values.put(MediaStore.MediaColumns.SIZE, fileToSave.length());
                    values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
                    values.put(MediaStore.Audio.Media.IS_NOTIFICATION, true);
                    values.put(MediaStore.Audio.Media.IS_ALARM, true);
                    values.put(MediaStore.Audio.Media.IS_MUSIC, false);

                    final Uri source = MediaStore.Audio.Media.getContentUriForPath(fileToSave.getAbsolutePath());
                    Objects.requireNonNull(source);
                    // Removes any existing row for the same path before inserting, so repeated
                    // saves to one path leave no duplicate entries.
                    context.getContentResolver()
                            .delete(source,
                                    MediaStore.MediaColumns.DATA + "=?",
                                    new String[]{fileToSave.getAbsolutePath()}
                            );
                    final Uri uri = context.getContentResolver()
                            .insert(source, values);

                    // Success with the inserted URI; returning here skips the generic report
                    // below.
                    listener.onSaved(res, null, filename, uri);
                    return;
                } catch (Exception e) {
                    err = e;
                }
            } else {
                // A non-audio copy succeeded, so it is reported with no error and no URI.
                err = null;
            }
        }

        // Reached when the download failed, with the task's result and error, or when MediaStore
        // registration failed, with res still true and that exception.
        listener.onSaved(res, err, filename, null);
    }

    public void start() {
        final AsyncTask.Status st = downloader.getStatus();

        // Only a PENDING task is executed, so repeated calls do nothing; AsyncTask allows one
        // execution.
        if (st == AsyncTask.Status.PENDING) {
            downloader.execute();
        }
    }

    public interface SaveListener {
        void onSaved(boolean success, Exception err, String filename, Uri uri);

        void onProgress(long done, long total, String filename);
    }
}
