/*
 * Downloads one URL on a background thread into a temporary file, picking a name from
 * Content-Disposition or the media type and reporting byte progress. doInBackground fills the
 * fileName, contentType, file and error fields, which onPostExecute hands with the success flag to
 * the DownloadListener. Success needs a 2xx status and, when the length is known, exactly that
 * many bytes written.
 */
package app.theapp.ringtone;

import app.main.theapp.Application;

import android.os.AsyncTask;

import com.google.firebase.perf.network.FirebasePerfOkHttpClient;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.Proxy;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FileDownloadTask
        extends AsyncTask<Void, Long, Boolean> {
    private final String url;

    /**
     * Set from the headers before the first progress update, so progress readers see it; stays
     * null if the request fails first.
     */
    private String fileName;
    private String contentType;
    private File file;
    private Exception error;

    private DownloadListener listener;

    FileDownloadTask(String url, DownloadListener listener) {
        this.url = url;
        this.listener = listener;
    }

    @Override
    protected Boolean doInBackground(Void... voids) {

        final OkHttpClient client = new OkHttpClient.Builder()
                .proxy(Proxy.NO_PROXY)
                .build();

        Request request = new Request.Builder()
                .url(url)
                .get()
                .build();

        Call call = client.newCall(request);

        boolean result = false;
        try {
            // Routed through Firebase Performance so the call is measured; it runs synchronously
            // on this worker thread.
            Response response = FirebasePerfOkHttpClient.execute(call);
            // Any 2xx status counts as success, e.g. 204 / 100 == 2. Other statuses leave result
            // false with error null, and their response is closed.
            if (response.code() / 100 == 2) {
                result = true;
                InputStream inputStream = null;

                FileOutputStream fos = null;
                try {
                    ResponseBody responseStream = Objects.requireNonNull(response.body());
                    inputStream = responseStream.byteStream();
                    byte[] buff = new byte[128];

                    // OkHttp reports -1 when the length is unknown, which also turns off the
                    // completeness check below.
                    final long contentLength = responseStream.contentLength();
                    long totalRead = 0;
                    int read;

                    final String disposition = response.header("Content-Disposition");
                    // With no Content-Type the file counts as not audio.
                    contentType = response.header("Content-Type", "");
                    if (disposition != null && !"".equals(disposition)) {
                        // Example: attachment; filename="tone.mp3" gives tone.mp3; the quotes are
                        // optional and the name stops at whitespace or a quote.
                        Matcher m = Pattern.compile("filename=['\"]?([^'\"\\s]+)['\"]?")
                                .matcher(disposition);
                        if (m.find()) {
                            fileName = m.group(1);
                            // Drops any directory part, so a/b\c.mp3 becomes c.mp3.
                            fileName = fileName.replaceAll(".*[/\\\\]", "");
                        }
                    }
                    if (fileName == null) {
                        // No usable name in the headers: build one from the media subtype
                        final String mediaType = responseStream.contentType().toString();
                        // For audio/mpeg this is the prefix followed by mpeg, with no dot added.
                        fileName = Application.instance.getFileNamePrefix() + mediaType.split("/")[1];
                    }

                    // The temp file's suffix is the current time in milliseconds, not the chosen
                    // name, which is only reported.
                    file = File.createTempFile("download-", String.valueOf(System.currentTimeMillis()));
                    fos = new FileOutputStream(file);
                    publishProgress(0L, contentLength);

                    // Cancellation is checked before each 128-byte read; a cancelled task stops
                    // writing and leaves the partial file in place.
                    while (!isCancelled() && (read = inputStream.read(buff)) != -1) {
                        totalRead += read;
                        fos.write(buff, 0, read);

                        publishProgress(totalRead, contentLength);
                    }

                    fos.flush();

                    // Example: a declared 5000 bytes with 4096 read fails here; an unknown length
                    // never does.
                    if (contentLength != -1 && totalRead != contentLength) {
                        result = false;
                    }
                    if (!result) {
                        error = new Exception("Can not download 100% file! Please try again");
                    }
                } catch (Exception e) {
                    result = false;
                    error = e;
                } finally {
                    if (fos != null) {
                        fos.close();
                    }
                    if (inputStream != null) {
                        inputStream.close();
                    }
                }
            } else {
                response.close();
            }
        } catch (Exception e) {
            error = e;
            result = false;
        }

        return result;
    }

    public String getFileName() {
        return fileName;
    }

    /**
     * Runs on the main thread after doInBackground; AsyncTask skips it for a cancelled task.
     */
    @Override
    protected void onPostExecute(Boolean res) {
        listener.onComplete(res, error, fileName, file, contentType);
    }

    @Override
    protected void onProgressUpdate(Long... values) {
        listener.onProgress(values[0].intValue(), values[1].intValue());
    }

    public interface DownloadListener {
        void onProgress(long done, long total);

        void onComplete(boolean success, Exception err,
                        String filename,
                        File file,
                        String mime);
    }
}
