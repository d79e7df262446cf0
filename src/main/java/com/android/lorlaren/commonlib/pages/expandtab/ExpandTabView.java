/*
 * Builds a row of filter tabs, each paired with a grid of TypeList choices shown in one shared
 * drop-down PopupWindow. addItemToExpandTab appends a toggle button to mTabViewLists and a wrapper
 * holding a PopOneGridView to mViewLists at the same index, so the two lists stay parallel. Most
 * lookups go through mSelectPosition or an explicit index. A tab click records the tab in
 * mSelectedView and mSelectPosition. expandPopView then creates the popup on first use, and
 * showPopView swaps in that tab's grid and drops it below this view. Picking an item in a grid
 * collapses the popup and rewrites the selected tab's label through setToggleButtonText.
 */
package com.android.lorlaren.commonlib.pages.expandtab;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.lorlaren.commonlib.R;
import com.android.lorlaren.commonlib.biz.dtos.TypeList;
import com.android.lorlaren.commonlib.util.JLog;

import java.util.ArrayList;
import java.util.List;

public class ExpandTabView extends LinearLayout {
    /**
     * Wrappers around each tab's PopOneGridView, indexed the same as mTabViewLists; the grid is
     * child 0 of its wrapper.
     */
    private ArrayList<RelativeLayout> mViewLists = new ArrayList<>();
    /**
     * Toggle buttons in add order; the code reads the label TextView at child 0 and the arrow
     * ImageView at child 1 of each.
     */
    private ArrayList<RelativeLayout> mTabViewLists = new ArrayList<>();
    /**
     * Last tab index handed out; starting at -1 makes the pre-increment tag the first tab 0, the
     * second 1, and so on.
     */
    private int mTabPostion = -1;
    /**
     * Index of the tab whose grid the popup shows or last showed; setToggleButtonText(String) and
     * the arrow updates act on it.
     */
    private int mSelectPosition;
    /**
     * Tab view whose popup is open, or null after a collapse; a click on this same view closes the
     * popup instead of reopening it.
     */
    View mSelectedView;
    View mBeforeView;
    private Context mContext;
    private int mDisplayWidth, mDisplayHeight;
    /**
     * One popup shared by all tabs, created lazily in expandPopView; only its content view changes
     * per tab.
     */
    private PopupWindow mPopupWindow;

