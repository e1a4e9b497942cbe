/*
 * Defines a greenDAO entity for the watch history, holding the video's id, name, cover and type
 * for the history list. It also holds the episode name, episode index and time within the episode
 * that mark where viewing stopped. The id autoincrements with each insert, so deleting a row and
 * inserting it again moves that video to the most recent end of the insertion order.
 */
package com.galbevio.app.entity;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

/**
 * 播放历史，每部影片一行（按 vodId 查唯一行）。列表按插入顺序读出，最后一行是最近播放的，
 * 所以更新记录时先删旧行再插入新行。watchThe 是看到的集名，currentPosition 是集的下标，
 * vodCurrentTime 是集内的播放位置（毫秒）。
 */
@Entity
public class HistoryPlayer {

    @Id(autoincrement = true)
    private Long id;
    private int vodId;
    private String vodName;
    private String vodPic;
    private int typeId;
    private String watchThe;
    /**
     * This is the index counterpart of the episode name shown in watchThe.
     */
    private int currentPosition;
    /**
     * Milliseconds are held in an int, which reaches about 596 hours (2,147,483,647 ms) before
     * overflowing. For example, 1:30:00 into an episode is stored as 5,400,000.
     */
    private int vodCurrentTime;

    public HistoryPlayer(Long id, int vodId, String vodName, String vodPic, int typeId, String watchThe, int currentPosition, int vodCurrentTime) {
        this.id = id;
        this.vodId = vodId;
        this.vodName = vodName;
        this.vodPic = vodPic;
        this.typeId = typeId;
        this.watchThe = watchThe;
        this.currentPosition = currentPosition;
        this.vodCurrentTime = vodCurrentTime;
    }

    public HistoryPlayer() {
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

    public String getWatchThe() {
        return watchThe;
    }

    public void setWatchThe(String watchThe) {
        this.watchThe = watchThe;
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    public void setCurrentPosition(int currentPosition) {
        this.currentPosition = currentPosition;
    }

    public int getVodCurrentTime() {
        return vodCurrentTime;
    }

    public void setVodCurrentTime(int vodCurrentTime) {
        this.vodCurrentTime = vodCurrentTime;
    }
}
