/*
 * Queues red-packet entries for a live room across three lists and shows one dialog for each
 * visible entry, plus a countdown strip for each bean given to showCountdown. addBean appends to
 * pendingBeans. dispatchNext then moves the newest entry into visibleBeans, rotating out the
 * oldest when five are visible, or into overflowBeans while the last dialog reports a nonzero
 * type. After each change to the visible list, refreshNotices closes every dialog and rebuilds one
 * per visible bean of the current room. When a countdown finishes, its bean goes through addBean,
 * so every countdown ends as a queued entry. setContainer must run before showCountdown.
 */
package app.cylara.ui;

import android.os.CountDownTimer;
import android.view.View;
import android.widget.RelativeLayout;

import com.alsania.domain.GetRedPacketEnterBean;
import com.alsania.show.view.RedPacketOpenDialog;
import com.alsania.ui.show.AudioShowActivity;
import com.alsania.view.RedPacketCountdownView;

import app.util2.AppPrefs;

import java.util.ArrayList;
import java.util.List;

public class RedPacketEnterQueue {
    private final AudioShowActivity activity;
    private final int showType;
    /**
     * These are the open dialogs, one per visible bean of the current room. The type of the last
     * one decides in dispatchNext whether a new bean is shown or diverted.
     */
    private final List<RedPacketOpenDialog> noticeViews;
    //红包相关
    public ArrayList<GetRedPacketEnterBean> pendingBeans = new ArrayList<>();
    private RelativeLayout container;
    private final List<RedPacketCountdownView> countdownViews;
    private final List<RedPacketCountdown> timers;//红包倒计时
    private ArrayList<GetRedPacketEnterBean> visibleBeans = new ArrayList<>();//房间内显示的红包
    /**
     * Holds beans diverted by dispatchNext while the last dialog has a nonzero type; restoreOne
     * takes the newest of them back first.
     */
    private final ArrayList<GetRedPacketEnterBean> overflowBeans;

    public RedPacketEnterQueue(AudioShowActivity activity, int showType) {
        noticeViews = new ArrayList<>();
        countdownViews = new ArrayList<>();
        timers = new ArrayList<>();
        overflowBeans = new ArrayList<>();
        this.activity = activity;
        this.showType = showType;
    }

    //把最新的待显示红包放入显示列表，显示列表已满5条时把最早的一条移回待显示列表
    public void dispatchNext() {
        int state = 0;
        if (noticeViews != null && noticeViews.size() > 0) {
            int lastIndex = noticeViews.size() - 1;
            state = noticeViews.get(lastIndex).getType();
        }
        if (state == 0) {
            if (visibleBeans != null && visibleBeans.size() > 0) {
                int lastIndex = pendingBeans.size() - 1;
                GetRedPacketEnterBean lastBean = pendingBeans.get(lastIndex);
                if (visibleBeans.size() == 5) {
                    pendingBeans.add(visibleBeans.get(0));
                    visibleBeans.remove(0);
                }
                visibleBeans.add(lastBean);
                pendingBeans.remove(lastBean);
            } else {
                refillVisible();
            }
            refreshNotices();
        } else {
            int lastIndex = pendingBeans.size() - 1;
            GetRedPacketEnterBean lastBean = pendingBeans.get(lastIndex);
            overflowBeans.add(lastBean);
            pendingBeans.remove(lastBean);
        }
    }

    //房间消息调度销毁清理操作
    public void release() {
        // Cancels every timer started by showCountdown; the bean lists and dialogs are left as
        // they are.
        if (timers != null && timers.size() > 0) {
            for (CountDownTimer timer : timers) {
                if (timer != null) {
                    timer.cancel();
                }
            }
        }
        if (countdownViews != null) {
            countdownViews.clear();
        }
        if (container != null) {
            container.removeAllViews();
            container.setVisibility(View.GONE);
        }
    }

    /**
     * 重新填充到显示列表
     */
    public void refillVisible() {
        // With more than five pending beans, the oldest five move over in order, so seven pending
        // leaves two. Otherwise the pending list object itself becomes the visible list and
        // pending starts empty.
        if (pendingBeans != null && pendingBeans.size() > 0) {
            if (pendingBeans.size() > 5) {
                for (int i = 0; i < 5; i++) {
                    visibleBeans.add(pendingBeans.get(0));
                    pendingBeans.remove(0);
                }
            } else {
                visibleBeans = pendingBeans;
                pendingBeans = new ArrayList<>();
            }
        }
    }

