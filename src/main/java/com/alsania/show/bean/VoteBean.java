/*
 * Holds a serializable vote: its title, ratio, expiry, end time, whether voting is allowed, an id
 * and a list of options. Each option has a text, a count, an own count, an id and a map from
 * Integer to Integer. No constructor or setter fills these fields except setOwnNum, so every other
 * value is set outside the shown methods.
 */
package com.alsania.show.bean;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class VoteBean implements Serializable {
    private String ratio;
    private int expire;
    private String title;
    private boolean canVote;
    private List<ItemsDTO> items;
    private int id;
    private long endDateline;

    public String getRatio() {
        return ratio;
    }

    public int getExpire() {
        return expire;
    }

    public String getTitle() {
        return title;
    }

    public boolean getCanVote() {
        return canVote;
    }

    public List<ItemsDTO> getItems() {
        return items;
    }

    public int getId() {
        return id;
    }

    public long getEndDateline() {
        return endDateline;
    }

    public static class ItemsDTO implements Serializable {
        private Map<Integer, Integer> userVoteMap;
        private String text;
        private int ownNum;
        private int num;
        private int id;

        public Map<Integer, Integer> getUserVoteMap() {
            return userVoteMap;
        }

        public String getText() {
            return text;
        }

        public int getOwnNum() {
            return ownNum;
        }

        public int getNum() {
            return num;
        }

        public int getId() {
            return id;
        }

        /**
         * This is the only setter in the file, and num, the other count, is left as it is.
         */
        public void setOwnNum(int ownNum) {
            this.ownNum = ownNum;
        }
    }
}
