package com.alsania.domain;

import android.content.Context;

import com.alsania.ui.ShowSelfApp;

import java.util.Date;
import java.util.List;

import app.util.AppConstants;

import app.listener.ChatCounter;

import app.util2.AppPrefs;

public class NotificationNumber {

    private int giftNum = 0;
    private int praiseNum = 0;
    private int visitorNum = 0;
    private int fansNum = 0;
    private int chatNum = 0;
    private int kefuChatNum = 0;
    private int voteNum = 0;//票数
    private int exposureNum = 0;//曝光
    private int systemNum = 0;//系统
    private int applyNum;//申请
    private int honorNum = 0;//荣耀
    private int discussNum = 0;//讨论
    private String display_num;
    private String cache_num;
    private Date dateline;
    private int totalNum;

    private int dancerNum;  // 审核状态
    private int armyStatusNum; // 军团状态
    private int armyApproveNum; // 军团审核申请

    private int luckNum;

    private int startUid = AppConstants.getCustomerServiceUidMin();
    private int endUid = AppConstants.getCustomerServiceUidMax();

    private FollowNum followNum = new FollowNum();

    private ChatCounter chatDao;
    // 推送消息
    private PushMessageInfo pushMessageInfos;

    private List<GuideMessageInfo> messages;
    private static NotificationNumber shareNotificationNumber = null;

    private NotificationNumber() {

    }

    public static NotificationNumber getShareNotificationNum() {
        if (shareNotificationNumber == null) {
            shareNotificationNumber = new NotificationNumber();
        }
        return shareNotificationNumber;
    }

    public class FollowNum {
        private int actions_following = 0;
        private int actions_upload = 0;
        private int actions_gift = 0;
        private int actions_glory = 0; // 贵族通知
        private int actions_total = 0;

        public int getActions_following() {
            return actions_following;
        }

        public int getActions_gift() {
            return actions_gift;
        }

        public int getActions_glory() {
            return actions_glory;
        }

        public int getActions_total() {
            actions_total = actions_following + actions_gift + actions_glory + actions_upload;
            return actions_total;
        }

        public int getActions_upload() {
            return actions_upload;
        }

        public void setActions_following(int actions_following) {
            this.actions_following = actions_following;
        }

        public void setActions_gift(int actions_gift) {
            this.actions_gift = actions_gift;
        }

        public void setActions_glory(int actions_glory) {
            this.actions_glory = actions_glory;
        }

        public void setActions_upload(int actions_upload) {
            this.actions_upload = actions_upload;
        }
    }    // FollowNum

    public void clearChatNum(int chatNum) {
        this.chatNum = chatNum;
        //清除本地保存的点赞数目和评论数目
        int interActionUserId = AppPrefs.loadLoginInfo(ShowSelfApp.getContext()).getShowid();
        AppPrefs.saveInterActionLikeShowId(interActionUserId, 0);
        AppPrefs.saveInterActionCommentShowId(interActionUserId, 0);
    }

    public void clearNum() {
        setPraiseNum(0);
        setVisitorNum(0);
        setFansNum(0);
        setGiftNum(0);
        resetNum(0);
        setExposureNum(0);
        setVoteNum(0);
        setSystemNum(0);
        setHonorNum(0);
        setDiscussNum(0);
        setDancerNum(0);
    }

    public int getApplyNum() {
        return applyNum;
    }

    public int getArmyNum() {
        return armyApproveNum + armyStatusNum;
    }

    public String getCache_num() {
        return cache_num;
    }

    public int getChatNum() {
        return chatNum;
    }

    public int getDancerNum() {
        return dancerNum;
    }

    public Date getDateline() {
        return dateline;
    }

    public int getDiscussNum() {
        return discussNum;
    }

    public String getDisplay_num() {
        return display_num;
    }

    public int getExposureNum() {
        return exposureNum;
    }

    public int getFansNum() {
        return fansNum;
    }

    public FollowNum getFollowNum() {
        return followNum;
    }

    public int getGiftNum() {
        return giftNum;
    }

    public int getHonorNum() {
        return honorNum;
    }

    public int getKefuNum(Context context) {
        if (chatDao == null) {
            chatDao = new ChatCounter();
        }
        return chatDao.getKefuChatCount(AppPrefs.loadLoginInfo(context).getUserId(), startUid, endUid);
    }

    public int getLuckNum() {
        return luckNum;
    }

    public List<GuideMessageInfo> getMessages() {
        return messages;
    }

