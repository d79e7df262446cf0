package com.android.lorlaren.commonlib.pages.views.TagFlow;

import java.util.List;

/**
 * FlowTagLayout 标签点击回调
 */
public interface OnTagSelectListener {
    /**
     * Called after a tap in FLOW_TAG_CHECKED_CLICK mode; selectedList holds just the tapped tag.
     */
    void onItemSelect(FlowTagLayout parent, List<Integer> selectedList);
}
