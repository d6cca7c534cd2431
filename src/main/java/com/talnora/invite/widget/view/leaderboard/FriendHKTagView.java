/*
 * Shows one friend entry as a detail row with a photo, a power label and a send-gift button that
 * starts hidden. initView inflates the row layout by name, paints it a fixed dark color, finds the
 * parts, and adds the row so it fills this view. The setters forward text and backgrounds to those
 * parts. The send-gift setters reach through SendGiftButtonView to its inner ButtonView.
 */
package com.talnora.invite.widget.view.leaderboard;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.talnora.core.tools.EfunLogUtil;
import com.talnora.core.tools.EfunResourceUtil;
import com.talnora.invite.widget.view.ButtonView;

public class FriendHKTagView extends LinearLayout {
    /**
     * This is the same tag string that FriendTagView uses, so both classes log under one tag.
     */
    private String TAG = "efun_FriendTagView";
    public  View view;
    public  ImageView iv_photo;
    public  ButtonView power;
    public  SendGiftButtonView sendgift;
    public  ButtonView fb_name;

    public FriendHKTagView(Context context, AttributeSet attrs) {
        super(context, attrs);
        EfunLogUtil.logI(TAG, "[FriendTagView constructor(context, attrs)]");
        initView(context);
    }

    public FriendHKTagView(Context context) {
        super(context);
        EfunLogUtil.logI(TAG, "[FriendTagView constructor(context)]");
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        view = inflater.inflate(
                EfunResourceUtil.findLayoutIdByName(context,
                        "com_talnora_hk_invite_friendlist_fragment_friend_detailview"), null);
        // A fixed dark color is set in code on the inflated row, which covers this layout.
        view.setBackgroundColor(Color.parseColor("#080C15"));
        EfunLogUtil.logI(TAG, "[FriendTagView] view: " + view);
        iv_photo = (ImageView) view.findViewById(EfunResourceUtil
                .findViewIdByName(context,
                        "com_talnora_invite_friendlist_fragment_friendpic"));

        power = (ButtonView) view.findViewById(EfunResourceUtil
                .findViewIdByName(context,
                        "com_talnora_invite_friendlist_fragment_power"));
        sendgift = (SendGiftButtonView) view
                .findViewById(EfunResourceUtil.findViewIdByName(context,
                        "com_talnora_invite_friendlist_fragment_sendgift"));
        // INVISIBLE keeps the send-gift button's space in the row; setSendGiftVisibility shows it
        // later.
        sendgift.setVisibility(View.INVISIBLE);
        LayoutParams params = new LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        this.addView(view, params);
    }

    public void setFriendPic(String openid) {
    }

    public void setFriendPower(String power) {
        this.power.setText(power);
    }

    @Override
    public void setBackgroundDrawable(Drawable src) {
        // Colors this outer layout, not the inflated row; the row's own dark color is drawn over
        // it wherever the row covers it.
        super.setBackgroundDrawable(src);

    }

    @Override
    public void setBackgroundColor(int color) {
        super.setBackgroundColor(color);

    }

    /**
     * Helper with a different spelling that calls the standard setBackgroundResource on this outer
     * layout.
     */
    public void setBackgroundResourse(int resId) {
        this.setBackgroundResource(resId);
    }

    public void setSendGiftBackgroundColor(int color) {
        // Goes through ButtonView's int overload, so the inner frame of the send-gift button is
        // colored.
        sendgift.getBtnView().setBackground(color);
    }

    public void setSendGiftBackgroundDrawable(Drawable d) {
        sendgift.getBtnView().setBackgroundDrawable(d);
    }

    public void setSendGiftBackgroundResource(int bacResource) {
        sendgift.getBtnView().setBackgroundResource(bacResource);
    }

    public void setSendGiftText(String text) {
        sendgift.getBtnView().setText(text);
    }

    public void setSendGiftVisibility(int visibility) {
        sendgift.setVisibility(visibility);
    }

    public void setAllTextBackgroundColor(int color) {
        // The power label is the only label in this row, so it is the only one colored.
        power.setBackground(color);
    }
}
