/*
 * Download completion callback, with one method for success and one for failure.
 */
package com.android.lorlaren.commonlib.biz.callbacks;

public interface FileDownloadCallback {
    void onDone();

    void onFailure();
}
