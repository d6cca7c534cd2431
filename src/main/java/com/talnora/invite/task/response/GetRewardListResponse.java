/*
 * Reward-list reply wrapping one RewardList, null until the setter runs.
 */
package com.talnora.invite.task.response;

import com.talnora.invite.entity.RewardList;

public class GetRewardListResponse extends BaseResponse {
	private RewardList rewardList;

	public RewardList getRewardList() {
		return rewardList;
	}

	public void setRewardList(RewardList rewardList) {
		this.rewardList = rewardList;
	}
}
