/*
 * Confirmation screen that shows the "des" extra as HTML. It falls back to a default string when
 * that extra is empty or missing. The header back button and the tv_back view both just close the
 * screen. startActivity(Context, String) always puts the "des" extra, so the extras bundle exists
 * when the screen is launched that way.
 */
package com.android.lorlaren.commonlib.pages.freeapply;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.android.lorlaren.commonlib.BaseActivity;
import com.android.lorlaren.commonlib.R;
import com.android.lorlaren.commonlib.pages.views.HeadView;
import com.android.lorlaren.commonlib.util.RunTimeConstant;

public class FinishActivity extends BaseActivity {

    private HeadView mHeadView;  //标题
    private TextView tv_back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_finish);
        findViews();
    }

    @Override
    public String getPageId() {
        // No page id is given for this screen.
        return null;
    }

    private void findViews(){
        initHead();
        TextView textView=(TextView)findViewById(R.id.tv_message);
        // getExtras returns null when the intent carries no extras. The value itself may be null,
        // and the next check covers both null and "".
        String msg=getIntent().getExtras().getString("des");
        if(TextUtils.isEmpty(msg)){
            msg=getString(R.string.text_apply_finish_des);
        }
        textView.setText(Html.fromHtml(msg));
        tv_back=(TextView)findViewById(R.id.tv_back);
        tv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * 初始化顶部标题槽.
     */
    private void initHead() {
        mHeadView = (HeadView) findViewById(R.id.head_view);
        mHeadView.setBackgroundResource(RunTimeConstant.HEADBGCOLOR);
        int imageResource= R.drawable.back_white;
        // The "zxtk" and "zxsj" apps use the gray back icon, and all others use the white one.
        if(RunTimeConstant.APP_NAME.equals("zxtk")||RunTimeConstant.APP_NAME.equals("zxsj"))
            imageResource= R.drawable.back_gray;
        mHeadView.setLeftBtn(imageResource, new HeadView.OnButtonClickListener() {

            @Override
            public void onClick(View v) {
               finish();
            }
        });

        mHeadView.setTitleColor(RunTimeConstant.HEADTEXTCOLOR);
        mHeadView.setTitle("预约成功");
    }

    public static void startActivity(Context context,String des) {
        Intent intent = new Intent(context,FinishActivity.class);
        intent.putExtra("des",des);
        context.startActivity(intent);
    }
}
