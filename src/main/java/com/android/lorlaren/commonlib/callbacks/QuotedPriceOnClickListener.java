/*
 * Single-method callback invoked when its view is clicked.
 */
package com.android.lorlaren.commonlib.callbacks;

public interface QuotedPriceOnClickListener {
    void onViewClicke();
}
