/*
 * Lets the user pick up to four of their own works for a card, give it a caption and save it, then
 * shows the saved card on a separate screen. Works come in pages from the candidate endpoint; each
 * page reply sets the card state (opened or not, caption, picked works) and the grid contents.
 * Picks are numbered through the cardIndex on each WorkInfo, and nextCardIndex is the next free
 * number. The picked works are also kept in cardWorks. Saving posts the picks in card order, then
 * opens WorkCardFinalActivity. EventBus messages from the detail screen keep the grid in step.
 */
package com.alsania.shortvideo.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.GridLayoutManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import com.hilive.live.R;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.alsania.shortvideo.adapter.WorkCardGridAdapter;
import com.alsania.shortvideo.bean.WorkData;
import com.alsania.shortvideo.bean.WorkInfo;
import com.alsania.shortvideo.view.DefaultPullToRefreshHeader;
import com.alsania.ui.BaseActivity;
import com.alsania.utils.Utils;
import com.alsania.view.BottomDialog;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

import app.databinding.RoomListBinding;

import decoration.SpaceItemDecoration;

import event.WorkOperationEvent;

import app.network.HttpClient;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;

import app.network.response.ApiResponse;
import app.network.response.ResponseCallback;

import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import app.util2.AppPrefs;
import app.util2.DensityUtils;

