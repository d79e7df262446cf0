/*
 * Shows a remote web page inside a pull-to-refresh WebView. initViews, run from onViewCreated,
 * enables JavaScript, turns off the cache, installs a HotWebViewClient and loads a fixed address.
 * onRefresh clears the cache and loads the same address again, while onLoadMore does nothing.
 * setUserVisibleHint reports page start and end to the analytics agent once onCreate has set
 * isCreated.
 */
package android.decorate.jiajuol.com.pages.service;

import android.decorate.jiajuol.com.R;
import android.decorate.jiajuol.com.pages.views.pull2refresh.OnListRefreshListener;
import android.decorate.jiajuol.com.pages.views.pull2refresh.PullToRefreshWebView;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

public class HotFragment extends Fragment implements OnListRefreshListener {
    private static final String TAG = HotFragment.class.getSimpleName();

    private boolean isCreated;

    private PullToRefreshWebView pullToRefreshWebView;
    private View emptyView;

    private WebView webView;

    private void initViews(View view) {
        pullToRefreshWebView = (PullToRefreshWebView) view.findViewById(R.id.pull_to_refresh_webview);
        pullToRefreshWebView.setMode(1);
        pullToRefreshWebView.setOnRefreshListener(this);

        emptyView = LayoutInflater.from(getActivity()).inflate(R.layout.empty_view, null);

        webView = pullToRefreshWebView.getRefreshableView();
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        // LOAD_NO_CACHE sends every load to the network, so the page is never served from the
        // WebView cache.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.setWebViewClient(new HotWebViewClient(this));
        webView.loadUrl("https://pic.decor.example/api/android/0500/sumei.php");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_service_hot, container, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        isCreated = true;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initViews(view);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    public void setUserVisibleHint(boolean visible) {
        super.setUserVisibleHint(visible);

        // A pager can call setUserVisibleHint before onCreate; the isCreated flag skips analytics
        // calls until the fragment exists.
        if (isCreated) {
            if (visible) {
                com.umeng.analytics.MobclickAgent.onPageStart("HotFragment");
            } else {
                com.umeng.analytics.MobclickAgent.onPageEnd("HotFragment");
            }
        }
    }

    @Override
    public void onLoadMore() {

    }

    @Override
    public void onRefresh() {
        // Passing true also clears the disk files, so a refresh reloads every resource from the
        // network instead of showing stale ones.
        webView.clearCache(true);
        webView.loadUrl("https://pic.decor.example/api/android/0500/sumei.php");
    }
}
