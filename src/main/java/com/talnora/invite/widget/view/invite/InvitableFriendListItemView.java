/*
 * Builds one row of an invitable friends list. initView inflates the row layout by resource name,
 * keeps handles to its picture, choose area, choose icon and name label, and adds the row so it
 * fills this view. Callers reach the parts through the public fields or through the setters, which
 * forward to them.
 */
package com.talnora.invite.widget.view.invite;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talnora.core.tools.EfunResourceUtil;

/**
 * Description： 可邀请的朋友列表view
 */
public class InvitableFriendListItemView extends LinearLayout {

    /**
     * Root of the inflated row; every other field points at a view inside it.
     */
    public View container;

    public ImageView pic;

    /**
     * Choose area; setChooseOnClickListener attaches its handler here, so taps elsewhere on the
     * row do not fire it.
     */
    public LinearLayout btn;

    public ImageView btnImage;

    /**
     * No setter forwards to the name label, so callers set its text through this field.
     */
    public TextView name;

    public InvitableFriendListItemView(Context _context, AttributeSet attrs) {
        super(_context, attrs);
        initView(_context);
    }

    public InvitableFriendListItemView(Context _context) {
        super(_context);
        initView(_context);
    }

    private void initView(Context _context) {
        // The row is inflated with no parent, so its root layout parameters are dropped and the
        // match-parent ones below replace them.
        LayoutInflater inflater = LayoutInflater.from(_context);

        container = inflater
                .inflate(
                        EfunResourceUtil
                                .findLayoutIdByName(_context,
                                        "com_talnora_invite_fragment_invitable_friend_item"),
                        null);

        pic = (ImageView) container.findViewById(EfunResourceUtil
                .findViewIdByName(_context,
                        "view_invite_fragment_invitable_friends_item_pic"));

        btn = (LinearLayout) container
                .findViewById(EfunResourceUtil
                        .findViewIdByName(_context,
                                "view_invite_fragment_invitable_friends_item_choose"));

        btnImage = (ImageView) container
                .findViewById(EfunResourceUtil
                        .findViewIdByName(_context,
                                "view_invite_fragment_invitable_friends_item_choose_image"));

        name = (TextView) container
                .findViewById(EfunResourceUtil
                        .findViewIdByName(_context,
                                "view_invite_fragment_invitable_friends_item_name"));

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);

        this.addView(container, params);
    }

    public void setChooseOnClickListener(OnClickListener l) {
        btn.setOnClickListener(l);
    }

    public void setImageResource(int res) {
        pic.setImageResource(res);
    }

    /**
     * Replaces the icon inside the choose area, not the friend picture.
     */
    public void setBtnImageResource(int res) {
        btnImage.setImageResource(res);
    }

}
