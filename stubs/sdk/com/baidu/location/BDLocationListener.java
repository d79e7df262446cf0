/*
 * Stand-in for the Baidu location SDK (not served by any registry): only the members this app
 * calls; the callback through which a LocationClient hands out a location fix.
 */
package com.baidu.location;

public interface BDLocationListener {

    void onReceiveLocation(BDLocation location);
}
