/*
 * Leaderboard reply holding a list of FacebookFriend entries plus the context, limit and
 * jointMessAge strings. Only the list has a getter, so the other three are written here but cannot
 * be read back through this class.
 */
package com.talnora.invite.task.response;

import com.talnora.invite.entity.FacebookFriend;

import java.util.List;

public class GetLeaderBoardResponse extends BaseResponse {
	private String context;
	private String limit;
	private String jointMessAge;
	/**
	 * Null until set, so callers check before iterating.
	 */
	private List<FacebookFriend> leaderboardList;

	public void setContext(String context) {
		this.context = context;
	}

	public void setLimit(String limit) {
		this.limit = limit;
	}

	public void setJointMessAge(String jointMessAge) {
		this.jointMessAge = jointMessAge;
	}

	public List<FacebookFriend> getLeaderboardList() {
		return leaderboardList;
	}

	public void setLeaderboardList(List<FacebookFriend> leaderboardList) {
		this.leaderboardList = leaderboardList;
	}
}
