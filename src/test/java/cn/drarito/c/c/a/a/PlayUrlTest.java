/*
 * Robolectric tests that ask PlayUrlManager.play for play addresses after a login and inspect the
 * PlayInfo or PlayerException passed to its callback. The play helper turns that callback into a
 * return value by waiting until one of its two methods has stored a result. The cases cover a live
 * channel, a multicast channel, a past programme from yesterday's EPG played as playback, a VOD,
 * and an id the backend does not know.
 */
package cn.drarito.c.c.a.a;

import static org.junit.Assert.*;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Date;
import java.util.List;
import java.util.Scanner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.drarito.api.Backend;
import cn.drarito.c.c.a.a.cache.InfoCache;
import cn.drarito.c.c.a.a.cache.PlayCallback;
import cn.drarito.c.c.a.a.cache.PlayInfo;
import cn.drarito.c.c.a.a.cache.PlayType;
import cn.drarito.c.c.a.a.cache.PlayUrlCache;
import cn.drarito.c.c.a.a.cache.PlayUrlManager;
import cn.drarito.c.c.a.a.model.Folder;
import cn.drarito.c.c.a.a.model.Program;
import cn.drarito.device.time.ServerClock;
import cn.drarito.player.error.PlayerException;
import cn.drarito.player.types.VideoCategory;

/** Play URLs through PlayUrlManager.play, as VodController and VirtualLiveController ask for them. */
@RunWith(RobolectricTestRunner.class)
public class PlayUrlTest {

    private Backend backend;

    @Before
    public void setUp() throws Exception {
        backend = new Backend();
        assertNull(backend.login("test", "123456").error);
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void playUrlsOfALiveChannelAPastProgrammeAndAVod() throws Exception {
        List news = Backend.group(Backend.catalogue("ROOT_LIVE_ID"), "C_LIVE_NEWS");
        PlayInfo live = (PlayInfo) play(new PlayUrlManager((Folder) news.get(0), false));
        // getPlayUrl holds the root domain and getBackupUrl the path; joined, they give a URL that
        // the test fetches and expects to return an HLS playlist.
        assertEquals(backend.stub.getRootDomain(), live.getPlayUrl());
        assertEquals("hls/CH000001/index.m3u8", live.getBackupUrl());
        assertTrue(get(live.getPlayUrl() + live.getBackupUrl()).startsWith("#EXTM3U"));
        // For the second news channel, the multicast address comes back in getAuthUrl.
        assertEquals("multicast", "udp://239.10.0.4:5004", ((PlayInfo) play(new PlayUrlManager((Folder) news.get(1), false))).getAuthUrl());

        Backend.Loaded yesterday = new Backend.Loaded();
        // Yesterday is the server time less 86400000 ms, one day, so the first programme of that
        // day lies in the past.
        PlayUrlCache.queryEpg((Folder) news.get(0), new Date(ServerClock.getServerTimeMillis() - 86400000L), yesterday);
        Program past = (Program) ((List) yesterday.await().value).get(0);
        PlayUrlManager playback = new PlayUrlManager(past, false);
        // With the play type set to PLAYBACK, the path carries the programme id as the sid
        // parameter.
        playback.setPlayType(PlayType.PLAYBACK.typeCode);
        assertEquals("hls/CH000001/index.m3u8?sid=" + past.getId(), ((PlayInfo) play(playback)).getBackupUrl());

        Folder ocean = (Folder) Backend.group(Backend.catalogue("ROOT_VOD_ID"), "C_VOD_MOVIE").get(0);
        assertEquals("hls/VOD00001/index.m3u8", ((PlayInfo) play(new PlayUrlManager(ocean, false))).getBackupUrl());
    }

    @Test
    public void aContentTheStandInDoesNotKnowEndsInTheErrorCallback() {
        Folder unknown = new Folder();
        unknown.setId("VOD99999");
        unknown.setType(VideoCategory.VOD);
        PlayerException gone = (PlayerException) play(new PlayUrlManager(unknown, false));
        // An unknown VOD id reaches onError with detail code 210102, and loading that id's detail
        // also ends in an error.
        assertEquals("content gone", 210102, gone.getDetailCode());

        Backend.Loaded detail = new Backend.Loaded();
        InfoCache.loadInfo(null, "VOD99999", detail);
        assertNotNull(detail.await().error);
    }

    /** The PlayInfo or the PlayerException the manager's PlayCallback gets. */
    private static Object play(PlayUrlManager manager) {
        // A one-element array lets the anonymous callback store a result in a local that the
        // condition below reads; if both methods were called, the later one would overwrite the
        // earlier.
        final Object[] out = new Object[1];
        manager.play(RuntimeEnvironment.getApplication(), new PlayCallback() {
            public void onPlayUrl(PlayInfo url) {
                out[0] = url;
            }

            public void onError(PlayerException e) {
                out[0] = e;
            }
        });
        // The result is returned only once the condition finds a stored value.
        Backend.await(() -> out[0] != null);
        return out[0];
    }

    private static String get(String url) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        try (Scanner s = new Scanner(c.getInputStream(), "UTF-8")) {
            // The \A delimiter matches only at the start of input, so next() returns the whole
            // body as one token.
            return s.useDelimiter("\\A").next();
        }
    }
}
