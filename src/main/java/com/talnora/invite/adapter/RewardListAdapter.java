/*
 * Supplies a list view with one row per reward still to be claimed, taken from a FullFriends
 * object at construction. initShowList fills showList once, and getCount, getItem and getView all
 * read from it, so later changes to the FullFriends lists do not show until a new adapter is
 * built. getView recycles RewardItemView rows through a holder, fills them in setView and attaches
 * a click listener. That listener either offers a gift code for copying, or stages the reward on
 * the shared FullFriends, asks FriendService to claim it and restyles the row in the callback. The
 * activity code string resource picks the mode in both the list filter and the click handling.
 */
package com.talnora.invite.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.ClipboardManager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.talnora.core.task.EfunCommandCallBack;
import com.talnora.core.task.command.abstracts.EfunCommand;
import com.talnora.core.tools.EfunLogUtil;
import com.talnora.core.tools.EfunResourceUtil;
import com.talnora.invite.entity.FBFriends;
import com.talnora.invite.entity.FacebookFriend;
import com.talnora.invite.entity.FullFriends;
import com.talnora.invite.entity.Reward;
import com.talnora.invite.entity.RewardList;
import com.talnora.invite.service.FriendService;
import com.talnora.invite.task.cmd.ClaimDefaultRewardCmd;
import com.talnora.invite.task.cmd.ClaimInviteRewardCmd;
import com.talnora.invite.task.cmd.ClaimReceivedGiftCmd;
import com.talnora.invite.utils.FBControls;
import com.talnora.invite.widget.view.progress.LoadingView;
import com.talnora.invite.widget.view.reward.RewardItemView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

/**
 * 獎勵list 得adapter
 */
public class RewardListAdapter extends BaseAdapter {
  /**
   * Tag for the EfunLogUtil calls; some Log calls use literal tags instead.
   */
  private static String TAG = "RewardListAdapter";
  /**
   * Rewards shown, in position order; built once in initShowList and indexed directly by getItem
   * and getView, so a position past its end throws.
   */
  private List<Reward> showList; // 取得 list
  private Context context;
  private RewardList rewardList;
  private FullFriends fullFriend;
  /**
   * Row size template: each row gets this width and 1.2 times this height.
   */
  private LinearLayout.LayoutParams params = null;
  /**
   * Shared by every row's friend image; loading, empty URI and failure all show the same app
   * drawable, and images are cached in memory and on disc and drawn with corner radius 20.
   */
  private DisplayImageOptions options;
  /**
   * One loading indicator for the whole list: shown when a claim starts and hidden in each claim
   * callback, whether the claim succeeded or not.
   */
  private LoadingView loadingView;
  /**
   * Created once here and used for every claim request from any row.
   */
  private FriendService fservice;


  /** 初始化adapter */
  public RewardListAdapter(Context _context, FullFriends _fullFriendList, LinearLayout.LayoutParams _params,LoadingView _loadingView) {
    context = _context;
    fullFriend = _fullFriendList;
    rewardList = _fullFriendList.getRewards();
    params = _params;
    options =
            new DisplayImageOptions.Builder()
                    .showImageOnLoading(EfunResourceUtil.findDrawableIdByName(context, "vk_ic_ab_app"))
                    .showImageForEmptyUri(EfunResourceUtil.findDrawableIdByName(context, "vk_ic_ab_app"))
                    .showImageOnFail(EfunResourceUtil.findDrawableIdByName(context, "vk_ic_ab_app"))
                    .cacheInMemory(true).cacheOnDisc(true).displayer(new RoundedBitmapDisplayer(20)).build();

    // params is dereferenced here, so a null layout passed to the constructor throws.
    EfunLogUtil.logI(TAG, "[RewardListAdapter params] width: " + params.width + ", height: " + params.height);
    this.loadingView = _loadingView;
    this.fservice = new FriendService();
    // Must run last, since it reads context for the activity code resource and fullFriend for the
    // reward lists.
    initShowList();
  }


