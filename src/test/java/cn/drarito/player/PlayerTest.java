/*
 * Runs the player stack end to end for user test. PlayerFacade.playItem gets a play URL, the local
 * proxy rewrites the origin HLS playlist, and Robolectric's ShadowMediaPlayer plays the device.
 * setUp resets the PlayerManager and HeartbeatManager singletons, logs in, installs a media-info
 * provider that records each data source and derives its duration, and registers one Events object
 * on the facade's ListenerDispatcher. Tests move time by idling the main looper, sleeping and
 * shifting ServerClock, then read back the recorded sources, devices, events and the stub's
 * reports. tearDown puts the server clock back, releases playback and stops the backend.
 */
package cn.drarito.player;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.view.SurfaceView;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.util.ReflectionHelpers;

import cn.drarito.api.Backend;
import cn.drarito.api.request3.ViewHistoryRequest;
import cn.drarito.c.c.a.a.cache.ChannelCache;
import cn.drarito.c.c.a.a.cache.PlayUrlCache;
import cn.drarito.c.c.a.a.model.Folder;
import cn.drarito.c.c.a.a.model.MediaItem;
import cn.drarito.c.c.a.a.model.Playback;
import cn.drarito.c.c.a.a.model.Program;
import cn.drarito.c.c.a.a.model.ProgramItem;
import cn.drarito.c.c.d.c.callback.PlayerCallback;
import cn.drarito.c.c.d.c.callback.PlayerEventListener;
import cn.drarito.c.c.d.player.Player;
import cn.drarito.c.c.d.player.PlayerManager;
import cn.drarito.c.c.d.player.PlayerSet;
import cn.drarito.device.status.NetworkUtils;
import cn.drarito.device.time.ServerClock;
import cn.drarito.mobile.tv.heartbeat.HeartbeatManager;
import cn.drarito.mobile.tv.player.HlsPlayer;
import cn.drarito.mobile.tv.player.MulticastPlayer;
import cn.drarito.player.error.PlayerException;
import cn.drarito.player.listener.InfoListener;
import cn.drarito.player.listener.IntListener;
import cn.drarito.player.listener.ListenerDispatcher;
import cn.drarito.player.listener.VideoEventListener;
import cn.drarito.player.listener.VideoListener;
import cn.drarito.player.manager.PlaySource;
import cn.drarito.player.manager.PlayerFacade;
import cn.drarito.player.types.ListAction;
import cn.drarito.player.types.PlayerState;
import cn.drarito.player.types.VideoCategory;

/** The player layer and the local play proxy, from PlayerFacade.playItem to the MediaPlayer (Robolectric's shadow). */
@RunWith(RobolectricTestRunner.class)
public class PlayerTest {

    /** What SplashProviderFactory gives ItvSdk.init. */
    static final PlayerSet PLAYERS = new PlayerSet() {
        // HlsPlayer is the main player and MulticastPlayer the backup; getThirdPlayer returns
        // null.
        public Player getMainPlayer() {
            return new HlsPlayer();
        }

        public Player getBackupPlayer() {
            return new MulticastPlayer();
        }

        public Player getThirdPlayer() {
            return null;
        }
    };

    /**
     * The logged-in Backend; tests read its stub's root domain and recorded reports.
     */
    private Backend backend;
    private Context ctx;
    private PlayerFacade player;
    /** The data sources the MediaPlayer was given, and the players, oldest first. */
    private final List<String> sources = Collections.synchronizedList(new ArrayList<String>());
    private final List<ShadowMediaPlayer> devices = Collections.synchronizedList(new ArrayList<ShadowMediaPlayer>());
    /**
     * One listener object receives all four kinds of data-holder events for the whole test.
     */
    private final Events events = new Events();

