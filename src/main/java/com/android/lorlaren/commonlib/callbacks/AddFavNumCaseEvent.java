/*
 * Event object for a change to a case's like count, carrying a message and a status of
 * ADDLOVESUBJECT (1) or REMOVELOVESUBJECT (-1).
 */
package com.android.lorlaren.commonlib.callbacks;

/**
 * 类名: AddFavNumCaseEvent <br/>
 * 功能说明: 喜欢案例 -  <br/>
 */
public class AddFavNumCaseEvent {
    public static final int ADDLOVESUBJECT = 1;//增加案例喜欢数量
    public static final int REMOVELOVESUBJECT = -1;//减少案例喜欢数量
    public final String message;
    public final int status;

    public AddFavNumCaseEvent(String message, int status) {
        this.message = message;
        this.status = status;
    }
}
