/*
 * Shows a designer's profile, chosen by the "DesignerId" intent extra: photo, name, description,
 * and a list of that designer's subjects under a count header. onCreate builds "designer_info"
 * request parameters, finds the views, and posts a DesignerInitTask on headerText so it runs on
 * the UI thread after onCreate returns. fetchDetail queues FetchDesignerTask on the load executor.
 * bindData renders designerInfo, which this class never assigns itself. It hides the spinner, then
 * either fills the scroll content or hides it and shows a failure toast.
 */
package android.decorate.jiajuol.com.pages.decorationsubject;

import android.content.Context;
import android.content.Intent;
import android.decorate.jiajuol.com.R;
import android.decorate.jiajuol.com.biz.RequestParams;
import android.decorate.jiajuol.com.biz.dtos.DesignerInfo;
import android.decorate.jiajuol.com.biz.dtos.Subject;
import android.decorate.jiajuol.com.pages.BaseActivity;
import android.decorate.jiajuol.com.pages.adapter.DesignerSubjectAdapter;
import android.decorate.jiajuol.com.pages.views.HeadView;
import android.decorate.jiajuol.com.pages.views.ToastUtil;
import android.decorate.jiajuol.com.util.Logger;
import android.decorate.jiajuol.com.util.TaskExecutor;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

public class DesignerDetailActivity extends BaseActivity {

	/**
	 * Read from the "DesignerId" extra; null if the activity was started without it.
	 */
	private String designerId;
	private HeadView headView;
	private ScrollView contentScroll;
	private TextView nameText;
	private TextView descriptionText;
	private ProgressBar loadingBar;
	RequestParams requestParams;
	/**
	 * Null makes bindData take the failure path.
	 */
	DesignerInfo designerInfo;
	DesignerDataLoader dataLoader;
	private SimpleDraweeView designerPhoto;
	private TextView headerText;
	private ListView subjectListView;
	private DesignerSubjectAdapter subjectAdapter;
	/**
	 * Backing list for DesignerSubjectAdapter; bindData replaces its contents.
	 */
	private List<Subject> subjects = new ArrayList<Subject>();

	public static void start(Context context, String designerId) {
		Intent intent = new Intent(context, DesignerDetailActivity.class);
		// The key must match the one read in initData.
		intent.putExtra("DesignerId", designerId);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_designer_detail);
		setStatusBarColor(R.color.color_white);
		initData();
		initViews();
		// Must follow initViews, because headerText is assigned there.
		postInit();
	}

	private void postInit() {
		headerText.post(new DesignerInitTask(this));
	}

	private void initViews() {
		initHeadView();
		contentScroll = (ScrollView) findViewById(R.id.scroll_container);
		loadingBar = (ProgressBar) findViewById(R.id.loading);
		designerPhoto = (SimpleDraweeView) findViewById(R.id.designer_photo);
		nameText = (TextView) findViewById(R.id.designer_name);
		descriptionText = (TextView) findViewById(R.id.designer_description);
		headerText = (TextView) findViewById(R.id.header);
		subjectListView = (ListView) findViewById(R.id.designer_subject_listview);
		subjectAdapter = new DesignerSubjectAdapter(this, subjects);
		subjectListView.setAdapter(subjectAdapter);
	}

	private void initData() {
		dataLoader = new DesignerDataLoader(this);
		designerId = getIntent().getStringExtra("DesignerId");
		requestParams = new RequestParams();
		// Sent as act=designer_info, the designer id, and v=5.0.
		requestParams.put("act", "designer_info");
		requestParams.put("id", designerId);
		requestParams.put("v", "5.0");
	}

	private void initHeadView() {
		Logger.log(TAG, "initHead");
		headView = (HeadView) findViewById(R.id.head_view);
		headView.setBackgroundResource(R.color.color_white);
		headView.setLeftBtn(R.mipmap.back_gray, new DesignerBackClickListener(
				this));
		headView.setRightOneBtnGone();
		headView.setRightTwoBtnGone();
	}

	final void fetchDetail() {
		TaskExecutor.getLoadExecutor().execute(new FetchDesignerTask(this));
	}

	final void bindData() {
		// Spinner hidden on both the success and the failure path.
		loadingBar.setVisibility(View.GONE);
		if (designerInfo != null) {
			contentScroll.setVisibility(View.VISIBLE);
			// When the check fails, the photo view keeps whatever it showed before.
			if (b.a.a.a.a_2.c(designerInfo.getLogo()))
				designerPhoto.setImageURI(Uri.parse(designerInfo.getLogo()));
			if (b.a.a.a.a_2.c(designerInfo.getName())) {
				nameText.setVisibility(View.VISIBLE);
				nameText.setText(designerInfo.getName());
			} else {
				nameText.setVisibility(View.GONE);
			}
			// Description only needs to be non-null, unlike name, which uses the check above.
			if (designerInfo.getDescription() != null) {
				descriptionText.setVisibility(View.VISIBLE);
				descriptionText.setText(designerInfo.getDescription());
			} else {
				descriptionText.setVisibility(View.GONE);
			}
			// The list is shown only for a non-empty subject list.
			if (designerInfo.getSubject_list() != null
					&& designerInfo.getSubject_list().size() > 0) {
				subjectListView.setVisibility(View.VISIBLE);
				subjects.clear();
				subjects.addAll(designerInfo.getSubject_list());
				headerText.setVisibility(View.VISIBLE);
				// The count comes from subjects after the copy, so three subjects fill the
				// subject_count format with 3.
				headerText.setText(String.format(
						getString(R.string.subject_count), subjects.size()));
				subjectAdapter.notifyDataSetChanged();
				// Requests a redraw of the list after its data changed.
				subjectListView.postInvalidate();
			} else {
				// With no subjects, header and list are hidden but subjects keeps its earlier
				// contents.
				headerText.setVisibility(View.GONE);
				subjectListView.setVisibility(View.GONE);
			}
		} else {
			// INVISIBLE keeps the scroll area's layout space, unlike GONE.
			contentScroll.setVisibility(View.INVISIBLE);
			ToastUtil.show(getApplicationContext(), getString(R.string.fetchResourceFailed));
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Paired with the onPageStart/onResume calls in onResume.
		com.umeng.analytics.MobclickAgent.onPageEnd("DesignerDetailActivity");
		com.umeng.analytics.MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		com.umeng.analytics.MobclickAgent.onPageStart("DesignerDetailActivity");
		com.umeng.analytics.MobclickAgent.onResume(this);
	}
}
