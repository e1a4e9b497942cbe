/*
 * A Gson type token capturing List<VodUrlWithPlayerBean>, so JSON can be parsed into that generic
 * list type; it also keeps the PopupAdLoader reference it is given.
 */
package com.galbevio.app.ui.activity.video;

import com.google.gson.reflect.TypeToken;
import com.galbevio.app.entity.VideoDetail;

import java.util.List;

class VodUrlListTypeToken extends TypeToken<List<VideoDetail.VodInfoBean.VodUrlWithPlayerBean>> {
    final PopupAdLoader loader;

    VodUrlListTypeToken(PopupAdLoader popupAdLoader) {
        this.loader = popupAdLoader;
    }
}
