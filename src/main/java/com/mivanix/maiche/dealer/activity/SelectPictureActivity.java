/*
 * Lets the user take a photo or pick one from the gallery, writes it to one cache file, and passes
 * that file's path to CropImageActivity. onActivityResult drives the chain: a camera result is
 * saved from the returned bitmap and a gallery result is copied from its content Uri, each
 * followed by cropping. The crop page can ask for a retake or a new pick, which restarts that
 * step. When cropping succeeds, the same path is returned under "photo_path" with RESULT_OK, and
 * the cancel button returns RESULT_CANCELED.
 */
package com.mivanix.maiche.dealer.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;

import com.mivanix.maiche.dealer.R;
import com.mivanix.maiche.dealer.utils.Logger;
import com.mivanix.maiche.dealer.utils.ResourceTool;
import com.mivanix.maiche.dealer.utils.ToastTool;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 选择头像图片：拍照或从相册选择，再经CropImageActivity裁剪，
 * 把裁剪后的JPEG路径以"photo_path"返回
 */
public class SelectPictureActivity extends Activity implements View.OnClickListener {

    private static final String LOG_TAG = "SelectPictureActivity ";

    /**
     * These three request codes tell the camera, gallery and crop results apart, so they must stay
     * distinct.
     */
    private static final int REQUEST_TAKE_PHOTO = 1;

    private static final int REQUEST_PICK_PICTURE = 2;

    private static final int REQUEST_CROP_IMAGE = 3;

    /**
     * 裁剪页：重拍
     */
    private static final int RESULT_RETAKE_PHOTO = 8190;

    /**
     * 裁剪页：重选
     */
    private static final int RESULT_REPICK_PICTURE = 8191;

    /**
     * 拍照或选择的图片保存到的文件，裁剪后覆盖
     */
    private File photoFile;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_picture);
        findViewById(R.id.btn_select_picture_take_photo).setOnClickListener(this);
        findViewById(R.id.btn_select_picture_gallery).setOnClickListener(this);
        findViewById(R.id.btn_select_picture_cancel).setOnClickListener(this);

        // getExternalCacheDir returns null when external storage is unavailable, so the internal
        // cache directory is used instead.
        File dir = getExternalCacheDir();
        if (dir == null) {
            dir = getCacheDir();
        }
        // The file name is fixed, so each new image overwrites the last one and the returned path
        // is the same every time.
        photoFile = new File(dir, "head_image.jpg");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_select_picture_take_photo:
                takePhoto();
                break;
            case R.id.btn_select_picture_gallery:
                pickPicture();
                break;
            case R.id.btn_select_picture_cancel:
                setResult(RESULT_CANCELED);
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * 拍照：相机把照片以"data"（Bitmap）随结果返回
     */
    private void takePhoto() {
        // No EXTRA_OUTPUT is set, so the camera app returns only a small bitmap in the "data"
        // extra, which savePhoto then writes out.
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        startActivityForResult(intent, REQUEST_TAKE_PHOTO);
    }

    private void pickPicture() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        // Limits the picker to images in the shared external media store.
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startActivityForResult(intent, REQUEST_PICK_PICTURE);
    }

    /**
     * 打开裁剪页
     *
     * @param jumpFrom 1 相机，2 图库
     */
    private void cropImage(int jumpFrom) {
        Intent intent = new Intent(this, CropImageActivity.class);
        Bundle bundle = new Bundle();
        // The crop page gets the path of the same file that the result later returns.
        bundle.putString("crop_image_path", photoFile.getAbsolutePath());
        // 1 or 2 tells the crop page which source to restart, which matches the retake and repick
        // result codes it can send back.
        bundle.putInt("jump_from", jumpFrom);
        intent.putExtras(bundle);
        startActivityForResult(intent, REQUEST_CROP_IMAGE);
    }

    /**
     * 把相册返回的图片复制到photoFile
     */
    private boolean copyPicture(Uri uri) {
        // Both streams start as null so the finally block closes only the ones that were actually
        // opened.
        InputStream in = null;
        OutputStream out = null;
        try {
            in = getContentResolver().openInputStream(uri);
            // openInputStream can return null for some providers; this is treated as a failed
            // copy.
            if (in == null) {
                return false;
            }
            out = new FileOutputStream(photoFile);
            // Copies in 8 KB chunks; for example, a 20000-byte image takes reads of 8192, 8192 and
            // 3616 bytes.
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return true;
        } catch (IOException e) {
            Logger.e(LOG_TAG + "copyPicture", e.toString());
            return false;
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                Logger.e(LOG_TAG + "copyPicture", e.toString());
            }
        }
    }

    /**
     * 把相机返回的照片存为photoFile
     */
    private boolean savePhoto(Bitmap photo) {
        // A missing "data" extra arrives here as null and counts as a failure.
        if (photo == null) {
            return false;
        }
        OutputStream out = null;
        try {
            out = new FileOutputStream(photoFile);
            // Quality is 90 out of 100. compress's own result is returned, so false means encoding
            // failed even though the file has already been created.
            return photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            Logger.e(LOG_TAG + "savePhoto", e.toString());
            return false;
        } finally {
            try {
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                Logger.e(LOG_TAG + "savePhoto", e.toString());
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_TAKE_PHOTO:
                // A non-OK camera result, such as a cancel, does nothing and leaves this page open
                // for another choice.
                if (resultCode == RESULT_OK) {
                    // Missing data or extras fail here, and a null bitmap fails inside savePhoto;
                    // every failure shows the same toast.
                    if (data != null && data.getExtras() != null && savePhoto((Bitmap) data.getExtras().get("data"))) {
                        cropImage(1);
                    } else {
                        ToastTool.showWarnToast(this, ResourceTool.getString(R.string.select_picture_failed));
                    }
                }
                break;
            case REQUEST_PICK_PICTURE:
                if (resultCode == RESULT_OK) {
                    // Any missing Uri or failed copy shows the shared failure toast, and crop is
                    // not opened.
                    if (data != null && data.getData() != null && copyPicture(data.getData())) {
                        cropImage(2);
                    } else {
                        ToastTool.showWarnToast(this, ResourceTool.getString(R.string.select_picture_failed));
                    }
                }
                break;
            case REQUEST_CROP_IMAGE:
                // Cropping overwrote photoFile, so its path is what the caller receives.
                if (resultCode == RESULT_OK) {
                    Intent intent = new Intent();
                    intent.putExtra("photo_path", photoFile.getAbsolutePath());
                    setResult(RESULT_OK, intent);
                    finish();
                } else if (resultCode == RESULT_RETAKE_PHOTO) {
                    takePhoto();
                } else if (resultCode == RESULT_REPICK_PICTURE) {
                    pickPicture();
                }
                break;
            default:
                break;
        }
    }
}
