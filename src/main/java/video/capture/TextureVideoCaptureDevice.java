/*
 * A Zego capture device fed with textures. drawFrame runs on the caller's GL thread: it renders
 * the incoming texture into its own texture-backed framebuffer at the capture size, then hands
 * that texture and a timestamp to the SDK client. A worker HandlerThread only sets the ready and
 * started flags. allocateAndStart starts the worker and waits until ready is set; startCapture and
 * stopCapture post started changes; stopAndDeAllocate waits for a task that clears ready and
 * releases the targets, then quits the thread and destroys the client. drawFrame, setAspectRatio
 * and the worker's ready updates share the device's lock.
 */
package video.capture;

import config.EnvConfig;
import config.PushRatio;

import android.annotation.TargetApi;
import android.opengl.GLES20;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.SystemClock;
import android.view.View;

import com.zego.zegoavkit2.ZegoVideoCaptureDevice;

import gl.GlUtil;
import gl.ImageDrawer;

import app.util.Logger2;

import app.model.VideoConfig;

import java.util.concurrent.CountDownLatch;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class TextureVideoCaptureDevice extends ZegoVideoCaptureDevice {
    private Client client;
    private HandlerThread captureThread;
    private Handler handler;
    /**
     * volatile because the worker thread writes these flags while drawFrame reads them on another
     * thread; started is written without the lock.
     */
    private volatile boolean ready, started;
    private boolean ratioChanged;

    private int width, height;
    private PushRatio aspectRatio;

    /**
     * 0 means not allocated; releaseTarget resets both to 0 so the next drawFrame allocates again.
     */
    private int textureId, framebufferId;
    /**
     * Used when no aspect ratio has been set before the first allocation.
     */
    private int captureWidth = 720, captureHeight = 1280;
    private ImageDrawer imageDrawer;

    /**
     * Identity matrix, so the input texture is drawn without any transform.
     */
    private float[] transformMatrix = new float[]{
            1, 0, 0, 0,
            0, 1, 0, 0,
            0, 0, 1, 0,
            0, 0, 0, 1,
    };

    /**
     * Deletes only non-zero ids and then zeroes them, so repeated calls do nothing more.
     */
    private void releaseTarget() {
        if (textureId != 0) {
            GLES20.glDeleteTextures(1, new int[]{textureId}, 0);
            textureId = 0;
        }
        if (framebufferId != 0) {
            GLES20.glDeleteFramebuffers(1, new int[]{framebufferId}, 0);
            framebufferId = 0;
        }
    }

    /**
     * 释放资源
     */
    private void releaseResources() {
        releaseTarget();
        if (imageDrawer != null) {
            imageDrawer.release();
            imageDrawer = null;
        }
    }

    @Override
    protected void allocateAndStart(Client client) {
        this.client = client;
        startWorkerThread();
    }


    /**
     * Blocks the caller until the worker thread has set ready. The hashCode suffix gives each
     * device its own thread name.
     */
    public final int startWorkerThread() {
        captureThread = new HandlerThread("VideoCaptureForImgTexFrame" + hashCode());
        captureThread.start();
        handler = new Handler(captureThread.getLooper());
        final CountDownLatch latch = new CountDownLatch(1);
        handler.post(new Runnable() {
            @Override
            public void run() {
                synchronized (TextureVideoCaptureDevice.this) {
                    ready = true;// ready 为 true,才允许绘制
                }
                latch.countDown();
            }
        });

        try {
            latch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return 0;
    }


    public synchronized void drawFrame(int preTextureId) {
        // With EnvConfig.ignoreCaptureState set, frames are drawn as soon as the worker is ready,
        // even before startCapture.
        if (EnvConfig.ignoreCaptureState) {
            if (!ready) return;
        } else {
            if (!ready || !started) return;
        }
        GlUtil.checkGlError("onFrameAvailable_draw_S");
        // The flag is cleared here, so a ratio change costs one reallocation on the next frame.
        if (ratioChanged) {
            ratioChanged = false;
            releaseTarget();
        }
        if (textureId == 0) {
            // Every listed ratio is 720 high; for example PUSH_4_3 gives 960x720. Any other ratio
            // takes the VideoConfig size, and a null ratio keeps the previous size (720x1280 the
            // first time).
            if (aspectRatio != null) {
                switch (aspectRatio) {
                    case PUSH_4_3:
                        captureWidth = 960;
                        captureHeight = 720;
                        break;
                    case PUSH_2_3:
                        captureWidth = 480;
                        captureHeight = 720;
                        break;
                    case PUSH_9_8:
                        captureWidth = 810;
                        captureHeight = 720;
                        break;
                    case PUSH_4_5_8:
                        captureWidth = 405;
                        captureHeight = 720;
                        break;
                    default:
                        captureWidth = VideoConfig.videoWidth;
                        captureHeight = VideoConfig.videoHeight;
                        break;
                }
            }

            GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
            textureId = GlUtil.createTexture(GLES20.GL_TEXTURE_2D);
            GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA,
                    captureWidth, captureHeight, 0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
            framebufferId = GlUtil.createFramebuffer(textureId);
        } else {
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebufferId);
        }

        GlUtil.checkGlError("mClientTextureId_draw_S");
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        // Built here, on the caller's GL thread, like the texture: the worker thread has no GL context.
        if (imageDrawer == null) imageDrawer = new ImageDrawer();
        imageDrawer.draw(preTextureId, transformMatrix, captureWidth, captureHeight,
                0, 0, captureWidth, captureHeight);
        // Binds the default framebuffer again so the caller's later drawing is not sent into the
        // capture target.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        GlUtil.checkGlError("drawRgb_draw_S");
        // Milliseconds since boot, including sleep, taken after the draw.
        long timeStamp = SystemClock.elapsedRealtime();
        client.onTextureCaptured(textureId, captureWidth, captureHeight, timeStamp);
        GlUtil.checkGlError("onTextureCaptured_draw_S");
    }


    @Override
    protected int setView(View view) {
        return 0;
    }

    @Override
    protected int setViewMode(int mode) {
        return 0;
    }

    @Override
    protected int setViewRotation(int rotation) {
        return 0;
    }

    @Override
    protected int setCaptureRotation(int rotation) {
        return 0;
    }

    @Override
    protected int enableTorch(boolean enable) {
        return 0;
    }

    @Override
    protected int supportBufferType() {
        return 8;
    }

    @Override
    protected int setFrameRate(int frame_rate) {
        return 0;
    }

    /**
     * Stores and logs the SDK's requested size; drawFrame takes its size from the aspect ratio.
     */
    @Override
    protected int setResolution(int width, int height) {
        this.width = width;
        this.height = height;
        Logger2.log("---采集分辨率--mImageWidth=" + width + ",mImageHeight=" + height);
        return 0;
    }

    @Override
    protected int setFrontCam(int front) {
        return 0;
    }

    @Override
    protected int setPowerlineFreq(int freq) {
        return 0;
    }

    @Override
    protected int takeSnapshot() {
        return 0;
    }

    /**
     * Posted to the worker, so started flips only after tasks queued before it; the call returns 0
     * at once.
     */
    @Override
    protected int startCapture() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                started = true;
            }
        });
        return 0;
    }

    @Override
    protected void stopAndDeAllocate() {
        // The worker clears ready under the device lock and is awaited first, so no drawFrame is
        // mid-flight and later ones return early before the client is destroyed and set to null.
        stopWorkerThread();
        client.destroy();
        client = null;
    }

    @Override
    protected int stopCapture() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                started = false;
            }
        });
        return 0;
    }

    @Override
    protected int startPreview() {
        return 0;
    }

    @Override
    protected int stopPreview() {
        return 0;
    }


    /**
     * Blocks until the worker has cleared ready and run releaseResources, then quits the thread.
     * On API 18 and up, quitSafely lets messages already due finish; older versions use quit.
     */
    public final int stopWorkerThread() {
        final CountDownLatch latch = new CountDownLatch(1);
        handler.post(new Runnable() {
            @Override
            public void run() {
                synchronized (TextureVideoCaptureDevice.this) {
                    ready = false;
                    releaseResources();
                }
                latch.countDown();
            }
        });
        try {
            latch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        handler = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2)
            captureThread.quitSafely();
        else captureThread.quit();
        captureThread = null;
        return 0;
    }

    public synchronized void setAspectRatio(PushRatio aspectRatio) {
        this.aspectRatio = aspectRatio;
        // The flag makes the next drawFrame delete the old texture and framebuffer and allocate
        // them at the size for the new ratio.
        this.ratioChanged = true;
    }
}