    /**
     * 恢复一条
     */
    public void restoreOne() {
        // Drops the newest visible bean. The gap is filled by the newest overflow bean at the end,
        // or else by the newest pending bean at the front. With nothing visible, the method only
        // rebuilds the dialogs.
        if (visibleBeans.size() > 0) {
            int lastIndex = visibleBeans.size() - 1;
            GetRedPacketEnterBean droppedBean = visibleBeans.get(lastIndex);
            visibleBeans.remove(droppedBean);
            if (overflowBeans != null && overflowBeans.size() > 0) {
                int idx = overflowBeans.size() - 1;
                GetRedPacketEnterBean overflowBean = overflowBeans.get(idx);
                overflowBeans.remove(overflowBean);
                visibleBeans.add(overflowBean);
            } else {
                if (pendingBeans != null && pendingBeans.size() > 0) {
                    int lastPendingIndex = pendingBeans.size() - 1;
                    GetRedPacketEnterBean pendingBean = pendingBeans.get(lastPendingIndex);
                    pendingBeans.remove(pendingBean);
                    visibleBeans.add(0, pendingBean);
                }
            }
        }
        refreshNotices();
    }

    public void setContainer(RelativeLayout container) {
        this.container = container;
    }

    public void addBean(GetRedPacketEnterBean bean) {
        pendingBeans.add(bean);
        dispatchNext();
    }

    //刷新房间提示
    public void refreshNotices() {
        if (noticeViews != null && noticeViews.size() > 0) {
            // Walking backwards removes the last element each time, so no index shifts.
            for (int i = noticeViews.size() - 1; i > -1; i--) {
                RedPacketOpenDialog noticeView = noticeViews.get(i);
                noticeView.close();
                noticeViews.remove(noticeView);
            }
        }
        if (visibleBeans != null && visibleBeans.size() > 0) {
            for (int i = 0; i < visibleBeans.size(); i++) {
                GetRedPacketEnterBean bean = visibleBeans.get(i);
                if (bean.getRoomId() != activity.getRoomId()) {//不显示其他直播间的红包
                    // Skips a bean from another room; later beans still get a dialog.
                    continue;
                }
                // Passes the visible list size and the bean's index in that list; the index still
                // counts any skipped beans from other rooms.
                RedPacketOpenDialog noticeView = new RedPacketOpenDialog(activity, AppPrefs.loadLoginInfo(activity).getUserId(), bean.getSendNickName(), bean.getSendAvatar(), activity.getRoomId(), bean.getGameId(), bean.getSendUid(), visibleBeans.size(), i, 1);
                if (noticeViews != null) {
                    noticeViews.add(noticeView);
                }
            }
        }
    }

    public void showCountdown(GetRedPacketEnterBean bean) {
        if (bean == null) {
            return;
        }
        container.setVisibility(View.VISIBLE);
        RedPacketCountdownView countdownView = new RedPacketCountdownView(activity);
        // The duration comes from the bean's two timestamps in seconds: dateline 1060 and basetime
        // 1000 give 60000 ms.
        RedPacketCountdown timer = new RedPacketCountdown(1000L * (bean.getDateline() - bean.getBasetime()), 1000L, bean, countdownView);
        countdownViews.add(countdownView);
        timers.add(timer);
        // Only one countdown view is on screen at a time; later views wait in countdownViews until
        // onFinish swaps them in.
        if (container.getChildAt(0) == null) {
            container.addView(countdownViews.get(0));
        }
        timer.start();
    }

    class RedPacketCountdown extends CountDownTimer {
        private final GetRedPacketEnterBean bean;
        private final RedPacketCountdownView countdownView;

        public RedPacketCountdown(long millisInFuture, long countDownInterval, GetRedPacketEnterBean bean, RedPacketCountdownView countdownView) {
            super(millisInFuture, countDownInterval);
            this.bean = bean;
            this.countdownView = countdownView;
        }

        @Override
        public void onFinish() {
            // The finished countdown feeds its bean into the entry queue as a new arrival.
            addBean(bean);
            countdownViews.remove(countdownView);
            // Only when the finished view is the one on screen is it replaced by the next queued
            // view, or the container hidden when none remain.
            if (container.getChildAt(0) != null && container.getChildAt(0) == countdownView) {
                container.removeView(countdownView);
                if (countdownViews.size() > 0) {
                    container.addView(countdownViews.get(0));
                } else {
                    container.setVisibility(View.GONE);
                }
            }
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // 125000 ms left gives 125 s, shown as "02:05". Below one second nothing is drawn, so
            // the previous label stays.
            int seconds = Integer.parseInt(String.valueOf(millisUntilFinished)) / 1000;
            if (seconds == 0)
                return;
            StringBuffer temp = new StringBuffer();
            // Minutes and seconds below ten are zero-padded to two digits. Minutes of 10 or more
            // print unpadded, so 600 s shows "10:00".
            int min = seconds / 60;
            if (min >= 10) {
                temp.append(min + ":");
            } else if (min < 10 && min > 0) {
                temp.append("0" + min + ":");
            } else {
                temp.append("00:");
            }
            int sec = seconds % 60;
            if (sec >= 10) {
                temp.append(sec + "");
            } else if (sec < 10 && sec > 0) {
                temp.append("0" + sec + "");
            } else {
                temp.append("00" + "");
            }
            countdownView.setTimeData(temp.toString());
            // Makes the container visible again if it was hidden while this timer is still
            // ticking.
            if (container.getVisibility() != View.VISIBLE) {
                container.setVisibility(View.VISIBLE);
            }
        }
    }
}