  /** 依照 RewardType 放入對應得item */
  private void initShowList() {
    showList = new ArrayList<Reward>();

    // Received gifts come first; under VkRank invite rewards are appended after them, so the shown
    // order is gifts, then invites.
    List<Reward> allReward = new ArrayList<Reward>();
    allReward.addAll(fullFriend.getRewards().getReceiveGiftList());

    String invite = EfunResourceUtil.findStringByName(this.context,
            "efun_invite_cmd_rank_activitycode");
    // Only the "VkRank" code includes invite rewards; any other code, SerialFbRank included, lists
    // received gifts only, after filling in sender names.
    if (invite.equals("VkRank")) {
      allReward.addAll(fullFriend.getRewards().getInviteRewardlist());
      for (int i = 0; i < allReward.size(); i++) {
        Reward reward = allReward.get(i);
        Log.i("RewardListAdapter", "ReceiveState:" + reward.isReceiveState()
                + ",RewardType:" + reward.getRewardType());
        // Skips received and default-type rewards, so under VkRank showList holds only unclaimed
        // gift-from-friend and invite entries.
        if (reward.isReceiveState()
                || reward.getRewardType() == Reward.REWARDTYPE_REWARD_DEFAULT) {
          continue;
        }
        showList.add(reward);
      }

    } else {
      // The friend list may be absent; then no names are filled in but the gifts are still listed.
      FBFriends fbfs = fullFriend.getFbFriends();
      List<FacebookFriend> inGameFriendList = null;
      if (fbfs != null) {
        inGameFriendList = fbfs.getFriendlist();
      }
      // Only logs the invite list size, which must be non-null here since size() is called on it;
      // those rewards are not added in this branch.
      Log.i("getInviteRewardlist", "fbid:"
              + fullFriend.getRewards().getInviteRewardlist().size());
      for (int i = 0; i < allReward.size(); i++) {
        Reward reward = allReward.get(i);
        if (inGameFriendList != null) {
          for (int j = 0; j < inGameFriendList.size(); j++) {
            FacebookFriend facebookFriend = inGameFriendList.get(j);
            EfunLogUtil.logI(TAG, "facebookFriend : " + facebookFriend.toString());
            // The inner loop does not stop at a match, so if two friends share a fbid the last
            // one's name wins. The name is written onto the shared Reward's sender, which is what
            // setView later displays; every sender must have a fbid or equals throws.
            if (reward.getFromFriend().getFbid().equals(facebookFriend.getFbid())) {
              reward.getFromFriend().setRolename(facebookFriend.getName());
            }
          }
        }
        if (reward.isReceiveState() || reward.getRewardType() == Reward.REWARDTYPE_REWARD_DEFAULT) { // 如果領取過了則不放入List
          continue;
        }
        showList.add(reward);
      }
    }

  }

  @Override
  public int getCount() {
    return showList.size();
  }

  @Override
  public Object getItem(int position) {
    return showList.get(position);
  }

  @Override
  public long getItemId(int position) {
    // The position doubles as the id, so ids shift whenever the list is rebuilt.
    return position;
  }

