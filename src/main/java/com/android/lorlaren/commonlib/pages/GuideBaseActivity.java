/*
 * Shows a swipeable series of full-screen guide images from a subclass, with a circle indicator
 * that follows the pager and hides on page index 2. The activity listens to the pager for both
 * touches and page changes. onPageSelected records the current index, and onTouch uses it to spot
 * a leftward drag on that page and call the subclass's toMainPage. The installed versionName is
 * read once in onCreate, and setVersion can save it to the same preferences file that
 * StartUpBaseActivity reads as the old version.
 */
package com.android.lorlaren.commonlib.pages;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.lorlaren.commonlib.BaseActivity;
import com.android.lorlaren.commonlib.R;

import me.relex.circleindicator.CircleIndicator;

public abstract class GuideBaseActivity extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnTouchListener {
    private ViewPager vp;
    /**
     * X of the last ACTION_DOWN, in pager pixels; the drag distance is measured from here.
     */
    private int lastX = 0;
    private int currentIndex = 0;
    /**
     * Makes sure one drag gesture calls toMainPage at most once; it is reset on each new
     * ACTION_DOWN.
     */
    private boolean mainPageRequested = false;
    CircleIndicator indicator;

    String appVersion;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
        vp = (ViewPager) findViewById(R.id.guide_pager);
        // The adapter's constructor calls initImgs, so a subclass must be able to answer it before
        // any of its own code that runs after super.onCreate.
        Myviewpager adapter = new Myviewpager();
        vp.setAdapter(adapter);
        indicator = (CircleIndicator) findViewById(R.id.indicator);
        indicator.setViewPager(vp);
        vp.setOnTouchListener(this);

        vp.setOnPageChangeListener(this);
        // If the package lookup throws, the exception is swallowed and appVersion stays null, and
        // setVersion would then store null.
        try {
            PackageManager manager = this.getPackageManager();
            PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
            appVersion = info.versionName;
        } catch (Exception e) {
        }

    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastX = (int) event.getX();
                mainPageRequested = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float endx = event.getX();
                // Triggers when the finger is more than 100 pixels left of the down point while
                // page index 2 is showing. For example, down at 500 and move to 380 gives 120,
                // which triggers. A rightward move gives a negative difference and never triggers.
                if (lastX - endx > 100 && currentIndex == 2 && !mainPageRequested) {
                    mainPageRequested = true;
                    toMainPage();
                }
                break;
            case MotionEvent.ACTION_UP:
                break;
        }
        // Returning false leaves the event to the ViewPager, so normal paging still runs.
        return false;
    }

    protected abstract void toMainPage();

    protected abstract int[] initImgs();

    class Myviewpager extends PagerAdapter {
        int[] imgs;

        public Myviewpager() {
            imgs = initImgs();
        }

        @Override
        public int getCount() {
            return imgs.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view;
            view = View.inflate(GuideBaseActivity.this, R.layout.view_guide_pager, null);
            ImageView iv = (ImageView) view.findViewById(R.id.guide_imageView);
            iv.setScaleType(ImageView.ScaleType.FIT_XY);
            TextView btn = (TextView) view.findViewById(R.id.guide_button);
            iv.setImageResource(imgs[position]);


            // Only the page for the last image shows the guide button; its click handling is not
            // set here.
            if (position == imgs.length - 1) {
                btn.setVisibility(View.VISIBLE);
            } else {
                btn.setVisibility(View.GONE);
            }
            // The inflated view is both added and returned as the page key. isViewFromObject
            // compares it by identity and destroyItem removes it.
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }

    /**
     * Writes appVersion under key versioncode in the private versioncode preferences; commit
     * writes synchronously.
     */
    protected void setVersion() {
        SharedPreferences preferences = getSharedPreferences("versioncode",
                Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("versioncode", appVersion);
        editor.commit();
    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {

    }

    @Override
    public void onPageSelected(int i) {
        currentIndex = i;
        // The indicator is hidden on page index 2 and shown on every other page.
        if (i == 2) {
            indicator.setVisibility(View.GONE);
        } else {
            indicator.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }
}
