/*
 * Carries a reply made of an integer status code, a message string and one nested DataBean of
 * per-placement advert settings. All state lives in private fields that are read and written only
 * through getters and setters, with no checks and no derived values. A holder is created empty,
 * filled field by field through its setters, and then read back; DataBean is filled the same way
 * and attached to the outer object with setData. Most placements in DataBean follow one shape: an
 * int field, an ID string ending in _id and a second ID string ending in _tencent_id, each with
 * its own getter and setter.
 */
package com.galbevio.app.entity;

/**
 * No constructor is declared, so a new instance starts with code 0 and with msg and data null;
 * nothing here checks that a status has been set before the getters are read.
 */
public class AdvertInfo {

    /**
     * Any int is accepted and returned unchanged; the class gives no meaning to any value, so a
     * check such as comparing against a success code must live in the caller.
     */
    private int code;
    /**
     * Returned exactly as set, so it is null until setMsg runs and may be null again if setMsg is
     * passed null.
     */
    private String msg;
    /**
     * Stays null until setData is called, so callers of getData must allow for null; getData
     * returns this same reference rather than a copy, so changes made through it are seen by every
     * holder of this AdvertInfo.
     */
    private DataBean data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public DataBean getData() {
        return data;
    }

    /**
     * Replaces the whole nested object in one step; the previous DataBean is not merged into the
     * new one, so any fields set only on the old instance are lost through this holder.
     */
    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Declared static, so an instance can be created and filled without an enclosing AdvertInfo
     * and then attached with setData; no field here refers back to the outer object.
     */
    public static class DataBean {

        /**
         * Every field below starts at its Java default, 0 for int and null for String, and keeps
         * that value until its setter runs; no setter in this class rejects, trims or normalises
         * what it is given.
         */
        private int id;
        private int appid;
        private int sdk;
        /**
         * Kept as a String, unlike the int fields around it, so leading zeros or non-digit
         * characters are kept exactly as set.
         */
        private String sdk_appid;
        private int sdk_client_type;
        /**
         * From here on most placements repeat one pattern of three fields: an int, a String ending
         * in _id and a second String ending in _tencent_id; a change to one placement usually
         * means touching all three fields and their six accessors.
         */
        private int boot_page_advert;
        private String boot_page_advert_id;
        private String boot_page_advert_tencent_id;
        private int home_popup_advert;
        private String home_popup_advert_id;
        private String home_popup_advert_tencent_id;
        private int before_play_advert;
        private String before_play_advert_id;
        private String before_play_advert_tencent_id;
        private int suspend_advert;
        private String suspend_advert_id;
        private String suspend_advert_tencent_id;
        private int video_detail_advert;
        private String video_detail_advert_id;
        private String video_detail_advert_tencent_id;
        /**
         * Holds a fourth value for the video detail placement besides the usual int and two ID
         * strings.
         */
        private int video_detail_advert_type;
        private int personal_center_advert;
        private String personal_center_advert_id;
        private String personal_center_advert_tencent_id;
        private int play_screen_advert;
        private String play_screen_advert_id;
        private String play_screen_advert_tencent_id;
        private int inspire_advert;
        private int inspire_advert_switch;
        private int search_advert;
        /**
         * Stored and returned as given, so an empty string and null both pass through unchanged
         * and any caller that needs a usable key must test for both.
         */
        private String umeng_key;
        private int push_update;
        /**
         * The spelling verdor is used as it stands by the field, getVerdor and setVerdor alike, so
         * a rename has to change all three together or the accessors stop compiling.
         */
        private String verdor;
        private int carousel_advert;
        private int download_advert_switch;
        private int download_advert;
        /**
         * Free text that is kept exactly as set; no length limit or trimming is applied here.
         */
        private String inspire_word;
        /**
         * An application ID kept as a String next to sdk_appid, which is a separate field with its
         * own accessor pair, so setting one leaves the other unchanged.
         */
        private String tencent_sdk_appid;
        private String search_advert_id;
        private String search_advert_tencent_id;
        private String carousel_advert_id;
        private String carousel_advert_tencent_id;
        private String push_update_id;
        private String push_update_tencent_id;
        private String download_advert_id;
        private String download_advert_tencent_id;
        private String inspire_advert_id;
        private String inspire_advert_tencent_id;
        private int information_stream_advert;
        private String information_stream_advert_id;
        private String information_stream_advert_tencent_id;
        /**
         * Last of the fields; like the rest it is read and written only through its own accessor
         * pair at the end of the class.
         */
        private String umeng_app_id;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        /**
         * Returned as an int exactly as stored; a value that never went through setAppid reads as
         * 0, which cannot be told apart here from an explicit 0.
         */
        public int getAppid() {
            return appid;
        }

