/*
 * Stand-in for the Umeng push SDK (not served by any registry): only the members this app calls;
 * one agent per process that accepts the app-start report and, with no push service behind it,
 * never delivers a message.
 */
package com.umeng.message;

import android.content.Context;

public class PushAgent {

    private static PushAgent instance;

    private PushAgent() {
    }

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) {
            instance = new PushAgent();
        }
        return instance;
    }

    public void onAppStart() {
    }
}
