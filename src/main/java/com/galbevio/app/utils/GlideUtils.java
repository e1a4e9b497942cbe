package com.galbevio.app.utils;

import android.app.Activity;
import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.request.RequestOptions;

/**
 * Image loading through Glide. A load for a missing or finished activity is skipped, since Glide
 * refuses those.
 */
public class GlideUtils {

    private static boolean canLoad(Context context) {
        if (context == null) {
            return false;
        }
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            return !activity.isFinishing() && !activity.isDestroyed();
        }
        return true;
    }

    public static void showImage(Context context, ImageView imageView, int resId) {
        if (canLoad(context)) {
            Glide.with(context).load(resId).into(imageView);
        }
    }

    public static void showImage(Context context, ImageView imageView, String url) {
        if (canLoad(context)) {
            Glide.with(context).load(url).into(imageView);
        }
    }

    /**
     * The image cropped to a circle.
     */
    public static void showCirBgImageTwo(Context context, ImageView imageView, int resId) {
        if (canLoad(context)) {
            Glide.with(context).load(resId).apply(RequestOptions.circleCropTransform()).into(imageView);
        }
    }

    /**
     * The image center-cropped with 4 dp rounded corners.
     */
    public static void showCirBgImageFour(Context context, ImageView imageView, String url) {
        if (canLoad(context)) {
            Glide.with(context).load(url)
                    .apply(new RequestOptions().transform(new CenterCrop(), new GlideRoundTransform(4)))
                    .into(imageView);
        }
    }
}
