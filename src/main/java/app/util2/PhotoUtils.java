/*
 * Helpers for picking, copying, rotating, saving and clearing photo files on device storage. The
 * two rotate methods decode an image scaled down toward 720x1280, rotate it by a given angle or by
 * its EXIF orientation, and write a JPEG under DCIM/photo named by the current time. Picked URIs
 * become file paths either by copying content into the external cache on Android Q and later, or
 * by querying the media store's data column on earlier versions. The remaining methods delete
 * stale or temporary files and create timestamped target files.
 */
package app.util2;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.FileUtils;
import android.provider.MediaStore;
import android.webkit.MimeTypeMap;

import com.hilive.live.R;
import com.alsania.ui.ShowSelfApp;
import com.alsania.utils.Utils;

import java.io.Closeable;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;

import app.cylara.ui.UpdateApkPaths;

public class PhotoUtils {
	/**
	 * Set by createCameraFile so the caller can find the camera output after the capture returns.
	 */
	public static String lastCameraPath;
	
	/**
	 * Returns the new JPEG file, or null if any step throws; orientation -1 means use the EXIF tag
	 * instead of a fixed angle.
	 */
	public static File saveRotatedPhoto(final Context context, String path, int orientation) {

		File destFile = null;
		try {
			destFile = new File(Utils.getStoragePath()+"/DCIM/photo");
			if (!destFile.exists()) {
				destFile.mkdirs();
			}
			destFile = new File(destFile, System.currentTimeMillis() + ".jpg");
			if (destFile.exists()) {
				destFile.delete();
			}

			ExifInterface exifInterface = new ExifInterface(path);
			// 获取图片的旋转角度，有的图片显示是正的，实际是反的
			int ori = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

			BitmapFactory.Options opt = new BitmapFactory.Options();
			// Bounds-only pass: reads width and height without allocating pixels, so the sample
			// size can be chosen before the real decode.
			opt.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(path, opt);
			int photoWidth = opt.outWidth, photoHeight = opt.outHeight;
			// Sample size is the larger rounded ratio against 1280 high or 720 wide; e.g. 4000
			// wide by 3000 high gives w=round(5.56)=6 and h=round(2.34)=2, so 6. Images within
			// both limits decode at full size.
			if (photoHeight > 1280 || photoWidth > 720) {
				int h = Math.round((float) photoHeight / 1280f);
				int w = Math.round((float) photoWidth / 720f);
				opt.inSampleSize = h > w ? h : w;
			} else
				opt.inSampleSize = 1;
			if (opt.inSampleSize < 1)
				opt.inSampleSize = 1;
			opt.inJustDecodeBounds = false;
			Bitmap bitmap = BitmapFactory.decodeFile(path, opt);
			Matrix matrix = new Matrix();
			if (orientation != -1)
				matrix.setRotate(orientation);
			else
				matrix.setRotate(Utils.getOrientationDegrees(ori));
			// Rotates the whole bitmap through the matrix, with filtering so the rotated pixels
			// are smoothed.
			Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
			FileOutputStream outputStream =  new FileOutputStream(destFile.getPath());
			rotated.compress(Bitmap.CompressFormat.JPEG, 70, outputStream);
			bitmap.recycle();
			rotated.recycle();
			outputStream.close();
			return destFile;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Same steps as saveRotatedPhoto but always returns the target File; on failure the partial
	 * file is deleted, so callers must check exists().
	 */
	public static File saveRotatedPhotoFile(String path,int orientation) {
		File destFile = new File(Utils.getStoragePath()+"/DCIM/photo");
		if (!destFile.exists()) {
			destFile.mkdirs();
		}
		destFile = new File(destFile, System.currentTimeMillis() + ".jpg");
		if (destFile.exists()) {
			destFile.delete();
		}
		try {
			ExifInterface exifInterface = new ExifInterface(path);
			// 获取图片的旋转角度，有的图片显示是正的，实际是反的
			int ori = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

			BitmapFactory.Options opt = new BitmapFactory.Options();
			opt.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(path, opt);
			int photoWidth = opt.outWidth, photoHeight = opt.outHeight;
			if (photoHeight > 1280 || photoWidth > 720) {
				int h = Math.round((float) photoHeight / 1280f);
				int w = Math.round((float) photoWidth / 720f);
				opt.inSampleSize = h > w ? h : w;
			} else
				opt.inSampleSize = 1;
			if (opt.inSampleSize < 1)
				opt.inSampleSize = 1;
			opt.inJustDecodeBounds = false;
			Bitmap bitmap = BitmapFactory.decodeFile(path, opt);
			Matrix matrix = new Matrix();
			if (orientation != -1)
				matrix.setRotate(orientation);
			else
				matrix.setRotate(Utils.getOrientationDegrees(ori));
			Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
			FileOutputStream outputStream =  new FileOutputStream(destFile.getPath());
			rotated.compress(Bitmap.CompressFormat.JPEG, 70, outputStream);
			bitmap.recycle();
			rotated.recycle();
			outputStream.close();
		}catch (Exception e){
			e.printStackTrace();
			if(destFile.exists())
				destFile.delete();
		}
		return destFile;
	}

	@SuppressLint("NewApi")
	public static File copyUriToFile(Uri uri){
		File file = null;
		if(uri==null)
			return null;
		if(uri.getScheme().equals("file")){
			file = new File(uri.getPath());
		}else if(uri.getScheme().equals("content")){
			ContentResolver contentResolver = ShowSelfApp.getContext().getContentResolver();
			// Name is the timestamp, then a number from 1000 to 2000, then the extension mapped
			// from the content's MIME type; e.g. a random part of 1423 and type image/jpeg give a
			// name ending 1423.jpg.
			String fileName = System.currentTimeMillis()
					+ (Math.round(1000 + (1000 * Math.random())))
					+ "."
					+ MimeTypeMap.getSingleton().getExtensionFromMimeType(
					contentResolver.getType(uri));
			File copyFile = null;
			InputStream is = null;
			FileOutputStream fos = null;
			try {
				is = contentResolver.openInputStream(uri);
				copyFile = new File(ShowSelfApp.getContext().getExternalCacheDir().getAbsolutePath(), fileName);
				fos = new FileOutputStream(copyFile);
				// android.os.FileUtils.copy exists only from API 29, hence the NewApi suppression;
				// resolvePhotoPath calls this method only on Q and later.
				FileUtils.copy(is, fos);
				file = copyFile;
				fos.close();
				is.close();
			} catch (Exception e) {
				e.printStackTrace();
				closeQuietly(fos);
				closeQuietly(is);
			}
		}
		return file;
	}
	
	/**
	 * Deletes the file at UpdateApkPaths.apkPath on a new thread, ignoring any error.
	 */
	public static void deleteStaleFileAsync(){
		new Thread(){
			@Override
			public void run() {
				try{
					File file = new File(UpdateApkPaths.apkPath);
					if(file.exists())
						file.delete();
				}catch(Exception e){}
			}
		}.start();
		
	}
	
	/**
	 * Returns the File even after deleting it, so the caller gets an empty target at the same
	 * path.
	 */
	public static File deleteDefaultFile(){
		File file = new File(AppConfig.tempImagePath);
		if (file.exists()) {
			file.delete();
		}
		return file;
	}
	
	/**
	 * Deletes only direct children; a non-empty subdirectory stays because File.delete fails on
	 * it. Errors are swallowed.
	 */
	public static void clearPhotoDirs(){
		try{
			File file = new File(Utils.getStoragePath()+"/DCIM/photo");
			if(file.exists()) {
				File files[] = file.listFiles();
				for(File f : files)
					f.delete();
			}
			File file2 = new File(AppConfig.tempPhotoDir);
			if(!file2.exists())
				return;
			File files2[] = file2.listFiles();
			if(files2!=null)
				for(File f : files2)
					f.delete();
		}catch(Exception e){}
	}
	
	public static void clearMyPhotos(){
		try{
			File file = new File(Utils.getStoragePath()+"/myPhoto");
			if(!file.exists())
				return;
			File files[] = file.listFiles();
			for(File f : files)
				f.delete();
		}catch(Exception e){}
	}
	
	/**
	 * Only builds the path in the app's external DCIM files directory; nothing is created on disk
	 * here.
	 */
	public static File createCameraFile(Activity activity){
		String fileName = System.currentTimeMillis() + "_camera.jpg";
		File file = new File(activity.getExternalFilesDir(Environment.DIRECTORY_DCIM),fileName);
		lastCameraPath = file.getAbsolutePath();
		return file;
	}
	
	/**
	 * Returns an empty string for a null URI, and null plus a toast when the path does not end in
	 * .jpg, .jpeg or .png.
	 */
	public static String getPathFromUri(Uri uri, Activity activity) {
		String path = "";
		if(uri==null)
			return "";
		if (uri.toString().startsWith("content://")) {
			Cursor cursor = activity.managedQuery(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
			int column_index = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA);
			cursor.moveToFirst();
			path = cursor.getString(column_index);
		} else if (uri.toString().startsWith("file://")) {
			path = Uri.decode(uri.toString().substring(7));
		} else {
			path = uri.toString();
		}
		if(!path.toLowerCase().endsWith(".jpg")&&!path.toLowerCase().endsWith(".png")&&!path.toLowerCase().endsWith(".jpeg")){
			path= null;
			Utils.showToast(activity,ShowSelfApp.getInstance().getString(R.string.photo_error_format));
		}
		return path;
	}
	
	public static String resolvePhotoPath(Activity activity, Uri uri){
		String path = "";
		// From Q on, content is copied to a real file; the result stays an empty string if the
		// copy yields null.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
			File file = copyUriToFile(uri);
			if(file!=null){
				path = file.getAbsolutePath();
			}
		}else{
			path = getPathFromUri(uri, activity);
		}
		return path;
	}
	
	/**
	 * Writes the bitmap as a quality-80 JPEG under AppConfig.appFilesDir and recycles it, so
	 * callers must not use the bitmap afterwards; if the stream cannot open, the unwritten File is
	 * still returned.
	 */
	public static File saveBitmap(Bitmap bitmap){
		File file = new File(AppConfig.appFilesDir, System.currentTimeMillis() + ".jpg");
		try {
			FileOutputStream fileOutputStream = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fileOutputStream);
			closeQuietly(fileOutputStream);
			bitmap.recycle();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		return file;
	}

	private static void closeQuietly(Closeable c) {
		if (c == null)
			return;
		try {
			c.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
