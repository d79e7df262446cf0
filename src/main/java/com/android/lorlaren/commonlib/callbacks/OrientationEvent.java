package com.android.lorlaren.commonlib.callbacks;

/**
 * 类名: OrientationEvent <br/>
 * 功能说明: 屏幕方向 -  <br/>
 */
public class OrientationEvent {

    public final int orientation;//反为2正为1

    public OrientationEvent(int orientation) {
        this.orientation = orientation;
    }

}
