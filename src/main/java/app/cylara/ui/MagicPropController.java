/*
 * Plays a directory of image frames as an animated prop over the stream and lets the user drag an
 * invisible handle to move it. MagicPropEvents delivered on the main thread either load a
 * directory through loadProps or hide the prop. loadProps orders the frame files by the number in
 * their names, sizes the drag image from the first frame, posts that frame centred, and starts a
 * Timer that sends message 111 to the handler every 600 ms. The handler posts the current frame as
 * a StreamControlEvent, at the dragged position once a drag has ended and centred before that, and
 * advances a wrapping index it shares with the drag listener. release stops the timer and handler
 * and unregisters from EventBus.
 */
package app.cylara.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import com.hilive.live.R;
import com.media.beauty.MoveImageView;
import com.alsania.ui.ShowSelfApp;
import com.alsania.ui.show.AudioShowActivity;
import com.alsania.utils.Utils;

import app.bean.MagicPropFrame;
import app.event.MagicPropEvent;
import app.event.StreamControlEvent;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.ThreadMode;

/**
 * 特效 控制器
 */
public class MagicPropController {
    /**
     * Because root is passed to View.inflate, the layout is attached to it and rootView is root
     * itself, so findView searches the whole container.
     */
    private final View rootView;
    private RelativeLayout dropLayout;
    private MoveImageView dropImage;


    private Timer timer;
    /**
     * These are all pixels: screen sizes come from display metrics, usableHeight excludes the
     * status bar, and imageWidth/imageHeight are twice the first frame's bitmap size.
     */
    private int screenWidth, screenHeight, usableHeight, imageWidth, imageHeight;
    /**
     * touchX and touchY hold the position reported by the last finished drag; scale is imageWidth
     * divided by screenWidth.
     */
    private float touchX, touchY, scale;

    /**
     * The no-argument Handler delivers on the looper of the thread that builds the controller; the
     * Timer thread only sends it messages.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {

                case 111:

                    // While a drag is in progress (hidden), no frame is posted and index does not
                    // move.
                    if (!hidden) {
                        if(touchActive){
                            if(propPaths.size() > 0&&index<propPaths.size()) {
                                EventBus.getDefault().post(new StreamControlEvent(StreamControlEvent.StreamControlEventType.SHOW_MAGIC_PROP, new StreamControlEvent.StreamControlOptions(propPaths.get(index), touchX, touchY, scale, 0f, .8f)));
                            }
                        }else {
                            // Before any drag, the frame is centred with offsets given as
                            // fractions of the screen: a 1080px screen and a 400px image give
                            // 680/2160 ≈ 0.315, and the vertical offset is worked out the same way
                            // within usableHeight.
                            if (propPaths.size() > 0) {
                                // reset position and scale

                                EventBus.getDefault().post(new StreamControlEvent(StreamControlEvent.StreamControlEventType.SHOW_MAGIC_PROP, new StreamControlEvent.StreamControlOptions(
                                        propPaths.get(index),  (screenWidth-imageWidth)/(screenWidth*2f),(usableHeight-imageHeight)/(usableHeight*2f), scale, 0f, .8f)));
                            }


                        }
                        // index wraps to 0 after the last frame so playback loops; with three
                        // frames it runs 0, 1, 2, 0.
                        index++;
                        if(index>=propPaths.size()){
                            index=0;
                        }
                    }


                    break;
            }
        }
    };
    /**
     * index is the next frame to post; the handler and onMoveEnd both read and advance it.
     */
    private int index = 0;
    /**
     * propPaths holds frame paths in play order; propEntries pairs each path whose name parses
     * with its frame number so the frames can be sorted.
     */
    private final ArrayList<String> propPaths = new ArrayList<>();
    private final ArrayList<MagicPropFrame> propEntries = new ArrayList<>();
    /**
     * touchActive turns true when the first drag after a load ends; hidden is true from the start
     * of a drag to its end and suppresses the timer's posts.
     */
    private boolean touchActive=false,hidden;

    public MagicPropController(AudioShowActivity activity, ViewGroup root) {
        rootView = View.inflate(activity, R.layout.room_magic_prop_layout, root);
        initViews();
        // This registration is undone only by release().
        EventBus.getDefault().register(this);
    }


    private View findView(int id) {
        return rootView.findViewById(id);
    }

    private void initViews() {
        //init drop
        dropLayout = (RelativeLayout) findView(R.id.fl_drop);
        // The drop layout stays hidden until a directory with frames is loaded.
        dropLayout.setVisibility(View.GONE);

        dropImage = (MoveImageView) findView(R.id.rl_drop);


        WindowManager manager = (WindowManager) ShowSelfApp.getInstance().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        manager.getDefaultDisplay().getMetrics(outMetrics);

        screenWidth =outMetrics.widthPixels;
        screenHeight =outMetrics.heightPixels;

        // Vertical positions are measured against the screen height minus the status bar.
        usableHeight= screenHeight-Utils.getStatusBarHeight();


    }

