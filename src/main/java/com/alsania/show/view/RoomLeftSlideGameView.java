/*
 * Builds a panel of game entries. From the activity's box items it picks the enabled category-4
 * items whose game code is in the given list, and it lays one item view per entry into a
 * four-column ConstraintLayout grid. Clicks are routed by item type: downloading, starting or
 * resuming a game, opening a URL, or starting an intent. Item views sit in the container at the
 * same index as their entry in gameItems, which the click and EventBus handlers rely on to rebind
 * a single item. When no entry matches, the panel hides itself and never subscribes. Otherwise it
 * is registered on EventBus only while attached to a window, so it can receive download progress
 * and completion events.
 */
package com.alsania.show.view;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.databinding.DataBindingUtil;

import app.tracking.GameTrackingHelper;

import com.hilive.live.R;
import com.alsania.show.bean.box.BoxBean;
import com.alsania.show.bean.box.BoxItemBean;
import com.alsania.show.bean.leftSlide.RoomLeftSlideGame;
import com.alsania.ui.show.AudioShowActivity;
import com.alsania.utils.Utils;

import app.cylara.ui.ParentModeDialog;
import app.databinding.LeftSlideGameBinding;
import app.event.CodeArgsEvent;
import app.event.CodeArgsNotice;
import app.event.RoomEvent;
import app.game.GameDownloadManager;
import app.util2.CollectionUtil;
import app.util2.DensityUtils;
import app.util2.LoginPrefs;
import app.util2.UrlIntentUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RoomLeftSlideGameView extends ConstraintLayout {

    /**
     * Called after a click has been handled, unless handleItemClick decides otherwise, and also
     * after a successful download for the current room.
     */
    private final View.OnClickListener clickListener; //点击处理完成后的回调
    private final View.OnClickListener itemClickListener = this::onItemClick; //游戏item点击

    private final LeftSlideGameBinding binding; //视图绑定
    private static final int rowSpacing = DensityUtils.dpToPx(15); //item竖直间距
    private static final int columnSpacing = DensityUtils.dpToPx(15); //item水平间距
    private final ArrayList<BoxItemBean> gameItems = new ArrayList<>(); //游戏item
    private final AudioShowActivity activity;

    public RoomLeftSlideGameView(AudioShowActivity context, RoomLeftSlideGame mData, View.OnClickListener onClick) {
        super(context);
        activity = context;
        clickListener = onClick;

        //视图绑定
        binding = DataBindingUtil.inflate(LayoutInflater
                        .from(context),
                R.layout.layout_room_left_slide_game,
                this,
                true);

        // 利用gameCodeList，从游戏盲盒列表中取出所需游戏信息
        loadGameItems(mData.getGameCodeList());

        if (CollectionUtil.isEmpty(gameItems)) {
            // 若没有游戏，则隐藏游戏展示view
            setVisibility(GONE);
        } else {
            // 绑定界面数据
            bindItems(mData);

            //注册订阅事件
            addOnAttachStateChangeListener(new OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    // Registering on attach and unregistering on detach keeps the subscription
                    // paired with the time the view spends in a window.
                    EventBus.getDefault().register(RoomLeftSlideGameView.this);
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                    EventBus.getDefault().unregister(RoomLeftSlideGameView.this);
                }
            });
        }
    }

    /**
     * 为游戏面板内的游戏item设置约束
     *
     * @param layout 游戏item父容器
     * @param item   游戏Item
     * @param index  游戏Item位置
     */
    private void layoutItem(ConstraintLayout layout, LeftSlideGameItemView item, int index) {
        // Reads earlier children by index, so the item must already be the child at position index
        // and every child before it must be laid out. Example with four per row: index 5 is not a
        // multiple of 4, so its left edge joins child 4's right edge with columnSpacing and its
        // top aligns with child 4. Index 4 starts a row, so its left joins the parent and its top
        // joins child 0's bottom with rowSpacing.
        int viewId = item.getId();
        ConstraintSet constraintSet = new ConstraintSet();
        // Cloning from the current layout keeps the earlier items' constraints when applyTo writes
        // the whole set back.
        constraintSet.clone(layout);

        //每行显示的item数量
        int numPerLine = 4;

        if (index % numPerLine == 0) {
            //设置item起始位置约束
            constraintSet.connect(viewId, ConstraintSet.LEFT, ConstraintSet.PARENT_ID, ConstraintSet.LEFT);
            if (index == 0) {
                //设置首个item的顶部约束
                constraintSet.connect(viewId, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP);
            } else {
                //设置其他行的item顶部约束
                int topViewId = layout.getChildAt(index - numPerLine).getId();
                constraintSet.connect(viewId, ConstraintSet.TOP, topViewId, ConstraintSet.BOTTOM, rowSpacing);
            }
        } else {
            //设置item水平方向的约束
            int startViewId = layout.getChildAt(index - 1).getId();
            constraintSet.connect(viewId, ConstraintSet.LEFT, startViewId, ConstraintSet.RIGHT, columnSpacing);
            //设置item顶部约束
            constraintSet.connect(viewId, ConstraintSet.TOP, startViewId, ConstraintSet.TOP);
        }

        constraintSet.applyTo(layout);
    }

    /**
     * 从游戏盲盒列表中根据所需游戏盲盒gameCodeList取出游戏ID获得游戏盲盒实体并保存
     */
    private void loadGameItems(List<Integer> gameCodeList) {
        // Cleared each time, so when either list is empty the panel ends up with no games and
        // hides itself.
        gameItems.clear();
        ArrayList<BoxItemBean> boxItems = activity.boxItems;
        if (!CollectionUtil.isEmpty(gameCodeList)
                && !CollectionUtil.isEmpty(boxItems)) {
            for (int i = 0; i < boxItems.size(); i++) {
                boolean enabled = boxItems.get(i).enabled;
                // displayState is set on every visited box item, including the ones not picked.
                boxItems.get(i).displayState = 1;
                if (enabled && boxItems.get(i).category == 4) {
                    // Matches keep the order of boxItems, not of gameCodeList. A code in
                    // gameCodeList with no enabled category-4 item is skipped.
                    if (gameCodeList.contains(boxItems.get(i).gameCode)) {
                        gameItems.add(boxItems.get(i));
                    }
                }
            }
            //更新所选游戏的下载状态
            GameDownloadManager.getInstance().updateDownloadStates(gameItems);
        }
    }

    /**
     * 更新游戏面板视图
     */
    private void bindItems(RoomLeftSlideGame mData) {
        //绑定类型描述
        binding.typeDescText.setText(mData.getTypeDesc());

        ConstraintLayout layout = binding.gameContainer;
        //内部已有的游戏视图清空
        layout.removeAllViews();

        //填充游戏视图
        for (int i = 0; i < gameItems.size(); i++) {
            LeftSlideGameItemView item = new LeftSlideGameItemView(activity, itemClickListener);
            // The item has to be added before layoutItem runs, because layoutItem finds it and its
            // neighbours by child position. With the container cleared above, child i matches
            // gameItems entry i.
            layout.addView(item);
            layoutItem(layout, item, i);
            item.bind(gameItems.get(i));
        }
    }

    /**
     * 游戏item点击事件
     *
     * @param view 游戏Item
     */
    private void onItemClick(View view) {
        // The item view's tag is expected to hold its BoxItemBean, which then goes through the
        // same path as an outside call to handleItemClick.
        handleItemClick((BoxItemBean) view.getTag());
    }

    /**
     * 处理游戏Item点击事件传入的盒子对象
     *
     * @param boxItemBean 需要处理的游戏盒子
     * @return 是否回调点击监听
     */
    private boolean handleInteraction(BoxItemBean boxItemBean) {
        // Returns whether handleItemClick should call clickListener. downloadState 0 (not
        // downloaded) and 1 (downloading) always return false. State 2 (downloaded) and any other
        // value return true.
        boolean topSend = true;

        switch (boxItemBean.downloadState) {
            //未下载逻辑
            case 0:
                // While a game is running, the download is refused with a prompt dialog. Otherwise
                // the entry is marked as downloading and its child, found through its index in
                // gameItems, is rebound before the download starts, so the item shows the new
                // state at once.
                if (activity.isGameRunning) {
                    //有游戏正在进行
                    topSend = false;
                    Utils.showCustomDialog(activity, Utils.getString(R.string.prompt),
                            com.blankj.utilcode.util.StringUtils.getString(R.string.chest_manager_line_727_match_1),
                            null, 0, Utils.getString(R.string.positive),
                            R.color.custom_dialog_positive_btn, null, true);
                } else {
                    //没有游戏正在进行，置下载状态为下载中并刷新item
                    boxItemBean.downloadState = 1;
                    ((LeftSlideGameItemView) binding.gameContainer.getChildAt(
                            gameItems.indexOf(boxItemBean))).bind(boxItemBean);
                    //开始下载
                    GameDownloadManager.getInstance().startDownload(boxItemBean, activity.getRoomId());
                    //不回调点击监听
                    topSend = false;
                }
                break;
            //下载中逻辑
            case 1:
                topSend = false;
                break;
            //下载完成逻辑
            case 2:
                if (activity.isGameRunning) {//有游戏正在进行
                    // If the running game is this item's game, a resume event is posted instead of
                    // starting it again. Any other running game gets the prompt dialog.
                    if (activity.lastState == boxItemBean.gameCode) {
                        EventBus.getDefault().post(new RoomEvent(RoomEvent.RoomEventType.RESUME_MINIMIZED_GAME));
                    } else {
                        Utils.showCustomDialog(activity, Utils.getString(R.string.prompt),
                                com.blankj.utilcode.util.StringUtils.getString(R.string.chest_manager_line_727_match_1),
                                null, 0, Utils.getString(R.string.positive),
                                R.color.custom_dialog_positive_btn, null, true);

                    }
                } else {//没有游戏正在进行
                    activity.startGame(boxItemBean.gameCode);
                }
                break;
        }
        return topSend;
    }

    /**
     * Matches by the decimal text of each item's gameCode, so gameCode 58 matches "58". Returns -1
     * when nothing matches, and the event handlers then skip the rebind.
     */
    private int indexOfGame(String code) {
        if (gameItems != null) {
            for (int i = 0; i < gameItems.size(); i++) {
                if (("" + gameItems.get(i).gameCode).equals(code)) {
                    return i;
                }
            }
        }
        return -1;
    }

    public void handleItemClick(BoxItemBean boxItem) {
        // Fast repeat clicks and parent mode return here without calling clickListener.
        if (Utils.isFastClick()) {
            return;
        }
        if (ParentModeDialog.showIfParentMode(activity)) {
            return;
        }
        boolean topSend = true;

        // Interaction items send a tracking event tagged with the first appearance's text, or an
        // empty string when there is none, and handleInteraction decides whether clickListener
        // runs. H5Page, Refer and any other type leave topSend true, so clickListener runs after
        // them. Exceptions while opening a page or an intent are only printed.
        if (boxItem.type.equals("Interaction")) {
            if (boxItem.gameCode == 58) {
                LoginPrefs.getInstance().setChestDot(Boolean.FALSE);
            }

            String tagName = "";
            if (boxItem.appearances != null && boxItem.appearances.size() > 0) {
                BoxBean appearanceBox = boxItem.appearances.get(0);
                tagName = appearanceBox.text;
            }
            GameTrackingHelper.track(activity.getRoomId(), boxItem.gameCode, tagName);
            topSend = handleInteraction(boxItem);
        } else if ("H5Page".equals(boxItem.type)) {
            try {
                activity.openUrl(boxItem.url);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (boxItem.type.equals("Refer")) {
            try {
                //解析客户端功能地址
                Intent intent = UrlIntentUtil.buildIntent(boxItem.url, activity);
                //跳转到指定页面
                if (intent != null) {
                    UrlIntentUtil.startActivity(activity, intent);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        //回调点击监听
        if (topSend) {
            clickListener.onClick(this);
        }
    }

    /**
     * 游戏下载中的进度更新
     *
     * @param event CodeArgsEvent
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEventBusMsg(CodeArgsEvent event) {
        // args[0] holds the game code as a String and args[1] the progress as an int. Events for
        // games not in this panel are ignored. Otherwise the item is forced into the downloading
        // state and rebound at the same child index.
        String gameCode = (String) event.args[0];
        int gameIndex = indexOfGame(gameCode);
        if (gameIndex >= 0) {
            BoxItemBean data = gameItems.get(gameIndex);
            if (data != null) {
                data.downloadState = 1;
                int progress = (int) event.args[1];
                data.progress = progress;
                ((LeftSlideGameItemView) binding.gameContainer.getChildAt(gameIndex)).bind(data);
            }
        }
    }

    /**
     * 游戏下载完成通知
     *
     * @param event CodeArgsNotice
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEventBusMsg(CodeArgsNotice event) {
        Object[] args = event.args;
        String gameCode = (String) args[0];
        int gameIndex = indexOfGame(gameCode);
        if (gameIndex >= 0) {
            BoxItemBean data = gameItems.get(gameIndex);
            if (data != null) {
                // args[2] is the success flag: true sets downloadState to 2, and false sets it
                // back to 0, so the item can be tapped to download again.
                data.downloadState = (boolean) event.args[2] ? 2 : 0;
                ((LeftSlideGameItemView) binding.gameContainer.getChildAt(gameIndex)).bind(data);
            }
        }
        // Runs even when the game is not in this panel: a successful download whose args[3] equals
        // the current room id triggers clickListener.
        if ((boolean) event.args[2] && (int) event.args[3] == activity.getRoomId()) {
            clickListener.onClick(this);
        }
    }
}
