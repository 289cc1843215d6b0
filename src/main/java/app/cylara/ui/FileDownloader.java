/*
 * Downloads a URL into the file at dirPath + separator + subDirName + fileName, skipping the
 * network when that file already exists, and reports progress and completion through
 * DownloadListener. start() reports completion at once for an existing file. Otherwise, under the
 * downloadingUrls lock, it launches one AsyncTask per URL, or parks the instance in
 * waitingDownloaders when a task for that URL is already running. The task runs a DownloadRequest
 * whose callback streams the body into the target file through writeStream, updating totalBytes
 * and downloadedBytes. onPostExecute then collects the owner and every waiter for that URL and
 * calls notifyComplete on each whose file exists.
 */
package app.cylara.ui;

import android.os.AsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import net.DownloadCallback;
import net.DownloadRequest;

/**
 * 文件下载器
 */
public class FileDownloader {
    /**
     * Key for de-duplication: equal URL strings share one running task, and waiters are matched to
     * a finished task by equals on this value.
     */
    private final String url;

    private final String fileName;
    private final String dirPath;
    private final DownloadListener listener;
    /**
     * Set from the callback's totalSize before writing starts and passed unchanged as the first
     * argument of every onProgress call.
     */
    private long totalBytes;
    private int downloadedBytes;

    /**
     * This list is static and shared by all instances. start() does not launch a second task for a
     * URL already in it; it waits for that task instead.
     */
    private static final ArrayList<String> downloadingUrls = new ArrayList<String>();
    /**
     * Downloaders whose start() found their URL already in downloadingUrls. They are told when
     * that download ends. Guarded by downloadingUrls.
     */
    private static final ArrayList<FileDownloader> waitingDownloaders = new ArrayList<FileDownloader>();
    /**
     * Concatenated directly between the separator and fileName with no separator of its own, so a
     * subdirectory value must end in one; the constructor creates only dirPath.
     */
    private final String subDirName;

    /**
     * Takes the URL as its single parameter and returns it, so onPostExecute knows which
     * downloadingUrls entry to remove and which waiters to wake.
     */
    private class DownloadTask extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... params) {
            String dUrl = params[0];

            // onPostExecute judges success only by whether the file exists, so the body must be
            // written by the callback before doInBackground returns; the request is built with
            // async(false) and 20 for each timeout.
            new DownloadRequest()
                    .async(false)
                    .connectTimeout(20)
                    .readTimeout(20)
                    .writeTimeout(20)
                    .url(dUrl)
                    .execute(new DownloadCallback() {
                        @Override
                        public void onResult(boolean isSuccess, long totalSize, InputStream inputStream) {
                            // On failure nothing is written, so no listener gets onComplete, yet
                            // the URL is still removed afterwards and a later start() can try
                            // again.
                            if (isSuccess) {
                                totalBytes = totalSize;
                                // The stream goes straight to the final path; writeStream deletes
                                // it on an IOException so a partial file is not reported as
                                // complete.
                                File tempFile = new File(dirPath + File.separator + subDirName + fileName);
                                writeStream(inputStream, tempFile);
                            }
                        }
                    });

            return dUrl;
        }

        @Override
        protected void onPostExecute(String result) {
            // Runs on the main thread. The URL is removed and completion is reported, to this
            // downloader and to those that waited on the URL, only when each one's target file
            // exists.
            ArrayList<FileDownloader> finished = new ArrayList<FileDownloader>();
            // The owner is listed first so it is notified before any waiter.
            finished.add(FileDownloader.this);
            synchronized (downloadingUrls) {
                downloadingUrls.remove(result);
                for (FileDownloader waiting : waitingDownloaders) {
                    if (waiting.url.equals(result)) {
                        finished.add(waiting);
                    }
                }
                // Only the list edits happen under the lock; the listener calls below run after it
                // is released, so other threads calling start() are not held up by listener code.
                waitingDownloaders.removeAll(finished);
            }
            for (FileDownloader downloader : finished) {
                // Each downloader checks its own path, so a waiter whose path differs from the one
                // written gets no call.
                if (new File(downloader.dirPath + File.separator + downloader.subDirName + downloader.fileName).exists()) {
                    downloader.notifyComplete();
                }
            }
        }
    }

    public FileDownloader(String url, String fileName,String subDirName, String dirPath, DownloadListener listener){
        File dirFile = new File(dirPath);
        if (!dirFile.exists()){
            dirFile.mkdirs();
        }
        this.url = url;
        this.listener = listener;
        this.fileName = fileName;
        this.subDirName = subDirName;
        this.dirPath = dirPath;
    }

    private void notifyComplete(){
        String filePath = dirPath + File.separator + subDirName + fileName;
        listener.onComplete(filePath);
    }

    public void start(){
        // Counters restart from zero on each call, so progress restarts when an instance is
        // started again.
        totalBytes = 0;
        downloadedBytes = 0;
        File file = new File(dirPath + File.separator + subDirName + fileName);
        if (!file.exists()) {
            synchronized (downloadingUrls) {
                if(!downloadingUrls.contains(url)) {
                    downloadingUrls.add(url);
                    DownloadTask task = new DownloadTask();
                    task.execute(url);
                } else {
                    // A task for this URL is already running; this instance is notified from that
                    // task's onPostExecute instead of downloading again.
                    waitingDownloaders.add(this);
                }
            }
        }else{
            // An existing file short-circuits everything: onComplete runs at once on the caller's
            // thread and onProgress is never called.
            notifyComplete();
        }
    }

    /**
     * Runs on the AsyncTask worker thread, so onProgress is called off the main thread. Reads up
     * to 1024 bytes at a time; a 2500-byte body read in full chunks gives calls (2500, 1024),
     * (2500, 2048), (2500, 2500). Both streams are closed here whatever the outcome.
     */
    public void writeStream(InputStream inputStream, File file){
        FileOutputStream fileOutputStream = null;
        try {
            fileOutputStream = new FileOutputStream(file);
            byte[] buf = new byte[1024];
            int len;
            while ((len = inputStream.read(buf)) != -1) {
                fileOutputStream.write(buf, 0, len);
                downloadedBytes += len;
                listener.onProgress(totalBytes, downloadedBytes);
            }
        } catch (IOException e) {
            e.printStackTrace();
            file.delete();
        } finally {
            try {
                if (fileOutputStream != null) {
                    fileOutputStream.close();
                }
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * onComplete arrives on the main thread from onPostExecute, or on whatever thread called
     * start() when the file already exists.
     */
    public interface DownloadListener {
        void onProgress(long totalSize, int downloaded);

        void onComplete(String filePath);
    }

}
