/*
 * Builds a crop screen from a zoomable image view with a border view stacked over it, both given
 * one centre point and one horizontal padding. setImagePath must come before initView, which loads
 * the file through initBitmap, turns it upright from its EXIF orientation, and falls back to a
 * half-size decode on failure. A posted task later hands the layout's centre to both children.
 * clip delegates to the zoom view, and clear releases the bitmap.
 */
package com.mivanix.maiche.dealer.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.RelativeLayout;

import com.mivanix.maiche.dealer.utils.Logger;

import java.io.IOException;

public class CropImageLayout extends RelativeLayout {

	private static final String LOG_TAG = CropImageLayout.class.getSimpleName();

	/**
	 * Centre of this layout in pixels, shared by both children so image and frame line up; stays 0
	 * while the measured size is 0.
	 */
	float cx, cy;
	/**
	 * 图片可视化控件
	 */
	private CropImageZoomView mZoomImageView;

	/**
	 * 边框控件
	 */
	private CropImageBorderView mBorderImageView;

	/**
	 * 图片
	 */
	private Bitmap bitmap;
	/**
	 * 图片文件所在的路径
	 */
	private String imagePath;

	/**
	 * 内边距，最小距离左右边线距离，单位dp
	 */
	private int mHorizontalPadding = 0;

	private Context mContext;

