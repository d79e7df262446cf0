/*
 * Photo search screen that supplies the inherited search base with this app's layout and with a
 * gallery adapter built over the inherited searchGalleryPhotos list.
 */
package android.decorate.jiajuol.com.pages.gallery;

import android.decorate.jiajuol.com.R;

import com.android.lorlaren.commonlib.pages.adapter.GalleryLibraryPhotoBaseAdapter;
import com.android.lorlaren.commonlib.pages.search.SearchPhotoBaseActivity;

public class SearchPhotoActivity extends SearchPhotoBaseActivity {
    @Override
    protected void initGalleryLibraryAdapter() {
        searchGalleryAdapter = new GalleryLibraryPhotoBaseAdapter(this, searchGalleryPhotos);
    }
    @Override
    protected int getContentViewID() {
        return R.layout.activity_photo_search;
    }
}
