/*
 * Draws a rank badge: a frame that holds a background image, a rank number, and a highlight image
 * on top. init inflates the frame by resource name, finds the parts, makes the number white,
 * raises the highlight and hides it, then adds the frame so it fills this view. The background
 * setters are overridden to set the background ImageView's picture instead of this view's
 * background. The highlight setters do the same for the top image.
 */
package com.talnora.invite.widget.view.leaderboard;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talnora.core.tools.EfunLogUtil;
import com.talnora.core.tools.EfunResourceUtil;

public class RankView extends LinearLayout {

    private static String TAG = "RankView";

    private TextView rankText;

    private FrameLayout container;

    /**
     * Image view that the overridden background setters fill, so this layout's own background is
     * left as it was.
     */
    private ImageView background;

    /**
     * Highlight image; bringToFront in init keeps it drawn above the number and the background.
     */
    private ImageView highlightPic;

    public RankView(Context context, AttributeSet attrs) {
        super(context, attrs);
        EfunLogUtil.logI(TAG,"[RankView] constructor x x");
        init(context);
    }

    public RankView(Context context) {
        super(context);
        EfunLogUtil.logI(TAG,"[RankView] constructor x");
        init(context);
    }

    /**
     * Description: 加载排名视图并初始化子控件
     *
     * @param context
     */
    public void init(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        container = (FrameLayout) inflater.inflate(EfunResourceUtil
                .getResourcesIdByName(context, "layout",
                        "com_talnora_invite_friendlist_fragment_rankview"),
                null);
        background = (ImageView) container.findViewById(EfunResourceUtil
                .getResourcesIdByName(context, "id",
                        "com_talnora_invite_friendlist_fragment_rankview_background"));
        final View backgroundContainer = container
                .findViewById(EfunResourceUtil
                        .getResourcesIdByName(
                                context,
                                "id",
                                "com_talnora_invite_friendlist_fragment_rankview_background_container"));

        ViewTreeObserver vto = backgroundContainer.getViewTreeObserver();
        // Reads the measured size on the first pre-draw and discards it, then removes itself.
        // Returning true lets the draw go ahead.
        vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                backgroundContainer.getMeasuredHeight();
                backgroundContainer.getMeasuredWidth();
                backgroundContainer.getViewTreeObserver().removeOnPreDrawListener(this);
                return true;
            }
        });
        rankText = (TextView) container.findViewById(EfunResourceUtil
                .getResourcesIdByName(
                        context,
                        "id",
                        "com_talnora_invite_friendlist_fragment_rankview_ranknumber"));
        // The number starts white; setTextColor can change it later.
        rankText.setTextColor(Color.WHITE);

        highlightPic = (ImageView) container.findViewById(EfunResourceUtil
                .getResourcesIdByName(
                        context,
                        "id",
                        "com_talnora_invite_friendlist_fragment_rankview_highlight_pic"));

        // Moves the highlight to the end of the frame's child order, so the frame draws it last,
        // above its siblings.
        highlightPic.bringToFront();
        // Hides the highlight at start, so it appears only after setHighligtVisiable(true) is
        // called.
        initDefaultDisplay();

        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);

        this.addView(container, params);
    }

    private void initDefaultDisplay() {
    	setHighligtVisiable(false);
	}

	/**
     * Description: 设置排名数字
     *
     * @param text
     */
    public void setText(String text) {
        rankText.setText(text);
    }

    public void setTextSize(float sp) {
        // The size is in scaled pixels; for example, 14 gives 14sp, which grows with the user's
        // font scale setting.
        rankText.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
    }

    /**
     * Overrides View's method, so a resource becomes the background picture rather than this
     * layout's background.
     */
    public void setBackgroundResource(int resource) {
        background.setImageResource(resource);
    }

    /**
     * Same redirection for a drawable; this layout's own background is left untouched.
     */
    public void setBackgroundDrawable(Drawable drawable) {
        background.setImageDrawable(drawable);

    }

    public void setBackgroundBitmap(Bitmap bitmap) {
        background.setImageBitmap(bitmap);

    }

    public void setHighlightDrawable(Drawable drawable) {
        highlightPic.setImageDrawable(drawable);
    }

    public void setHighlightBitmap(Bitmap bitmap) {
        highlightPic.setImageBitmap(bitmap);
    }

    public void setHighlightResource(int resource) {
        highlightPic.setImageResource(resource);
    }

    public void setTextColor(int color) {
        rankText.setTextColor(color);

    }

	/**
	 * Hiding uses INVISIBLE, not GONE, so the highlight keeps its place in the frame's layout.
	 */
	public void setHighligtVisiable(boolean visiable) {
		if(visiable){
			highlightPic.setVisibility(View.VISIBLE);
		}else{
			highlightPic.setVisibility(View.INVISIBLE);
		}
	}
}