	public CropImageLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}

	/**
	 * 初始化，设置属性
	 */
	public void initView() {

		mZoomImageView = new CropImageZoomView(mContext);

		mBorderImageView = new CropImageBorderView(mContext);

		LayoutParams lp = new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT);

		// Must precede setImageBitmap; if every decode attempt failed, bitmap is still null and
		// the zoom view receives null.
		initBitmap();

		// 缩放控件需要放图片进去
		mZoomImageView.setImageBitmap(bitmap);

		// View 层叠效果
		this.addView(mZoomImageView, lp);
		this.addView(mBorderImageView, lp);
		// dp 转像素
		mHorizontalPadding = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, mHorizontalPadding, getResources()
						.getDisplayMetrics());

		// Deferred through the message queue because the size is usually still 0 while initView
		// runs; integer division floors, so a width of 1081 gives cx 540.
		post(new Runnable() {
			@Override
			public void run() {
				if (getWidth() > 0) {
					cx = getWidth() / 2;
				}
				if (getHeight() > 0) {
					cy = getHeight() / 2;
				}

				mZoomImageView.setCx(cx);
				mZoomImageView.setCy(cy);
				mBorderImageView.setCx(cx);
				mBorderImageView.setCy(cy);
			}

		});

		mZoomImageView.setHorizontalPadding(mHorizontalPadding);
		mBorderImageView.setHorizontalPadding(mHorizontalPadding);

	}

	private void initBitmap() {

		// 确定图片的取向
		try {
			ExifInterface exifInterface = new ExifInterface(imagePath);

			// 获取图片的方向
			int orientation = exifInterface.getAttributeInt(
					ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);

			Logger.d(LOG_TAG, "orientation = " + orientation);

			// 定义矩阵对象
			Matrix matrix = new Matrix();

			// ORIENTATION_UNDEFINED is 0 and is handled like normal, with no matrix applied.
			if (orientation != ExifInterface.ORIENTATION_NORMAL
					&& orientation != 0) {
				matrix = fixedMatrix(orientation, matrix);

				Bitmap tempBitmap = null;
				try {
					BitmapFactory.Options opts = new BitmapFactory.Options();
					// inSampleSize 2 halves each dimension, e.g. 4000x3000 decodes to 2000x1500, a
					// quarter of the pixels.
					opts.inSampleSize = 2;
					tempBitmap = BitmapFactory.decodeFile(imagePath, opts);
					// decodeFile returns null for an unreadable file, so getWidth then throws and
					// the generic catch retries an unrotated half-size decode.
					bitmap = Bitmap.createBitmap(tempBitmap, 0, 0,
							tempBitmap.getWidth(), tempBitmap.getHeight(),
							matrix, true);

					tempBitmap.recycle();
				} catch (OutOfMemoryError e) {
					// Partial results are recycled before the retry to free memory; the retry
					// skips rotation.
					if (bitmap != null) {
						bitmap.recycle();
						bitmap = null;
					}
					if (tempBitmap != null) {
						tempBitmap.recycle();
					}

					Logger.e(LOG_TAG, e.toString());
					try {
						BitmapFactory.Options opts = new BitmapFactory.Options();
						opts.inSampleSize = 2;
						bitmap = BitmapFactory.decodeFile(imagePath, opts);

					} catch (Exception e2) {
					}
				} catch (Exception e) {
					Logger.e(LOG_TAG, e.toString());
					try {
						BitmapFactory.Options opts = new BitmapFactory.Options();
						opts.inSampleSize = 2;
						bitmap = BitmapFactory.decodeFile(imagePath, opts);

					} catch (Exception e2) {
					}
				}
			} else { // 正常
				try {
					bitmap = BitmapFactory.decodeFile(imagePath);
				} catch (Exception e) {
					try {
						BitmapFactory.Options opts = new BitmapFactory.Options();
						opts.inSampleSize = 2;
						bitmap = BitmapFactory.decodeFile(imagePath, opts);

					} catch (Exception e2) {
					}
				} catch (OutOfMemoryError e) {
					Logger.e(LOG_TAG, e.toString());
					try {
						BitmapFactory.Options opts = new BitmapFactory.Options();
						opts.inSampleSize = 2;
						bitmap = BitmapFactory.decodeFile(imagePath, opts);

					} catch (Exception e2) {
					}
				}
			}
		} catch (IOException e1) {

			// Orientation could not be read, so the file is decoded without rotation; after an
			// out-of-memory error there is no retry and bitmap stays null.
			Logger.e(LOG_TAG, e1.toString());
			try {
				bitmap = BitmapFactory.decodeFile(imagePath);
			} catch (OutOfMemoryError e) {
				Logger.e(LOG_TAG, e.toString());

				e.printStackTrace();
			} catch (Exception e) {
				try {
					BitmapFactory.Options opts = new BitmapFactory.Options();
					opts.inSampleSize = 2;
					bitmap = BitmapFactory.decodeFile(imagePath, opts);

				} catch (Exception e2) {
				}
			}
		}
	}

	/**
	 * setRotate resets the matrix and postScale(-1, 1) then mirrors x. E.g. TRANSPOSE: rotating 90
	 * maps (x, y) to (-y, x), and the mirror gives (y, x), swapping the axes.
	 */
	private Matrix fixedMatrix(int orientation, Matrix matrix) {
		switch (orientation) {
		case ExifInterface.ORIENTATION_NORMAL:
			// 正常
			break;

		case ExifInterface.ORIENTATION_ROTATE_90:
			// 旋转90度
			matrix.setRotate(90);
			break;

		case ExifInterface.ORIENTATION_ROTATE_180:
			// 旋转180度
			matrix.setRotate(180);
			break;

		case ExifInterface.ORIENTATION_ROTATE_270:
			// 旋转270度
			matrix.setRotate(-90);
			break;

		case ExifInterface.ORIENTATION_FLIP_HORIZONTAL:
			// 水平翻转
			matrix.setScale(-1, 1);
			break;

		case ExifInterface.ORIENTATION_FLIP_VERTICAL:
			// 垂直翻转(围绕Y轴)
			matrix.setRotate(180);
			// Rotating 180 gives (-x, -y), and mirroring x then gives (x, -y), a top-to-bottom
			// flip.
			matrix.postScale(-1, 1);
			break;

		case ExifInterface.ORIENTATION_TRANSPOSE:
			// 旋转90度后水平翻转
			matrix.setRotate(90);
			matrix.postScale(-1, 1);
			break;

		case ExifInterface.ORIENTATION_TRANSVERSE:
			// 旋转-90度后水平翻转
			matrix.setRotate(-90);
			matrix.postScale(-1, 1);
			break;

		default:
			break;
		}

		return matrix;
	}

	/**
	 * 裁剪图片，实际上也就是返回显示在矩形框内部的图片内容
	 */
	public Bitmap clip() {
		return mZoomImageView.clip();
	}



	/**
	 * 回收资源
	 */
	public void clear() {
		// Detached first so the view never draws the bitmap after it is recycled below.
		mZoomImageView.setImageBitmap(null);

		if (bitmap != null)
			bitmap.recycle();

		bitmap = null;

	}

	/**
	 * 设置图片的路径
	 * 
	 * @param imagePath
	 *            文件的路径
	 */
	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

}
