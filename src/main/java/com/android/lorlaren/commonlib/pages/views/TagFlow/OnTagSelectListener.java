package com.android.lorlaren.commonlib.pages.views.TagFlow;

import java.util.List;

/**
 * FlowTagLayout 标签点击回调
 */
public interface OnTagSelectListener {
    /**
     * Called after a tap changed the selection. selectedList holds the selected tag positions in
     * ascending order; with FLOW_TAG_CHECKED_CLICK it is just the tapped tag.
     */
    void onItemSelect(FlowTagLayout parent, List<Integer> selectedList);
}