    @Before
    public void setUp() throws Exception {
        // each test is an app start: Robolectric keeps static fields but drops the main looper's messages
        ReflectionHelpers.setStaticField(PlayerManager.class, "instance", null);
        ReflectionHelpers.setStaticField(HeartbeatManager.class, "instance", null);
        // Built with PLAYERS; login must return no error before anything is played.
        backend = new Backend(PLAYERS);
        assertNull(backend.login("test", "123456").error);
        ctx = RuntimeEnvironment.getApplication();
        // the device: a playlist with ENDLIST lasts as long as its segments, a live one does not end
        ShadowMediaPlayer.setCreateListener((mp, shadow) -> devices.add(shadow));
        // Runs for each data source set on a MediaPlayer, reading the URL from the private
        // dataSource field. The duration defaults to three hours, 10 800 000 ms, for a live
        // stream. If the playlist holds ENDLIST, the duration is instead the sum of its EXTINF
        // values; for example, three segments of 5.0 s give 15 000 ms.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> {
            String url = (String) ReflectionHelpers.getField(ds, "dataSource");
            sources.add(url);
            int ms = 3 * 3600 * 1000;
            try {
                String playlist = get(url);
                if (playlist.contains("#EXT-X-ENDLIST")) {
                    ms = 0;
                    for (Matcher m = Pattern.compile("#EXTINF:([\\d.]+)").matcher(playlist); m.find();) {
                        ms += (int) (Float.parseFloat(m.group(1)) * 1000);
                    }
                }
            } catch (Exception e) {
                // not served: the media is still a live one to the device
            }
            return new MediaInfo(ms, 0);
        });
        player = PlayerFacade.getInstance();
        player.bindSurface(ctx, null, new SurfaceView(ctx));
        ListenerDispatcher holder = player.getDataHolder();
        holder.addVideoEventListener(events);
        holder.addIntListener(events);
        holder.addVideoListener(events);
        holder.addInfoListener(events);
    }

    @After
    public void tearDown() {
        // Tests push the server clock past a programme's end with setOffset; passing the current
        // epoch seconds puts it back at real time for the next test.
        ServerClock.setOffset(System.currentTimeMillis() / 1000);
        // Playback is released while the backend still runs, so the release can still report to
        // it.
        stopPlayback();
        backend.stop();
    }

    @Test
    public void aLiveChannelPlaysThroughTheLocalProxy() throws Exception {
        // The MediaPlayer gets a loopback URL of the local proxy whose m3u8Url parameter holds the
        // origin playlist.
        String proxy = play(channel("C_LIVE_NEWS", "CH000001"), new Bundle());
        assertTrue(proxy, proxy.startsWith("http://127.0.0.1:"));
        assertEquals(backend.stub.getRootDomain() + "hls/CH000001/index.m3u8", origin(proxy));
        List<Long> seqs = segmentsOf(get(proxy), false);
        // Live segments cover 5 s each and are numbered by epoch seconds / 5, so the newest
        // complete one is now / 5 - 1. At 1 000 002 s that is 199 999, and the last proxied
        // sequence must lie within 2 of it.
        long edge = System.currentTimeMillis() / 1000 / 5 - 1;
        assertTrue("the live window ends now: " + seqs, Math.abs(edge - seqs.get(seqs.size() - 1)) <= 2);
        assertSegmentOf("CH000001", proxy, seqs.get(seqs.size() - 1));
        // the player's speed test ends its request, so an HTTP server answers at once (NanoHTTPD waits 5 s for the end)
        long asked = System.currentTimeMillis();
        NetworkUtils.speedTest(proxy);
        assertTrue(System.currentTimeMillis() - asked < 4000);

        // the programme shown is the one on now, and the next one once it is over (by the server clock)
        Program now = awaitProgramme();
        // Programme bounds are server seconds, with getIndex as the start and getEpisode as the
        // end, so the one on now satisfies start <= now < end.
        assertTrue(now.getIndex() <= ServerClock.getServerTimeInt() && ServerClock.getServerTimeInt() < now.getEpisode());
        tick(3); // the checker has seen it play (the start-up buffering counts as a delay)
        // Moving the server clock 10 s past the end must make the following programme, which
        // starts at this one's end, become the newest announced item without a new MediaPlayer.
        ServerClock.setOffset(now.getEpisode() + 10);
        idleUntil(() -> lastProgramme().getIndex() == now.getEpisode());
        assertEquals("CH000001", lastProgramme().getParent().getId());
        assertEquals("the same stream plays on", 1, devices.size());
    }

    @Test
    public void aLiveChannelIsTimeShiftedPausedAndResumed() throws Exception {
        play(channel("C_LIVE_NEWS", "CH000001"), new Bundle());
        Program now = awaitProgramme();
        // Seconds since the current programme began; the time shift cannot reach back further than
        // this.
        int elapsed = ServerClock.getServerTimeInt() - now.getIndex();
        player.startAt(ctx, new Bundle(), 154);
        String proxy = awaitSource(2);
        // as far back as asked, not before the programme's start, in steps of 5 s
        int delay = Math.min(154, elapsed) / 5 * 5;
        assertEquals(backend.stub.getRootDomain() + "hls/CH000001/index.m3u8?delay=" + delay, origin(proxy));
        List<Long> seqs = segmentsOf(get(proxy), false);
        // Same formula as live, applied to now minus the delay.
        long shifted = (System.currentTimeMillis() / 1000 - delay) / 5 - 1;
        assertTrue("the window ends " + delay + " s ago: " + seqs, Math.abs(shifted - seqs.get(seqs.size() - 1)) <= 2);
        assertSegmentOf("CH000001", proxy, seqs.get(seqs.size() - 1));

        player.pause(ctx, null);
        idleUntil(() -> PlayerManager.getInstance().getStatus() == PlayerState.PAUSE);
        assertFalse(last().isReallyPlaying());
        // While paused, the facade reports the literal play URL Pause.
        assertEquals("Pause", player.getPlayUrl());
        Thread.sleep(1100);
        player.start(ctx, null);
        idleUntil(() -> PlayerManager.getInstance().getStatus() == PlayerState.PLAYING);
        assertTrue(last().isReallyPlaying());
        // Two players in all: one for live and one created by startAt; pause and resume reuse the
        // second.
        assertEquals("one player for pause and resume", 2, devices.size());
        // The 1100 ms sleep while paused adds at least one second to the delay. A delay of 120
        // therefore becomes 121 and expects TimeShift, while 115 becomes 116 and expects null.
        assertEquals("past CHANNELDELAY (120 s)", delay + 1 > 120 ? "TimeShift" : null, player.getPlayUrl());
        // Reports arrive asynchronously, so the test waits for four playaction reports before
        // comparing their at values.
        idleUntil(() -> reports("playaction").size() >= 4);
        assertEquals("start, seek, pause, resume", "[0, 5, 6, 7]", actions());
    }

    @Test
    public void aPastProgrammeOfAChannelPlaysToItsEnd() throws Exception {
        Folder news = channel("C_LIVE_NEWS", "CH000001");
        Backend.Loaded yesterday = new Backend.Loaded();
        // Asks for the EPG of the day one server day back; await blocks until the Loaded holder
        // has its value.
        PlayUrlCache.queryEpg(news, new Date(ServerClock.getServerTimeMillis() - 86400000L), yesterday);
        Program past = (Program) ((List) yesterday.await().value).get(1);
        assertEquals(VideoCategory.SCHEDULE, past.getType());

        String proxy = play(past, new Bundle());
        // A past programme is asked for as the channel playlist with sid set to the programme id.
        assertEquals(backend.stub.getRootDomain() + "hls/CH000001/index.m3u8?sid=" + past.getId(), origin(proxy));
        List<Long> seqs = segmentsOf(get(proxy), true);
        // Sequence numbers are server seconds / 5. A programme from 36 000 s to 39 600 s spans
        // sequences 7200 to 7919, and the device duration is 3 600 000 ms.
        assertEquals("from its start", past.getIndex() / 5, (long) seqs.get(0));
        assertEquals("to its end", past.getEpisode() / 5 - 1, (long) seqs.get(seqs.size() - 1));
        assertSegmentOf("CH000001", proxy, seqs.get(0));
        assertEquals((past.getEpisode() - past.getIndex()) * 1000, last().getDurationRaw());

        // at its end PlayerActivity is told (it offers live or the next programme)
        player.startAt(ctx, null, past.getEpisode() - past.getIndex());
        idleUntil(() -> events.ended.size() > 0);
        assertSame(past, events.ended.get(0));
        assertTrue(((Program) events.ended.get(0)).isBlocked());
    }

    @Test
    public void aVirtualChannelPlaysTheProgrammeOnNowThenTheNext() throws Exception {
        Folder loop = channel("C_LIVE_ALL", "CH000003");
        // The virtual channel is served as its current programme's recorded playlist: it has
        // ENDLIST, and playback joins part way through.
        assertEquals(VideoCategory.VIRTUAL_LIVE, loop.getType());
        String proxy = play(loop, new Bundle());
        Program now = awaitProgramme();
        assertEquals(backend.stub.getRootDomain() + "hls/CH000003/index.m3u8?sid=" + now.getId(), origin(proxy));
        int into = ServerClock.getServerTimeInt() - now.getIndex();
        // Joined at server time minus the programme start, for example 412 s, with a 2 s tolerance
        // on the device position.
        assertEquals("joined where the programme is now", into, last().getCurrentPositionRaw() / 1000, 2);
        List<Long> seqs = segmentsOf(get(proxy), true);
        // One 5 s segment for every 5 s of the programme, e.g. 3600 s gives 720 segments.
        assertEquals("the whole programme", (now.getEpisode() - now.getIndex()) / 5, seqs.size());
        assertSegmentOf("CH000003", proxy, seqs.get(0));

        // ten seconds before its end (by the server clock) the next one is loaded, ten seconds later it plays
        tick(3);
        // Six seconds before the end lies inside the ten-second window. A second source must
        // appear and play on a second MediaPlayer from under 5 s.
        ServerClock.setOffset(now.getEpisode() - 6);
        idleUntil(() -> sources.size() > 1 && PlayerManager.getInstance().getStatus() == PlayerState.PLAYING);
        String next = origin(sources.get(1));
        // The sid after the last underscore is cut off; what remains must be the channel id joined
        // to the next programme's start, e.g. CH000003_36000.
        String sid = next.substring(next.indexOf("sid=") + 4);
        assertEquals("CH000003_" + now.getEpisode(), sid.substring(0, sid.lastIndexOf('_')));
        seqs = segmentsOf(get(sources.get(1)), true);
        assertEquals("the next programme from its start", now.getEpisode() / 5, (long) seqs.get(0));
        assertTrue(last().getCurrentPositionRaw() < 5000);
        assertEquals("one device for each programme", 2, devices.size());

        // once the programme is over the next one is shown
        ServerClock.setOffset(now.getEpisode() + 10);
        idleUntil(() -> lastProgramme().getIndex() == now.getEpisode());
        assertEquals(sid, lastProgramme().getId());
    }

    @Test
    public void aVodResumesAtItsBookmarkIsRecordedAndTheNextEpisodeFollows() throws Exception {
        Folder ocean = (Folder) Backend.group(Backend.catalogue("ROOT_VOD_ID"), "C_VOD_MOVIE").get(0);
        // Seeds a 600 s bookmark on the server before playing, so the Continue listener's onStart
        // resumes there.
        ok(new ViewHistoryRequest(ListAction.ADD, null, ocean, 600));
        Bundle extras = new Bundle();
        extras.putSerializable("PLAY_CONTINUE_CALLBACK", new Continue());
        String proxy = play(ocean, extras);
        assertEquals(backend.stub.getRootDomain() + "hls/VOD00001/index.m3u8", origin(proxy));
        assertEquals("resumed at the bookmark", 600, last().getCurrentPositionRaw() / 1000, 2);
        // 5400 s is the sum of the playlist's EXTINF values, as computed by the media-info
        // provider.
        assertEquals("the whole video", 5400 * 1000, last().getDurationRaw());
        // Sequence 120 at 5 s each is 600 s into the video, the bookmark, and the origin segment
        // checked is named 600.
        assertSegmentOf("VOD00001", proxy, 120L);

        ok(new ViewHistoryRequest(ListAction.ADD, null, ocean, 1)); // what the server has from now on comes from the player
        tick(3); // the status checker follows the position
        stopPlayback(); // as PlayerActivity leaves
        ViewHistoryRequest seen = new ViewHistoryRequest(ListAction.QUERY, null, ocean, 0);
        ok(seen);
        // After three ticks and the release, the server's bookmark must read 600 to 608 again,
        // written by the player over the 1 s seeded just before.
        assertPlayedOn("the position reached the history", 600, seen.getViewHistory().getPosition());

        Backend.Loaded series = new Backend.Loaded();
        ChannelCache.loadChannel((Folder) Backend.group(Backend.catalogue("ROOT_VOD_ID"), "C_VOD_SERIES").get(0), series);
        Folder first = (Folder) ((Folder) series.await().value).getChildren().get(0);
        play(first, extras);
        tick(3);
        // The first episode is seeked to first.getScore(). The third source must then be EPI00002,
        // played from under 5 s and announced as the newest item.
        player.startAt(ctx, extras, first.getScore());
        String next = awaitSource(3);
        assertEquals(backend.stub.getRootDomain() + "hls/EPI00002/index.m3u8", origin(next));
        assertTrue("the next episode from its start", last().getCurrentPositionRaw() < 5000);
        assertEquals("EPI00002", events.items.get(events.items.size() - 1).getId());
        // The series' history lists the first episode as the one watched.
        seen = new ViewHistoryRequest(ListAction.QUERY, null, first.getParent(), 0);
        ok(seen);
        assertEquals("the episode seen", "EPI00001", ((Playback) seen.getHistories().get(0)).getFolder().getId());
    }

    @Test
    public void theStatusCheckerRecordsThePositionOfEachVideoItPlays() throws Exception {
        List movies = Backend.group(Backend.catalogue("ROOT_VOD_ID"), "C_VOD_MOVIE");
        Folder ocean = (Folder) movies.get(0);
        Folder mountain = (Folder) movies.get(1); // AES-128: the proxy decrypts its segments
        Bundle extras = new Bundle();
        extras.putSerializable("PLAY_CONTINUE_CALLBACK", new Continue());
        ok(new ViewHistoryRequest(ListAction.ADD, null, ocean, 2000));
        ok(new ViewHistoryRequest(ListAction.ADD, null, mountain, 1900));
        int[] bookmarks = {2000, 1900};
        int i = 0;
        for (Folder video : new Folder[] {ocean, mountain}) {
            String proxy = play(video, extras);
            // Both movies are checked at sequence 400, i.e. the origin segment named 2000.
            assertSegmentOf(video.getId(), proxy, 400L);
            ok(new ViewHistoryRequest(ListAction.ADD, null, video, 1)); // what the server has from now on comes from the player
            // a PLAYTALKINTERVAL (1800 s) of position since the last record: recorded while it plays
            tick(3);
            ViewHistoryRequest seen = new ViewHistoryRequest(ListAction.QUERY, null, video, 0);
            ok(seen);
            assertPlayedOn(video.getId(), bookmarks[i], seen.getViewHistory().getPosition());
            // Seeded with 1 again; two more seconds stay within the interval, so the player must
            // not overwrite it.
            ok(new ViewHistoryRequest(ListAction.ADD, null, video, 1));
            tick(2);
            ok(seen = new ViewHistoryRequest(ListAction.QUERY, null, video, 0));
            assertEquals("not again within the interval", 1, seen.getViewHistory().getPosition());
            i++;
        }
    }

    @Test
    public void aPlayUrlTheServerRefusesEndsInTheErrorListener() throws Exception {
        Folder sports = channel("C_LIVE_ALL", "CH000002");
        player.playItem(ctx, new Bundle(), sports, PlaySource.NOT_EXPLICITLY);
        idleUntil(() -> events.errors.size() > 0);
        assertEquals("order first", "655|202035", events.errors.get(0).getErrorCode() + "|" + events.errors.get(0).getDetailCode());

        // A channel id missing from the catalogue, built by hand with only an id and LIVE type,
        // must give a second error; neither refusal may create a MediaPlayer.
        Folder unknown = new Folder();
        unknown.setId("CH999999");
        unknown.setType(VideoCategory.LIVE);
        player.playItem(ctx, new Bundle(), unknown, PlaySource.NOT_EXPLICITLY);
        idleUntil(() -> events.errors.size() > 1);
        assertEquals("content gone", "651|210102", events.errors.get(1).getErrorCode() + "|" + events.errors.get(1).getDetailCode());
        assertTrue("no device was started", devices.isEmpty());
    }

    @Test
    public void thePlayActionAndTheOnlineStatusReachTheServer() throws Exception {
        play(channel("C_LIVE_NEWS", "CH000001"), new Bundle());
        // A plain Activity is registered with HeartbeatManager for the length of the test and
        // unregistered at the end.
        Activity screen = Robolectric.buildActivity(Activity.class).create().get();
        HeartbeatManager.getInstance().registerActivity(screen);
        tick(2); // the player broadcasts its status every second
        HeartbeatManager.getInstance().startHeartbeat();
        idleUntil(() -> reports("onlineStatus").size() > 0 && reports("playaction").size() > 0);
        String start = reports("playaction").get(0);
        String online = reports("onlineStatus").get(0);
        // The start report must carry at=0, the channel id and et=10, each matched as a whole
        // parameter between ampersands.
        assertTrue(start, start.contains("&at=0&") && start.contains("&id=CH000001&") && start.contains("&et=10&"));
        String pid = param(start, "pid");
        assertNotNull(start, pid);
        // The same pid in the start action, the online status and the stop action ties all three
        // to one play session.
        assertEquals("the same play session", pid, param(online, "pid"));
        assertEquals("playing over hls", "0|0|127", param(online, "st") + "|" + param(online, "ps") + "|" + param(online, "domain"));

        stopPlayback();
        idleUntil(() -> reports("playaction").size() > 1);
        String stop = reports("playaction").get(1);
        assertEquals("stop", "2", param(stop, "at"));
        assertEquals(pid, param(stop, "pid"));
        HeartbeatManager.getInstance().unregisterActivity(screen);
    }

    // ---- helpers ----

    /** Plays item as PlayerActivity.startVideo does; returns the URL the MediaPlayer got once it plays. */
    private String play(MediaItem item, Bundle extras) {
        // Counts the sources first, so the URL returned is the one this call added even after
        // earlier plays.
        int before = sources.size();
        player.setAutoPlay(ctx, extras, true);
        player.playItem(ctx, extras, item, PlaySource.NOT_EXPLICITLY);
        return awaitSource(before + 1);
    }

    /**
     * Waits for at least count sources, PLAYING status and the newest shadow really playing, then
     * returns the count-th source (1-based).
     */
    private String awaitSource(int count) {
        idleUntil(() -> sources.size() >= count && PlayerManager.getInstance().getStatus() == PlayerState.PLAYING
                && last().isReallyPlaying());
        return sources.get(count - 1);
    }

    /** As PlayerActivity.stopPlayback. */
    private void stopPlayback() {
        // setAutoPlay with isReleasePlay set is the release path used here; idle then runs the
        // messages it posted.
        Bundle extras = new Bundle();
        extras.putBoolean("isReleasePlay", true);
        player.setAutoPlay(ctx, extras, true);
        idle();
    }

    private Program awaitProgramme() {
        idleUntil(() -> lastProgramme() != null);
        return lastProgramme();
    }

    /**
     * Walks the items from newest to oldest and returns the latest Program, skipping Folders; it
     * holds the list's lock, because iterating a synchronized list is not atomic.
     */
    private Program lastProgramme() {
        synchronized (events.items) {
            for (int i = events.items.size() - 1; i >= 0; i--) {
                if (events.items.get(i) instanceof Program) {
                    return (Program) events.items.get(i);
                }
            }
        }
        return null;
    }

    private ShadowMediaPlayer last() {
        // Throws if no MediaPlayer has been created yet.
        return devices.get(devices.size() - 1);
    }

    /**
     * Searches the named group of the live root catalogue; throws an AssertionError carrying the
     * id if it is absent.
     */
    private Folder channel(String catalogue, String id) {
        for (Object o : Backend.group(Backend.catalogue("ROOT_LIVE_ID"), catalogue)) {
            if (id.equals(((Folder) o).getId())) {
                return (Folder) o;
            }
        }
        throw new AssertionError(id);
    }

    /** The origin URL a proxy URL stands for. */
    private static String origin(String proxy) throws Exception {
        // Takes the m3u8Url value up to the next & and URL-decodes it.
        Matcher m = Pattern.compile("m3u8Url=([^&]*)").matcher(proxy);
        assertTrue(proxy, m.find());
        return URLDecoder.decode(m.group(1), "UTF-8");
    }

    /** The media sequence numbers of the rewritten playlist: consecutive, each a segment of the proxy. */
    private static List<Long> segmentsOf(String playlist, boolean ended) {
        // The ended flag must match ENDLIST: the VOD, past-programme and virtual-channel tests
        // pass true, and the live tests pass false.
        assertEquals(playlist, ended, playlist.contains("#EXT-X-ENDLIST"));
        Matcher first = Pattern.compile("#EXT-X-MEDIA-SEQUENCE:(\\d+)").matcher(playlist);
        assertTrue(playlist, first.find());
        List<Long> seqs = new ArrayList<Long>();
        // Each segment line is a loopback URL with path seq.ts and seqId=seq. The two numbers must
        // agree and rise by one from MEDIA-SEQUENCE, e.g. 7200, 7201, 7202.
        for (Matcher m = Pattern.compile("\n(http://127\\.0\\.0\\.1:\\d+/)(\\d+)\\.ts\\?seqId=(\\d+)\n").matcher(playlist); m.find();) {
            assertEquals(m.group(2), m.group(3));
            assertEquals("consecutive", Long.parseLong(first.group(1)) + seqs.size(), Long.parseLong(m.group(2)));
            seqs.add(Long.parseLong(m.group(2)));
        }
        assertFalse(playlist, seqs.isEmpty());
        return seqs;
    }

    /** Segment seq through the proxy is the origin's segment named seq * 5: TS packets, decrypted where the origin's are AES-128. */
    private void assertSegmentOf(String id, String proxy, long seq) throws Exception {
        // The proxy base is everything before /proxy.m3u8; segment seq is compared with the origin
        // file seg_ plus seq * 5, zero-padded to ten digits.
        String base = proxy.substring(0, proxy.indexOf("/proxy.m3u8"));
        byte[] ts = bytes(base + "/" + seq + ".ts?seqId=" + seq);
        String name = String.format("%shls/%s/seg_%010d_.ts", backend.stub.getRootDomain(), id, seq * 5);
        byte[] origin = bytes(name);
        assertEquals(origin.length, ts.length);
        // Each 188-byte packet must start with 0x47. If the origin's first byte is 0x47 too, its
        // bytes must equal the proxied ones; otherwise only length and sync bytes are compared.
        for (int i = 0; i < ts.length; i += 188) {
            assertEquals("TS sync byte at " + i, 0x47, ts[i]);
        }
        if (origin[0] == 0x47) {
            assertArrayEquals(origin, ts);
        }
    }

    /** A position (s) a few seconds of playing past where it started. */
    private static void assertPlayedOn(String what, int from, int position) {
        // Accepts 0 to 8 s past from; from 600 allows 600 to 608.
        assertTrue(what + ": " + position + " after " + from, from <= position && position <= from + 8);
    }

    private List<String> reports(String endpoint) {
        List<String> found = new ArrayList<String>();
        for (String r : backend.stub.getReports()) {
            // Matching endpoint plus ? keeps out reports of a longer endpoint name with the same
            // prefix.
            if (r.startsWith(endpoint + "?")) {
                found.add(r);
            }
        }
        return found;
    }

    private String actions() {
        List<String> at = new ArrayList<String>();
        for (String r : reports("playaction")) {
            at.add(param(r, "at"));
        }
        return at.toString();
    }

    private static String param(String report, String name) {
        // The name must follow ? or &, so pid does not match inside a longer name such as xpid;
        // returns null if absent.
        Matcher m = Pattern.compile("[?&]" + name + "=([^&]*)").matcher(report);
        return m.find() ? m.group(1) : null;
    }

    private static void ok(ViewHistoryRequest request) {
        Backend.Result r = new Backend.Result();
        request.execute(r);
        // Runs the request, waits for its result and fails the test on any error.
        assertNull(r.await().error);
    }

    /** Lets seconds of player time pass: the status checker and the reporters run on the main looper's clock. */
    private static void tick(int seconds) throws InterruptedException {
        // Each round sleeps one real second, then advances the main looper one second, keeping
        // both clocks roughly in step.
        for (int i = 0; i < seconds; i++) {
            Thread.sleep(1000); // the checker compares real (server) time too
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper, its clock advancing, until the condition holds. */
    private static void idleUntil(Backend.Condition c) {
        // Tries for up to 20 s of wall time, advancing the looper 100 ms and sleeping 20 ms per
        // round so background threads progress. It ends with a full idle and asserts the condition
        // once more.
        long end = System.currentTimeMillis() + 20000;
        while (!c.met() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                break;
            }
        }
        idle();
        assertTrue("not in time", c.met());
    }

    static String get(String url) throws Exception {
        return new String(bytes(url), "UTF-8");
    }

    static byte[] bytes(String url) throws Exception {
        // A plain GET that reads until read returns 0 or less; HttpURLConnection throws from
        // getInputStream on an error status.
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        try (InputStream in = c.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0;) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        }
    }

    /** PlayerActivity's ContinuePlayCallback in CONTINUE mode: resume where the history says. */
    static class Continue implements PlayerEventListener {
        /**
         * Both overloads call onStart at once with no prompt, so playback resumes without asking.
         */
        public void notifyEvent(ProgramItem item, PlayerCallback callback) {
            callback.onStart();
        }

        public void notifyEvent(Playback playback, PlayerCallback callback) {
            callback.onStart();
        }
    }

    /** The listeners PlayerActivity registers on the data holder. */
    static class Events implements VideoEventListener, IntListener, VideoListener, InfoListener {
        final List<MediaItem> items = Collections.synchronizedList(new ArrayList<MediaItem>());
        final List<MediaItem> ended = Collections.synchronizedList(new ArrayList<MediaItem>());
        final List<PlayerException> errors = Collections.synchronizedList(new ArrayList<PlayerException>());

        /**
         * Every item the player announces, Folder or Program, in the order they come.
         */
        public void onVideoEvent(MediaItem program) {
            items.add(program);
        }

        public void onIntChanged(int value) {
            // the buffer state: PlayerActivity shows its loading view
        }

        /**
         * The player calls this when an item ends; tests read these entries as end events.
         */
        public void onVideo(MediaItem program) {
            ended.add(program);
        }

        /**
         * Errors arrive through the info listener and are read by error code and detail code.
         */
        public void onInfo(PlayerException info) {
            errors.add(info);
        }
    }
}
