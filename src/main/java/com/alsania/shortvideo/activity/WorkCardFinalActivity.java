/*
 * Shows a card that was just saved, using the works list and caption that WorkCardActivity passes
 * in the intent. One work gets the single-card layout. Two or more fill up to four thumbnail slots
 * in the multi-card layout, and an empty or missing list leaves both layouts as set in XML. From
 * here the user can delete the card on the server, open the note dialog, or go back to editing:
 * that reopens WorkCardActivity in edit mode and closes this screen.
 */
package com.alsania.shortvideo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.databinding.DataBindingUtil;

import com.hilive.live.R;
import com.alsania.shortvideo.bean.WorkInfo;
import com.alsania.ui.BaseActivity;
import com.alsania.utils.Utils;
import com.alsania.view.BottomDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import app.databinding.LiveRoomWorkCardBinding;

import app.util.ImageLoader2;

import app.network.HttpClient;

import app.network.response.ApiResponse;
import app.network.response.ResponseCallback;

import app.util2.DensityUtils;

/**提交后的作品卡片完整页*/
public class WorkCardFinalActivity extends BaseActivity {

    private LiveRoomWorkCardBinding binding;
    private ArrayList<WorkInfo> works = new ArrayList<>();
    ArrayList<ImageView> thumbViews;
    ArrayList<View> thumbContainers;
    private String cardContent;
    private BottomDialog closeDialog;
    private View closeDialogView;
    private BottomDialog noteDialog;
    private View noteDialogView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLightMode();
        binding = DataBindingUtil.setContentView(this, R.layout.work_card_final_layout);
        // The modify button goes back to editing through onNoteClick, and the note button opens
        // the note dialog through onEditClick.
        binding.workCardClose.setOnClickListener(this::onCloseClick);
        binding.workCardModify.setOnClickListener(this::onNoteClick);
        binding.worksCardNote.setOnClickListener(this::onEditClick);
        binding.workCardTitleBack.setOnClickListener(this::onBackClick);
        // Both extras are read before init, which picks the layout from the size of this list.
        works = getIntent().getParcelableArrayListExtra("workList");
        cardContent = getIntent().getStringExtra("workCardContent");
        init();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void init() {
        // More than one work uses the multi-card layout and exactly one uses the single layout; in
        // each case the other layout is hidden.
        if (works != null && works.size() > 1) {
            binding.singleCardLayout.setVisibility(View.GONE);
            binding.freeFlowerLayout.setVisibility(View.VISIBLE);
            bindMultipleCards();
        } else if(works != null && works.size() == 1) {
            binding.singleCardLayout.setVisibility(View.VISIBLE);
            binding.freeFlowerLayout.setVisibility(View.GONE);
            bindSingleCard();
        }
    }

    @Override
    public void refresh(Object... params) {

    }

    /**
     * Uses four fixed cover slots. All slots are hidden first and then one is shown per work in
     * list order, so two works show slots 1 and 2. The avatar comes from the first work.
     */
    public void bindMultipleCards() {
        thumbViews = new ArrayList<>();
        thumbContainers = new ArrayList<>();
        thumbViews.add(binding.multiCover1);
        thumbViews.add(binding.multiCover2);
        thumbViews.add(binding.multiCover3);
        thumbViews.add(binding.multiCover4);
        thumbContainers.add(binding.multiCover1Layout);
        thumbContainers.add(binding.multiCover2Layout);
        thumbContainers.add(binding.multiCover3Layout);
        thumbContainers.add(binding.multiCover4Layout);
        ImageLoader2.loadCircleImage(this, works.get(0).getAvatar(), binding.multiCardAvatar);
        for (View temp :
                thumbContainers) {
            temp.setVisibility(View.GONE);
        }
        for (int i = 0; i < works.size(); i++) {
            ImageLoader2.loadImage(this, works.get(i).getThumbUrl(), thumbViews.get(i));
            thumbContainers.get(i).setVisibility(View.VISIBLE);
        }
        binding.multiCardContent.setText(cardContent);
    }

    /**
     * Fills the single layout from the first work only.
     */
    public void bindSingleCard() {
        ImageLoader2.loadCircleImage(this, works.get(0).getAvatar(), binding.singleCardAvatar);
        binding.singleCardContent.setText(cardContent);
        ImageLoader2.loadImage(this, works.get(0).getThumbUrl(), binding.singleCardCover);
    }

    private void onCloseClick(View view) {
        showCloseDialog();
    }

    private void onNoteClick(View view) {
        returnToEdit();
    }

    private void onEditClick(View view) {
        showNoteDialog();
    }

    private void onBackClick(View view) {
        finish();
    }

    private void showCloseDialog() {
        // Built once and then reused; later taps only call show(), and confirming goes to
        // deleteTalk.
        if (closeDialog == null) {
            closeDialog = new BottomDialog();
            closeDialog.setCanceledOnTouchOutside(false);
            closeDialogView = LayoutInflater.from(this).inflate(R.layout.work_card_close_dialog, null);
            closeDialogView.findViewById(R.id.work_card_close_dialog_cancel).setOnClickListener(this::onCloseDialogCancel);
            closeDialogView.findViewById(R.id.work_card_close_dialog_confirm).setOnClickListener(this::onCloseDialogConfirm);
            closeDialog.createDialogWithSize(this, closeDialogView, 1.0F, Gravity.CENTER, DensityUtils.dp2px(255f), DensityUtils.dp2px(269f), R.style.anim_sclae_inout_style);
        } else {
            closeDialog.show();
        }
    }

    private void onCloseDialogCancel(View view) {
        closeDialog.dismissIfShowing();
    }

    private void onCloseDialogConfirm(View view) {
        deleteTalk();
    }

    /**
     * Sends the same DELETE operation as the edit screen and closes only on success; on failure it
     * shows the server message.
     */
    private void deleteTalk() {
        closeDialog.dismissIfShowing();
        Map<String, Object> map = new HashMap<>();
        map.put("operate", "DELETE");
        HttpClient.post("v2/users/video/talktoyou/operate", map).enqueue(new ResponseCallback() {
            @Override
            public void onResponse(int statusCode, String message, ApiResponse response) {
                if (statusCode == 0) {
                    Utils.showToast(getString(R.string.close_say_you));
                    finish();
                } else {
                    Utils.showToast(message);
                }
            }
        });
    }

    /**
     * The isInitModify extra makes WorkCardActivity open straight into edit mode and load the
     * server's current picks. This screen then closes, so the user does not come back to an old
     * card.
     */
    private void returnToEdit() {
        Intent workCardIntent = new Intent(this, WorkCardActivity.class);
        workCardIntent.putExtra("isInitModify", true);
        startActivity(workCardIntent);
        finish();
    }

    private void showNoteDialog() {
        if (noteDialog == null) {
            noteDialog = new BottomDialog();
            noteDialog.setCanceledOnTouchOutside(true);
            noteDialogView = LayoutInflater.from(this).inflate(R.layout.work_card_note_dialog, null);
            noteDialog.createDialogWithSize(this, noteDialogView, 1.0F, Gravity.BOTTOM, ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(349f), R.style.animation_down_in_out);
        } else {
            noteDialog.show();
        }
    }
}
