/*
 * Builds a singleton card-flip reward picker shown in a Dialog. The caller passes the allowed pick
 * count ("day") and two reward lists to setData and then calls show, which attaches a fresh
 * RewardAdapter and displays the dialog. Each card tap flips the card, adds its reward id to a
 * comma-separated string and lights the next indicator button. When the quota is reached, the
 * adapter is shuffled with the pending rewards after a delay, the face-up cards are flipped and
 * the commit button appears. Commit dismisses the dialog, sends request 10087 with the collected
 * ids and then clears all pick state. Each flip runs in two halves: FlipAnimation turns the card
 * to 90°, then FlipEndListener posts RevealRunnable, which swaps the faces and turns the card back
 * from -90° to 0°.
 */
package com.alsania.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Camera;
import android.graphics.Matrix;
import android.os.Build;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Transformation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;

import com.hilive.live.R;
import com.alsania.domain.Reward;

import java.util.ArrayList;
import java.util.HashMap;

import app.adapter.RewardAdapter;
import app.util2.AppPrefs;
import app.task.RequestTask;
import app.task.TaskHelper;

/**
 * 翻牌对话框
 */
public class RewardDialog implements AdapterView.OnItemClickListener {

    /**
     * The first Context passed to getInstance is kept for the life of the process. Later calls
     * return this same object whatever context they pass.
     */
    private static RewardDialog instance;
    private final Context context;
    private final Dialog dialog;
    private View dialogView;
    private GridView gridView;
    /**
     * This is the number of cards the user may flip, and setData shows that many indicator
     * buttons. selectButtons holds three, so setData needs day between 0 and 3.
     */
    private int day;
    private RewardAdapter adapter;
    private Button commitButton;
    /**
     * 已选中的翻牌个数
     */
    private int selectedCount = 0;
    /**
     * These are the three indicator buttons, marked selected in pick order.
     */
    private final ArrayList<Button> selectButtons;
    private ArrayList<Reward> rewards;
    /**
     * These rewards are handed to adapter.shuffleRewards once every allowed card has been picked.
     */
    private ArrayList<Reward> pendingRewards;
    /**
     * This holds the picked reward ids separated by commas. For example, picking ids 5 and then 9
     * gives "5,9".
     */
    private final StringBuilder rewardIds;

    private RewardDialog(Context context) {
        this.context = context;
        selectButtons = new ArrayList<>();
        rewardIds = new StringBuilder();
        dialog = new Dialog(context, R.style.dialog);
        initViews();
    }

