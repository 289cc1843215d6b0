/*
 * Plays a chest-opening Lottie animation in a centred dialog. show creates at most one dialog at a
 * time and keeps it, with all work in flight, in static fields. The view's constructor starts
 * loading one of two bundled animation assets. On success it either downloads a gift picture into
 * the matching image asset and then plays, or plays at once. The end or cancellation of the
 * animation, and any failure to load the assets or picture, run resetChest, which clears the
 * static references and dismisses the dialog. The dismiss listener then detaches the Lottie
 * listeners, cancels the HTTP call, clears pending posts and calls the ChestOpenListener. Tapping
 * the view dismisses it early.
 */
package com.alsania.show.view;

import android.animation.Animator;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;

import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieCompositionFactory;
import com.airbnb.lottie.LottieImageAsset;
import com.airbnb.lottie.LottieListener;
import com.hilive.live.R;
import com.alsania.domain.NewbieChestBean;
import com.alsania.ui.show.AudioShowActivity;
import com.alsania.utils.Utils;
import com.alsania.view.BottomDialog;

import app.databinding.RoomNewbieOpenChestLayoutBinding;
import tools.BitmapScaler;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

import http.HttpClientProvider;

public class NewbieChestView2 extends ConstraintLayout {
    private final RoomNewbieOpenChestLayoutBinding binding;

    public interface ChestOpenListener {
        void onChestOpened();
    }

    /**
     * Static so the static dismiss listener can reach the in-flight task, call and handler; all
     * are per-dialog and get cleared on reset or dismissal.
     */
    private static com.airbnb.lottie.LottieTask<LottieComposition> lottieTask;
    private static LottieListener<LottieComposition> successListener;
    private static LottieListener<Throwable> failureListener;
    private static Call chestCall;
    private static Handler handler;
    private static ChestOpenListener openListener;
    private static BottomDialog dialog;

    public NewbieChestView2(Context context, NewbieChestBean chestBean) {
        super(context);
        binding = DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.room_newbie_open_chest_layout, this, true);
        // Bound to the constructing thread, which is the one calling show. It carries the OkHttp
        // result back there, because OkHttp callbacks run on a background thread.
        handler = new Handler();
        loadComposition(chestBean);
    }

    // Downloads the gift picture into the composition's image asset, then plays the animation.
    private void loadGiftImage(LottieComposition composition, Map.Entry<String, LottieImageAsset> imageAssets, String url) {
        Request request = new Request.Builder().url(url).get().build();
        chestCall = HttpClientProvider.getClient().newCall(request);
        chestCall.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A network failure closes the chest dialog without playing the animation.
                resetChest();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful() && response.body() != null) {
                    InputStream is = response.body().byteStream();
                    Bitmap bitmap;
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inScaled = true;
                    options.inDensity = 160;
                    bitmap = BitmapFactory.decodeStream(is, null, options);
                    is.close();
                    LottieImageAsset asset = imageAssets.getValue();
                    // The downloaded picture is scaled to the width and height the animation
                    // declares for this image slot.
                    asset.setBitmap(BitmapScaler.scale(bitmap, asset.getWidth(), asset.getHeight()));
                }
                // Runs even for an unsuccessful response, so the animation still plays, without
                // the downloaded picture.
                response.close();
                if (handler != null) {
                    handler.post(() -> playChestAnimation(composition));
                }
            }
        });
    }

    /**
     * Reads the static dialog, which show always sets before this listener can fire.
     */
    private static void onDialogViewClicked(View view) {
        dialog.dismissIfShowing();
    }

    /**
     * Notifies openListener on every dismissal, whether the animation finished, failed or was
     * closed by a tap.
     */
    private static void onChestDialogDismissed(DialogInterface dialogInterface) {
        dialog = null;
        if (lottieTask != null) {
            lottieTask.removeListener(successListener);
            lottieTask.removeFailureListener(failureListener);
            lottieTask = null;
        }
        if (chestCall != null) {
            chestCall.cancel();
            chestCall = null;
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        if (openListener != null) {
            openListener.onChestOpened();
        }
    }

    private void onCompositionLoaded(boolean hasGift, String url, LottieComposition composition) {
        Map<String, LottieImageAsset> imageAssets = composition.getImages();
        for (Map.Entry<String, LottieImageAsset> entry : imageAssets.entrySet()) {
            // The gift animation uses image key "1" and the plain one key "0". Example: chest type
            // 1 downloads into the "1" asset. If no key matches, the animation plays without a
            // download.
            if ((hasGift ? "1" : "0").equals(entry.getKey())) {
                loadGiftImage(composition, entry, url);
                return;
            }
        }
        playChestAnimation(composition);
    }

    private void onLoadError(Throwable throwable) {
        resetChest();
    }

    /**
     * Dismissing here triggers onChestDialogDismissed, which then finds lottieTask and chestCall
     * already null and skips their cleanup.
     */
    private void resetChest() {
        lottieTask = null;
        successListener = null;
        failureListener = null;
        chestCall = null;
        if (dialog != null && dialog.isShowing()) {
            dialog.dismissIfShowing();
        }
    }

    private void playChestAnimation(LottieComposition composition) {
        binding.animationView.setComposition(composition);
        binding.animationView.playAnimation();
        binding.animationView.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                resetChest();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                resetChest();
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
    }

    public static void show(AudioShowActivity activity, NewbieChestBean chestBean, ChestOpenListener listener) {
        // A call made while a dialog exists is ignored, and the earlier listener stays in place.
        if (dialog == null) {
            openListener = listener;
            dialog = new BottomDialog();
            NewbieChestView2 view = new NewbieChestView2(activity, chestBean);
            view.setOnClickListener(NewbieChestView2::onDialogViewClicked);
            // The height follows the screen width: chest type 1 uses 893/750, others 422/750.
            // Example: a width of 1080 gives 1285 or 607 px after integer division.
            dialog.createDialogWithTheme(activity, view, 1f, Gravity.CENTER,
                    WindowManager.LayoutParams.MATCH_PARENT, Utils.getScreenWidth() * (chestBean.getChestType() == 1 ? 893 : 422) / 750,
                    R.style.anim_sclae_inout_style, R.style.dialog);
            dialog.setOnDismissListener(NewbieChestView2::onChestDialogDismissed);
        }
    }

    private void loadComposition(NewbieChestBean chestBean) {
        boolean hasGift = chestBean.getChestType() == 1;
        String assetName = "lottie/newbie/" + (hasGift ? "room_newbie_open_chest_with_gift.json" : "room_newbie_open_chest.json");
        // Loads asynchronously; the listeners are kept in static fields so the dismiss handler can
        // remove them if the dialog closes first.
        lottieTask = LottieCompositionFactory.fromAsset(getContext(), assetName);
        String url = chestBean.getChestGiftPic();
        successListener = composition -> onCompositionLoaded(hasGift, url, composition);
        lottieTask.addListener(successListener);
        failureListener = this::onLoadError;
        lottieTask.addFailureListener(failureListener);
    }
}
