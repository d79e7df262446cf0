/*
 * Overlays tag markers on a zoomable photo. Each ProductsBean describes a box as fractions of the
 * image area. setTagList stores the pixel size of that area and sizes the tag layer and the box
 * layer to it. It then turns every bean into a TagViewGroup centred on its box, plus a white
 * outline box drawn in view_animate. Outside edit mode the boxes shrink away while their tags stay
 * hidden, and then the tags appear; in edit mode the tags get the drag listener instead. The model
 * list and the view list grow and clear together, so one index addresses a tag in both.
 */
package com.android.lorlaren.commonlib.pages.tagImage;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.android.lorlaren.commonlib.R;
import com.android.lorlaren.commonlib.biz.dtos.ProductsBean;
import com.android.lorlaren.commonlib.pages.views.photoView.PhotoView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

public class TagImageView extends FrameLayout
{
    /**
     * Kept index-aligned with mTagGroupViewList; onDrag relies on the same position pointing at a
     * tag's bean and at its view.
     */
    private List<ProductsBean> mTagGroupModelList = new ArrayList<>();
    private List<TagViewGroup> mTagGroupViewList = new ArrayList<>();
    private boolean mIsEditMode;
    private FrameLayout mContentLayout;
    private FrameLayout view_animate;
    private TagViewGroup.OnTagGroupClickListener mClickListener;
    private TagViewGroup.OnTagGroupDragListener mDragListener;
    private PhotoView mImageView;
    /**
     * Pixel size of the tag area, set by setTagList and read when each tag is built; both are zero
     * until setTagList runs, so tags added earlier through setTag get zero-size boxes at the
     * top-left.
     */
    private int boxViewWidth;
    private int boxViewHeigh;
    private int num;

    public TagImageView(Context context) {
        this(context, null);
    }

