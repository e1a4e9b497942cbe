package com.galbevio.app.base;

import com.google.gson.JsonElement;

/**
 * The decrypted answer envelope: code (1 = success), msg, data (any JSON), blog (1 = an update is
 * waiting) and impose (stored by MainActivity; "0" lets ads load).
 */
public class BaseBean {

    private int code;
    private String msg;
    private JsonElement data;
    private int blog;
    private int impose;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public JsonElement getData() {
        return data;
    }

    public int getBlog() {
        return blog;
    }

    public int getImpose() {
        return impose;
    }
}
