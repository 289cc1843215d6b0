/*
 * Downloads files, draws bitmaps together and writes a watermarked copy of a bitmap into the app's
 * Pictures folder. saveImageWithWatermark does its file work on a new thread and reports through
 * SaveCallback via the shared main-thread handler: onStart, then onSuccess or onFailure, or only
 * onFailure for a null bitmap. stackBitmaps and addWatermark are static and only draw, while
 * downloadFile copies an HTTP response into a file on the calling thread.
 */
package app.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.media.MediaScannerConnection;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import com.hilive.live.R;
import com.alsania.utils.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import app.util2.AppLog;

/**
 * 下载图片、添加水印并保存
 */
public class ImageSaver {
   /**
    * Created on the first getInstance call and reused after that.
    */
   private static ImageSaver instance;
   /**
    * Bound to the main looper, so callbacks run on the main thread whichever thread builds the
    * instance (the launch's ad cache builds one on a worker thread).
    */
   private Handler handler = new Handler(Looper.getMainLooper());

   /**
    * Returns a new ARGB_8888 bitmap the size of first, with first drawn at the origin and second,
    * scaled to first's width, laid over its bottom edge; neither input is recycled.
    */
   public static Bitmap stackBitmaps(Bitmap first, Bitmap second ) {
      float firstWidth = first.getWidth();
      int firstHeight = first.getHeight();

      float secondWidth = second.getWidth();
      float secondHeight = second.getHeight();

      // Scaling keeps second's aspect ratio: with first 1080 wide and second 540×200, height is
      // 400 and both matrix factors are 2.
      float height = secondHeight * firstWidth/ secondWidth;
      Matrix matrix = new Matrix();
      matrix.postScale(firstWidth/ secondWidth, height / secondHeight);
      //设置图片变换
      Bitmap scaledSecondBitmap = Bitmap.createBitmap(second, 0, 0, second.getWidth(),
              second.getHeight(), matrix, true);

      AppLog.error("coverBitmap", scaledSecondBitmap.getWidth() + "");
      AppLog.error("coverBitmap", scaledSecondBitmap.getHeight() + "");
      // With first 1920 high, the scaled second is drawn from y = 1520; if it comes out taller
      // than first, its top is cut off.
      Bitmap bitmap = Bitmap.createBitmap((int) firstWidth, firstHeight, Bitmap.Config.ARGB_8888);
      Canvas canvas = new Canvas(bitmap);
      // 在 0，0坐标开始画入first（原图）
      canvas.drawBitmap(first, 0, 0, null);
      // 在原图底部画入按原图宽度缩放后的second
      canvas.drawBitmap(scaledSecondBitmap, 0, firstHeight - height, null);
      canvas.save();
      canvas.restore();
      return bitmap;
   }
   /**
    * 获取ImageSaver实例
    */
   public static ImageSaver getInstance() {
      if (instance == null) {
         instance = new ImageSaver();
      }
      return instance;
   }

