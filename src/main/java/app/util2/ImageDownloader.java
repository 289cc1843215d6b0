/*
 * Downloads an image URL into a shared picture cache directory and gives a listener the local file
 * path. start delivers at once when the cached file already exists. Otherwise it runs an AsyncTask
 * that streams the URL into a file named by CacheNameUtils.toCacheName plus ".png". A static list
 * of URLs in flight, locked by synchronizing on the list itself, keeps two instances from fetching
 * the same URL at once. The task removes its URL when it finishes, and the listener is called only
 * if the file exists afterwards.
 */
package app.util2;

import android.os.AsyncTask;

import com.alsania.ui.ShowSelfApp;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;

import app.util.HttpStreams;

public class ImageDownloader {
	private final String imageUrl;
	private final DownloadListener2 listener;
	private DownloadTask downloadTask;
	
	public static final String pictureCacheDir = ShowSelfApp.getInstance().getCacheDir().getAbsolutePath() + File.separator + "pictures";
	// 正在下载的地址，避免重复下载
	private static final ArrayList<String> downloadingUrls = new ArrayList<String>(); 
	
	public ImageDownloader(String imageUrl, DownloadListener2 listener) {
		File cacheDir = new File(pictureCacheDir);
		if (!cacheDir.exists()) {
			cacheDir.mkdirs();
		}
		this.imageUrl = imageUrl;
		this.listener = listener;
	}
	
	private File fileFor(String url) {
		File file = new File(pathFor(url));
		return file;
	}
	
	private void deliverResult(boolean downloaded) {
		String filePath = pathFor(imageUrl);
		File file = new File(filePath);
		// A failed download deletes any partial file, so on failure the file no longer exists and
		// the listener gets no call at all.
		if (!downloaded) {
			file.delete();
		}
		if(file.exists()){
			listener.onDownloaded(filePath);
		}
	}
	
	private String pathFor(String url) {
		String fileName = CacheNameUtils.toCacheName(url);
		return pictureCacheDir + File.separator + fileName + ".png";
	}
	
	public void cancel() {
		if(downloadTask != null){
			downloadTask.cancel(true);
		}
	}
	
	public void start() {
		File file = fileFor(imageUrl);
		if (!file.exists()) {
			synchronized (downloadingUrls) {
				// A second instance asking for a URL that is already downloading starts no task,
				// and its own listener is never called.
				if (!downloadingUrls.contains(imageUrl)) {
					downloadingUrls.add(imageUrl);
					downloadTask = new DownloadTask();
					downloadTask.execute(imageUrl);
				}
			}
		}else{
			deliverResult(true);
		}
	}

	private class DownloadTask extends AsyncTask<String, Void, String> {
		/**
		 * Set on the background thread and read in onPostExecute; it stays false when openStream
		 * returns null or an exception is thrown.
		 */
		private boolean saved;
		
		@Override
		protected String doInBackground(String... urls) {
			String url = urls[0];
			File file = null;
			try {
				InputStream stream = HttpStreams.openStream(url,10);
				if (stream != null) {
					file = fileFor(url);
					saved = FileUtils2.saveStream(stream, file);
				}
				if (!saved) {
					synchronized (downloadingUrls) { downloadingUrls.remove(url); }
				}
			} catch (Exception e) {
				if (file != null && file.exists()) file.delete();
				synchronized (downloadingUrls) { downloadingUrls.remove(url); }
				e.printStackTrace();
			}
			return url;
		}

		@Override
		protected void onPostExecute(String url) {
			// The URL may already have been removed in doInBackground on failure; removing a
			// missing entry from the ArrayList does nothing.
			synchronized (downloadingUrls) { downloadingUrls.remove(url); }
			deliverResult(saved);
		}
	}

	public interface DownloadListener2{
		public void onDownloaded(String filePath);
	}

}
