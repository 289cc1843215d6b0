/*
 * Downloads one URL to a cache file and reports its local path to a listener. start() first looks
 * for an existing file at directory/fileKey+extension and answers at once if it is there;
 * otherwise a DownloadTask streams the response into that file on a background thread, reporting
 * byte progress, and deletes the file if the transfer threw or came up short. onPostExecute then
 * calls notifyListener, which hands over the path, or an empty string when no file exists.
 */
package app.util2;

import android.os.AsyncTask;
import android.view.View;

import com.alsania.ui.ShowSelfApp;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

public class MediaDownloader {
	/**
	 * Resolved once, when the class loads, from the application's cache directory; the first
	 * constructor creates the directory if it is absent.
	 */
	private static final String PICS_DIR = ShowSelfApp.getInstance().getCacheDir().getAbsolutePath()+File.separator+"pics";
	public static final String VIDEOS_DIR = ShowSelfApp.getInstance().getCacheDir().getAbsolutePath()+File.separator+"videos";

	public interface DownloadListener2 {
		public void onFinished(String localPath);
		public void onProgress(int max,int progress);
	}
	public interface ViewDownloadListener extends DownloadListener2 {
		public void onFinishedWithView(String localPath, View view);
	}

	/**
	 * Reset by start() and updated from the background thread as chunks arrive; totalBytes is -1
	 * when the server sends no content length.
	 */
	private int totalBytes, downloadedBytes;
	private final String extension, fileKey, url;
	private View view;
	private final String directory;
	private final DownloadListener2 listener;
	/**
	 * Holds URLs with a download in flight, so repeated start() calls on this instance do not
	 * launch a second task; entries are removed in onPostExecute.
	 */
	private final ArrayList<String> pendingUrls = new ArrayList<String>();

	/**
	 * @param extension
	 *            文件后缀。 注意要加"."
	 */
	public MediaDownloader(String url, String extension, DownloadListener2 listener) {
		File d = new File(PICS_DIR);
		if (!d.exists())
			d.mkdirs();
		this.url = url;
		this.listener = listener;
		this.extension = extension;
		this.fileKey = CacheNameUtils.getCacheName(url);
		this.directory = PICS_DIR;
	}
	
	public MediaDownloader(String url, String extension, String cacheName, String cachePath, DownloadListener2 listener) {
		File d = new File(cachePath);
		if (!d.exists())
			d.mkdirs();
		this.url = url;
		this.listener = listener;
		this.extension = extension;
		this.fileKey = cacheName;
		this.directory = cachePath;
	}

	private void notifyListener() {
		String path = directory + File.separator + fileKey + extension;
		if (!new File(path).exists())
			path = "";
		// A non-null view requires the listener to be a ViewDownloadListener, or this cast throws.
		if (view == null)
			listener.onFinished(path);
		else
			((ViewDownloadListener) listener).onFinishedWithView(path, view);
	}

	public void start() {
		totalBytes = downloadedBytes = 0;
		// Cache hit: the listener is called synchronously on the caller's thread, with no progress
		// callbacks.
		if (new File(directory + File.separator + fileKey + extension).exists())
			notifyListener();
		else if (!pendingUrls.contains(url)) {
			pendingUrls.add(url);
			new DownloadTask().execute(url);
		}
	}

	private class DownloadTask extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... v) {
			String url = v[0];

			HttpURLConnection connection = null;
			InputStream in = null;
			FileOutputStream fo = null;
			File file = null;

			try {
				URL getUrl = new URL(url);
				connection = (HttpURLConnection) getUrl.openConnection();
				connection.setDoInput(true);
				connection.setConnectTimeout(25000);
				connection.setReadTimeout(25000);
				connection.connect();

				in = connection.getInputStream();
				totalBytes = connection.getContentLength();
				file = new File(directory + File.separator + fileKey + extension);
				fo = new FileOutputStream(file);
				byte[] bytes = new byte[1024];
				int count = 0;
				while ((count = in.read(bytes)) != -1) {
					fo.write(bytes, 0, count);
					fo.flush();

					downloadedBytes += count;
					// Runs on the worker thread, so a listener that touches views must post to the
					// main thread.
					listener.onProgress(totalBytes, downloadedBytes);
				}

			} catch (Exception e) {
				if (file != null && file.exists())
					file.delete();
			} finally {
				try {
					if(null!=connection)
						connection.disconnect();
					if(null!=in)
						in.close();
					if(null!=fo)
						fo.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			// Drops a truncated file; the check is skipped when the length was unknown or zero, so
			// such downloads are kept whatever their size.
			if (file != null && file.exists() && totalBytes > 0 && file.length() != totalBytes)
				file.delete();
			return url;
		}

		@Override
		protected void onPostExecute(String url) {
			pendingUrls.remove(url);
			notifyListener();
		}
	}
}
