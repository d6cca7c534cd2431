/*
 * Describes one reward: its type, whether it has been received, code, count, condition, content,
 * name, a seria string and the friend it came from. Fields start at sentinel values, -1 for the
 * numbers and "N/A" for most strings, so a reward that has not been filled in can be recognized.
 */
package com.talnora.invite.entity;

public class Reward {
	/**
	 * These are the values for rewardType. The default of -1 matches none of them.
	 */
	public static int REWARDTYPE_GIFT_FROM_FRIEND = 1;
	public static int REWARDTYPE_REWARD_INVITE = 2;
	public static int REWARDTYPE_REWARD_DEFAULT = 3;
	
	private int rewardType = -1;
	private boolean receiveState = false;
	private String rewardCode = "N/A";
	private int rewardCount = -1;
	private String rewardCondition = "N/A";
	private String rewardContent = "N/A";
	private String rewardName = "N/A";
	private String seria = "";
	
	public String getSeria() {
		return seria;
	}
	public void setSeria(String seria) {
		this.seria = seria;
	}

	public int getRewardType() {
		return rewardType;
	}
	public void setRewardType(int rewardType) {
		this.rewardType = rewardType;
	}
	public boolean isReceiveState() {
		return receiveState;
	}
	public void setReceiveState(boolean receiveState) {
		this.receiveState = receiveState;
	}
	public String getRewardCode() {
		return rewardCode;
	}
	public void setRewardCode(String rewardCode) {
		this.rewardCode = rewardCode;
	}
	public int getRewardCount() {
		return rewardCount;
	}
	public void setRewardCount(int rewardCount) {
		this.rewardCount = rewardCount;
	}
	public String getRewardCondition() {
		return rewardCondition;
	}
	public void setRewardCondition(String rewardCondition) {
		this.rewardCondition = rewardCondition;
	}
	public String getRewardContent() {
		return rewardContent;
	}
	public void setRewardContent(String rewardContent) {
		this.rewardContent = rewardContent;
	}
	public String getRewardName() {
		return rewardName;
	}
	public void setRewardName(String rewardName) {
		this.rewardName = rewardName;
	}
	
	/**
	 * Null until setFromFriend is called.
	 */
	private FacebookFriend fromFriend;
	public FacebookFriend getFromFriend() {
		return fromFriend;
	}
	public void setFromFriend(FacebookFriend fromFriend) {
		this.fromFriend = fromFriend;
	}
}
