/*
 * Subclasses Gson's TypeToken so the generic type List<ClassifyVideo> survives erasure, letting
 * Gson deserialize a JSON array into that list.
 */
package com.galbevio.app.ui.activity.video;

import com.google.gson.reflect.TypeToken;
import com.galbevio.app.entity.ClassifyVideo;

import java.util.List;

class ClassifyVideoListTypeToken extends TypeToken<List<ClassifyVideo>>{
    final VideoPlayMainActivity activity;

    ClassifyVideoListTypeToken(VideoPlayMainActivity activity){
        this.activity = activity;
    }
}