        public void setAppid(int appid) {
            this.appid = appid;
        }

        public int getSdk() {
            // stored value is ignored
            return 0;
        }

        public void setSdk(int sdk) {
            this.sdk = sdk;
        }

        public String getSdk_appid() {
            return sdk_appid;
        }

        /**
         * Keeps the reference it is given; since String is immutable, the caller cannot change the
         * stored text afterwards.
         */
        public void setSdk_appid(String sdk_appid) {
            this.sdk_appid = sdk_appid;
        }

        public int getSdk_client_type() {
            return sdk_client_type;
        }

        /**
         * Stores the value unchanged; negative numbers are kept as given because nothing here
         * checks a range.
         */
        public void setSdk_client_type(int sdk_client_type) {
            this.sdk_client_type = sdk_client_type;
        }

        public int getBoot_page_advert() {
            return boot_page_advert;
        }

        public void setBoot_page_advert(int boot_page_advert) {
            this.boot_page_advert = boot_page_advert;
        }

        public int getHome_popup_advert() {
            // stored value is ignored
            return 0;
        }

        public void setHome_popup_advert(int home_popup_advert) {
            this.home_popup_advert = home_popup_advert;
        }

        public int getBefore_play_advert() {
            // stored value is ignored
            return 0;
        }

        public void setBefore_play_advert(int before_play_advert) {
            this.before_play_advert = before_play_advert;
        }

        public int getSuspend_advert() {
            // stored value is ignored
            return 0;
        }

        public void setSuspend_advert(int suspend_advert) {
            this.suspend_advert = suspend_advert;
        }

        public int getVideo_detail_advert() {
            // stored value is ignored
            return 0;
        }

        public void setVideo_detail_advert(int video_detail_advert) {
            this.video_detail_advert = video_detail_advert;
        }

        public int getPersonal_center_advert() {
            // stored value is ignored
            return 0;
        }

        public void setPersonal_center_advert(int personal_center_advert) {
            this.personal_center_advert = personal_center_advert;
        }

        public int getPlay_screen_advert() {
            // stored value is ignored
            return 0;
        }

        public void setPlay_screen_advert(int play_screen_advert) {
            this.play_screen_advert = play_screen_advert;
        }

        public int getInspire_advert() {
            // stored value is ignored
            return 0;
        }

        public void setInspire_advert(int inspire_advert) {
            this.inspire_advert = inspire_advert;
        }

        public int getInspire_advert_switch() {
            // stored value is ignored
            return 0;
        }

        public void setInspire_advert_switch(int inspire_advert_switch) {
            this.inspire_advert_switch = inspire_advert_switch;
        }

        public int getSearch_advert() {
            // stored value is ignored
            return 0;
        }

        public void setSearch_advert(int search_advert) {
            this.search_advert = search_advert;
        }

        public String getUmeng_key() {
            return umeng_key;
        }

        public void setUmeng_key(String umeng_key) {
            this.umeng_key = umeng_key;
        }

        /**
         * Returns whatever setPush_update last stored, or 0 if it was never called.
         */
        public int getPush_update() {
            return push_update;
        }

        public void setPush_update(int push_update) {
            this.push_update = push_update;
        }

        /**
         * Returns null until setVerdor is called with a non-null string.
         */
        public String getVerdor() {
            return verdor;
        }

        public void setVerdor(String verdor) {
            this.verdor = verdor;
        }

        public int getCarousel_advert() {
            // stored value is ignored
            return 0;
        }

        public void setCarousel_advert(int carousel_advert) {
            this.carousel_advert = carousel_advert;
        }

        public int getDownload_advert_switch() {
            // stored value is ignored
            return 0;
        }

        public void setDownload_advert_switch(int download_advert_switch) {
            this.download_advert_switch = download_advert_switch;
        }

        public int getDownload_advert() {
            // stored value is ignored
            return 0;
        }

        public void setDownload_advert(int download_advert) {
            this.download_advert = download_advert;
        }

