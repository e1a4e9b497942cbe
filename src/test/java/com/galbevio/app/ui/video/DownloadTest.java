/*
 * Checks downloads end to end against the test server. A download started from the player's dialog
 * finishes and plays back from its local file. Unfinished DownLoadVideo rows inserted before
 * MainActivity starts are resolved through their parse addresses, then downloaded or deleted.
 * row() writes fixtures straight into the greenDAO table and dao()/rows() read it back. The waits
 * key on getDownLoadStatus, where 3 marks a finished row and 5 a failed one.
 */
package com.galbevio.app.ui.video;

import static com.galbevio.app.ui.video.PlayerTest.dialog;
import static com.galbevio.app.ui.video.PlayerTest.find;
import static com.galbevio.app.ui.video.PlayerTest.main;
import static com.galbevio.app.ui.video.PlayerTest.media;
import static com.galbevio.app.ui.video.PlayerTest.open;
import static com.galbevio.app.ui.video.PlayerTest.openFrom;
import static com.galbevio.app.ui.video.PlayerTest.playing;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.galbevio.app.AppTestBase;
import com.galbevio.app.R;
import com.galbevio.app.base.BaseApplication;
import com.galbevio.app.entity.DownLoadVideo;
import com.galbevio.app.entity.DownLoadVideoDao;
import com.galbevio.app.ui.activity.video.VideoPlayMainActivity;

import org.junit.Test;

import java.io.File;
import java.util.Arrays;
import java.util.List;

/** Downloads: the player's download and offline play, MainActivity's parse-address resolution and download listener. */
public class DownloadTest extends AppTestBase {

    @Test
    public void downloadAnEpisodeThenPlayItOffline() {
        VideoPlayMainActivity player = openFrom(main(), "锦绣长歌");
        player.findViewById(R.id.tv_download).performClick();
        find(dialog(), "2").performClick();
        // Waits for exactly one row with status 3, so a second row from the same tap keeps the
        // condition false.
        idleUntil(() -> rows().size() == 1 && rows().get(0).getDownLoadStatus() == 3);
        DownLoadVideo row = rows().get(0);
        assertEquals("锦绣长歌  2", row.getVodName());
        // The local file must hold all 4096 bytes served for the episode.
        assertEquals(4096, new File(row.getLocalVideoPath()).length());
        // opened again from the download list: the local file plays
        VideoPlayMainActivity offline = open(201, row.getVodName(), 1, 1);
        assertEquals(row.getLocalVideoPath(), playing(offline));
    }

    @Test
    public void parseAddressFallsBackToTheNextAndDeletesTheRowWhenTheLastResolvesNothing() {
        String dead = server.baseUrl() + "dead/?url=";
        // dead, then one that resolves nothing (code 1, empty url) at the last address
        DownLoadVideo failing = row(102, "长街追影  1", null, dead, server.baseUrl() + "castparse/?url=x");
        // Starting MainActivity is what resolves unfinished rows; this row is deleted once every
        // parse address fails or returns nothing.
        main();
        idleUntil(() -> dao().load(failing.getId()) == null);

        // dead, then one that resolves nothing (code 1, empty url), then a live one
        DownLoadVideo fallback = row(102, "长街追影  1", null, dead, server.baseUrl() + "castparse/?url=x", server.baseUrl() + "castparse/?url=");
        main();
        idleUntil(() -> dao().load(fallback.getId()).getDownLoadStatus() == 3);
        assertEquals(media("v102-0-1.mp4"), dao().load(fallback.getId()).getParsingDownloadAddress());
        assertTrue(new File(dao().load(fallback.getId()).getLocalVideoPath()).isFile());
    }

    @Test
    public void eachUnfinishedRowAtStartResolvesThroughItsOwnParseAddresses() {
        String parse = server.baseUrl() + "parse/?url=";
        DownLoadVideo resolvable = row(105, "雪原猎手  1", null, parse);
        // dead, then one that resolves nothing
        DownLoadVideo unresolvable = row(106, "迷雾之城  1", null, server.baseUrl() + "dead/?url=", server.baseUrl() + "castparse/?url=x");
        // Has no parse addresses and, after the update, status 3, so start-up must leave both the
        // status and the address untouched.
        DownLoadVideo finished = row(107, "深海信号  1", media("v107-0-1.mp4"));
        finished.setDownLoadStatus(3);
        // The status is set after insert, so update is needed to write it.
        dao().update(finished);
        main();
        idleUntil(() -> dao().load(unresolvable.getId()) == null && dao().load(resolvable.getId()).getDownLoadStatus() == 3);
        DownLoadVideo done = dao().load(resolvable.getId());
        assertEquals(media("v105-0-1.mp4"), done.getParsingDownloadAddress());
        // Exactly one request to /parse/ shows the resolvable row was resolved once and no other
        // row used that endpoint.
        assertEquals(1, server.requests().stream().filter(r -> r.contains("/parse/?url=")).count());
        assertEquals(3, dao().load(finished.getId()).getDownLoadStatus());
        assertEquals(media("v107-0-1.mp4"), dao().load(finished.getId()).getParsingDownloadAddress());
    }

    @Test
    public void listenerRecordsSuccessAndErrorAndDropsDuplicateRows() {
        String url = media("v103-0-1.mp4");
        // Two rows with the same vodId and URL; after a successful download only one of them may
        // remain.
        row(103, "晴天的约定  1", url);
        row(103, "晴天的约定  1", url);
        // An unreachable file URL must end with status 5 for this row without stopping the others.
        DownLoadVideo broken = row(104, "笑料百出  1", server.baseUrl() + "dead/v104.mp4");
        main();
        idleUntil(() -> dao().load(broken.getId()).getDownLoadStatus() == 5);
        idleUntil(() -> dao().queryBuilder().where(DownLoadVideoDao.Properties.VodId.eq(103)).list().size() == 1
                && dao().queryBuilder().where(DownLoadVideoDao.Properties.VodId.eq(103)).unique().getDownLoadStatus() == 3);
        DownLoadVideo done = dao().queryBuilder().where(DownLoadVideoDao.Properties.VodId.eq(103)).unique();
        assertEquals(4096, new File(done.getLocalVideoPath()).length());
        // A finished row also carries its local size.
        assertNotNull(done.getLocalVideoSize());
    }

    /** An unfinished row; without an address it is a parse-source row as the player saves it. */
    private static DownLoadVideo row(int vodId, String name, String address, String... parseApi) {
        // Example: row(102, name, null, dead) stores playAddress baseUrl + "page/102-0-1.html" and
        // download address dead + that page + "&appId=" + appId. With a null address at least one
        // parse address is required, or parseApi[0] throws.
        DownLoadVideo row = new DownLoadVideo();
        row.setVodId(vodId);
        row.setVodName(name);
        row.setTypeId(1);
        row.setParsingAddress(Arrays.asList(parseApi));
        row.setPlayAddress(server.baseUrl() + "page/" + vodId + "-0-1.html");
        row.setParsingDownloadAddress(address != null ? address : parseApi[0] + row.getPlayAddress() + "&appId=" + BaseApplication.appId);
        // insert fills in the id that the tests later pass to load.
        dao().insert(row);
        return row;
    }

    private static DownLoadVideoDao dao() {
        return BaseApplication.getDaoSession().getDownLoadVideoDao();
    }

    private static List<DownLoadVideo> rows() {
        return dao().loadAll();
    }
}
