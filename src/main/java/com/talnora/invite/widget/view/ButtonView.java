/*
 * Wraps an inflated frame that holds one text label, so text and background calls made on this
 * view land on that inner frame rather than on the outer layout. Both constructors log, inflate
 * the frame by resource name, find the label inside it, and add the frame so it fills this view.
 * The setters then forward to the frame or the label.
 */
package com.talnora.invite.widget.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talnora.core.tools.EfunLogUtil;
import com.talnora.core.tools.EfunResourceUtil;

/**
 * Description：按钮式的View
 */
public class ButtonView extends LinearLayout {

    /**
     * Prefix put before each constructor log message; TAG below is the log tag these messages use.
     */
    public static String TAG_CAP = "[ButtonView] ";

    public static String TAG = "ButtonView";

    /**
     * Inflated frame that fills this view and takes the background calls; it is null until
     * initView has run.
     */
    public FrameLayout container;

    public TextView title;

    public ButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);
        EfunLogUtil.logD(TAG, TAG_CAP + "constructor button view xx");
        initView(context);
    }

    public ButtonView(Context context) {
        super(context);

        EfunLogUtil.logD(TAG, TAG_CAP + "constructor button view x");
        initView(context);
    }

    /**
     * Inflating with a null parent drops the layout's root parameters, so explicit match-parent
     * parameters are given when the frame is added.
     */
    private void initView(Context context) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        container = (FrameLayout) inflater.inflate(
                EfunResourceUtil.getResourcesIdByName(context, "layout",
                        "efun_layout_invite_activity_tagbutton_view"),
                null);
        title = (TextView) container.findViewById(EfunResourceUtil
                .getResourcesIdByName(context, "id",
                        "id_tv_tab_button_view_text"));

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);

        this.addView(container, params);
    }

    /**
     * The text goes to the inner label, because this layout shows no text of its own.
     */
    public void setText(String text) {
        title.setText(text);
    }

    /**
     * 改变文字背景的颜色
     * 
     * @param color
     */
    public void setBackground(int color) {
        // This int overload is separate from View.setBackground(Drawable); it colors the inner
        // frame behind the label.
        container.setBackgroundColor(color);
    }

    /**
     * Description:改变文字背景资源
     *
     * @param bacResource
     */
    public void setBackgroundResource(int bacResource) {
        // Overrides the View method so a background resource goes to the inner frame, not to this
        // layout.
        container.setBackgroundResource(bacResource);
    }

    /**
     * Description:改变文字背景Drawable
     *
     * @param d
     */
    public void setBackgroundDrawable(Drawable d) {
        // A layout's background is set by the base constructor before initView builds the
        // container, so that one goes on this view.
        if (container == null) {
            super.setBackgroundDrawable(d);
        } else {
            container.setBackgroundDrawable(d);
        }
    }

}