/**主页 作品卡片编辑页*/
public class WorkCardActivity extends BaseActivity {
    private RoomListBinding binding;
    private int userId;
    /**
     * Start offset for the next page request: 0 means the first page, and later it takes the
     * server's hasNext value.
     */
    private int pageIndex;
    /**
     * Sent as the "count" parameter of every page request.
     */
    private static final Object pageSize = 60;
    private WorkCardGridAdapter workAdapter;
    private ArrayList<WorkInfo> works = new ArrayList<>();
    /**
     * Works picked for the card, in the order they were added; submitCard sorts them by cardIndex
     * before sending.
     */
    private ArrayList<WorkInfo> cardWorks = new ArrayList<>();
    /**
     * Number the next pick will get: 1 means nothing is picked, and after four picks it is 5,
     * which blocks further picks.
     */
    private int nextCardIndex;
    private String cardContent;
    /**
     * Taken from the last page reply; it decides whether load-more fetches again or shows the
     * no-more-data footer.
     */
    private boolean hasMore;
    /**
     * True once the server reports a card exists or a save succeeds; while true and not editing,
     * grid picks are ignored.
     */
    private boolean cardOpened = false;
    private boolean editing = false;
    private BottomDialog closeDialog;
    private View closeDialogView;
    private BottomDialog noteDialog;
    private View noteDialogView;
    private int textLength;
    /**
     * Set only by refreshWorks so the next showWorks call jumps to the last item; showWorks clears
     * it again.
     */
    private boolean scrollToEnd;
    /**标记是否直接进入编辑*/
    private boolean initModify = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLightMode();
        binding = DataBindingUtil.setContentView(this, R.layout.work_card_layout);
        // Registered here and unregistered in onDestroy, so WorkOperationEvent messages reach this
        // screen only while it exists.
        EventBus.getDefault().register(this);
        init();
        initRefresh();
        // With this extra set, which WorkCardFinalActivity sends, the screen opens straight into
        // edit mode: toggleEdit unlocks the caption and loads the first page with edit=1. Without
        // it, the first page loads read-only.
        initModify = getIntent().getBooleanExtra("isInitModify", false);
        if (initModify) {
            toggleEdit();
        } else {
            loadWorks(pageIndex);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void init() {
        userId = AppPrefs.getLoginInfo().getUserId();
        // Card numbering starts at 1, so a cardIndex of 0 on a work means it is not picked.
        nextCardIndex = 1;
        // The caption starts read-only; applyCardData or toggleEdit unlock it when editing is
        // allowed.
        lockEdit();
        binding.searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The counter label stops updating past 12 characters, but cardContent still takes
                // the full text, so a longer caption is still sent on save.
                textLength = s.length();
                if (textLength <= 12) {
                    binding.hintText.setText(textLength + "/12");
                }
                cardContent = s.toString();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        GridLayoutManager layoutManager = new GridLayoutManager(this, 3);
        binding.recyclerView.setLayoutManager(layoutManager);
        workAdapter = new WorkCardGridAdapter(this, R.layout.work_card_grid_item_layout, works, new WorkCardGridAdapter.CardClickListener() {
            @Override
            public void onItemClick(int position) {
                // Opens the detail pager over the whole loaded list, starting at the tapped item;
                // hasMore tells it whether more pages exist.
                Intent intent = new Intent(WorkCardActivity.this, WorksDetailActivity.class);
                intent.putParcelableArrayListExtra("workList", works);
                intent.putExtra("initialPosition", position);
                intent.putExtra("uid", userId);
                intent.putExtra("hasMore", hasMore);
                intent.putExtra("fromCard", true);
                startActivity(intent);
            }

            @Override
            public void onSelectClick(int position) {
                if (position < 0 || position >= works.size()) {
                    return;
                }
                // After a card is opened, picks can only change while the screen is in edit mode.
                if (cardOpened && !editing) {
                    return;
                }
                // Tapping a picked work unpicks it and renumbers the rest. An unpicked work is
                // added only while fewer than four are picked (nextCardIndex 1 to 4).
                if (works.get(position).getCardIndex() > 0) {
                    removeCardIndex(position);
                } else {
                    if (nextCardIndex <= 4) {
                        addToCard(position);
                    } else {
                        Utils.showToast(getString(R.string.max_4_works));
                    }
                }
                // The count button's look shows whether at least one work is picked, which is also
                // the condition submitCard checks before saving.
                if (nextCardIndex > 1) {
                    binding.countText.setBackgroundResource(R.drawable.shape_work_card_start_bg);
                } else {
                    binding.countText.setBackgroundResource(R.drawable.work_card_open_unable);
                }
                workAdapter.notifyDataSetChanged();
            }

            @Override
            public void onClick(View view) {

            }
        });
        binding.recyclerView.setAdapter(workAdapter);
        binding.recyclerView.addItemDecoration(new SpaceItemDecoration(DensityUtils.dp2px(5f)));

        binding.rightButton.setOnClickListener(this::onNoteClick);

        binding.countText.setOnClickListener(this::onEditClick);
        binding.subtitleText.setOnClickListener(this::onCloseClick);
        binding.emptyText.setOnClickListener(this::onSubmitClick);
        binding.leftButton.setOnClickListener(this::onBackClick);
    }

    private void onNoteClick(View view) {
        showNoteDialog();
    }

    private void onEditClick(View view) {
        submitCard();
    }

    private void onCloseClick(View view) {
        showCloseDialog();
    }

    private void onSubmitClick(View view) {
        toggleEdit();
    }

    private void onBackClick(View view) {
        finish();
    }

    @Override
    public void refresh(Object... params) {

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleWorksDetailOperationMessage(WorkOperationEvent event) {
        if (event != null) {
            if (event.getType() == 1) {
                removeWork(event.getRid(), event.getResourceType());
            } else if (event.getType() == 2) {
                markPraised(event.getRid(), event.getResourceType());
            } else if (event.getType() == 3) {
                unmarkPraised(event.getRid(), event.getResourceType());
            } else if (event.getType() == 4) {
                refreshWorks();
            } else if (event.getType() == 5) {
                scrollToPosition(event.getPosition());
            }
        }
    }

    /**
     * Updates only the first match; the praise count is changed here, not reloaded from the
     * server.
     */
    private void markPraised(int id, int resourceType) {
        for (WorkInfo temp :
                works) {
            if (temp.getRid() == id && temp.getResourceType() == resourceType) {
                temp.setHasPraised(1);
                temp.setPraiseCount(temp.getPraiseCount() + 1);
                break;
            }
        }
        workAdapter.notifyDataSetChanged();
    }

    private void unmarkPraised(int id, int resourceType) {
        for (WorkInfo temp :
                works) {
            if (temp.getRid() == id && temp.getResourceType() == resourceType) {
                temp.setHasPraised(0);
                temp.setPraiseCount(temp.getPraiseCount() - 1);
                break;
            }
        }
        workAdapter.notifyDataSetChanged();
    }

    private void removeWork(int id, int resourceType) {
        for (int i = 0; i < works.size(); i++) {
            WorkInfo work = works.get(i);
            if (work.getRid() == id && work.getResourceType() == resourceType) {
                // A picked work gives up its card slot before it is removed, so the later picks
                // move down and nextCardIndex stays correct.
                if (work.getCardIndex() > 0) {
                    removeCardIndex(i);
                }
                works.remove(work);
                break;
            }
        }
        workAdapter.notifyDataSetChanged();
    }

    private void addToCard(int position) {
        works.get(position).setCardIndex(nextCardIndex);
        cardWorks.add(works.get(position));
        nextCardIndex++;
    }

    /**
     * Closes the gap left by the removed pick. Example: picks A=1, B=2, C=3; removing B leaves A=1
     * and C=2, and nextCardIndex goes from 4 to 3.
     */
    private void removeCardIndex(int position) {
        int removedCardIndex = works.get(position).getCardIndex();
        works.get(position).setCardIndex(0);
        cardWorks.remove(works.get(position));
        nextCardIndex--;
        for (WorkInfo work :
                works) {
            if (work.getCardIndex() > removedCardIndex) {
                work.setCardIndex(work.getCardIndex() - 1);
            }
        }
    }

    private void scrollToPosition(int position) {
        binding.recyclerView.smoothScrollToPosition(position);
    }

    /**
     * Read-only mode: the caption can't take focus and the action button shows its normal label.
     */
    private void lockEdit() {
        editing = false;
        binding.searchInput.setFocusable(false);
        binding.searchInput.setFocusableInTouchMode(false);
        binding.emptyText.setText(R.string.work_card_layout_text_6);
    }

    /**
     * Edit mode: the caption takes focus and the action button turns into a save button, which
     * toggleEdit maps to submitCard.
     */
    private void unlockEdit() {
        editing = true;
        binding.searchInput.setFocusable(true);
        binding.searchInput.setFocusableInTouchMode(true);
        binding.searchInput.requestFocus();
        binding.emptyText.setText(R.string.save_change);
    }

    private void initRefresh() {
        DefaultPullToRefreshHeader headerView = new DefaultPullToRefreshHeader(this);
        binding.refreshLayout.setRefreshHeader(headerView);
        binding.refreshLayout.setRefreshFooter(new ClassicsFooter(this).setTextSizeTitle(20f));
        binding.refreshLayout.setPrimaryColorsId(R.color.transparent);
        binding.refreshLayout.setEnableLoadMore(true);
        // Pull-to-refresh is turned off, so onRefresh does not run from a gesture; pages grow only
        // through load-more.
        binding.refreshLayout.setEnableRefresh(false);
        binding.refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                if (hasMore) {
                    // The loading footer is closed before the request is sent, and loadWorks
                    // closes it again when the reply arrives.
                    binding.refreshLayout.finishLoadMore();
                    loadWorks(pageIndex);
                } else {
                    binding.refreshLayout.finishLoadMoreWithNoMoreData();
                }
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                pageIndex = 0;
                loadWorks(pageIndex);
            }
        });
    }

    private void loadWorks(int start) {
        Map<String, Object> map = new HashMap<>();
        // The edit flag asks the server for the list to use while editing; the card state in the
        // reply is read only for the first page.
        map.put("start", start);
        map.put("count", pageSize);
        map.put("edit", editing ? 1 : 0);
        HttpClient.get(String.format("v2/users/video/talktoyou/candidate", userId), map).enqueue(new ResponseCallback() {
            @Override
            public void onResponse(int statusCode, String message, ApiResponse response) {
                if (statusCode == 0) {
                    WorkData workData = response.parse(WorkData.class);
                    // pageIndex still holds the start of this request here, so card data and list
                    // replacement happen only for the first page.
                    if (pageIndex == 0) {
                        applyCardData(workData);
                    }
                    showWorks(workData);
                    // A positive hasNext is the start offset of the next page; zero or less ends
                    // paging.
                    if (workData.getHasNext() > 0) {
                        pageIndex = workData.getHasNext();
                        binding.refreshLayout.setNoMoreData(false);
                        hasMore = true;
                    } else {
                        binding.refreshLayout.setNoMoreData(true);
                        hasMore = false;
                    }
                } else {
                    // Errors are shown only in edit mode; if the first edit page fails, the screen
                    // goes back to read-only.
                    if (editing) {
                        Utils.showToast(message);
                        if (pageIndex == 0) {
                            lockEdit();
                        }
                    }
                }
                binding.refreshLayout.finishLoadMore();
                binding.refreshLayout.finishRefresh();
            }
        });
    }

    private void applyCardData(WorkData workData) {
        // Status 0 means the user has no card yet: the note dialog is shown once, using a stored
        // flag, and editing opens right away with the save button disabled.
        if (workData.getCardStatus() == 0) {
            // 没有已打开卡片
            if (AppPrefs.isWorkCardNote()) {
                showNoteDialog();
                AppPrefs.setWorkCardNote(false);
            }
            cardOpened = false;
            unlockEdit();
            binding.listContainerLayout.setVisibility(View.GONE);
            binding.countText.setBackgroundResource(R.drawable.work_card_open_unable);
            binding.countText.setVisibility(View.VISIBLE);
        } else {
            cardOpened = true;
            // Read-only first page of an opened card: all returned works are taken as the card's
            // picks. Example: three works give nextCardIndex 4.
            if (pageIndex == 0 && !editing) {
                cardWorks.clear();
                for (WorkInfo temp : workData.getWorks()) {
                    cardWorks.add(temp);
                }
                nextCardIndex = cardWorks.size() + 1;
            }
            // Entry from the final screen, where the first page is loaded in edit mode. Only works
            // the server marks with a cardIndex count as picks. Example: indices 1, 2, 0 give two
            // picks and nextCardIndex 3.
            if (pageIndex == 0 && initModify) {
                initModify = false;
                cardWorks.clear();
                int i = 0;
                for (WorkInfo temp : workData.getWorks()) {
                    if (temp.getCardIndex() > 0) {
                        i++;
                        cardWorks.add(temp);
                    }
                }
                nextCardIndex = i + 1;
            }
            binding.countText.setVisibility(View.GONE);
            binding.searchInput.setText(workData.getCardText());
            binding.listContainerLayout.setVisibility(View.VISIBLE);
        }
    }

    private void showWorks(WorkData workData) {
        // A non-empty page shows the grid. An empty first page shows the header view instead, and
        // an empty later page changes nothing.
        if (workData.getWorks() != null && workData.getWorks().size() > 0) {
            binding.headerLayout.setVisibility(View.GONE);
            binding.refreshLayout.setVisibility(View.VISIBLE);
            // The first page replaces the list in place, because the adapter and the detail intent
            // use this same works list; later pages go through the adapter's addData.
            if (pageIndex == 0) {
                works.clear();
                works.addAll(workData.getWorks());

                workAdapter.notifyDataSetChanged();
            } else {
                workAdapter.addData(workData.getWorks());
            }
            if (scrollToEnd) {
                int totalCount = workAdapter.getItemCount();
                binding.recyclerView.scrollToPosition(totalCount - 1);
            }
        } else {
            if (pageIndex == 0) {
                binding.refreshLayout.setVisibility(View.GONE);
                binding.headerLayout.setVisibility(View.VISIBLE);
            }
        }
        scrollToEnd = false;
    }

    private void refreshWorks() {
        // Triggers the load-more listener, which fetches the next page only if hasMore is set, and
        // marks that the grid should then scroll to the end.
        scrollToEnd = true;
        binding.refreshLayout.autoLoadMore();
    }

    private void toggleEdit() {
        // The same button starts editing when read-only and saves when editing. Starting an edit
        // reloads from offset 0 so the edit-mode list and card state replace the current ones.
        if (!editing) {
            unlockEdit();
            pageIndex = 0;
            loadWorks(0);
        } else {
            submitCard();
        }
    }

    private void submitCard() {
        // Does nothing when no work is picked.
        if (nextCardIndex > 1) {
            Map<String, Object> map = new HashMap<>();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // Puts the picks in card-number order so videoIds matches the numbers shown.
                // List.sort needs API 24, so on older devices the order in which works were added
                // is kept.
                cardWorks.sort(Comparator.comparingInt(WorkCardActivity::cardIndexKey));
            }
            JSONArray itemArray = new JSONArray();
            for (WorkInfo temp :
                    cardWorks) {
                itemArray.put(temp.getRid());
            }
            // An empty caption is replaced by the hint text; with more than one work, line breaks
            // are removed from the caption.
            if (cardContent == null || cardContent.length() == 0) {
                cardContent = getString(R.string.work_card_content_hint);
            }
            if (itemArray.length() > 1) {
                cardContent = cardContent.replace("\n", "");
            }
            map.put("text", cardContent);
            map.put("videoIds", itemArray);
            map.put("operate", "CREATE");
            HttpClient.post("v2/users/video/talktoyou/operate", map).enqueue(new ResponseCallback() {
                @Override
                public void onResponse(int statusCode, String message, ApiResponse response) {
                    // On success the screen turns read-only and lists only the picked works, then
                    // opens the final card view with those works and the caption, and closes
                    // itself.
                    if (statusCode == 0) {
                        binding.searchInput.setText(cardContent);
                        if (cardOpened) {
                            Utils.showToast(getString(R.string.say_you_has_modify));
                        } else {
                            Utils.showToast(getString(R.string.say_you_opened));
                            cardOpened = true;
                            binding.countText.setVisibility(View.GONE);
                            binding.listContainerLayout.setVisibility(View.VISIBLE);
                        }
                        lockEdit();
                        pageIndex = 0;
                        hasMore = false;
                        works.clear();
                        works.addAll(cardWorks);
                        workAdapter.notifyDataSetChanged();
                        Intent workCardIntent = new Intent(WorkCardActivity.this, WorkCardFinalActivity.class);
                        workCardIntent.putParcelableArrayListExtra("workList", cardWorks);
                        workCardIntent.putExtra("workCardContent", cardContent);
                        startActivity(workCardIntent);
                        finish();
                    } else {
                        Utils.showToast(message);
                    }
                }
            });
        }
    }

    private void showCloseDialog() {
        // The dialog is built once and then reused. Later calls only call show(), so the buttons
        // keep the listeners set the first time.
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
     * Asks the server to delete the card and closes the screen only if that succeeds; on failure
     * it shows the server message.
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

    private void showNoteDialog() {
        // Built once like the close dialog; it sits at the bottom, spans the full width and closes
        // when the user touches outside it.
        if (noteDialog == null) {
            noteDialog = new BottomDialog();
            noteDialog.setCanceledOnTouchOutside(true);
            noteDialogView = LayoutInflater.from(this).inflate(R.layout.work_card_note_dialog, null);
            noteDialog.createDialogWithSize(this, noteDialogView, 1.0F, Gravity.BOTTOM, ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(349f), R.style.animation_down_in_out);
        } else {
            noteDialog.show();
        }
    }

    /**
     * Sort key for submitCard: orders picks by their card number.
     */
    private static int cardIndexKey(WorkInfo workInfo) {
        return workInfo.getCardIndex();
    }
}
