package com.android.lorlaren.commonlib.pages.appGuide;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.lorlaren.commonlib.BaseActivity;
import com.android.lorlaren.commonlib.R;
import com.android.lorlaren.commonlib.biz.dtos.BaseResponse;
import com.android.lorlaren.commonlib.biz.dtos.PriceFormula;
import com.android.lorlaren.commonlib.biz.newBiz.IntegratedServiceBiz;
import com.android.lorlaren.commonlib.util.AppGuiSPUtil;
import com.android.lorlaren.commonlib.util.Constants;
import com.android.lorlaren.commonlib.util.JLog;

import java.util.HashMap;
import java.util.Map;

import rx.Observer;

/**
 * The first-run guide: house class, house type and style, one step each (AppGuideFragment1-3).
 * The options come from the server (cached with AppGuiSPUtil); the steps fill one
 * UserChooseGuiBean. After the last step the guide is marked finished, the choices are sent to the
 * server and the subclass opens the main screen. "Skip" opens it at once and keeps the guide away
 * for a week.
 */
public abstract class AppGuideStepsPageBaseActivity extends BaseActivity {
    private static final String TAG = "AppGuideStepsPage";

    private final UserChooseGuiBean guiBean = new UserChooseGuiBean();
    private AppGuiListBean guiListBean;
    private Fragment[] steps;
    private int step = -1;
    private TextView tvStep;
    private ProgressBar loading;

    protected abstract void gotoMain();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_guide_steps);
        tvStep = (TextView) findViewById(R.id.tv_guide_step);
        loading = (ProgressBar) findViewById(R.id.pb_loading);
        findViewById(R.id.tv_skip).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppGuiSPUtil.saveSkipTime(AppGuideStepsPageBaseActivity.this);
                gotoMain();
            }
        });
        steps = new Fragment[]{new AppGuideFragment1(), new AppGuideFragment2(), new AppGuideFragment3()};
        guiListBean = AppGuiSPUtil.getData(this);
        fetchGuiList();
    }

    /**
     * The options from the server replace the cached ones. Without either there is nothing to ask,
     * so the main screen opens.
     */
    private void fetchGuiList() {
        Map<String, String> params = new HashMap<>();
        params.put("action", Constants.ACTION.GUIDEPAGE);
        new IntegratedServiceBiz(getApplicationContext()).getAppGuide(params, new Observer<BaseResponse<AppGuiListBean>>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                JLog.e(TAG, e.toString());
                start();
            }

            @Override
            public void onNext(BaseResponse<AppGuiListBean> response) {
                if ("1000".equals(response.getCode()) && response.getData() != null) {
                    guiListBean = response.getData();
                    AppGuiSPUtil.saveData(getApplicationContext(), guiListBean);
                }
                start();
            }
        });
    }

    private void start() {
        if (isFinishing() || step >= 0) {
            return;
        }
        loading.setVisibility(View.GONE);
        if (guiListBean == null) {
            gotoMain();
        } else {
            jumpNextPage();
        }
    }

    public UserChooseGuiBean getGuiBean() {
        return guiBean;
    }

    public AppGuiListBean getGuiListBean() {
        return guiListBean;
    }

    /** Shows the next step, or after the last one finishes the guide. */
    public void jumpNextPage() {
        step++;
        if (step < steps.length) {
            tvStep.setText((step + 1) + "/" + steps.length);
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fl_guide_container, steps[step])
                    .commitAllowingStateLoss();
        } else {
            AppGuiSPUtil.saveFinishGuide(this, true);
            saveChoices();
            gotoMain();
        }
    }

    /** The choices go to the server as they are; its answer is not needed here. */
    private void saveChoices() {
        Map<String, String> params = new HashMap<>();
        params.put("action", Constants.ACTION.GUIDEPAGELOG);
        putIfSet(params, "house_class", guiBean.getHouse_class());
        putIfSet(params, "house_type_id", guiBean.getHouse_type_id());
        putIfSet(params, "style_id", guiBean.getStyle_id());
        new IntegratedServiceBiz(getApplicationContext()).saveAppGuide(params, new Observer<BaseResponse<PriceFormula>>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                JLog.e(TAG, e.toString());
            }

            @Override
            public void onNext(BaseResponse<PriceFormula> response) {
            }
        });
    }

    private static void putIfSet(Map<String, String> params, String key, String value) {
        if (value != null) {
            params.put(key, value);
        }
    }
}
