/*
 * Carries the version-check answer after decryption. Gson fills the private fields by reflection,
 * so the field names must match the JSON keys exactly, e.g. must_update and notice_id. A missing
 * key leaves the field at its default: 0 for ints and null for strings.
 */
package com.galbevio.app.entity;

/**
 * Answer of the version request: code 1 means data holds the current version record.
 */
public class Version {

    /**
     * Only code 1 means data is meaningful; with any other code, data may be absent and therefore
     * null.
     */
    private int code;
    private String msg;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public DataBean getData() {
        return data;
    }

    /**
     * The version record: number is the newest version name, must_update 1 forces the update,
     * notice is shown once per notice_id.
     */
    public static class DataBean {

        private String number;
        private String title;
        private String desc;
        private int must_update;
        /**
         * UpdateService treats a non-empty url in a code-1 answer as an available update.
         */
        private String url;
        private String notice;
        private int notice_id;
        private int portCount;
        private int update_advance;
        private String contact_us;
        private String download_url;

        public String getNumber() {
            return number;
        }

        public String getTitle() {
            return title;
        }

        public String getDesc() {
            return desc;
        }

        public int getMust_update() {
            return must_update;
        }

        public String getUrl() {
            return url;
        }

        public String getNotice() {
            return notice;
        }

        public int getNotice_id() {
            return notice_id;
        }

        public int getPortCount() {
            return portCount;
        }

        public int getUpdate_advance() {
            return update_advance;
        }

        public String getContact_us() {
            return contact_us;
        }

        public String getDownload_url() {
            return download_url;
        }
    }
}