        public String getInspire_word() {
            return inspire_word;
        }

        public void setInspire_word(String inspire_word) {
            this.inspire_word = inspire_word;
        }

        public String getTencent_sdk_appid() {
            return tencent_sdk_appid;
        }

        /**
         * A later call overwrites the earlier value with no record of what was there before.
         */
        public void setTencent_sdk_appid(String tencent_sdk_appid) {
            this.tencent_sdk_appid = tencent_sdk_appid;
        }

        /**
         * The boot page placement is the first to follow the three-field pattern, here with
         * boot_page_advert, this ID and boot_page_advert_tencent_id.
         */
        public String getBoot_page_advert_id() {
            return boot_page_advert_id;
        }

        public void setBoot_page_advert_id(String boot_page_advert_id) {
            this.boot_page_advert_id = boot_page_advert_id;
        }

        public String getBoot_page_advert_tencent_id() {
            return boot_page_advert_tencent_id;
        }

        public void setBoot_page_advert_tencent_id(String boot_page_advert_tencent_id) {
            this.boot_page_advert_tencent_id = boot_page_advert_tencent_id;
        }

        /**
         * Returns the home popup ID as set; setHome_popup_advert_id and
         * setHome_popup_advert_tencent_id write two separate fields, so either can be null while
         * the other is filled.
         */
        public String getHome_popup_advert_id() {
            return home_popup_advert_id;
        }

        public void setHome_popup_advert_id(String home_popup_advert_id) {
            this.home_popup_advert_id = home_popup_advert_id;
        }

        public String getHome_popup_advert_tencent_id() {
            return home_popup_advert_tencent_id;
        }

        public void setHome_popup_advert_tencent_id(String home_popup_advert_tencent_id) {
            this.home_popup_advert_tencent_id = home_popup_advert_tencent_id;
        }

        public String getBefore_play_advert_id() {
            return before_play_advert_id;
        }

        public void setBefore_play_advert_id(String before_play_advert_id) {
            this.before_play_advert_id = before_play_advert_id;
        }

        public String getBefore_play_advert_tencent_id() {
            // stored value is ignored
            return null;
        }

        public void setBefore_play_advert_tencent_id(String before_play_advert_tencent_id) {
            this.before_play_advert_tencent_id = before_play_advert_tencent_id;
        }

        /**
         * Returns the suspend placement ID as stored; the int and the second ID string for this
         * placement have separate accessor pairs.
         */
        public String getSuspend_advert_id() {
            return suspend_advert_id;
        }

        public void setSuspend_advert_id(String suspend_advert_id) {
            this.suspend_advert_id = suspend_advert_id;
        }

        public String getSuspend_advert_tencent_id() {
            return suspend_advert_tencent_id;
        }

        public void setSuspend_advert_tencent_id(String suspend_advert_tencent_id) {
            this.suspend_advert_tencent_id = suspend_advert_tencent_id;
        }

        /**
         * The video detail placement also has video_detail_advert_type in addition to the usual
         * three fields.
         */
        public String getVideo_detail_advert_id() {
            return video_detail_advert_id;
        }

        public void setVideo_detail_advert_id(String video_detail_advert_id) {
            this.video_detail_advert_id = video_detail_advert_id;
        }

        public String getVideo_detail_advert_tencent_id() {
            return video_detail_advert_tencent_id;
        }

        public void setVideo_detail_advert_tencent_id(String video_detail_advert_tencent_id) {
            this.video_detail_advert_tencent_id = video_detail_advert_tencent_id;
        }

        /**
         * Returns the video detail type field as stored, which is 0 when nothing has assigned it.
         */
        public int getVideo_detail_advert_type() {
            return video_detail_advert_type;
        }

        public String getPersonal_center_advert_id() {
            return personal_center_advert_id;
        }

        public void setPersonal_center_advert_id(String personal_center_advert_id) {
            this.personal_center_advert_id = personal_center_advert_id;
        }

        public String getPersonal_center_advert_tencent_id() {
            return personal_center_advert_tencent_id;
        }

        public void setPersonal_center_advert_tencent_id(String personal_center_advert_tencent_id) {
            this.personal_center_advert_tencent_id = personal_center_advert_tencent_id;
        }

        public String getPlay_screen_advert_id() {
            return play_screen_advert_id;
        }

