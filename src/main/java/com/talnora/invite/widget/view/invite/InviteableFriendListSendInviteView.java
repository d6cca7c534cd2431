/*
 * Builds the bar that holds a select-all area, its check image, a localized label and a
 * send-invite ButtonView. init inflates the bar layout by resource name, looks up each part inside
 * it, sets the label text from a string resource, and adds the bar to this layout. Callers wire
 * behavior through the getters. The setters only replace the stored reference and do not change
 * what is displayed.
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
import com.talnora.invite.utils.FBControls;
import com.talnora.invite.widget.view.ButtonView;

/**
 * Description： 可邀请的朋友列表发送邀请的按钮等view
 */
public class InviteableFriendListSendInviteView extends LinearLayout {

    /**
     * Inflated bar root; every other field is a view found inside it.
     */
    private View container;

    private View textContainer;

    private View selectAllContainer;

    private ImageView selectAll;

    private ButtonView sendInviteContainer;
    
    private TextView textView;

    public InviteableFriendListSendInviteView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public InviteableFriendListSendInviteView(Context context) {
        super(context);
        init(context);
    }

    private void init(Context _context) {
        LayoutInflater inflater = LayoutInflater.from(_context);

        container = inflater
                .inflate(
                        EfunResourceUtil
                                .findLayoutIdByName(_context,
                                        "com_talnora_invite_activity_main_fragment_invite_confirm_container"),
                        null);

        textContainer = container.findViewById(EfunResourceUtil.findViewIdByName(_context,
                "view_invite_fragment_sendinvite_select_all_text_container"));

        selectAllContainer = container.findViewById(EfunResourceUtil.findViewIdByName(
                _context, "view_invite_fragment_sendinvite_select_all_btn_container"));
        
        selectAll = (ImageView) container.findViewById(EfunResourceUtil
                        .findViewIdByName(_context,
                                "view_invite_fragment_sendinvite_select_all_btn"));

        // The cast needs this id to be declared as a ButtonView in the layout; any other view
        // class there throws ClassCastException.
        sendInviteContainer = (ButtonView) container
                .findViewById(EfunResourceUtil
                        .findViewIdByName(_context,
                                "view_invite_fragment_sendinvite_send_btn"));
        
        textView = (TextView) container.findViewById(EfunResourceUtil
                .findViewIdByName(_context,
                        "view_invite_fragment_sendinvite_select_all_text"));
        // Replaces the label text from the layout with the string FBControls builds from the named
        // resource.
        textView.setText(FBControls.instance().createString(_context, "com_talnora_invite_invite_selectall"));

        // The bar is added without explicit parameters, so LinearLayout's default parameters apply
        // to it.
        this.addView(container);
    }

    public View getTextContainer() {
        return textContainer;
    }

    /**
     * Like the other setters, this only changes which view the getter returns; nothing is added to
     * or removed from the bar.
     */
    public void setTextContainer(View textContainer) {
        this.textContainer = textContainer;
    }

    public View getSelectAllContainer() {
        return selectAllContainer;
    }

    public void setSelectAllContainer(View selectAllContainer) {
        this.selectAllContainer = selectAllContainer;
    }

    public ImageView getSelectAll() {
        return selectAll;
    }

    public void setSelectAll(ImageView selectAll) {
        this.selectAll = selectAll;
    }

    public ButtonView getSendInviteContainer() {
        return sendInviteContainer;
    }

    public void setSendInviteContainer(ButtonView sendInviteContainer) {
        this.sendInviteContainer = sendInviteContainer;
    }

   
}
