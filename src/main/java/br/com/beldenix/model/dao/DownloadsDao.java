/*
 * Downloads training videos to local storage and reports their state. getFileName turns a video
 * URL into a file name. That name is the key in the shared in-progress set and also the file's
 * name inside the data folder, so every method maps a URL to the same file. downloadVideo adds the
 * name, notifies DOWNLOADING and starts an AsyncTask. The task copies the stream to disk, removes
 * the name and notifies DOWNLOADED or NOT_DOWNLOADED.
 */
package br.com.beldenix.model.dao;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLDecoder;
import java.text.Normalizer;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class DownloadsDao {

    public enum DownloadStatus {
        DOWNLOADED,
        DOWNLOADING,
        NOT_DOWNLOADED
    }

    public interface DownloadStatusListener {
        void onStatusChanged(DownloadStatus status);
    }

    private static final String TAG = DownloadsDao.class.getSimpleName();

    private static DownloadsDao instance = null;
    /**
     * Static and synchronized because the UI thread reads it while download tasks remove from it
     * on worker threads; its entries are file names, not URLs.
     */
    private static Set<String> mCurrentDownloads = Collections.synchronizedSet(new HashSet<String>());

    private Context mContext;
    private DownloadStatusListener mListener;

    /**
     * The first context passed is kept for the life of the singleton; later arguments are ignored.
     */
    public static DownloadsDao getInstance(Context context) {
        if (instance == null) {
            instance = new DownloadsDao(context);
        }
        return instance;
    }

    /**
     * An in-progress download is reported as DOWNLOADING before the disk is checked; a null URL is
     * reported as NOT_DOWNLOADED.
     */
    public DownloadStatus getDownloadStatus(String videoUrl) {
        DownloadStatus status = DownloadStatus.NOT_DOWNLOADED;

        if (videoUrl != null) {
            if (mCurrentDownloads.contains(getFileName(videoUrl))) {
                status = DownloadStatus.DOWNLOADING;
            } else if (isDownloaded(videoUrl)) {
                status = DownloadStatus.DOWNLOADED;
            }
        }

        return status;
    }

    private DownloadsDao(Context context) {
        this.mContext = context;
    }

    /**
     * Takes the decoded URL from its last slash, swaps spaces for underscores, lowercases, then
     * strips accents by NFD-splitting and dropping non-ASCII. Example: ".../Meu%20V%C3%ADdeo.mp4"
     * becomes "/meu_video.mp4"; the leading slash stays, and File(folder, name) treats it as
     * relative to the folder. Returns null if decoding throws.
     */
    private static String getFileName(String videoUrl) {
        String fileName = null;
        try {
            String videoDecode = URLDecoder.decode(videoUrl, "UTF-8");
            String videoName = videoDecode.substring(videoDecode.lastIndexOf("/"))
                    .replaceAll(" ", "_").toLowerCase();
            fileName = Normalizer.normalize(videoName, Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "");
        } catch (UnsupportedEncodingException e) {
            Log.e(TAG, e.getMessage(), e);
        }
        return fileName;
    }

    public void downloadVideo(String videoUrl) {
        // Two URLs that map to the same file name count as one download, so a second call is
        // ignored while the first runs.
        if (!mCurrentDownloads.contains(getFileName(videoUrl))) {
            mCurrentDownloads.add(getFileName(videoUrl));
            notifyObservers(DownloadStatus.DOWNLOADING);

            DownloadTask task = new DownloadTask();
            task.execute(videoUrl);
        }
    }

    /**
     * Holds a single listener; setting a new one replaces the old, and status for every video goes
     * to it.
     */
    public void setDownloadStatusListener(DownloadStatusListener listener) {
        this.mListener = listener;
    }

    /**
     * Also called from doInBackground, so DOWNLOADED and NOT_DOWNLOADED reach the listener on a
     * worker thread, not the UI thread.
     */
    private void notifyObservers(DownloadStatus status) {
        if(mListener != null && status != null) {
            this.mListener.onStatusChanged(status);
        }
    }

    /**
     * A partly written file exists during the copy, so the in-progress check keeps it from
     * counting as downloaded.
     */
    public boolean isDownloaded(String videoUrl) {
        boolean isDownloading = mCurrentDownloads.contains(getFileName(videoUrl));

        File file = new File(getFilePath(videoUrl));
        return !isDownloading && file.exists();
    }

    public Uri getFileUri(String videoUrl) {
        return Uri.parse(getFilePath(videoUrl));
    }

    public String getFilePath(String videoUrl) {
        File file = getDataFolder(mContext);
        String videoName = getFileName(videoUrl);
        File outputFile = new File(file, videoName);
        return outputFile.getAbsolutePath();
    }

    private void downloadVideoFromServer(String videoUrl)
            throws Exception {
        URL url = new URL(videoUrl);

        url.openConnection();

        // Reads through a 10 KB buffer and copies in 1 KB chunks; the output stream truncates any
        // existing file with the same name.
        try (InputStream inputStream = new BufferedInputStream(url.openStream(), 10 * 1024)) {

            File file = getDataFolder(mContext);
            String videoName = getFileName(videoUrl);
            File outputFile = new File(file, videoName);

            try (FileOutputStream outputStream = new FileOutputStream(outputFile)) {

                byte data[] = new byte[1024];
                int count;

                while ((count = inputStream.read(data)) != -1) {
                    outputStream.write(data, 0, count);
                }
            }
        }
    }

    /**
     * Prefers beldenix/videos on mounted external storage and creates it if needed.
     */
    public File getDataFolder(Context context) {
        File dataDir = null;
        if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            dataDir = new File(Environment.getExternalStorageDirectory(), "beldenix/videos");
            if(!dataDir.isDirectory()) {
                dataDir.mkdirs();
            }
        }

        // fall back to internal storage when external storage is unavailable
        if(dataDir == null || !dataDir.isDirectory()) {
            dataDir = context.getFilesDir();
        }

        return dataDir;
    }

    private class DownloadTask extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(String... aurl) {
            String fileName = getFileName(aurl[0]);

            try {
                downloadVideoFromServer(aurl[0]);
                // The name is removed before notifying, so a listener that calls getDownloadStatus
                // already sees the final state.
                mCurrentDownloads.remove(fileName);
                notifyObservers(DownloadStatus.DOWNLOADED);
            } catch (Exception e) {
                // a broken-off download leaves no partial video behind
                new File(getFilePath(aurl[0])).delete();
                mCurrentDownloads.remove(fileName);
                notifyObservers(DownloadStatus.NOT_DOWNLOADED);
            }

            return fileName;
        }

        @Override
        protected void onPostExecute(String fileName) {
            super.onPostExecute(fileName);
            // Runs on the UI thread after doInBackground; the name was already removed there, so
            // this second remove has no effect.
            mCurrentDownloads.remove(fileName);
        }

    }


}
