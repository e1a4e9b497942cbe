/*
 * A Gson type token capturing HashMap<String, String>, so JSON can be parsed into that generic map
 * type; it also keeps the activity reference it is given.
 */
package com.galbevio.app.ui.activity.video;

import com.google.gson.reflect.TypeToken;

import java.util.HashMap;

class StringMapTypeToken extends TypeToken<HashMap<String, String>> {
    final VideoPlayMainActivity activity;

    StringMapTypeToken(VideoPlayMainActivity activity) {
        this.activity = activity;
    }
}