    public ExpandTabView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ExpandTabView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        // The cast requires an Activity context; any other Context throws ClassCastException here.
        // The display size is read once, at construction.
        mDisplayWidth = ((Activity) mContext).getWindowManager().getDefaultDisplay().getWidth();
        mDisplayHeight = ((Activity) mContext).getWindowManager().getDefaultDisplay().getHeight();
    }

    public int getTabCount(){
        return mTabViewLists.size();
    }
    public ExpandTabView(Context context) {
        this(context, null);
    }

    /**
     * Returns every tab except selectedIndex to its first grid item, its original label and a down
     * arrow, e.g. with three tabs and selectedIndex 1, tabs 0 and 2 are reset.
     */
    public void resetViewOther(int selectedIndex) {
        for (int i = 0; i < mViewLists.size(); i++) {
            if (selectedIndex != i) {
                ((PopOneGridView) mViewLists.get(i).getChildAt(0)).resetView();
                setToggleButtonTextReset(i);
            }
        }
    }


    public void setCurrentItem(int selectedIndex, int position) {
        // mSelectPosition must be set first, because setSelectStatus labels the tab through
        // setToggleButtonText(String), which reads it.
        mSelectPosition = selectedIndex;
        ((PopOneGridView) mViewLists.get(selectedIndex).getChildAt(0)).setSelectStatus(position);
    }

    public void addItemToExpandTab(String buttonText, List<TypeList> mItems, int mLause, final PopOneGridView.OnSelectListener onSelectListener) {
        // add tabView
        RelativeLayout mToggleButton = (RelativeLayout) LayoutInflater.from(mContext).inflate(R.layout.expand_tab_toggle_button, this, false);
        TextView choice_text = (TextView) mToggleButton.findViewById(R.id.tv_choose_text);
        choice_text.setText(buttonText);
        // The original label is kept in the tag so the "全部" and reset paths can restore it later.
        choice_text.setTag(buttonText);
        // The tag is this tab's index into both lists and is read back on click as
        // mSelectPosition.
        mToggleButton.setTag(++mTabPostion);
        mToggleButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Second click on the open tab: clear the selection and close the popup.
                if (v.equals(mSelectedView)) {
                    mSelectedView = null;
                    onCollapsePopView();
                } else {
                    if (!v.equals(mSelectedView)) {
                        if (mPopupWindow != null) {
                            // Switching tabs: close the popup and point the previous tab's arrow
                            // down before mSelectPosition moves to the new tab.
                            mPopupWindow.dismiss();
                            ((ImageView) mTabViewLists.get(mSelectPosition).getChildAt(1)).setImageResource(R.drawable.ic_down_jiantou);
                        }
                    }
                    // mSelectedView is set before expandPopView, whose toggle check compares the
                    // tab at mSelectPosition with it and so shows the popup.
                    mSelectedView = v;
                    mSelectPosition = (int) mSelectedView.getTag();
                    expandPopView();
                }
            }
        });
        addView(mToggleButton);
        mTabViewLists.add(mToggleButton);

        // add CenterView
        RelativeLayout relCenterLayout = new RelativeLayout(mContext);
        relCenterLayout.setBackgroundColor(Color.parseColor("#00000000"));
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        PopOneGridView mPopView = new PopOneGridView(mContext, mLause);
        // Gives the grid its items, this view as owner and the caller's listener; the grid's item
        // clicks call back into onCollapsePopView and setToggleButtonText.
        mPopView.setCallBackAndData(mItems, ExpandTabView.this, onSelectListener);
        relCenterLayout.addView(mPopView, layoutParams);
        relCenterLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap that reaches this wrapper rather than the grid collapses the popup.
                onCollapsePopView();
            }
        });
        mViewLists.add(relCenterLayout);
    }

    public void addSectionItemToExpandTab(String buttonText, List<TypeList> mItems, int mLause, final PopOneGridView.OnSelectListener onSelectListener) {
        addItemToExpandTab(buttonText, mItems, mLause, new PopOneGridView.OnSelectListener() {
            @Override
            public void onPopShow() {
                onSelectListener.onPopShow();
            }

            @Override
            public void getValue(TypeList value) {
                // Before the value reaches the caller, every tab except index 3 gets its grid
                // reset to position 0 and its label restored through the "全部" path. Each wrapper
                // is a distinct object, so indexOf yields the loop index.
                for (ViewGroup mLayout : mViewLists) {
                    try {
                        int position = mViewLists.indexOf(mLayout);
                        if (position == 3) {
                            continue;
                        }
                        PopOneGridView mExpandPopTabView = (PopOneGridView) mLayout.getChildAt(0);
                        mExpandPopTabView.resetView();
                        setToggleButtonText("全部", mViewLists.indexOf(mLayout));
                    } catch (Exception e) {
                        JLog.e("addITemsToExpandTab", e.toString());
                    }
                }
                onSelectListener.getValue(value);
            }
        });
    }

    public void addOtherItemToExpandTab(String buttonText, List<TypeList> mItems, int mLause, final PopOneGridView.OnSelectListener onSelectListener) {
        addItemToExpandTab(buttonText, mItems, mLause, new PopOneGridView.OnSelectListener() {
            @Override
            public void onPopShow() {
                onSelectListener.onPopShow();
            }

            @Override
            public void getValue(TypeList value) {
                for (ViewGroup mLayout : mViewLists) {
                    try {
                        int position = mViewLists.indexOf(mLayout);
                        // Only the tab at index 3 is reset here, the complement of
                        // addSectionItemToExpandTab.
                        if (position == 3) {
                            PopOneGridView mExpandPopTabView = (PopOneGridView) mLayout.getChildAt(0);
                            mExpandPopTabView.resetView();
                            setToggleButtonText("全部", mViewLists.indexOf(mLayout));
                        }
                    } catch (Exception e) {
                        JLog.e("addITemsToExpandTab", e.toString());
                    }
                }
                onSelectListener.getValue(value);
            }

        });
    }

    private void expandPopView() {
        if (mPopupWindow == null) {
            int[] mLocation = new int[2];
            mTabViewLists.get(mSelectPosition).getLocationOnScreen(mLocation);
            // The first popup takes the current tab's wrapper as content; showPopView replaces it
            // when another tab is shown.
            mPopupWindow = new PopupWindow(mViewLists.get(mSelectPosition), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            ColorDrawable trans_pink = new ColorDrawable(0);
            // A transparent background with outside touch enabled lets a touch outside the popup
            // dismiss it; being non-focusable, the popup leaves key input with the window below.
            mPopupWindow.setBackgroundDrawable(trans_pink);
            mPopupWindow.setOutsideTouchable(true);
            mPopupWindow.setFocusable(false);
            mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    // Any dismissal, including an outside touch, goes through onCollapsePopView so
                    // the arrow is reset; by then the popup no longer reports showing, so the
                    // nested call does not dismiss again.
                    onCollapsePopView();
                }
            });
        }
        // toggle the popup for the selected tab
        if (mTabViewLists.get(mSelectPosition).equals(mSelectedView)) {
            if (!mPopupWindow.isShowing()) {
                showPopView();
            } else {
                onCollapsePopView();
            }
        } else {
            onCollapsePopView();
        }
    }

    /**
     * Resets the current tab's arrow, then closes the popup if it is showing; returns true only
     * when a showing popup was dismissed, so false also before any popup exists.
     */
    public boolean onCollapsePopView() {
        if (mTabViewLists != null && mTabViewLists.size() > 0) {
            ((ImageView) mTabViewLists.get(mSelectPosition).getChildAt(1)).setImageResource(R.drawable.ic_down_jiantou);
        }
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mSelectedView = null;
            mPopupWindow.dismiss();
            return true;
        }
        return false;
    }

    public void showPopView() {
        // Swaps content only when another tab's wrapper is in the popup, e.g. after tab 0 was
        // shown and tab 2 is now selected.
        if (mPopupWindow.getContentView() != mViewLists.get(mSelectPosition)) {
            mPopupWindow.setContentView(mViewLists.get(mSelectPosition));
        }
        ((ImageView) mTabViewLists.get(mSelectPosition).getChildAt(1)).setImageResource(R.drawable.ic_up_jiantou);
        // Anchored to this whole view, so the popup drops down under the tab row at its left edge
        // rather than under the clicked tab.
        mPopupWindow.showAsDropDown(this, 0, 0);
        PopOneGridView mExpandPopTabView = null;
        if (mViewLists.get(mSelectPosition).getChildCount() > 0) {
            if (mViewLists.get(mSelectPosition).getChildAt(0) instanceof PopOneGridView) {
                mExpandPopTabView = (PopOneGridView) mViewLists.get(mSelectPosition).getChildAt(0);
            }
        }
        // onPopShow fires after the popup is on screen, and only when the wrapper holds a grid
        // that has a listener.
        if (mExpandPopTabView != null && mExpandPopTabView.getOnSelectListener() != null) {
            mExpandPopTabView.getOnSelectListener().onPopShow();
        }
    }

    /**
     * Acts on the tab at mSelectPosition; the literal "全部" restores the tag-saved original label
     * in the middle text color, and any other text is shown in the tab highlight color. The arrow
     * is turned down either way.
     */
    public void setToggleButtonText(String buttonText) {
        TextView text = (TextView) mTabViewLists.get(mSelectPosition).getChildAt(0);
        if (mTabViewLists != null) {
            ImageView imageTab = ((ImageView)mTabViewLists.get(mSelectPosition).getChildAt(1));
            imageTab.clearAnimation();
            imageTab.setImageResource(R.drawable.ic_down_jiantou);
        }
        if ("全部".equals(buttonText)) {
            text.setText((String) text.getTag());
            text.setTextColor(getResources().getColor(R.color.text_color_middle));
        } else {
            text.setTextColor(getResources().getColor(R.color.color_tab_text));
            text.setText(buttonText);
        }
    }

    /**
     * Same as the one-argument form but for an explicit tab index, so it can relabel tabs other
     * than the selected one.
     */
    public void setToggleButtonText(String buttonText, int index) {
        TextView text = (TextView) mTabViewLists.get(index).getChildAt(0);
        if (mTabViewLists != null) {
            ImageView imageTab = (ImageView) mTabViewLists.get(index).getChildAt(1);
            imageTab.clearAnimation();
            imageTab.setImageResource(R.drawable.ic_down_jiantou);
        }
        if ("全部".equals(buttonText)) {
            text.setText((String) text.getTag());
            text.setTextColor(getResources().getColor(R.color.text_color_middle));
        } else {
            text.setTextColor(getResources().getColor(R.color.color_tab_text));
            text.setText(buttonText);
        }
    }

    public void setToggleButtonTextReset( int index) {
        TextView text = (TextView) mTabViewLists.get(index).getChildAt(0);
        if (mTabViewLists != null) {
            ImageView imageTab = (ImageView) mTabViewLists.get(index).getChildAt(1);
            imageTab.clearAnimation();
            imageTab.setImageResource(R.drawable.ic_down_jiantou);
        }
        text.setText((String) text.getTag());
        text.setTextColor(getResources().getColor(R.color.color_text_middle));
    }

    /**
     * Maps a string key to an item layout resource, falling back to the default popup item layout;
     * a null key throws NullPointerException from the string switch.
     */
    public int getLayoutId(String viewId) {
        switch (viewId) {
            case "style_id":
                return R.layout.item_find_case;
            case "color_id":
                return R.layout.item_find_case_color;
            default:
                return R.layout.expand_tab_popview_item1_layout;
        }
    }
}
