/*
 * Holds one player's invite reward state: the number of completed invites, the invited friends'
 * ids, a cycle count, and three reward lists (default, invite and already received). The
 * constructor creates the lists empty, and the getters return the lists themselves, so callers
 * fill and change them in place. The scalar fields read -1 or "N/A" until a setter runs.
 * sortDefaultRewardlist reorders the default list in place by reward count.
 */
package com.talnora.invite.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * 领奖实体
 */
public class RewardList {

    /**
     * -1 here and in cycleTimes means the value has not been set yet.
     */
    private int inviteCount = -1;// 完成邀请人数
    private String inviteFbIds = "N/A";// 完成邀请的好友fbId
    private int cycleTimes = -1;// 循环次数
    private List<Reward> defaultRewardlist; // 默认礼物列表
    private List<Reward> inviteRewardlist; // 邀请礼物列表
    private List<Reward> receiveGiftList; // 已领礼物列表

    public RewardList() {
        defaultRewardlist = new ArrayList<Reward>();
        inviteRewardlist = new ArrayList<Reward>();
        receiveGiftList = new ArrayList<Reward>();
    }

    public List<Reward> getDefaultRewardlist() {
        return defaultRewardlist;
    }

    public List<Reward> getInviteRewardlist() {
        return inviteRewardlist;
    }

    public List<Reward> getReceiveGiftList() {
        return receiveGiftList;
    }

    public int getInviteCount() {
        return inviteCount;
    }

    public String getInviteFbIds() {
        return inviteFbIds;
    }

    public int getCycleTimes() {
        return cycleTimes;
    }

    public void setInviteCount(int inviteCount) {
        this.inviteCount = inviteCount;
    }

    public void setInviteFbIds(String inviteFbIds) {
        this.inviteFbIds = inviteFbIds;
    }

    public void setCycleTimes(int cycleTimes) {
        this.cycleTimes = cycleTimes;
    }

    /**
     * 按奖励数量从小到大排序默认礼物列表
     */
    public void sortDefaultRewardlist() {
        // Exchange sort in O(n²): each pass moves the smallest remaining count into slot i. For
        // example, counts 5,2,3 become 2,5,3 on pass 0 and 2,3,5 on pass 1. Equal counts are never
        // swapped with each other.
        for (int i = 0; i < defaultRewardlist.size(); i++) {
            for (int j = i + 1; j < defaultRewardlist.size(); j++) {
                Reward rewardtemp = null;
                if (defaultRewardlist.get(i).getRewardCount() > defaultRewardlist.get(j).getRewardCount()) {
                    rewardtemp = defaultRewardlist.get(i);
                    defaultRewardlist.set(i, defaultRewardlist.get(j));
                    defaultRewardlist.set(j, rewardtemp);
                }
            }

        }
    }

}
