package com.android.lorlaren.commonlib.baiduMap;

import android.content.Context;

import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

/**
 * Wraps one Baidu LocationClient for the whole app. JApplication builds it once with the
 * application context; screens register their listener, set the option, then start, and stop and
 * unregister when they go away.
 */
public class LocationService {
    private final LocationClient client;
    private LocationClientOption defaultOption;
    private final Object lock = new Object();

    public LocationService(Context context) {
        client = new LocationClient(context);
        client.setLocOption(getDefaultLocationClientOption());
    }

    /**
     * A null listener is refused and false returned. Registering the same listener twice keeps
     * one registration.
     */
    public boolean registerListener(BDLocationListener listener) {
        if (listener == null) {
            return false;
        }
        client.registerLocationListener(listener);
        return true;
    }

    public void unregisterListener(BDLocationListener listener) {
        if (listener != null) {
            client.unRegisterLocationListener(listener);
        }
    }

    /**
     * A null option is refused and false returned, leaving the current one. A new option applies
     * to a client that is already running too.
     */
    public boolean setLocationOption(LocationClientOption option) {
        if (option == null) {
            return false;
        }
        client.setLocOption(option);
        return true;
    }

    /**
     * Built once and then the same instance every time: Baidu coordinates (bd09ll), one fix per
     * start (scan span 0), with the address, since the listeners read city, province and street,
     * and with GPS allowed.
     */
    public LocationClientOption getDefaultLocationClientOption() {
        synchronized (lock) {
            if (defaultOption == null) {
                defaultOption = new LocationClientOption();
                defaultOption.setCoorType("bd09ll");
                defaultOption.setScanSpan(0);
                defaultOption.setIsNeedAddress(true);
                defaultOption.setOpenGps(true);
            }
            return defaultOption;
        }
    }

    /**
     * Starting a running client does nothing, so a second start (after the permission prompt,
     * say) does not restart it.
     */
    public void start() {
        synchronized (lock) {
            if (!client.isStarted()) {
                client.start();
            }
        }
    }

    public void stop() {
        synchronized (lock) {
            if (client.isStarted()) {
                client.stop();
            }
        }
    }
}
