package com.galbevio.app.entity;

import java.util.List;

/**
 * Detail of one video as the player request returns it. time is a number the player keeps as
 * playTime.
 */
public class VideoDetail {

    private int time;
    private VodInfoBean vod_info;

    public int getTime() {
        return time;
    }

    public VodInfoBean getVod_info() {
        return vod_info;
    }

    /**
     * type_id 2, 4, 15 and 16 are series-like types whose episodes are numbered.
     */
    public static class VodInfoBean {

        private int vod_id;
        private String vod_name;
        private String vod_pic;
        private int type_id;
        private String vod_remarks;
        private String vod_year;
        private String vod_area;
        private String vod_class;

        public int getVod_id() {
            return vod_id;
        }

        public String getVod_name() {
            return vod_name;
        }

        public String getVod_pic() {
            return vod_pic;
        }

        public int getType_id() {
            return type_id;
        }

        public String getVod_remarks() {
            return vod_remarks;
        }

        public String getVod_year() {
            return vod_year;
        }

        public String getVod_area() {
            return vod_area;
        }

        public String getVod_class() {
            return vod_class;
        }

        /**
         * One play source: its player name and icon, the play address, the parse interfaces to try
         * in order, the User-Agent to send and the analysis mode the player uses.
         */
        public static class VodUrlWithPlayerBean {

            private String name;
            private String player_icon;
            private String url;
            private String user_agent;
            private List<String> parse_api;
            private int analysis_mode;

            public String getName() {
                return name;
            }

            public String getPlayer_icon() {
                return player_icon;
            }

            public String getUrl() {
                return url;
            }

            public String getUser_agent() {
                return user_agent;
            }

            public List<String> getParse_api() {
                return parse_api;
            }

            public int getAnalysis_mode() {
                return analysis_mode;
            }
        }
    }
}