   /**
    * Returns null for a null src; otherwise a new copy with the watermark drawn 5 px in from the
    * right and bottom edges. The watermark is recycled here, so callers must not reuse it; src is
    * left as is.
    */
   private static Bitmap addWatermark(Bitmap src, Bitmap watermark) {
      if (src == null) {
         return null;
      }
      int w = src.getWidth();
      int h = src.getHeight();
      Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);// 创建一个新的和SRC长度宽度一样的位图
      Canvas cv = new Canvas(bmp);
      cv.drawBitmap(src, 0, 0, null);// 在 0，0坐标开始画入src
      Paint paint = new Paint();
      if (watermark != null) {
         // For a 1000×800 src and a 200×100 watermark it lands at (795, 695).
         cv.drawBitmap(watermark, w - (watermark.getWidth() + 5), h - (watermark.getHeight() + 5), paint);//在src的右下角画入水印
      }
      cv.save();
      cv.restore();
      if (watermark != null) {
         watermark.recycle();
      }
      return bmp;
   }

   /**
    * 下载文件
    */
   public void downloadFile(String httpUrl, File saveFile) {
      // Blocks the calling thread until the copy ends; nothing is returned, so callers can tell
      // success only from saveFile.
      int byteRead;
      URL url;
      HttpURLConnection connection = null;
      InputStream in = null;
      FileOutputStream out = null;

      try {

         url = new URL(httpUrl);

         connection = (HttpURLConnection) url.openConnection();
         //设置链接超时
         connection.setConnectTimeout(5000);
         //设置下载超时
         connection.setReadTimeout(3000);
         // Only a 200 or 206 reply with a positive Content-Length is copied; a reply without a
         // length, where getContentLength is -1, or with any other status returns quietly without
         // touching saveFile.
         if ((connection.getResponseCode() == HttpURLConnection.HTTP_OK
                 || connection.getResponseCode() == HttpURLConnection.HTTP_PARTIAL)
                 && connection.getContentLength() > 0) {

            out = new FileOutputStream(saveFile);
            in = connection.getInputStream();
            byte[] buffer = new byte[1024];

            while ((byteRead = in.read(buffer)) != -1) {
               out.write(buffer, 0, byteRead);
            }
         }
      } catch (Exception e) {
         // Failures are printed and a partly written file is removed, so the caller finds no file.
         e.printStackTrace();
         saveFile.delete();
      } finally {
         // Each stream closes in its own try, so a failure closing the input still lets the output
         // close and the connection end.
         try {
            if (in != null) {
               in.close();
            }
         } catch (Exception e) {
            e.printStackTrace();
         }

         try {
            if (out != null) {
               out.close();
            }
         } catch (Exception e) {
            e.printStackTrace();
         }

         if (connection != null) {
            connection.disconnect();
         }
      }

   }

   /**
    * 添加水印并保存图片到本地相册
    *
    * @param imgUrl       图片地址，用于生成文件名
    * @param sourceBitmap 图片资源
    * @param callback     回调接口
    */
   public void saveImageWithWatermark(final Context context, final String imgUrl, final Bitmap sourceBitmap, final SaveCallback callback) {

      // A null bitmap still reports onFailure through the handler, so it arrives on the main
      // thread after this call returns, and onStart is never sent.
      if (sourceBitmap == null) {
         handler.post(new Runnable() {
            @Override
            public void run() {
               callback.onFailure();
            }
         });
         return;
      }
      new Thread(new Runnable() {
         @Override
         public void run() {
            try {

               // onStart is posted rather than run, so the file work below may already be under
               // way when it runs.
               handler.post(new Runnable() {
                  @Override
                  public void run() {
                     callback.onStart();
                  }
               });

               File appDir = new File(Utils.getAppStorageDir(), Environment.DIRECTORY_PICTURES);
               if (!appDir.exists()) {
                  appDir.mkdir();
               }
               String fileName;
               // The name runs from the last "/" to the last extension and keeps the slash:
               // ".../pics/cat.jpg" gives "/cat.jpg", and ".../photo?id=7" gives
               // "/photo?id=7.jpg". A URL without "/" makes substring throw, which is reported as
               // onFailure.
               if (imgUrl.contains(".jpg")) {
                  fileName = imgUrl.substring(imgUrl.lastIndexOf("/"), imgUrl.lastIndexOf(".jpg")) + ".jpg";
               } else if (imgUrl.contains(".png")) {
                  fileName = imgUrl.substring(imgUrl.lastIndexOf("/"), imgUrl.lastIndexOf(".png")) + ".png";
               } else {
                  fileName = imgUrl.substring(imgUrl.lastIndexOf("/")) + ".jpg";
               }

               File file = new File(appDir, fileName);

               FileOutputStream fos = null;
               Bitmap watermarkBitmap = null;
               try {

                  // The decoded watermark is recycled inside addWatermark; watermarkBitmap is the
                  // new composed copy, which the finally below recycles.
                  watermarkBitmap = ImageSaver.addWatermark(sourceBitmap, BitmapFactory.decodeResource(context.getResources(), R.drawable.water_img));

                  fos = new FileOutputStream(file);
                  if (watermarkBitmap != null) {
                     // The copy is always written as JPEG at quality 100, whatever extension the
                     // name ends in.
                     watermarkBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                  }
                  MediaScannerConnection.scanFile(context, new String[]{file.toString()}, null, null);

               } catch (Exception e) {
                  // Errors in this block are printed and rethrown, so the outer catch reports onFailure.
                  e.printStackTrace();
                  throw e;
               } finally {
                  // sourceBitmap is not recycled here, so it stays usable by the caller.
                  if (fos != null) {
                     fos.close();
                  }

                  if (watermarkBitmap != null) {
                     watermarkBitmap.recycle();
                  }
               }

               handler.post(new Runnable() {
                  @Override
                  public void run() {
                     callback.onSuccess();
                  }
               });

            } catch (Exception e) {
               e.printStackTrace();
               handler.post(new Runnable() {
                  @Override
                  public void run() {
                     callback.onFailure();
                  }
               });
            }
         }
      }).start();
   }
}