    public String getMsgBoxTotalNum() {
        int totalNumber = praiseNum + visitorNum + fansNum + giftNum + chatNum + exposureNum + voteNum + systemNum + honorNum + discussNum + dancerNum + followNum.getActions_total()
                ;

        if (totalNumber < 1) {
            return null;
        } else if (totalNumber > 99) {
            return "99+";
        } else {
            return "" + totalNumber;
        }
    }

    public int getPraiseNum() {
        return praiseNum;
    }


    public PushMessageInfo getPushMessageInfos() {
        return pushMessageInfos;
    }

    public String getShowSelfMsgTotalNum(Context context, boolean needAddSobotNum) {

        int totalNumber = praiseNum + discussNum + chatNum + followNum.getActions_total();
        //显示大秀红点
        int showSelfId = AppPrefs.loadLoginInfo(context).getShowid();
        if (needAddSobotNum) {
            totalNumber += AppPrefs.getSobotShowId(showSelfId);
        }
        int customChat = getKefuNum(context);
        if (customChat > 0) {
            totalNumber -= customChat;
        }
        if (totalNumber < 1) {
            return null;
        } else if (totalNumber > 99) {
            return "99+";
        } else {
            return totalNumber + "";
        }

    }

    public int getSystemNum() {
        return systemNum;
    }

    public String getTotalNum() {
        int totalNumber = praiseNum + visitorNum + fansNum + giftNum + chatNum + exposureNum + voteNum + systemNum + honorNum + discussNum + followNum.getActions_total()
                + applyNum + dancerNum + luckNum;

        if (totalNumber < 1) {
            return null;
        } else if (totalNumber > 99) {
            return "99+";
        } else {
            return totalNumber + "";
        }
    }

    public int getVisitorNum() {
        return visitorNum;
    }

    public int getVoteNum() {
        return voteNum;
    }

    public void resetNum(int chatNum) {
        this.chatNum = chatNum;
    }

    public void setApplyNum(int applyNum) {
        this.applyNum = applyNum;
    }

    public void setArmyApproveNum(int armyApproveNum) {
        this.armyApproveNum = armyApproveNum;
    }

    public void setArmyStatusNum(int armyStatusNum) {
        this.armyStatusNum = armyStatusNum;
    }

    public void setCache_num(String cache_num) {
        this.cache_num = cache_num;
    }

    public void setChatNum(int chatNum) {
        int interActionUserId = AppPrefs.loadLoginInfo(ShowSelfApp.getContext()).getShowid();
        int likeNum = AppPrefs.getInterActionLikeShowId(interActionUserId);
        int commentNum = AppPrefs.getInterActionCommentShowId(interActionUserId);
        this.chatNum = chatNum + likeNum + commentNum;
    }

    public void setDancerNum(int dancerNum) {
        this.dancerNum = dancerNum;
    }

    public void setDateline(Date dateline) {
        this.dateline = dateline;
    }

    public void setDiscussNum(int discussNum) {
        this.discussNum = discussNum;
    }

    public void setDisplay_num(String display_num) {
        this.display_num = display_num;
    }

    public void setExposureNum(int exposureNum) {
        this.exposureNum = exposureNum;
    }

    public void setFansNum(int fansNum) {
        this.fansNum = fansNum;
    }

    public void setFollowNum(FollowNum followNum) {
        this.followNum = followNum;
    }

    public void setGiftNum(int giftNum) {
        this.giftNum = giftNum;
    }

    public void setHonorNum(int honorNum) {
        this.honorNum = honorNum;
    }

    public void setLuckNum(int luckNum) {
        this.luckNum = luckNum;
    }

    public void setMessages(List<GuideMessageInfo> messages) {
        this.messages = messages;
    }

    public void setPraiseNum(int praiseNum) {
        this.praiseNum = praiseNum;
    }

    public void setPushMessageInfos(PushMessageInfo pushMessageInfos) {
        this.pushMessageInfos = pushMessageInfos;
    }


    public void setSystemNum(int systemNum) {
        this.systemNum = systemNum;
    }

    public void setVisitorNum(int visitorNum) {
        this.visitorNum = visitorNum;
    }

    public void setVoteNum(int voteNum) {
        this.voteNum = voteNum;
    }

    public void updateChatNum() {
        chatNum = new ChatCounter().getChatCount(AppPrefs.getLoginInfo().getUserId());
    }

    public void updateChatNum(int userId) {
        chatNum = new ChatCounter().getChatCount(userId);
    }
}
