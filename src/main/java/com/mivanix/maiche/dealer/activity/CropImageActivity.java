/*
 * Crop screen: on its first resume it reads the image path, the caller type and the output size
 * from the intent extras and loads the image into CropImageLayout. Confirm clips the shown area,
 * scales it to the output size and writes it as a JPEG over the source path, returning RESULT_OK.
 * Cancel and back return a code chosen by jumpFrom.
 */
package com.mivanix.maiche.dealer.activity;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.mivanix.maiche.dealer.R;
import com.mivanix.maiche.dealer.utils.StringTool;
import com.mivanix.maiche.dealer.utils.ToastTool;
import com.mivanix.maiche.dealer.view.CropImageLayout;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片裁剪
 */
public class CropImageActivity extends EPBaseActivity implements View.OnClickListener {

	/**
	 * Only the values 1 and 2 change behaviour: they pick the cancel button label and the result
	 * codes 8190 and 8191. Any other value sets no result on cancel.
	 */
	private int jumpFrom = 0;	//如果为1则为从相机，如果为2则为从图库
	/**
	 * Output size in pixels, 150 by 150 unless the extras give one.
	 */
	private int imageOutputX = 150;
	private int imageOutputY = 150;
	private CropImageLayout cropImageLayout;
	private String imagePath;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_crop_image);
		findViewById(R.id.btn_crop_image_confirm).setOnClickListener(this);
		findViewById(R.id.btn_crop_image_cancel).setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Extras are read and the crop layout is set up on the first resume only, so a later
		// resume keeps the user's pan and zoom.
		if(cropImageLayout == null && getIntent() != null && getIntent().getExtras() != null) {
			Bundle bundle = getIntent().getExtras();
			if(bundle.containsKey("crop_image_path")) {
				imagePath = bundle.getString("crop_image_path");
			}
			if(bundle.containsKey("jump_from")) {
				jumpFrom = bundle.getInt("jump_from");
			}
			if(bundle.containsKey("image_output_x")) {
				imageOutputX = bundle.getInt("image_output_x", 150);
			}
			if(bundle.containsKey("image_output_y")) {
				imageOutputY = bundle.getInt("image_output_y", 150);
			}
			if(jumpFrom == 1) {
				((TextView) findViewById(R.id.btn_crop_image_cancel)).setText("重拍");
			} else if(jumpFrom == 2) {
				((TextView) findViewById(R.id.btn_crop_image_cancel)).setText("重选");
			}
			// Without a path there is nothing to crop, so the screen closes with RESULT_CANCELED.
			// cropImageLayout then stays null, which finish checks for.
			if(!StringTool.strIsNull(imagePath)) {
				cropImageLayout = (CropImageLayout) findViewById(R.id.layout_crop_image);
				cropImageLayout.setImagePath(imagePath);
				cropImageLayout.initView();
			}  else {
				ToastTool.showWarnToast(CropImageActivity.this, "系统错误，请重试");
				setResult(RESULT_CANCELED);
				finish();
			}
		}
	}

	@Override
	public void finish() {
		super.finish();
		if (cropImageLayout != null) {
			cropImageLayout.clear();
		}
	}

	/**
	 * The clip is scaled separately on each axis, so its aspect ratio is not kept. For example, a
	 * 300x200 clip with 150x150 output gives factors 0.5 and 0.75 and a 150x150 bitmap.
	 */
	private boolean saveFile() {
		Bitmap tempBitmap = cropImageLayout.clip();
		int bitmapWidth = tempBitmap.getWidth();
		int bitmapHeight = tempBitmap.getHeight();
		Matrix matrix = new Matrix();
		matrix.postScale((1.0f * imageOutputX) / (1.0f * bitmapWidth), (1.0f * imageOutputY) / (1.0f *bitmapHeight));
		Bitmap bitmap = Bitmap.createBitmap(tempBitmap, 0, 0, tempBitmap.getWidth(), tempBitmap.getHeight(), matrix, true);

		FileOutputStream outStm = null;
		ByteArrayOutputStream baos = null;
		boolean isSuccess = false;
		try {
			// The result replaces the source file at imagePath; it is first compressed in memory
			// at quality 90 and only then written to disk.
			File file = new File(imagePath);
			if (file.exists()) {
				file.delete();
			}
			baos = new ByteArrayOutputStream();
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, baos);// Bitmap压缩，获取压缩后的数据输出流
			outStm = new FileOutputStream(new File(imagePath));// 建立文件输出流
			baos.writeTo(outStm);// 将数据输出流的数据写入到文件输出流中
			isSuccess = true;
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			bitmap.recycle();
			try {
				if (outStm != null) {
					outStm.close();
				}
				if(baos != null && baos.size() > 0) {
					baos.reset();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return isSuccess;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_crop_image_cancel:
			if(jumpFrom == 1) {
				setResult(8190);
			} else if(jumpFrom == 2) {
				setResult(8191);
			}
			finish();
			break;
		case R.id.btn_crop_image_confirm:
			// On an IOException saveFile returns false, and the screen stays open.
			if(saveFile()) {
				setResult(RESULT_OK);
				finish();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Back behaves the same as the cancel button.
	 */
	@Override
	public void onBackPressed() {
		if(jumpFrom == 1) {
			setResult(8190);
		} else if(jumpFrom == 2) {
			setResult(8191);
		}
		finish();
	}
}
