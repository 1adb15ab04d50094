/*
 * Static helpers that read strings and colors through the application object, so callers need no
 * Context of their own, convert dp to pixels, and load an avatar into an ImageView. The avatar
 * path shows the default image first, optionally clips the view to an oval, and only then hands a
 * non-empty URL to the xUtils BitmapUtils loader, with the same default picture set as the failure
 * image.
 */
package com.mivanix.maiche.dealer.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Outline;
import android.os.Build;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.ImageView;

import com.mivanix.maiche.dealer.activity.MaicheDealerApplication;
import com.lidroid.xutils.BitmapUtils;

/**
 * 资源工具类，没有 Context 的类也可以通过它取资源
 */
public class ResourceTool {

    /**
     * Needs MaicheDealerApplication.mApp to be set before the first call, as it is read on every
     * call.
     */
    public static String getString(int resId) {
        return MaicheDealerApplication.mApp.getString(resId);
    }

    @SuppressWarnings("deprecation")
    public static int getColor(int resId) {
        return MaicheDealerApplication.mApp.getResources().getColor(resId);
    }

    public static int dip2px(Context context, int dp) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds to the nearest pixel: 10 dp at density 2.75 gives 27.5
        // + 0.5 = 28 px.
        return (int) (dp * scale + 0.5f);
    }

    /**
     * 显示头像：先显示默认图片，url 不为空时再从网络加载，加载失败仍显示默认图片
     *
     * @param type 1 圆形头像，2 原图
     */
    public static void showHeadImage(Context context, String url, ImageView target, int defaultResId, int type) {
        if (target == null) {
            return;
        }
        // Oval clipping uses View outlines, which exist from API 21; on older systems the image
        // stays rectangular.
        if (type == 1 && Build.VERSION.SDK_INT >= 21) {
            target.setOutlineProvider(new ViewOutlineProvider() {
                @Override
                public void getOutline(View view, Outline outline) {
                    outline.setOval(0, 0, view.getWidth(), view.getHeight());
                }
            });
            target.setClipToOutline(true);
        }
        // Set before the URL check so an empty or "null" URL still leaves the default image
        // visible.
        target.setImageResource(defaultResId);
        if (StringTool.strIsNull(url)) {
            return;
        }
        // The decoded default becomes the load-failure image, so a failed download falls back to
        // the same picture.
        Bitmap defaultBitmap = BitmapFactory.decodeResource(context.getResources(), defaultResId);
        BitmapUtils bitmapUtils = BitmapHelp.getBitmapUtils(context.getApplicationContext());
        bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.ARGB_8888);
        bitmapUtils.configDefaultLoadFailedImage(defaultBitmap);
        bitmapUtils.display(target, url);
    }
}
