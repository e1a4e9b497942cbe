package com.galbevio.app.entity;

/**
 * One category tab of the home page. type_extend is the category's filter values as the server
 * sends them: a JSON text (e.g. {"class":"…","area":"…","lang":"…","year":"…"}), kept as a string.
 */
public class Nav {

    private int type_id;
    private String type_name;
    private String type_extend;

    public int getType_id() {
        return type_id;
    }

    public String getType_name() {
        return type_name;
    }

    public String getType_extend() {
        return type_extend;
    }
}