    private void initViews() {
        dialogView = View.inflate(this.context, R.layout.reward_dialog, null);
        commitButton = (Button) dialogView.findViewById(R.id.bt_commit);
        gridView = (GridView) dialogView.findViewById(R.id.gv);
        gridView.setOnItemClickListener(this);
        Button b1 = (Button) dialogView.findViewById(R.id.bt1);
        Button b2 = (Button) dialogView.findViewById(R.id.bt2);
        Button b3 = (Button) dialogView.findViewById(R.id.bt3);
        selectButtons.add(b1);
        selectButtons.add(b2);
        selectButtons.add(b3);

        // The order matters: submitRewards reads rewardIds, and resetState empties them, so
        // resetting first would send nothing.
        commitButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                submitRewards();
                resetState();
            }
        });
    }

    /**
     * clear() empties the list objects given to setData, so the caller's own lists are emptied as
     * well. Indicator button visibility is not restored here; setData does that.
     */
    private void resetState() {
        if (rewards != null) {
            rewards.clear();
        }
        if (pendingRewards != null) {
            pendingRewards.clear();
        }
        commitButton.setVisibility(View.GONE);
        selectedCount = 0;
        rewardIds.delete(0, rewardIds.length());
    }

    private void submitRewards() {
        // The request is skipped when no card was picked.
        if (rewardIds.length() > 0) {
            String ids = rewardIds.toString();
            HashMap<Object, Object> maps = new HashMap<Object, Object>();
            maps.put("fuid", AppPrefs.loadLoginInfo(context).getUserId());
            maps.put("reward_ids", ids);
            maps.put("day", day);
            RequestTask task = new RequestTask(10087, maps);
            TaskHelper.execute(task, context);
        }
    }

    /**
     * The instance is created lazily on the first call.
     */
    public static RewardDialog getInstance(Context context) {
        if (instance == null) {
            instance = new RewardDialog(context);
        }
        return instance;
    }

    public void dismiss() {
        dialog.dismiss();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Reward reward = (Reward) parent.getItemAtPosition(position);
        // A tap counts only while picks remain and the card has not already been flipped. Any
        // other tap is ignored.
        if (selectedCount < day && !reward.isClicked) {
            // 翻牌
            flipCard(view, 0f, 90f);
            reward.isClicked = true;
            // A comma is added only before the second and later ids, so the string never starts
            // with one.
            if (rewardIds.length() > 0) {
                rewardIds.append("," + reward.reward_Id);
            } else {
                rewardIds.append(reward.reward_Id);
            }
            // The index is read before the increment, so the first pick lights bt1 and the third
            // lights bt3.
            selectButtons.get(selectedCount).setSelected(true);
            selectedCount++;
            // The one-second delay matches the two 500 ms halves of the flip just started, so this
            // card has turned before the rest.
            if (selectedCount == day) {
                view.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        adapter.shuffleRewards(pendingRewards);
                        for (Button bt : selectButtons) {
                            bt.setVisibility(View.GONE);
                        }
                        // getChildCount covers only the rows the GridView currently has laid out.
                        for (int i = 0; i < gridView.getChildCount(); i++) {
                            // 如果是正面才翻牌
                            if (gridView.getChildAt(i).findViewById(R.id.iv_front).getVisibility() == View.VISIBLE) {
                                flipCard(gridView.getChildAt(i), 0f, 90f);
                            }
                        }
                        commitButton.setVisibility(View.VISIBLE);
                    }
                }, 1000);
            }
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 翻牌
     *
     * @param view     要翻转的view
     * @param fromDegs 开始角度
     * @param toDegs   结束角度
     */
    private void flipCard(View view, float fromDegs, float toDegs) {
        // The pivot is the view's center, so the card rotates about its own vertical middle line.
        final float centerX = view.getWidth() / 2.0f;
        final float centerY = view.getHeight() / 2.0f;
        // Create a new 3D rotation with the supplied parameter
        // The animation listener is used to trigger the next animation
        final FlipAnimation rotation = new FlipAnimation(fromDegs, toDegs, centerX, centerY, 310.0f, true);
        rotation.setDuration(500);
        // fillAfter keeps the card at 90° after the first half ends, until RevealRunnable starts
        // the second half.
        rotation.setFillAfter(true);
        rotation.setInterpolator(new AccelerateInterpolator());
        rotation.setAnimationListener(new FlipEndListener(view));
        view.startAnimation(rotation);
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    /**
     * Setup a new 3D rotation on the container view.
     */
    public class FlipAnimation extends Animation {
        private final float fromDegrees;
        private final float toDegrees;
        private final float centerX;
        private final float centerY;
        private final float depth;
        private final boolean reverse;
        private Camera camera;

        /**
         * Creates a 3D flip animation between two angles.
         *
         * @param fromDegrees start angle of the animation
         * @param toDegrees   end angle of the animation
         * @param centerX     the X center of the animation
         * @param centerY     the Y center of the animation
         * @param depth       the depth of the animation
         */
        public FlipAnimation(float fromDegrees, float toDegrees, float centerX, float centerY, float depth, boolean reverse) {
            this.fromDegrees = fromDegrees;
            this.toDegrees = toDegrees;
            this.centerX = centerX;
            this.centerY = centerY;
            this.depth = depth;
            this.reverse = reverse;
        }

        @Override
        public void initialize(int width, int height, int parentWidth, int parentHeight) {
            super.initialize(width, height, parentWidth, parentHeight);
            // The Camera is created here rather than in the constructor, so applyTransformation
            // has a camera once the framework initializes the animation.
            camera = new Camera();
        }

        /**
         * Applies the rotation for the given interpolation time.
         */
        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            final float fromDegrees = this.fromDegrees;
            // The angle is a linear blend of the two limits. For example, going from -90 to 0 at
            // time 0.5 gives -45°.
            float degrees = fromDegrees + (toDegrees - fromDegrees) * interpolatedTime;
            final float centerX = this.centerX;
            final float centerY = this.centerY;
            final Camera camera = this.camera;
            final Matrix matrix = t.getMatrix();
            camera.save();
            // With reverse, depth grows from 0 to depth. Without it, depth shrinks from depth to
            // 0, so a two-half flip moves away and then comes back.
            if (reverse) {
                camera.translate(0.0f, 0.0f, depth * interpolatedTime);
            } else {
                camera.translate(0.0f, 0.0f, depth * (1.0f - interpolatedTime));
            }
            camera.rotateY(degrees);
            camera.getMatrix(matrix);
            camera.restore();
            // Camera matrices rotate about the origin. Shifting the view by the negative center
            // first and back afterward makes the turn happen about the center.
            matrix.preTranslate(-centerX, -centerY);
            matrix.postTranslate(centerX, centerY);
        }
    }

    /**
     * This class listens for the end of the first half of the animation. It then
     * posts a new action that effectively swaps the views when the container is
     * rotated 90 degrees and thus invisible.
     */
    private final class FlipEndListener implements Animation.AnimationListener {
        private final View view;

        private FlipEndListener(View view) {
            this.view = view;
        }

        /**
         * @see android.view.animation.Animation.AnimationListener#onAnimationEnd(android.view.animation.Animation)
         */
        @Override
        public void onAnimationEnd(Animation animation) {
            // The reveal is posted rather than run inline, so it runs on a later pass of the
            // view's message queue after the animation callback returns.
            view.post(new RevealRunnable(view));
        }

        /**
         * @see android.view.animation.Animation.AnimationListener#onAnimationRepeat(android.view.animation.Animation)
         */
        @Override
        public void onAnimationRepeat(Animation animation) {
        }

        /**
         * @see android.view.animation.Animation.AnimationListener#onAnimationStart(android.view.animation.Animation)
         */
        @Override
        public void onAnimationStart(Animation animation) {
        }
    }

    /**
     * This runnable reveals to view and starts the second half of the
     * animation.
     */
    private final class RevealRunnable implements Runnable {
        private final View view;

        public RevealRunnable(View view) {
            this.view = view;
        }

        @Override
        public void run() {
            final float centerX = view.getWidth() / 2.0f;
            final float centerY = view.getHeight() / 2.0f;
            // The faces are swapped while the card sits edge-on at 90°, so the change cannot be
            // seen.
            view.findViewById(R.id.iv_front).setVisibility(View.GONE);
            view.findViewById(R.id.rl_gift).setVisibility(View.VISIBLE);

            // The second half starts at -90° so it continues the same turn, coming forward from
            // depth 310 to 0 and slowing down as it ends.
            FlipAnimation rotation = new FlipAnimation(-90.0f, 0.0f, centerX, centerY, 310.0f, false);
            rotation.setDuration(500);
            rotation.setFillAfter(true);
            rotation.setInterpolator(new DecelerateInterpolator());

            view.startAnimation(rotation);
        }
    }

    /**
     * State is reset before the new lists are stored, and resetState clears the lists currently
     * held. Only the first `day` buttons are shown and unselected here.
     */
    public void setData(int day, ArrayList<Reward> rewards, ArrayList<Reward> pendingRewards) {
        resetState();
        this.day = day;
        this.rewards = rewards;
        this.pendingRewards = pendingRewards;
        // 设置选择按钮状态
        for (int i = 0; i < day; i++) {
            selectButtons.get(i).setVisibility(View.VISIBLE);
            selectButtons.get(i).setSelected(false);
        }
    }

    public void show(boolean isCancelable, boolean isTouchOutsideCancelable) {
        // A new adapter is built on every show from the list passed to setData.
        adapter = new RewardAdapter(this.rewards, context);
        gridView.setAdapter(adapter);
        Display display = dialog.getWindow().getWindowManager().getDefaultDisplay();
        // The minimum width is 80% of the display width. For example, a 1080-pixel display gives
        // 864.
        dialogView.setMinimumWidth((int) ((float) display.getWidth() * 0.8f));
        dialog.setContentView(dialogView);
        dialog.setCancelable(isCancelable);
        dialog.setCanceledOnTouchOutside(isTouchOutsideCancelable);
        // Without an Activity, the window needs a system type to be shown. The type set last is
        // APPLICATION_OVERLAY on Android O and later, and TYPE_SYSTEM_ALERT below it.
        if (!(context instanceof Activity)) {
            dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_DIALOG);
            dialog.getWindow().setType(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                    ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                    : WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        }
        dialog.show();
    }

}
