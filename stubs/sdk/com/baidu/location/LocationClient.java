/*
 * Stand-in for the Baidu location SDK (not served by any registry): only the members this app
 * calls; a client that keeps its listeners, option and started state but has no location service
 * behind it, so on its own it never delivers a fix. Test hook: setNextLocation(BDLocation) hands it
 * one fix. If clients are started then, every started client passes it at once to its registered
 * listeners; otherwise it waits, and the next client to start passes it on inside start(). Either
 * way it is delivered once, on the calling thread; setNextLocation(null) drops a waiting fix.
 */
package com.baidu.location;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class LocationClient {

    private static final Object LOCK = new Object();
    private static final List<LocationClient> startedClients = new ArrayList<>();
    private static BDLocation nextLocation;

    private final List<BDLocationListener> listeners = new CopyOnWriteArrayList<>();
    private LocationClientOption option;
    private boolean started;

    public LocationClient(Context context) {
    }

    /** Test hook: the one fix the next started client (or every started client) delivers. */
    public static void setNextLocation(BDLocation location) {
        List<LocationClient> targets;
        synchronized (LOCK) {
            if (location == null || startedClients.isEmpty()) {
                nextLocation = location;
                return;
            }
            nextLocation = null;
            targets = new ArrayList<>(startedClients);
        }
        for (LocationClient client : targets) {
            client.deliver(location);
        }
    }

    public void registerLocationListener(BDLocationListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        listeners.remove(listener);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public LocationClientOption getLocOption() {
        return option;
    }

    public boolean isStarted() {
        synchronized (LOCK) {
            return started;
        }
    }

    public void start() {
        BDLocation location;
        synchronized (LOCK) {
            if (started) {
                return;
            }
            started = true;
            startedClients.add(this);
            location = nextLocation;
            nextLocation = null;
        }
        if (location != null) {
            deliver(location);
        }
    }

    public void stop() {
        synchronized (LOCK) {
            started = false;
            startedClients.remove(this);
        }
    }

    private void deliver(BDLocation location) {
        for (BDLocationListener listener : listeners) {
            listener.onReceiveLocation(location);
        }
    }
}
