package android.decorate.jiajuol.com;

import com.facebook.soloader.SoLoader;

/**
 * The app's own application class under Robolectric, which has no native library folder for
 * Fresco's SoLoader: SoLoader is put in its test mode first, then JApplication sets up as usual.
 */
public class TestJApplication extends JApplication {
    @Override
    public void onCreate() {
        SoLoader.setInTestMode();
        super.onCreate();
    }
}
