/*
 * Initialises app-wide services once per process and exposes the application through static
 * accessors. onCreate fills instance and appContext before anything else, so the initialisers that
 * follow can reach them. If read before onCreate runs, getInstance and getAppContext return null.
 * The location service is built last, from the application context, and kept in a public field.
 */
package android.decorate.jiajuol.com;

import android.app.Application;
import android.content.Context;

import com.android.lorlaren.commonlib.baiduMap.LocationService;
import com.android.lorlaren.commonlib.util.RunTimeConstant;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.lorlaren.analyticslib.AnalyzeAgent;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * Sets up what the screens need before any of them opens: the run-time settings, the image
 * loaders, the analytics agent and the location service.
 */
public class JApplication extends Application {
    public static Context appContext;
    private static JApplication instance;
    public LocationService locationService;

    public static JApplication getInstance() {
        return instance;
    }

    public static Context getAppContext() {
        return appContext;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        appContext = getApplicationContext();
        RunTimeConstant.init(this);
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        Fresco.initialize(this);
        // The system property app.analytics_url, when set, overrides the string resource as the
        // analytics address.
        AnalyzeAgent.getInstance().init(this,
                System.getProperty("app.analytics_url", getString(R.string.analytics_url)));
        locationService = new LocationService(appContext);
    }
}
