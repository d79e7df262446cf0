/*
 * Loads the image named by the "path" extra, downsampled for an 800x800 target and turned upright
 * from its EXIF orientation, into a ClipImageLayout for cropping. Pressing OK saves the clipped
 * bitmap to tmp.jpg in the external cache and returns that path as "crop_image". Any other click
 * finishes without setting a result.
 */
package com.android.lorlaren.commonlib.pages.mine.avatorselect;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.android.lorlaren.commonlib.R;
import com.android.lorlaren.commonlib.pages.views.ToastView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 裁剪图片
 */
public class ClipImageActivity extends Activity implements View.OnClickListener
{
	private ClipImageLayout imageLayout = null;
	
	public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
	    // 保存图片原宽高
	    final int height = options.outHeight;
	    final int width = options.outWidth;
		// Stays 1 unless the image exceeds the target in some dimension. Each ratio is rounded,
		// and the smaller is used. For 3000x2000 against 800x800, the height ratio is round(2.5) =
		// 3 and the width ratio is round(3.75) = 4, so the result is 3.
		int inSampleSize = 1;
	 
	    if (height > reqHeight || width > reqWidth) {
	 
	        // 计算出实际宽高和目标宽高的比率
	        final int heightRatio = Math.round((float) height / (float) reqHeight);
	        final int widthRatio = Math.round((float) width / (float) reqWidth);
	 
	        // 选择宽和高中最小的比率作为inSampleSize的值
	        inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
	    }
	    return inSampleSize;
	}

	 /**
	 * 将bitmap旋转角度
	 */
	private Bitmap rotateBitmap(int angle, Bitmap bitmap) {
		// 旋转图片 动作
		Matrix matrix = new Matrix();
		// Builds a new bitmap through the rotation matrix, so a 90 or 270 degree turn swaps width
		// and height.
		matrix.postRotate(angle);
		// 创建新的图片
		Bitmap resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0,
				bitmap.getWidth(), bitmap.getHeight(), matrix, false);
		return resizedBitmap;
	}
	
	public static Bitmap decodeSampledBitmap(String filePath) {
	    // 首先不加载图片,仅获取图片尺寸
	    final BitmapFactory.Options options = new BitmapFactory.Options();
	    // The first pass only fills outWidth and outHeight. The second pass decodes pixels at the
	    // computed sample size and may return null if the file cannot be decoded.
	    options.inJustDecodeBounds = true;
	    BitmapFactory.decodeFile(filePath, options);
	    // 经过options.outWidth和options.outHeight就可以得到原始图片的宽和高（注意，没有加载到内存）
	 
	    // 在这里可以对options.inSampleSize赋值，可以有效阻止OOM
	 
	    // 调用上面定义的方法计算inSampleSize值
	    int inSampleSize = calculateInSampleSize(options, 800, 800);
	    options.inSampleSize = inSampleSize;
	 
	    // 使用获取到的inSampleSize值再次解析图片
	    options.inJustDecodeBounds = false;
	    Bitmap bitmap = BitmapFactory.decodeFile(filePath, options);
	    return bitmap;
	}
	
	public static void startActivity(Activity activity, String imagePath, int requestCode){
		Intent intent = new Intent(activity, ClipImageActivity.class);
		// The "path" key must match the one onCreate reads.
		intent.putExtra("path", imagePath);
		activity.startActivityForResult(intent, requestCode);
	}
	
	private void saveBitmap(Bitmap bitmap, String path) {
		File mFile = new File(path);
		// Removes any earlier file first, so no stale content remains. On an IO error during
		// writing or closing, the partial file is deleted, which lets the caller detect failure by
		// checking that the file exists.
		if (mFile.exists()) {
			mFile.delete();
		}

		FileOutputStream fos = null;
		try {
			mFile.createNewFile();
			fos = new FileOutputStream(mFile);
			// Written as PNG at quality 100, although the file name ends in .jpg.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
			fos.flush();
		} catch (IOException e) {
			e.printStackTrace();
			mFile.delete();
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
					mFile.delete();
				}
			}
		}
	}

    /**
     * 读取拍照图片的旋转角度
     *
     * @param path
     *            图像的绝对路径
     * @return degree, 图片被旋转的角度
     */
    private int readExifRotation(String path) {
        // Only the three rotate orientations map to an angle. Any other tag value, a missing tag
        // or an IO error gives 0.
        int degree = 0;
        try {
            ExifInterface exifInterface = new ExifInterface(path);
            int orientation = exifInterface.getAttributeInt(
                    ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                degree = 90;
                break;
            case ExifInterface.ORIENTATION_ROTATE_180:
                degree = 180;
                break;
            case ExifInterface.ORIENTATION_ROTATE_270:
                degree = 270;
                break;
            default:
                break;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return degree;
    }
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.okBtn:
				// The result is set only when the saved file exists; the activity finishes either
				// way.
				Bitmap bitmap = imageLayout.getClippedBitmap();
				String avatarPath = getExternalCacheDir().getAbsolutePath() + "/tmp.jpg";
				saveBitmap(bitmap, avatarPath);
				
				if (new File(avatarPath).exists()) {
					Intent intent = new Intent();
					intent.putExtra("crop_image", avatarPath);
					setResult(RESULT_OK, intent);
				}
				break;
		}
		finish();

	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.crop_image_layout);
		imageLayout = (ClipImageLayout) findViewById(R.id.clipImageLayout);
		
		String path = getIntent().getStringExtra("path");
		// An empty path shows a toast and closes at once.
		if(TextUtils.isEmpty(path))
		{
			ToastView.showAutoDismiss(getApplicationContext(), getString(R.string.image_cannot_access));
			finish();
			return;
		}
		
		int imageSpin = readExifRotation(path);
		
		// Rotation is applied only for a non-zero EXIF angle; a bitmap that cannot be decoded
		// closes the screen.
		Bitmap bitmap = decodeSampledBitmap(path);
		if(bitmap != null)
		{
			if(imageSpin == 0)
				imageLayout.setImageBitmap(bitmap);
			else
				imageLayout.setImageBitmap(rotateBitmap(imageSpin, bitmap));
		}
		else
		{
			finish();
		}
		
		findViewById(R.id.okBtn).setOnClickListener(this);
		findViewById(R.id.cancleBtn).setOnClickListener(this);
	}

}
