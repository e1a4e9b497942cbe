package com.galbevio.app.entity;

/**
 * One home banner: content is the image address, req_content the video id (as text) it opens and
 * req_type that video's type id.
 */
public class IndexBanner {

    private String name;
    private String content;
    private String req_content;
    private int req_type;

    public String getName() {
        return name;
    }

    public String getContent() {
        return content;
    }

    public String getReq_content() {
        return req_content;
    }

    public int getReq_type() {
        return req_type;
    }
}
