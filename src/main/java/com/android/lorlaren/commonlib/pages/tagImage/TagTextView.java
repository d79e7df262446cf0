/*
 * Text label for a tag: white 13 sp text with a black glow, padded 12 dp at the sides and 4 dp at
 * top and bottom, and holding the direction set through ITagView.
 */
package com.android.lorlaren.commonlib.pages.tagImage;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

public class TagTextView extends AppCompatTextView implements ITagView {
    /**
     * Null until setDirection is called; it is only stored and returned here.
     */
    private DIRECTION mDirection;

    public TagTextView(Context context) {
        this(context,null);
    }

    public TagTextView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public TagTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setTextColor(Color.WHITE);
        setTextSize(13);
        // With a zero offset and radius 7, the shadow spreads evenly around the letters.
        setShadowLayer(7,0,0, Color.BLACK);
        setPadding(DipConvertUtils.dip2px(getContext(),12),DipConvertUtils.dip2px(getContext(),4),DipConvertUtils.dip2px(getContext(),12),DipConvertUtils.dip2px(getContext(),4));
    }
    @Override
    public void setDirection(DIRECTION direction) {
        mDirection=direction;
    }

    @Override
    public DIRECTION getDirection() {
        return mDirection;
    }
}
