package com.android.lorlaren.commonlib.callbacks;

/**
 * 类名: MessageEvent <br/>
 * 功能说明: 登录成功的监听事件 -  <br/>
 * 实例: new MessageEvent(true);<br/>
 */
public class MessageEvent {

    public final Boolean message;

    public MessageEvent(Boolean message) {
        this.message = message;
    }

}
