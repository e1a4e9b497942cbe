/*
 * Each helper starts a Glide request bound to the given context, loads a drawable resource or a
 * URL, and puts the result into the view. Some helpers first apply a circle crop, or a center crop
 * followed by rounded corners.
 */
package com.galbevio.app.utils;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.request.RequestOptions;

/**
 * Image loading through Glide.
 */
public class GlideUtils {

    public static void showImage(Context context, ImageView imageView, int resId) {
        Glide.with(context).load(resId).into(imageView);
    }

    public static void showImage(Context context, ImageView imageView, String url) {
        Glide.with(context).load(url).into(imageView);
    }

    /**
     * The image cropped to a circle.
     */
    public static void showCirBgImageTwo(Context context, ImageView imageView, int resId) {
        Glide.with(context).load(resId).apply(RequestOptions.circleCropTransform()).into(imageView);
    }

    /**
     * The image center-cropped with 4 dp rounded corners.
     */
    public static void showCirBgImageFour(Context context, ImageView imageView, String url) {
        // The transforms run in the order given: the image is first center-cropped to the view's
        // size, then GlideRoundTransform rounds the corners of that cropped bitmap, so the
        // rounding falls on the corners of the view.
        Glide.with(context).load(url)
                .apply(new RequestOptions().transform(new CenterCrop(), new GlideRoundTransform(4)))
                .into(imageView);
    }
}
