/*
 * A title bar built from the head_view layout, with a left image, a left text area, a title, two
 * right images and a right text. Each constructor inflates the layout into this view and then
 * binds the children. The setters show a child, set its image or text, and forward its clicks to
 * an OnButtonClickListener. Hiding differs by child: the left items and the first right image
 * become INVISIBLE and keep their space, while the second right image and the right text become
 * GONE.
 */
package com.android.lorlaren.commonlib.pages.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.lorlaren.commonlib.R;

public class HeadView extends LinearLayout {

    Context context;
    private ImageView leftImage, rightOneImage, rightTwoImage;
    private TextView titleText, rightText,leftText;
    private LinearLayout leftTextLayout;

    public HeadView(Context context) {
        super(context);
        this.context = context;
        // Inflating into this view must happen before bindViews, or the child lookups find
        // nothing.
        LayoutInflater.from(context).inflate(R.layout.head_view, this);
        bindViews();
    }

    public HeadView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.head_view, this);
        bindViews();
    }

    public HeadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.head_view, this);
        bindViews();
    }

    @Override
    public void setBackgroundColor(int color) {
        super.setBackgroundColor(color);
    }

    private void bindViews() {
        leftImage = (ImageView) findViewById(R.id.head_left_img);
        titleText = (TextView) findViewById(R.id.head_text_title);
        rightOneImage = (ImageView) findViewById(R.id.head_right_img1);
        rightTwoImage = (ImageView) findViewById(R.id.head_right_img2);
        rightText = (TextView) findViewById(R.id.head_right_text);
        leftTextLayout = (LinearLayout) findViewById(R.id.head_ll_left_text);
        // leftText is looked up inside leftTextLayout, so that layout must contain the
        // head_left_text view.
        leftText = (TextView) leftTextLayout.findViewById(R.id.head_left_text);
    }

    public void setTitle(String title) {
        titleText.setText(title);
        titleText.setVisibility(VISIBLE);
    }

    /**
     * Takes a color resource id, not a color value; the id is resolved through
     * getResources().getColor.
     */
    public void setTitleColor(int resid) {
        titleText.setTextColor(getResources().getColor(resid));
    }

    /**
     * The listener is captured as given, so a null listener throws NullPointerException when the
     * image is clicked. Each call replaces the previous click handler.
     */
    public void setLeftBtn(int drawableid, final OnButtonClickListener listener) {
        leftImage.setVisibility(VISIBLE);
        leftImage.setImageResource(drawableid);

        leftImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(v);
            }
        });
    }

    public ImageView getLeftBtn() {
        return leftImage;
    }

    public void setLeftBtnGone() {
        leftImage.setVisibility(INVISIBLE);
    }

    public void setLeftText(String text,final OnButtonClickListener listener) {
        leftTextLayout.setVisibility(VISIBLE);
        leftText.setText(text);

        leftText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(v);
            }
        });
    }

    /**
     * Returns the layout and also makes it visible, unlike getLeftBtn.
     */
    public LinearLayout getLeftText(){
        leftTextLayout.setVisibility(VISIBLE);
        return leftTextLayout;
    }

    public void setLeftTextGone() {
        leftTextLayout.setVisibility(INVISIBLE);
    }

    public void setRightOneBtn(int drawableid, final OnButtonClickListener listener) {
        rightOneImage.setVisibility(VISIBLE);
        rightOneImage.setImageResource(drawableid);

        rightOneImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(v);
            }
        });
    }

    public void setRightOneBtnGone() {
        rightOneImage.setVisibility(INVISIBLE);
    }

    /**
     * Also forces the image visible, so calling it undoes setRightOneBtnGone.
     */
    public ImageView getRightOneBtn() {
        rightOneImage.setVisibility(VISIBLE);
        return rightOneImage;
    }

    public void setRightTwoBtn(int drawableid, final OnButtonClickListener listener) {
        rightTwoImage.setVisibility(VISIBLE);
        rightTwoImage.setImageResource(drawableid);

        rightTwoImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(v);
            }
        });
    }

    /**
     * Changes only the image; visibility and any click handler set earlier stay as they were.
     */
    public void setRightTwoBtn(int drawableid) {
        rightTwoImage.setImageResource(drawableid);
    }

    public ImageView getRightTwoBtn() {
        return rightTwoImage;
    }

    public void setRightTwoBtnGone() {
        rightTwoImage.setVisibility(GONE);
    }

    public void setRightText(String text, final OnButtonClickListener listener) {
        rightText.setVisibility(VISIBLE);
        rightText.setText(text);

        rightText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(v);
            }
        });
    }

    public void setRightTextGone() {
        rightText.setVisibility(GONE);
    }

    /**
     * The callback used by every setter that takes a listener; it receives the clicked child view.
     */
    public interface OnButtonClickListener {
        void onClick(View v);
    }
}