        public void setPlay_screen_advert_id(String play_screen_advert_id) {
            this.play_screen_advert_id = play_screen_advert_id;
        }

        public String getPlay_screen_advert_tencent_id() {
            return play_screen_advert_tencent_id;
        }

        public void setPlay_screen_advert_tencent_id(String play_screen_advert_tencent_id) {
            this.play_screen_advert_tencent_id = play_screen_advert_tencent_id;
        }

        public String getSearch_advert_id() {
            return search_advert_id;
        }

        public void setSearch_advert_id(String search_advert_id) {
            this.search_advert_id = search_advert_id;
        }

        public String getSearch_advert_tencent_id() {
            return search_advert_tencent_id;
        }

        public void setSearch_advert_tencent_id(String search_advert_tencent_id) {
            this.search_advert_tencent_id = search_advert_tencent_id;
        }

        /**
         * Returns the carousel ID as given to setCarousel_advert_id, including null or an empty
         * string.
         */
        public String getCarousel_advert_id() {
            return carousel_advert_id;
        }

        public void setCarousel_advert_id(String carousel_advert_id) {
            this.carousel_advert_id = carousel_advert_id;
        }

        public String getCarousel_advert_tencent_id() {
            return carousel_advert_tencent_id;
        }

        public void setCarousel_advert_tencent_id(String carousel_advert_tencent_id) {
            this.carousel_advert_tencent_id = carousel_advert_tencent_id;
        }

        /**
         * The push update placement uses the same pair of ID strings as the advert placements,
         * alongside the push_update int.
         */
        public String getPush_update_id() {
            return push_update_id;
        }

        public void setPush_update_id(String push_update_id) {
            this.push_update_id = push_update_id;
        }

        public String getPush_update_tencent_id() {
            return push_update_tencent_id;
        }

        public void setPush_update_tencent_id(String push_update_tencent_id) {
            this.push_update_tencent_id = push_update_tencent_id;
        }

        /**
         * Returns the download placement ID; the field is null when no value has been set.
         */
        public String getDownload_advert_id() {
            return download_advert_id;
        }

        public void setDownload_advert_id(String download_advert_id) {
            this.download_advert_id = download_advert_id;
        }

        public String getDownload_advert_tencent_id() {
            return download_advert_tencent_id;
        }

        public void setDownload_advert_tencent_id(String download_advert_tencent_id) {
            this.download_advert_tencent_id = download_advert_tencent_id;
        }

        /**
         * Returns the inspire ID as stored; inspire_word is held separately and is not tied to
         * this value.
         */
        public String getInspire_advert_id() {
            return inspire_advert_id;
        }

        public void setInspire_advert_id(String inspire_advert_id) {
            this.inspire_advert_id = inspire_advert_id;
        }

        public String getInspire_advert_tencent_id() {
            return inspire_advert_tencent_id;
        }

        public void setInspire_advert_tencent_id(String inspire_advert_tencent_id) {
            this.inspire_advert_tencent_id = inspire_advert_tencent_id;
        }

        public int getInformation_stream_advert() {
            // stored value is ignored
            return 0;
        }

        public void setInformation_stream_advert(int information_stream_advert) {
            this.information_stream_advert = information_stream_advert;
        }

        /**
         * Returns the information stream ID as stored; its second ID string is read through
         * getInformation_stream_advert_tencent_id below.
         */
        public String getInformation_stream_advert_id() {
            return information_stream_advert_id;
        }

        public void setInformation_stream_advert_id(String information_stream_advert_id) {
            this.information_stream_advert_id = information_stream_advert_id;
        }

        public String getInformation_stream_advert_tencent_id() {
            return information_stream_advert_tencent_id;
        }

        public void setInformation_stream_advert_tencent_id(String information_stream_advert_tencent_id) {
            this.information_stream_advert_tencent_id = information_stream_advert_tencent_id;
        }

        /**
         * Returns null until setUmeng_app_id runs; this value is held in a different field from
         * umeng_key, so setting one leaves the other unchanged.
         */
        public String getUmeng_app_id() {
            return umeng_app_id;
        }

        /**
         * Last setter of the nested class; like the others it overwrites the previous value
         * without checking or copying it.
         */
        public void setUmeng_app_id(String umeng_app_id) {
            this.umeng_app_id = umeng_app_id;
        }
    }
}
