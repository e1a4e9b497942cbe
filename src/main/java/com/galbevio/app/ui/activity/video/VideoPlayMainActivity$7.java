package com.galbevio.app.ui.activity.video;

import com.google.gson.reflect.TypeToken;
import com.galbevio.app.entity.ClassifyVideo;

import java.util.List;

/**
 * Gson reads List<ClassifyVideo> from this subclass's generic superclass at runtime.
 */
class VideoPlayMainActivity$7 extends TypeToken<List<ClassifyVideo>>{
    final VideoPlayMainActivity activity;

    VideoPlayMainActivity$7(VideoPlayMainActivity videoPlayMainActivity){
        activity = videoPlayMainActivity;
    }
}