  /**
   * 取得 Item 對應的 View RewardItemView
   * 
   */
  @Override
  public View getView(final int position, View convertView, ViewGroup parent) {
    // Final so the click listener and claim callbacks built below keep this exact Reward object
    // even after the row is recycled.
    final Reward reward = showList.get(position);
    RewardListViewHolder viewHolder;
    Log.d("position", "position" + position);
    if (convertView == null) {
      viewHolder = new RewardListViewHolder();
      // New rows are sized from params: a height of 100 gives a row 120 high, and the int cast
      // truncates, so 57 gives 68.
      convertView = new RewardItemView(context);
      AbsListView.LayoutParams lp =
              new AbsListView.LayoutParams(params.width, (int) (params.height * 1.2));

      convertView.setLayoutParams(lp);

      viewHolder.itemView = (RewardItemView) convertView;
      // The holder is stored as the tag so a recycled convertView yields it in the else branch;
      // any convertView passed back must have been created here.
      convertView.setTag(viewHolder);
    } else {
      viewHolder = (RewardListViewHolder) convertView.getTag();
    }

    // Rebinds recycled rows. Only gift-from-friend rows, and invite rows under "VkRank", are
    // rewritten; for them the button follows the reward's received state.
    viewHolder.reward = reward;
    setView(viewHolder, reward);

    // The listener is replaced on every bind, so it always refers to the reward at this position.
    // Its callbacks mark the reward received and update the holder captured at click time while
    // it still shows that reward. A received reward is not claimed again.
    viewHolder.itemView.getItemClaim().getBtnView()
            .setOnClickListener(new View.OnClickListener() {
              // Read once per listener, when getView builds it, from the same string resource
              // initShowList uses.
              String activitycode;
              {//初始化
                activitycode = EfunResourceUtil.findStringByName(
                        context, "efun_invite_cmd_rank_activitycode");
              }
              @Override
              public void onClick(View v) {
                // In SerialFbRank mode a click never claims anything: it only offers to copy the
                // sending friend's serial, whatever the received state.
                if (activitycode.equals("SerialFbRank")) {
                  AlertDialog.Builder ab = new AlertDialog.Builder(context);
                  // Not cancelable, so the user has to press one of the two buttons to close it.
                  ab.setCancelable(false);
                  ab.setTitle("禮品碼");
                  ab.setMessage("是否要複製禮品碼: " + reward.getFromFriend().getSerial());
                  ab.setPositiveButton("確定",
                          new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialog, int which) {
                              ClipboardManager copy = (ClipboardManager) context
                                      .getSystemService(Context.CLIPBOARD_SERVICE);
                              // Uses the android.text ClipboardManager, which stores the serial as
                              // plain text.
                              copy.setText(reward.getFromFriend().getSerial());
                              copy.getText();
                            }
                          })
                          .setNeutralButton("取消",
                                  new DialogInterface.OnClickListener() {

                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                      dialog.dismiss();
                                    }
                                  });
                  ab.create().show();
                }
                else if (!reward.isReceiveState()) {
                  // Shown before the request is dispatched by reward type; each of the three
                  // callbacks hides it again.
                  loadingView.showLoading();

                  EfunLogUtil.logI(TAG, "[RewardListAdapter onClick]RewardType: "
                          + reward.getRewardType());

                  if (reward.getRewardType() == Reward.REWARDTYPE_REWARD_INVITE) {
                    // Staged on the shared FullFriends before the request; it is cleared only when
                    // the response code is "1000", so after a failure it stays set until another
                    // claim overwrites it.
                    fullFriend.setInviteReward(reward);
                    fservice.claimInviteReward(context, fullFriend, new EfunCommandCallBack() {
                      @Override
                      public void cmdCallBack(EfunCommand cmd) {
                        ClaimInviteRewardCmd claimInviteRewardCmd = (ClaimInviteRewardCmd) cmd;
                        // Only the code "1000" counts as success; success and failure both show
                        // the server message as a long toast.
                        if ("1000".equals(claimInviteRewardCmd.claimInviteGiftRespinse.getCode())) {
                          fullFriend.setInviteReward(null);
                          reward.setReceiveState(true);


                            Toast.makeText(context,claimInviteRewardCmd.claimInviteGiftRespinse.getMessage(),Toast.LENGTH_LONG).show();

                          // Compared by reference. If the holder was rebound to another reward
                          // while the request ran, only the Reward object is marked, and its row
                          // shows the claimed state the next time it is bound.
                          if (viewHolder.reward == reward) {
                            setClaimBtnView(viewHolder, true);
                          }
                        } else {
                          Toast.makeText(context, claimInviteRewardCmd.claimInviteGiftRespinse.getMessage(), Toast.LENGTH_LONG).show();
                        }
                          loadingView.hideLoading();
                      }
                    });

                  } else if (reward.getRewardType() == Reward.REWARDTYPE_GIFT_FROM_FRIEND) {
                    // Same staging, success code and row update as the invite branch, using the
                    // received-gift slot and ClaimReceivedGiftCmd.
                    fullFriend.setReceivedReward(reward);
                    fservice.claimReceivedReward(context, fullFriend,
                            new EfunCommandCallBack() {

                              @Override
                              public void cmdCallBack(EfunCommand cmd) {
                                ClaimReceivedGiftCmd claimReceivedGiftCmd = (ClaimReceivedGiftCmd) cmd;
                                if ("1000".equals(claimReceivedGiftCmd.claimReceivedGiftResponse
                                        .getCode())) {
                                  fullFriend.setReceivedReward(null);
                                  reward.setReceiveState(true);

                                    Toast.makeText(context,
                                            claimReceivedGiftCmd.claimReceivedGiftResponse
                                                    .getMessage(), Toast.LENGTH_LONG).show();

                                  if (viewHolder.reward == reward) {
                                    setClaimBtnView(viewHolder, true);
                                  }
                                } else {
                                  Toast.makeText(context,
                                          claimReceivedGiftCmd.claimReceivedGiftResponse
                                                  .getMessage(), Toast.LENGTH_LONG).show();
                                }
                                  loadingView.hideLoading();

                              }
                            });
                  } else if (reward.getRewardType() == Reward.REWARDTYPE_REWARD_DEFAULT) {
                    // Default rewards change no row state: success shows a dialog offering to copy
                    // the returned serial code, and failure a short toast.
                    fullFriend.setDefaultReward(reward);
                    fservice.claimDefaultReward(context, fullFriend, new EfunCommandCallBack() {

                      @Override
                      public void cmdCallBack(EfunCommand cmd) {
                        ClaimDefaultRewardCmd mCmd = (ClaimDefaultRewardCmd) cmd;
                        if("1000".equals(mCmd.giftResponse.getCode())){
                          showCopy(mCmd.giftResponse.getSerialCode());//成功回調
                          fullFriend.setDefaultReward(null);
                        }else{
                            Toast.makeText(context,mCmd.giftResponse.getMessage(),Toast.LENGTH_SHORT).show();
                        }
                          loadingView.hideLoading();
                      }});
                }

                }
              }
            });
    EfunLogUtil.logD(TAG, "convertView: " + convertView );
    return convertView;
  }

  private void setView(RewardListViewHolder viewHolder, Reward reward) {

    String description = "";

    if (reward.getRewardType() == Reward.REWARDTYPE_GIFT_FROM_FRIEND) {
      EfunLogUtil.logI(TAG, "[RewardListAdapter setView]RewardType: send gift friend");

      // The template's "%s" becomes the sender's role name plus a space, so a name filled in by
      // initShowList shows here; a null role name prints as "null".
      description = FBControls.instance().createString(context,
              "com_talnora_invite_reward_rewardfrom");
      FacebookFriend friend = reward.getFromFriend();
      EfunLogUtil.logI(TAG, "  getRolename -- > " + friend.getRolename());
      EfunLogUtil.logI(TAG, "  getFbid -- > " + friend.getFbid());
      viewHolder.itemView.setItemFbImage(context,friend.getFbid(), options);

      viewHolder.itemView.getItemDescription().setText(
              description.replace("%s", friend.getRolename() + " "));
      setClaimBtnView(viewHolder, reward.isReceiveState());

    } else if (reward.getRewardType() == Reward.REWARDTYPE_REWARD_INVITE) {

      String invite = EfunResourceUtil.findStringByName(this.context,
              "efun_invite_cmd_rank_activitycode");

      // Invite rows are filled only under VkRank, matching initShowList, which lists invites only
      // in that mode.
      if (invite.equals("VkRank")) {
        description = FBControls.instance().createString(context,
                "com_talnora_invite_reward_invited");
        FacebookFriend friend = reward.getFromFriend();
        EfunLogUtil.logI(TAG, "[RewardListAdapter setView]RewardType: invited friend");
        viewHolder.itemView.setItemFbImage(context,friend.getFbid(),options);

        // The role name is looked up through FriendService by fbid; when no friend matches, a
        // fixed replacement string fills the placeholder instead.
        FacebookFriend friendwithInfo = FriendService.findFacebookFriendByFbid(
                fullFriend, friend.getFbid());
        if (friendwithInfo != null) {
          description = description.replace("%s", friendwithInfo.getRolename());
        } else {
          description = description
                  .replace(
                          "%s",
                          FBControls.instance().createString(context,
                                  "com_talnora_invite_reward_invited_replace"));
        }
        EfunLogUtil.logI(TAG, "[RewardListAdapter setView]description: " + description);
        viewHolder.itemView.getItemDescription().setText(description);

        setClaimBtnView(viewHolder, reward.isReceiveState());

      }
    }
  }

  /** 禮包是否領取得 */
  private void setClaimBtnView(RewardListViewHolder viewHolder, boolean hasClaimed) {
    // Both values are always replaced by one of the two branches below.
    int backgroundId = -1;
    String claimStr = "";
    if (hasClaimed) {
      claimStr = "com_talnora_invite_reward_claimed";
      backgroundId = EfunResourceUtil
              .findDrawableIdByName(
                      context,
                      "com_talnora_invite_activity_main_fragment_leaderboard_list_sendgift_focus");
    } else {
      claimStr = "com_talnora_invite_reward_claim";
      backgroundId = EfunResourceUtil
              .findDrawableIdByName(
                      context,
                      "com_talnora_invite_activity_main_fragment_leaderboard_list_sendgift_normal");
    }

    viewHolder.itemView
            .getItemClaim()
            .getBtnView()
            .setText(FBControls.instance().createString(context, claimStr));

    viewHolder.itemView.getItemClaim().getBtnView()
            .setBackgroundResource(backgroundId);

    if (hasClaimed) {
      // The button is only made unclickable here, never clickable again. Inside getView this runs
      // before setOnClickListener, which makes a view clickable, so there the received check in
      // onClick is what stops a repeat claim.
      viewHolder.itemView.getItemClaim().getBtnView().setClickable(false);
    }

  }

  /**
   * 包含 RewardItemView 加速徹尋用
   */
  private class RewardListViewHolder {
    public RewardItemView itemView;
    /**
     * The reward the row was last bound to; claim callbacks compare it by reference to decide
     * whether to restyle the row.
     */
    public Reward reward;
  }

  /**
   * Shows a non-cancelable dialog offering to copy seria, called after a successful default-reward
   * claim; confirm puts the code on the clipboard as plain text, and cancel dismisses.
   */
  public void showCopy(final String seria){
    Log.i("seria",">>>>>>>>>"+seria);
    AlertDialog.Builder ab = new AlertDialog.Builder(context);
    ab.setCancelable(false);
    ab.setTitle("禮品碼");
    ab.setMessage("是否複製禮品碼:"+seria);
    ab.setPositiveButton("確定",
            new DialogInterface.OnClickListener() {

              public void onClick(DialogInterface dialog, int which) {
                ClipboardManager copy = (ClipboardManager) context
                        .getSystemService(Context.CLIPBOARD_SERVICE);
                copy.setText(seria);
                copy.getText();
              }
            })
            .setNeutralButton("取消",
                    new DialogInterface.OnClickListener() {

                      public void onClick(DialogInterface dialog,
                                          int which) {
                        dialog.dismiss();
                      }
                    });
    ab.create().show();
  }

}
