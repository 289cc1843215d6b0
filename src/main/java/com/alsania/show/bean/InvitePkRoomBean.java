/*
 * Public-field holder for one PK room: room id, nickname, money, added money, rank, team flag and
 * contributor ranks.
 */
package com.alsania.show.bean;

import com.alsania.domain.RankInfo;
import java.io.Serializable;
import java.util.List;

public class InvitePkRoomBean implements Serializable {
    public List<RankInfo> contributeRank;
    public int roomId;
    public String nickName;
    public long money;
    public int addMoney;
    public int rank;
    public boolean isBlueTeam;
}
