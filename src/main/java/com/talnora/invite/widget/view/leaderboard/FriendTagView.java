/*
 * Shows one leaderboard friend entry: a rank badge, a photo, server, level and power labels, and a
 * send-gift button that starts hidden. initView inflates the detail layout by name, colors it from
 * a color resource, looks up each part, and adds the row so it fills this view. The public setters
 * forward rank text, size, color, backgrounds and highlight to RankView. Label text goes to the
 * ButtonViews, and send-gift styling passes through SendGiftButtonView to its inner ButtonView.
 */
package com.talnora.invite.widget.view.leaderboard;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.talnora.core.tools.EfunLogUtil;
import com.talnora.core.tools.EfunResourceUtil;
import com.talnora.invite.widget.view.ButtonView;

public class FriendTagView extends LinearLayout {
    private String TAG = "efun_FriendTagView";
    /**
     * Rank badge in the row; every setRankView method forwards to it.
     */
    public RankView rankView;
    public View view;
    public ImageView iv_photo;
    public ButtonView serverid;
    public ButtonView level;
    public ButtonView power;
    public SendGiftButtonView sendgift;

    public FriendTagView(Context context, AttributeSet attrs) {
        super(context, attrs);
        EfunLogUtil.logI(TAG, "[FriendTagView constructor(context, attrs)]");
        initView(context);
    }

    public FriendTagView(Context context) {
        super(context);
        EfunLogUtil.logI(TAG, "[FriendTagView constructor(context)]");
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        view = inflater.inflate(
                EfunResourceUtil.findLayoutIdByName(context,
                        "com_talnora_invite_friendlist_fragment_friend_detailview"), null);
        rankView = (RankView) view.findViewById(EfunResourceUtil
                .findViewIdByName(context,
                        "com_talnora_invite_friendlist_fragment_rankview"));

        // The row color comes from a named color resource, unlike the fixed color that
        // FriendHKTagView uses.
        view.setBackgroundColor(getResources().getColor(
                EfunResourceUtil.findColorIdByName(context, "com_talnora_invite_color_activity_leaderboard_bg")));
        EfunLogUtil.logI(TAG, "[FriendTagView] view: " + view);
        iv_photo = (ImageView) view.findViewById(EfunResourceUtil
                .findViewIdByName(context,
                        "com_talnora_invite_friendlist_fragment_friendpic"));
        // This runs before any layout pass, so the width logged here is 0.
        Log.e("msj", iv_photo.getWidth() + "");
        serverid = (ButtonView) view.findViewById(EfunResourceUtil
                .findViewIdByName(context,
                        "com_talnora_invite_friendlist_fragment_serverid"));
        level = (ButtonView) view.findViewById(EfunResourceUtil
                .findViewIdByName(context,
                        "com_talnora_invite_friendlist_fragment_level"));
        power = (ButtonView) view.findViewById(EfunResourceUtil
                .findViewIdByName(context,
                        "com_talnora_invite_friendlist_fragment_power"));
        sendgift = (SendGiftButtonView) view
                .findViewById(EfunResourceUtil.findViewIdByName(context,
                        "com_talnora_invite_friendlist_fragment_sendgift"));
        // Starts INVISIBLE, which keeps its space in the row; setSendGiftVisibility shows it.
        sendgift.setVisibility(View.INVISIBLE);
        LayoutParams params = new LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        this.addView(view, params);
    }

    public void setRankViewBackgroundColor(int color) {
        rankView.setBackgroundColor(color);
    }

    /**
     * RankView turns a resource or drawable background into the picture of its background image
     * view, not into its own background.
     */
    public void setRankViewBackgroundResource(int resource) {
        rankView.setBackgroundResource(resource);
    }

    public void setRankViewBackgroundDrawable(Drawable drawable) {
        rankView.setBackgroundDrawable(drawable);
    }

    public void setRankViewText(String text) {
        rankView.setText(text);
    }

    public void setRankViewTextSize(float size) {
        // The size is in sp, because RankView applies it with that unit.
        rankView.setTextSize(size);
    }

    public void setRankViewHighlightVisible(boolean visible) {
        rankView.setHighligtVisiable(visible);
    }

    /**
     * Picks the RankView setter by runtime type: a Drawable or a Bitmap is passed as is, and an
     * Integer is unboxed and used as a drawable resource id. Any other type, or null, matches no
     * branch and leaves the highlight unchanged.
     */
    public void setRankViewHighlight(Object object) {
        if (object instanceof Drawable) {
            rankView.setHighlightDrawable((Drawable) object);
        } else if (object instanceof Bitmap) {
            rankView.setHighlightBitmap((Bitmap) object);
        } else if (object instanceof Integer) {
            rankView.setHighlightResource((Integer) object);
        }
    }

    public void setFriendServerid(String server) {
        serverid.setText(server);
    }

    public void setFriendPic(String openid) {
    }

    public void setFriendLevel(String level) {
        // this.level is the label view, because the parameter shadows the field; the log shows
        // that view next to the new text.
        EfunLogUtil.logI(TAG, "[FriendTagView] setFriendLevel: level: " + this.level + ",text: " + level);
        this.level.setText(level);
    }

    public void setFriendPower(String power) {
        this.power.setText(power);
    }

    @Override
    public void setBackgroundDrawable(Drawable src) {
        // Colors this outer layout; the inflated row, which has its own color, is drawn over it
        // wherever the row covers it.
        super.setBackgroundDrawable(src);

    }

    @Override
    public void setBackgroundColor(int color) {
        super.setBackgroundColor(color);

    }

    public void setBackgroundResourse(int resId) {
        this.setBackgroundResource(resId);
    }

    public void setRankViewTextColor(int color) {
        rankView.setTextColor(color);
    }

    public void setSendGiftBackgroundColor(int color) {
        // ButtonView's int overload colors the inner frame of the send-gift button.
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
        // The rank badge takes the color through setBackgroundColor; the three labels take it
        // through ButtonView's int overload, which colors their inner frames.
        rankView.setBackgroundColor(color);
        serverid.setBackground(color);
        level.setBackground(color);
        power.setBackground(color);
    }
}
