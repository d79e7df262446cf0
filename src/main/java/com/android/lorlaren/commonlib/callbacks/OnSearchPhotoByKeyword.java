package com.android.lorlaren.commonlib.callbacks;

/**
 * 类名: OnSearchPhotoByKeyword <br/>
 */
public interface OnSearchPhotoByKeyword {
    /**
     * 通过关键字搜索图库
     */
    void searchPhotoByKeyword(String keyword);
}
