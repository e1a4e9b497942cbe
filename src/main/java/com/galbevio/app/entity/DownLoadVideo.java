/*
 * Defines a greenDAO entity for one offline download. It holds the video's id, name, cover and
 * type, the episode and play-source indices, the play and download addresses, the User-Agent, and
 * the local file path and size. The all-arguments constructor lists the columns in field order,
 * and the empty one lets an instance be filled through setters. The parse-interface list has no
 * column type of its own, so the nested converter turns it into a single text column.
 */
package com.galbevio.app.entity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.greenrobot.greendao.annotation.Convert;
import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;
import org.greenrobot.greendao.converter.PropertyConverter;

import java.util.List;

/**
 * 一条离线下载。downLoadStatus：2 下载中，3 完成，4 暂停，5 出错。parsingAddress 是解析接口列表，
 * 以 JSON 文本存成一列。
 */
@Entity
public class DownLoadVideo {

    /**
     * Left null on a new instance so that inserting it lets the database assign the next row id,
     * which greenDAO then sets back on the object.
     */
    @Id(autoincrement = true)
    private Long id;
    private int vodId;
    private String vodName;
    private String vodPic;
    private int typeId;
    private int position;
    private int playSourcePosition;
    /**
     * Persisted through ParsingAddressConverter as the text of a JSON array, which keeps the
     * element order; an empty list is stored as "[]".
     */
    @Convert(converter = ParsingAddressConverter.class, columnType = String.class)
    private List<String> parsingAddress;
    private String playAddress;
    private String parsingDownloadAddress;
    private int downLoadStatus;
    private String userAgent;
    private String localVideoPath;
    /**
     * Kept as text rather than a number, so it holds whatever formatted size string the caller
     * wrote and cannot be summed or compared numerically.
     */
    private String localVideoSize;

    public DownLoadVideo(Long id, int vodId, String vodName, String vodPic, int typeId, int position, int playSourcePosition, List<String> parsingAddress, String playAddress, String parsingDownloadAddress, int downLoadStatus, String userAgent, String localVideoPath, String localVideoSize) {
        this.id = id;
        this.vodId = vodId;
        this.vodName = vodName;
        this.vodPic = vodPic;
        this.typeId = typeId;
        this.position = position;
        this.playSourcePosition = playSourcePosition;
        this.parsingAddress = parsingAddress;
        this.playAddress = playAddress;
        this.parsingDownloadAddress = parsingDownloadAddress;
        this.downLoadStatus = downLoadStatus;
        this.userAgent = userAgent;
        this.localVideoPath = localVideoPath;
        this.localVideoSize = localVideoSize;
    }

    public DownLoadVideo() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public int getVodId() {
        return vodId;
    }

    public void setVodId(int vodId) {
        this.vodId = vodId;
    }

    public String getVodName() {
        return vodName;
    }

    public void setVodName(String vodName) {
        this.vodName = vodName;
    }

    public String getVodPic() {
        return vodPic;
    }

    public void setVodPic(String vodPic) {
        this.vodPic = vodPic;
    }

    public int getTypeId() {
        return typeId;
    }

    public void setTypeId(int typeId) {
        this.typeId = typeId;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getPlaySourcePosition() {
        return playSourcePosition;
    }

    public void setPlaySourcePosition(int playSourcePosition) {
        this.playSourcePosition = playSourcePosition;
    }

    public List<String> getParsingAddress() {
        return parsingAddress;
    }

    public void setParsingAddress(List<String> parsingAddress) {
        this.parsingAddress = parsingAddress;
    }

    public String getPlayAddress() {
        return playAddress;
    }

    public void setPlayAddress(String playAddress) {
        this.playAddress = playAddress;
    }

    public String getParsingDownloadAddress() {
        return parsingDownloadAddress;
    }

    public void setParsingDownloadAddress(String parsingDownloadAddress) {
        this.parsingDownloadAddress = parsingDownloadAddress;
    }

    public int getDownLoadStatus() {
        return downLoadStatus;
    }

    public void setDownLoadStatus(int downLoadStatus) {
        this.downLoadStatus = downLoadStatus;
    }

    public String getUserAgent() {
        return userAgent;
    }

    public void setUserAgent(String userAgent) {
        this.userAgent = userAgent;
    }

    public String getLocalVideoPath() {
        return localVideoPath;
    }

    public void setLocalVideoPath(String localVideoPath) {
        this.localVideoPath = localVideoPath;
    }

    public String getLocalVideoSize() {
        return localVideoSize;
    }

    public void setLocalVideoSize(String localVideoSize) {
        this.localVideoSize = localVideoSize;
    }

    /**
     * Stores the address list as a JSON array in one TEXT column.
     */
    public static class ParsingAddressConverter implements PropertyConverter<List<String>, String> {

        /**
         * One Gson instance serves every conversion. Gson is thread-safe, so concurrent DAO reads
         * and writes can share it.
         */
        private static final Gson GSON = new Gson();

        @Override
        public List<String> convertToEntityProperty(String databaseValue) {
            // Parses with a TypeToken for List<String> so that the element type survives; a plain
            // List.class would not keep it. For example, the text ["a","b"] yields a two-element
            // list. Text that is not valid JSON throws JsonSyntaxException out of the DAO read.
            return GSON.fromJson(databaseValue, TypeToken.getParameterized(List.class, String.class).getType());
        }

        @Override
        public String convertToDatabaseValue(List<String> entityProperty) {
            // Writes the list as a JSON array, e.g. a list of a and b becomes ["a","b"], which is
            // the exact form convertToEntityProperty reads back.
            return GSON.toJson(entityProperty);
        }
    }
}