    public TagImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TagImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context
                .LAYOUT_INFLATER_SERVICE);
        // Attaching the inflated layout to this view makes the image, the tag layer and the box
        // layer children that the lookups below find by id.
        View mView = inflater.inflate(R.layout.layout_tag_imageview, this, true);

        mImageView = (PhotoView) mView.findViewById(R.id.imageview);
        mContentLayout = (FrameLayout) mView.findViewById(R.id.tagsGroup);
        view_animate = (FrameLayout) mView.findViewById(R.id.view_animate);

    }

    /**
     * Sets the size of the tag FrameLayout
     */
    public void setTagSize(int width, int heigh, int marginTop, int marginLeft) {

        FrameLayout.LayoutParams layoutparam = (FrameLayout.LayoutParams) mContentLayout.getLayoutParams();
        layoutparam.width = width;
        layoutparam.height = heigh;
        // Only the left and top margins are set; the right and bottom margins are reset to zero.
        layoutparam.setMargins(marginLeft, marginTop, 0, 0);
        mContentLayout.setLayoutParams(layoutparam);
    }

    /**
     * adds a collection of TagGroups to this view
     *
     * @param data       the TagTextModals to add
     */
    public void setTagList(List<ProductsBean> data, int boxViewW, int boxViewH) {
        // The box size has to be stored before any tag is added, because getTagViewGroup scales
        // each bean's fractions by these fields.
        boxViewHeigh=boxViewH;
        boxViewWidth=boxViewW;
        clearTags();
        // Made visible again because the end of each shrink animation sets this layer to GONE.
        view_animate.setVisibility(View.VISIBLE);
        ViewGroup.LayoutParams layoutparam =  mContentLayout.getLayoutParams();
        layoutparam.width = boxViewW;
        layoutparam.height = boxViewH;
        mContentLayout.setLayoutParams(layoutparam);

        FrameLayout.LayoutParams layoutparam1 =  (FrameLayout.LayoutParams)view_animate.getLayoutParams();
        layoutparam1.width = boxViewW;
        layoutparam1.height = boxViewH;
        view_animate.setLayoutParams(layoutparam1);

        // Edit mode and the listeners are read per tag while it is built, so setEditMode and the
        // listener setters must be called before this loop.
        for (ProductsBean productsBean : data) {
            addTagGroup(productsBean);
        }
    }

    /**
     * replaces all tags of this view with the supplied one
     *
     * @param tagViewGroupModel the TagGroup to add
     */
    public void setTag(ProductsBean tagViewGroupModel) {
        clearTags();
        addTagGroup(tagViewGroupModel);
    }

    /**
     * add tagView
     */
    public void addTagGroup(final ProductsBean tagViewGroupModel) {
        // Adding the model and the view in the same call keeps both lists the same length and in
        // the same order.
        mTagGroupModelList.add(tagViewGroupModel);
        TagViewGroup mTagsTextView = getTagViewGroup(tagViewGroupModel);
        mTagsTextView.setTag(tagViewGroupModel);
        // The listener is copied at this point; a listener set later does not reach tags already
        // added.
        mTagsTextView.setOnTagGroupClickListener(mClickListener);
        FrameLayout.LayoutParams layoutParams=new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
        mTagsTextView .setLayoutParams(layoutParams);
        mContentLayout.addView(mTagsTextView);
        mTagGroupViewList.add(mTagsTextView);

    }

    public void onTagClicked(TagViewGroup viewGroup, ITagView itemTagView, int index) {
    }

    /**
     * Remove all of the tags from the TagFrameLayout
     */
    public void clearTags() {
        mTagGroupModelList.clear();
        // Both layers are emptied so old boxes and tags leave the screen, and both lists are
        // cleared together to keep their indexes aligned.
        mContentLayout.removeAllViews();
        view_animate.removeAllViews();
        mTagGroupViewList.clear();
    }


    public TagViewGroup getTagViewGroup(ProductsBean data) {
        TagViewGroup mTmTagViewGroup = new TagViewGroup(getContext());
        final View mRippleView = LayoutInflater.from(getContext()).inflate(R.layout.view_white_line_box, view_animate, false);

        FrameLayout.LayoutParams layoutparam =  (FrameLayout.LayoutParams)mRippleView.getLayoutParams();
        // Example: width "0.4" with boxViewWidth 1000 gives 400 px, and x "0.2" gives a 200 px
        // left margin; the int cast truncates. Text that is not a number makes Float.valueOf throw
        // NumberFormatException.
        layoutparam.width = (int)(Float.valueOf(data.getWidth())*boxViewWidth) ;
        layoutparam.height = (int)(Float.valueOf(data.getHeight())*boxViewHeigh);
        layoutparam.setMargins( ((int)(Float.valueOf(data.getX())*boxViewWidth)),  ((int)(Float.valueOf(data.getY())*boxViewHeigh)) , 0, 0);
        mRippleView.setLayoutParams(layoutparam);
        view_animate.addView(mRippleView);
        // Edit-mode tags skip the animation, so they are never set INVISIBLE and show at once.
        if(!mIsEditMode)
            setTagGroupAnimation(mTmTagViewGroup,mRippleView);
        else
            mTmTagViewGroup.setOnTagGroupDragListener(mDragListener);
        // Anchors the tag at the box centre as a fraction: x 0.2 with width 0.4 gives 0.4.
        mTmTagViewGroup.setPercent((Float.valueOf(data.getX()) + Float.valueOf(data.getWidth()) / 2)
                , (Float.valueOf(data.getY()) + Float.valueOf(data.getHeight()) / 2));
        return mTmTagViewGroup;
    }


    public void setTagGroupAnimation(final TagViewGroup mTmTagViewGroup, View mRippleView) {
        // Shrinks the box from full size to nothing around its own centre.
        Animation scaleAnim = new ScaleAnimation(1f, 0.0f, 1f, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
// 设置动画时间和重复次数
        scaleAnim.setDuration(1500);
        scaleAnim.setRepeatCount(0);
// 将动画停在结束时，而不是回到原始状态
        scaleAnim.setFillAfter(true);
        mRippleView.startAnimation(scaleAnim);

        scaleAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // The tag stays hidden while its box shrinks, so only the outline shows first.
                mTmTagViewGroup.setVisibility(INVISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mTmTagViewGroup.setVisibility(View.VISIBLE);
                // Hides the whole box layer, not only this tag's box.
                view_animate.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        mTmTagViewGroup.addRipple();
    }

    public void excuteTagsAnimation() {
            for(TagViewGroup mTmTagViewGroup:mTagGroupViewList){
                // A tag that is still INVISIBLE (its box animation is running or it never ended)
                // is shown; any other state, GONE included, runs the hide animator.
                if (mTmTagViewGroup.getVisibility()==View.INVISIBLE)
                mTmTagViewGroup.startShowAnimator();
                else
                mTmTagViewGroup.startHideAnimator();

            }
    }

    /**
     * gets the list of tag modals that are currently
     * associated with this view.
     */
    public List<ProductsBean> getTagGroupModels() {
        // Returns the live list, so changes made by onDrag are seen by the caller.
        return mTagGroupModelList;
    }

    public void onDrag(TagViewGroup vg, float x, float y) {
        // Finds the bean at the dragged view's index and turns the given centre back into a
        // top-left corner: centre x 0.5 with width "0.4" stores about 0.3 as text. A view that is
        // not in the list gives index -1, and get then throws IndexOutOfBoundsException.
        mTagGroupModelList.get(mTagGroupViewList.indexOf(vg)).setX(String.valueOf(x - Float.valueOf(mTagGroupModelList.get(mTagGroupViewList.indexOf(vg)).getWidth()) / 2));
        mTagGroupModelList.get(mTagGroupViewList.indexOf(vg)).setY(String.valueOf(y - Float.valueOf(mTagGroupModelList.get(mTagGroupViewList.indexOf(vg)).getHeight()) / 2));
    }

    public void setEditMode(boolean isEditMode) {
        mIsEditMode = isEditMode;
    }

    /**
     * Loads through the Universal Image Loader singleton, which must already be initialised: the
     * image is scaled exactly, cached in memory, and shown with placeholders while loading and on
     * failure.
     */
    public void setImageUrl(String localPath) {
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.shape_photo_square_loading)
                .showImageOnFail(R.drawable.photo_rectangle_loading_failed)
                .imageScaleType(ImageScaleType.EXACTLY)
                .cacheInMemory(true)
                .build();

        ImageLoader.getInstance().displayImage(localPath, mImageView, options, new SimpleImageLoadingListener() {

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                super.onLoadingComplete(imageUri, view, loadedImage);
                // Fades the loaded bitmap in over 400 ms.
                FadeInBitmapDisplayer.animate((ImageView) view, 400);
            }

        });
    }

    public void removeTagGroup(TagViewGroup tagGroup) {
        // Removes only the view; the bean and the view stay in both lists, so getTagGroupModels
        // still returns the bean and excuteTagsAnimation still animates the view.
        mContentLayout.removeView(tagGroup);
    }

    public void setTagGroupClickListener(TagViewGroup.OnTagGroupClickListener listener) {
        mClickListener = listener;
    }

    /**
     * Despite its name, this sets the drag listener that tags built in edit mode receive.
     */
    public void setTagGroupScrollListener(TagViewGroup.OnTagGroupDragListener listener) {
        mDragListener = listener;
    }

    public PhotoView getmImageView() {
        return mImageView;
    }

    /**
     * Replaces only the field; the PhotoView already in the layout stays there, and later
     * setImageUrl calls load into the new view.
     */
    public void setmImageView(PhotoView mImageView) {
        this.mImageView = mImageView;
    }
}
