package com.android.lorlaren.commonlib.pages.views.pull2refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.android.lorlaren.commonlib.pages.views.PullLayout;

/**
 * 可下拉刷新、上拉加载的列表外壳，列表由子类创建（getRefreshableView()）。
 * <p>
 * The mode is a bit set: 1 (MODE_PULL_DOWN_TO_REFRESH) lets the list be pulled down at its top,
 * 2 (MODE_PULL_UP_TO_REFRESH) pulled up at its bottom, 3 both; any value without
 * these bits, such as 4, allows no pull. A pull let go far enough shows the header (footer) busy
 * and calls onPullDownRefresh (onPullUpRefresh) right away. setRefreshing(true) only shows the
 * busy state; onRefreshComplete() ends either.
 */
public abstract class PullToRefreshBase<T extends View> extends PullLayout {

    public static final int MODE_PULL_DOWN_TO_REFRESH = 1;
    public static final int MODE_PULL_UP_TO_REFRESH = 2;

    public interface OnRefreshListener {
        void onPullDownRefresh();

        void onPullUpRefresh();
    }

    private final T mRefreshableView;
    private int mMode = MODE_PULL_DOWN_TO_REFRESH;
    private boolean mRefreshing;
    private OnRefreshListener mOnRefreshListener;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRefreshableView = createRefreshableView(context);
        addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** Creates the list this view wraps; called once from the constructor. */
    protected abstract T createRefreshableView(Context context);

    public final T getRefreshableView() {
        return mRefreshableView;
    }

    public void setMode(int mode) {
        mMode = mode;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mOnRefreshListener = listener;
    }

    /**
     * true shows the busy header, or the busy footer when the mode allows only pulling up; no
     * listener is called. false is the same as onRefreshComplete().
     */
    public void setRefreshing(boolean refreshing) {
        if (!refreshing) {
            onRefreshComplete();
        } else if (!mRefreshing) {
            mRefreshing = true;
            showWorking((mMode & MODE_PULL_DOWN_TO_REFRESH) != 0 || (mMode & MODE_PULL_UP_TO_REFRESH) == 0);
        }
    }

    /** Ends a refresh or load and hides the header and footer. */
    public void onRefreshComplete() {
        if (mRefreshing) {
            mRefreshing = false;
            hideIndicators();
        }
    }

    public void setPullLabel(String label) {
        setIndicatorLabel(Indicator.STATE_PULL, label);
    }

    public void setReleaseLabel(String label) {
        setIndicatorLabel(Indicator.STATE_RELEASE, label);
    }

    public void setRefreshingLabel(String label) {
        setIndicatorLabel(Indicator.STATE_WORKING, label);
    }

    @Override
    protected boolean canPullDown() {
        return !mRefreshing && (mMode & MODE_PULL_DOWN_TO_REFRESH) != 0 && mOnRefreshListener != null;
    }

    @Override
    protected boolean canPullUp() {
        return !mRefreshing && (mMode & MODE_PULL_UP_TO_REFRESH) != 0 && mOnRefreshListener != null;
    }

    @Override
    protected void onPullReleased(boolean down) {
        mRefreshing = true;
        showWorking(down);
        if (down) {
            mOnRefreshListener.onPullDownRefresh();
        } else {
            mOnRefreshListener.onPullUpRefresh();
        }
    }
}
