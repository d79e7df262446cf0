package com.android.lorlaren.commonlib.pages.tagImage;

/**
 * The side of a TagViewGroup's dot on which one of its tag texts is placed.
 */
public enum DIRECTION {
    LEFT,
    RIGHT
}
