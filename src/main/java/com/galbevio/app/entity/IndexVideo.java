package com.galbevio.app.entity;

import java.util.List;

/**
 * One block of the home page: a titled row of videos of one type. An empty instance (no vlist)
 * stands for an ad slot in the list.
 */
public class IndexVideo {

    private String name;
    private String more_text;
    private int type_id;
    private List<VlistBean> vlist;

    public String getName() {
        return name;
    }

    public String getMore_text() {
        return more_text;
    }

    public int getType_id() {
        return type_id;
    }

    public List<VlistBean> getVlist() {
        return vlist;
    }

    public static class VlistBean {

        private int vod_id;
        private String vod_name;
        private String vod_pic;
        private String vod_remarks;
        private int type_id;

        public int getVod_id() {
            return vod_id;
        }

        public String getVod_name() {
            return vod_name;
        }

        public String getVod_pic() {
            return vod_pic;
        }

        public String getVod_remarks() {
            return vod_remarks;
        }

        public int getType_id() {
            return type_id;
        }
    }
}
