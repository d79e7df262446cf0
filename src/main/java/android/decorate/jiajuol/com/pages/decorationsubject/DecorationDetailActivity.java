/*
 * Shows one decoration subject, chosen by the "subjectId" intent extra. The screen is a photo list
 * under a header that holds the title, designer, house map and description, with a like button in
 * the head view. onCreate copies the id into request parameters, builds the views, and posts an
 * InitHeadTask onto the head view so it runs on the UI thread after onCreate returns. Fetching
 * runs as tasks on TaskExecutor. bindData renders decorationCase, which this class never assigns
 * itself. After a like result, FavoriteUtil is updated and refreshLoveButton redraws the icon from
 * that stored state.
 */
package android.decorate.jiajuol.com.pages.decorationsubject;

import android.content.Context;
import android.content.Intent;
import android.decorate.jiajuol.com.R;
import android.decorate.jiajuol.com.biz.RequestParams;
import android.decorate.jiajuol.com.biz.dtos.DecorationCase;
import android.decorate.jiajuol.com.biz.dtos.Photo;
import android.decorate.jiajuol.com.pages.BaseActivity;
import android.decorate.jiajuol.com.pages.adapter.PhotoListAdapter;
import android.decorate.jiajuol.com.pages.mine.login.LoginActivity;
import android.decorate.jiajuol.com.pages.views.HeadView;
import android.decorate.jiajuol.com.pages.views.ToastUtil;
import android.decorate.jiajuol.com.util.AccountUtils;
import android.decorate.jiajuol.com.util.FavoriteUtil;
import android.decorate.jiajuol.com.util.Logger;
import android.decorate.jiajuol.com.util.TaskExecutor;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class DecorationDetailActivity extends BaseActivity {

	private HeadView headView;
	/**
	 * Null when the activity was started without the "subjectId" extra.
	 */
	String subjectId;
	/**
	 * Null tells bindData the fetch failed, so it shows the empty view and a toast.
	 */
	DecorationCase decorationCase;
	RequestParams requestParams;
	private ProgressBar loadingBar;
	private TextView subjectText;
	SubjectDataLoader subjectLoader;
	private TextView titleText;
	private PhotoListAdapter photoAdapter;
	private View headerView;
	private LinearLayout designerInfoLayout;
	private TextView designerNameText;
	private SimpleDraweeView designerPhoto;
	private View emptyView;
	private LinearLayout houseMapLayout;
	/**
	 * Backing list for PhotoListAdapter; bindData replaces its contents.
	 */
	List<Photo> photos = new ArrayList<Photo>();
	ImageView houseMapView;
	private ListView photoListView;

	private void postInitHead() {
		headView.post(new InitHeadTask(this));
	}

	public static void start(Context context, String subjectId) {
		Intent intent = new Intent(context, DecorationDetailActivity.class);
		// The key must match the one read in initData.
		intent.putExtra("subjectId", subjectId);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_decoration_detail);
		setStatusBarColor(R.color.color_white);
		initData();
		initViews();
		// Must come after initViews, because headView is assigned in initHead.
		postInitHead();
	}

	private void initViews() {
		initHead();
		initHeaderView();
		emptyView = findViewById(R.id.empty_view);
		emptyView.setVisibility(View.GONE);
		photoListView = (ListView) findViewById(R.id.subject_photo_list);
		loadingBar = (ProgressBar) findViewById(R.id.loading);
		photoAdapter = new PhotoListAdapter(this, photos);
		// Header is added before setAdapter, as older ListView versions require. It is not
		// selectable, so item positions shift by one: tapping the first photo reports position 1
		// to PhotoItemClickListener.
		photoListView.addHeaderView(headerView, null, false);
		photoListView.setAdapter(photoAdapter);
		photoListView.setOnItemClickListener(new PhotoItemClickListener(this));
	}

	private void initHeaderView() {
		// Inflated with no parent, so it is attached only through addHeaderView.
		headerView = LayoutInflater.from(getApplicationContext()).inflate(
				R.layout.decoration_detail_listview_header, null);
		titleText = (TextView) headerView.findViewById(R.id.case_title);
		designerInfoLayout = (LinearLayout) headerView
				.findViewById(R.id.ll_dedsigner_info);
		designerInfoLayout.requestFocus();
		designerPhoto = (SimpleDraweeView) headerView
				.findViewById(R.id.case_designer_photo);
		designerNameText = (TextView) headerView
				.findViewById(R.id.case_designer_name);
		houseMapLayout = (LinearLayout) headerView
				.findViewById(R.id.ll_house_map);
		houseMapView = (ImageView) headerView.findViewById(R.id.house_map);
		houseMapView.setOnClickListener(new HouseMapClickListener(this));
		subjectText = (TextView) headerView.findViewById(R.id.case_subject);
	}

	private void initHead() {
		Logger.log(TAG, "initHead");
		headView = (HeadView) findViewById(R.id.head_view);
		headView.setBackgroundResource(R.color.color_white);
		headView.setLeftBtn(R.mipmap.back_gray, new DetailBackClickListener(
				this));
		headView.setRightOneBtn(R.mipmap.unlike_subject, new LoveClickListener(
				this));
	}

	private void initData() {
		subjectLoader = new SubjectDataLoader(this);
		subjectId = getIntent().getStringExtra("subjectId");
		requestParams = new RequestParams();
		requestParams.put("act", "subject_info");
		requestParams.put("subject_id", subjectId);
	}

	final void bindData() {
		// List shown and spinner hidden before the null check, so a failed load also removes the
		// spinner.
		photoListView.setVisibility(View.VISIBLE);
		loadingBar.setVisibility(View.GONE);
		if (decorationCase != null) {
			// The initial like icon is keyed by decorationCase.getId(); refreshLoveButton uses
			// subjectId.
			if (FavoriteUtil.isFavorite(getApplicationContext(),
					decorationCase.getId())) {
				headView.getRightOneBtn().setImageResource(R.mipmap.like);
			} else {
				headView.getRightOneBtn().setImageResource(
						R.mipmap.unlike_subject);
			}
			// Subject, house map and description each pass through this same check before they are
			// shown.
			if (b.a.a.a.a_2.c(decorationCase.getSubject())) {
				titleText.setText(decorationCase.getSubject());
			}
			// The designer photo gets its click listener only when a designer object exists;
			// otherwise the whole block is hidden.
			if (decorationCase.getDesignerInfoObj() != null) {
				designerInfoLayout.setVisibility(View.VISIBLE);
				designerPhoto.setImageURI(Uri.parse(decorationCase
						.getDesignerInfoObj().getLogo()));
				designerPhoto
						.setOnClickListener(new DesignerPhotoClickListener(this));
				designerNameText.setText(decorationCase.getDesignerInfoObj()
						.getName());
			} else {
				designerInfoLayout.setVisibility(View.GONE);
			}
			// When the check fails the house map section is hidden entirely rather than left
			// blank.
			if (b.a.a.a.a_2.c(decorationCase.getHousemap())) {
				houseMapLayout.setVisibility(View.VISIBLE);
				ImageLoader.getInstance().displayImage(
						decorationCase.getHousemap(), houseMapView,
						new HouseMapLoadListener(this));
				houseMapView
						.setImageURI(Uri.parse(decorationCase.getHousemap()));
			} else {
				houseMapLayout.setVisibility(View.GONE);
			}
			if (b.a.a.a.a_2.c(decorationCase.getDescription())) {
				subjectText.setVisibility(View.VISIBLE);
				subjectText.setText(decorationCase.getDescription());
			} else {
				subjectText.setVisibility(View.GONE);
			}
			// Photos are replaced only by a non-empty list, so a reload with no photos keeps the
			// earlier rows.
			if (decorationCase.getSubject_photo_list() != null
					&& decorationCase.getSubject_photo_list().size() > 0) {
				photos.clear();
				photos.addAll(decorationCase.getSubject_photo_list());
				photoAdapter.notifyDataSetChanged();
			}
		} else {
			emptyView.setVisibility(View.VISIBLE);
			// The toast comes from the application context, so it does not depend on this
			// activity's window.
			ToastUtil.show(getApplicationContext(), getString(R.string.fetchResourceFailed));
		}
	}

	final void loadOrLogin() {
		// A logged-in user gets FetchSubjectTask on the action executor; anyone else is sent to
		// LoginActivity and nothing is fetched.
		if (AccountUtils.isLoggedIn(getApplicationContext())) {
			fetchDetail();
		} else {
			LoginActivity.start(this);
		}
	}

	private void fetchDetail() {
		TaskExecutor.getActionExecutor().execute(new FetchSubjectTask(this));
	}

	final void reloadDetail() {
		// Unlike fetchDetail, this uses the load executor with FetchSubjectInfoTask.
		TaskExecutor.getLoadExecutor().execute(new FetchSubjectInfoTask(this));
	}

	final void onAddLoveResult(Boolean success) {
		// Unboxing success here throws if it is null.
		if (success) {
			FavoriteUtil.add(getApplicationContext(), subjectId);
			ToastUtil.show(getApplicationContext(),
					getResources().getString(R.string.add_love_photo_success));
		} else {
			ToastUtil.show(getApplicationContext(),
					getResources().getString(R.string.add_love_photo_failed));
		}
		// The icon is redrawn from stored favorites, so after a failure it returns to its previous
		// state.
		refreshLoveButton();
	}

	private void onRemoveLoveResult(Boolean success) {
		if (success) {
			FavoriteUtil.remove(getApplicationContext(), subjectId);
			ToastUtil.show(
					getApplicationContext(),
					getResources().getString(
							R.string.remove_love_photo_success));
		} else {
			ToastUtil.show(getApplicationContext(),
					getResources().getString(R.string.remove_love_photo_failed));
		}
		refreshLoveButton();
	}

	private void refreshLoveButton() {
		// Favorite state is looked up by subjectId from the intent.
		if (FavoriteUtil.isFavorite(getApplicationContext(), subjectId)) {
			headView.getRightOneBtn().setImageResource(R.mipmap.like);
		} else {
			headView.getRightOneBtn().setImageResource(R.mipmap.unlike_subject);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		com.umeng.analytics.MobclickAgent.onPageEnd("DecorationDetailActivity");
		// Paired with the onPageStart/onResume calls in onResume.
		com.umeng.analytics.MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		com.umeng.analytics.MobclickAgent.onPageStart("DecorationDetailActivity");
		com.umeng.analytics.MobclickAgent.onResume(this);
	}
}
