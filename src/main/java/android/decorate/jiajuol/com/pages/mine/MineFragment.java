/*
 * Shows the "mine" screen: a header with the avatar and name from the stored account, and a
 * ViewPager whose two pages are MineLikePhotosFragment and MineLikeCaseFragment. onViewCreated
 * wires the views and listeners. onResume runs after it and refreshes the header from
 * AccountUtils, so a login or logout made elsewhere shows on return. Click and page listeners
 * receive the fragment itself and can reach its package-private fields and updateTabColors from
 * the same package. Analytics page timing opens in onResume and closes in onPause.
 */
package android.decorate.jiajuol.com.pages.mine;

import android.decorate.jiajuol.com.R;
import android.decorate.jiajuol.com.biz.dtos.UserInfo;
import android.decorate.jiajuol.com.util.AccountUtils;
import android.decorate.jiajuol.com.util.Logger;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.ag;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class MineFragment extends Fragment {

    private static final String logTag = MineFragment.class.getSimpleName();
    private ImageView settingsButton;
    private SimpleDraweeView avatarView;
    private TextView nameView;
    ViewPager viewPager;
    TextView likePhotoTab, likeCaseTab;
    private MineLikePhotosFragment likePhotosFragment;
    private MineLikeCaseFragment likeCaseFragment;

    /**
     * Pages in pager order, as added in initViews: index 0 is the liked photos page and index 1
     * the liked cases page.
     */
    ArrayList<Fragment> fragments = new ArrayList<Fragment>();
    private ag pagerAdapter;

    private boolean loaded = false;

    public MineFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_mine, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.log(logTag, "onResume");
        MobclickAgent.onPageStart("MineFragment");

        updateUserInfo();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        Logger.log(logTag, "onHiddenChanged");
        super.onHiddenChanged(hidden);
    }

    /**
     * With no stored user, the avatar is cleared and the name slot shows the login prompt;
     * otherwise both come from UserInfo. It needs initViews to have run, which the
     * onViewCreated-before-onResume lifecycle order provides.
     */
    private void updateUserInfo() {
        UserInfo userInfo = AccountUtils.getUserInfo(getContext());

        if (userInfo != null) {
            avatarView.setImageURI(Uri.parse(userInfo.getImgfile()));
            nameView.setText(userInfo.getUsername());
        } else {
            avatarView.setImageURI(null);
            nameView.setText(getString(R.string.login_text));
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("MineFragment");
    }

    @Override
    public void onStop() {
        super.onStop();
        Logger.log(logTag, "onStop");
    }

    private void initViews(View view) {
        settingsButton = (ImageView) view.findViewById(R.id.settings);
        settingsButton.setOnClickListener(new SettingsClickListener(this));

        nameView = (TextView) view.findViewById(R.id.mine_name);

        avatarView = (SimpleDraweeView) view.findViewById(R.id.mine_logo);
        avatarView.setOnClickListener(new AvatarClickListener(this));

        likePhotoTab = (TextView) view.findViewById(R.id.tv_mine_like_photo);
        likeCaseTab = (TextView) view.findViewById(R.id.tv_mine_like_cases);
        likePhotoTab.setOnClickListener(new LikePhotoTabClickListener(this));
        likeCaseTab.setOnClickListener(new LikeCaseTabClickListener(this));

        likePhotosFragment = new MineLikePhotosFragment();
        likeCaseFragment = new MineLikeCaseFragment();

        // Insertion order here sets the page order in the pager.
        fragments.add(likePhotosFragment);
        fragments.add(likeCaseFragment);

        viewPager = (ViewPager) view.findViewById(R.id.id_viewpager);
        pagerAdapter = new MinePagerAdapter(this, o());
        viewPager.setAdapter(pagerAdapter);
        viewPager.a(new MinePageChangeListener(this));
    }

    /**
     * Sets both tab labels to the same grey, so after this call neither tab stands out from the
     * other.
     */
    final void updateTabColors() {
        likePhotoTab.setTextColor(getResources().getColor(R.color.color_text_767676));
        likeCaseTab.setTextColor(getResources().getColor(R.color.color_text_767676));
    }

}
