package com.android.lorlaren.commonlib.callbacks;

/**
 * 类名: OnSearchSubjectByKeyword <br/>
 */
public interface OnSearchSubjectByKeyword {
    /**
     * 通过关键字搜索案例
     */
    void searchSubjectByKeyword(String keyword);
}
