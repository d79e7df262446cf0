/*
 * Receives the callbacks the WeChat SDK sends back as intents after a login or share request.
 * onCreate builds the API and handles the launching intent, and onNewIntent handles any later one.
 * Both pass this activity as handler, so results arrive in onResp. A login result is stored in
 * static fields on LoginActivity. A share result becomes a toast, plus analytics events on
 * success. Both of these paths close the activity.
 */
package android.decorate.jiajuol.com.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.decorate.jiajuol.com.R;
import android.os.Bundle;
import android.widget.Toast;

import com.android.lorlaren.commonlib.pages.mine.login.LoginActivity;
import com.android.lorlaren.commonlib.util.ProgressDialogUtil;
import com.android.lorlaren.commonlib.util.RunTimeConstant;
import com.android.lorlaren.commonlib.util.UmengEventUtil;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI wxApi;
    /**
     * Holds the current intent's extras, which only the login branch reads.
     */
    private Bundle extras;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        wxApi = WXAPIFactory.createWXAPI(this, RunTimeConstant.WECHAT_APP_ID, false);
        wxApi.registerApp(RunTimeConstant.WECHAT_APP_ID);
        // Dispatches the intent to onReq or onResp on this activity.
        wxApi.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // onResp reads getIntent(), so without this the login branch would parse the old launching
        // intent's extras.
        setIntent(intent);
        wxApi.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
    }

    @Override
    public void onResp(BaseResp resp) {
        switch (resp.getType()) {
            case ConstantsAPI.COMMAND_SENDAUTH: {
                extras = getIntent().getExtras();
                // Rebuilds the login response from the intent extras to read its code.
                SendAuth.Resp newResp = new SendAuth.Resp(extras);
                if (newResp.errCode == 0) {
                    LoginActivity.WX_CODE = newResp.code;
                    LoginActivity.isWXLogin = true;
                    finish(); // 关闭页面
                } else {
                    // On failure the code is cleared but isWXLogin is still set, so the flag marks
                    // that WeChat answered, not that login succeeded.
                    LoginActivity.WX_CODE = "";
                    LoginActivity.isWXLogin = true;
                    finish(); // 关闭页面
                }
                break;
            }
            case ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX: {
                int result;
                boolean isUrgent = false;
                switch (resp.errCode) {
                    case BaseResp.ErrCode.ERR_OK:
                        result = R.string.errcode_success;
                        // Expects a transaction shaped like "kind:tag", for example "3:h5x" gives
                        // kind "3" and urgent, logging Z0113, while "1:app" logs Z0211.
                        String[] info = resp.transaction.split(":");
                        isUrgent = info[1].startsWith("h5");
                        if (String.valueOf(3).equals(info[0])) {
                            UmengEventUtil.onEvent(this, isUrgent ? "Z0113" : "Z0213");
                        } else {
                            UmengEventUtil.onEvent(this, isUrgent ? "Z0111" : "Z0211");
                        }
                        break;
                    case BaseResp.ErrCode.ERR_USER_CANCEL:
                        result = R.string.errcode_cancel;
                        break;
                    case BaseResp.ErrCode.ERR_AUTH_DENIED:
                        result = R.string.errcode_deny;
                        break;
                    default:
                        result = R.string.errcode_unknown;
                        break;
                }
                // Every share result, success or not, dismisses the loading dialog before the
                // toast.
                ProgressDialogUtil.dismissLoadingDialog();
                Toast.makeText(this, result, Toast.LENGTH_LONG).show();
                finish();
                break;
            }
            // Other response types are ignored and leave the activity open.
            default: {
                break;
            }
        }
    }
}
