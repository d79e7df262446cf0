/*
 * Hook the load-more scroll helpers call to fetch more data.
 */
package com.android.lorlaren.commonlib.pages.loadMore;

/**
 * Description：回调函数
 */
public interface Callback {
    void handle();
}
