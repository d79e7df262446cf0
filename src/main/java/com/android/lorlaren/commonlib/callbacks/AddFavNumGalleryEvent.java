/*
 * Event object for a change to a gallery photo's like count, carrying the photo id and a status of
 * ADDLOVEPHOTO (1) or REMOVELOVEPHOTO (-1).
 */
package com.android.lorlaren.commonlib.callbacks;

/**
 * 类名: AddFavNumGalleryEvent <br/>
 * 功能说明: 增加图库喜欢数量 -  <br/>
 */
public class AddFavNumGalleryEvent {
    public final String photoId;
    public final int status;
    public static final int ADDLOVEPHOTO = 1;//增加图库喜欢数量
    public static final int REMOVELOVEPHOTO = -1;//减少图库喜欢数量


    public AddFavNumGalleryEvent(String photoId, int status) {
        this.photoId = photoId;
        this.status = status;
    }

}