    private void schedulePlay() {
        // schedule(task, 0, 600) runs the first tick at once and then each run 600 ms after the
        // previous one, on the Timer's own thread. run() copies handler into a local so that a
        // release() nulling the field between the check and the send cannot cause a null
        // dereference.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                Handler h = handler;
                if (h == null) return;
                Message message = new Message();
                message.what = 111;
                h.sendMessage(message);
            }
        }, 0, 600);
    }

    private void loadProps(String path) {
        // A cancelled Timer cannot schedule tasks again, so each load cancels the old one and
        // creates a fresh one.
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();

        propPaths.clear();
        propEntries.clear();
        index = 0;
        // These resets make a new frame set start at frame 0, centred, until the user drags again.
        touchActive=false;
        File dir = new File(path);
        File[] filesInDir = dir.listFiles();
        // listFiles returns null when the path is not a readable directory. In that case, as with
        // an empty directory, nothing is shown and the new timer stays idle.
        if (filesInDir == null) return;
        if (filesInDir.length > 0) {
            for (File file : filesInDir) {
                String filePath = file.getAbsolutePath();
                propPaths.add(filePath);
                try {
                    propEntries.add(new MagicPropFrame(Integer.parseInt(filePath.substring(filePath.lastIndexOf("_") + 1, filePath.lastIndexOf("@"))), file.getAbsolutePath()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // When at least one name parsed, propPaths is rebuilt from the sorted entries, so only
            // numbered files play, in ascending frame number; if none parsed, the listing order is
            // kept.
            if (propEntries.size() > 0) {
                Collections.sort(propEntries, new Comparator<MagicPropFrame>() {
                    @Override
                    public int compare(MagicPropFrame lhs, MagicPropFrame rhs) {
                        if (lhs.index > rhs.index) {
                            return 1;
                        }
                        return -1;
                    }
                });
                propPaths.clear();
                for (MagicPropFrame entry : propEntries) {
                    propPaths.add(entry.path);
                }
            }

            // reset position and scale
            String firstPath = propPaths.get(0);
            // The drag view is bounded by the screen width and the usable height.
            dropLayout.setVisibility(View.VISIBLE);
            dropImage.parentWidth=screenWidth;
            dropImage.parentHeight=usableHeight;

            // inJustDecodeBounds reads only the first frame's size without allocating pixels; the
            // image is then shown at twice that size, so a 200x150 bitmap becomes 400x300px.
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds=true;
            BitmapFactory.decodeFile(firstPath, options);
            imageWidth = 2 * options.outWidth;
            imageHeight = 2 * options.outHeight;

            dropImage.getLayoutParams().height = imageHeight;
            dropImage.getLayoutParams().width = imageWidth;

            dropImage.setImageSize(imageWidth, imageHeight);

            // scale is the image's share of the screen width: 400px on a 1080px screen gives about
            // 0.37.
            scale=imageWidth/(float)screenWidth;

            Bitmap bitmap = BitmapFactory.decodeFile(firstPath);
            dropImage.setImageBitmap(bitmap);
            // The handle stays transparent while idle, so only the stream overlay is seen; it
            // turns opaque only during a drag.
            dropImage.setAlpha(0);

            // The first frame is posted centred right away, so the prop appears before the first
            // timer tick.
            EventBus.getDefault().post(new StreamControlEvent(StreamControlEvent.StreamControlEventType.SHOW_MAGIC_PROP, new StreamControlEvent.StreamControlOptions(
                    firstPath,(screenWidth-imageWidth)/(screenWidth*2f),(usableHeight-imageHeight)/(usableHeight*2f), imageWidth/(float)screenWidth, 0f, .8f)));
            dropImage.setTouchEvent(new MoveImageView.OnMoveListener() {

                @Override
                public void onMoveEnd(float x, float y, float rotationX, float rotationY, float scale) {

                    // This stores where the drag ended so playback resumes there; the field scale
                    // is sent, not the gesture's scale argument.
                    touchX = x;
                    touchY = y;
                    touchActive=true;
                    hidden=false;



                    // The current frame is posted at once instead of waiting up to 600 ms, then
                    // the shared index advances with the same wrap rule as the handler.
                    if (propPaths.size() > 0&&index<propPaths.size()) {

                        EventBus.getDefault().post(new StreamControlEvent(StreamControlEvent.StreamControlEventType.SHOW_MAGIC_PROP, new StreamControlEvent.StreamControlOptions(
                                propPaths.get(index), touchX, touchY, MagicPropController.this.scale, 0f, .8f)));
                        index++;
                        if (index == propPaths.size())
                            index = 0;
                    }

                    dropImage.setAlpha(0);
                }

                @Override
                public void onMoveStart() {
                    // During a drag the local image is shown and the stream overlay is hidden;
                    // hidden stops the timer's posts until onMoveEnd.
                    dropImage.setAlpha(1);

                    EventBus.getDefault().post(new StreamControlEvent(StreamControlEvent.StreamControlEventType.HIDE_MAGIC_PROP));
                    hidden=true;
                }
            });

            // Playback starts last, once the lists and listener that the handler depends on are in
            // place.
            schedulePlay();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMagicPropEvent(MagicPropEvent event) {

        // SHOW_MAGIC_PROP expects a directory path as its first argument; other event types fall
        // through and are ignored.
        switch (event.getType()) {
            case HIDE_MAGIC_PROP:
                hide();
                break;
            case SHOW_MAGIC_PROP:
                final String path = (String) event.getArgs()[0];
                loadProps(path);
                break;

        }
    }


    public void release() {

        // Nulling the handler makes any timer task that is still running skip its send, because
        // run() checks for null.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        if (timer != null) {
            timer.cancel();
            timer=null;
        }

        // After this call no more events arrive; a later hide() still works because it checks both
        // dropLayout and handler.
        EventBus.getDefault().unregister(this);
    }

    public void hide() {
        // hide keeps the frame lists and index; only a new SHOW event restarts playback, because
        // it creates a new timer in place of the cancelled one.
        if(dropLayout!=null)
        dropLayout.setVisibility(View.GONE);
        EventBus.getDefault().post(new StreamControlEvent(StreamControlEvent.StreamControlEventType.HIDE_MAGIC_PROP));
        if (timer != null) {
            timer.cancel();
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }

    }


}
