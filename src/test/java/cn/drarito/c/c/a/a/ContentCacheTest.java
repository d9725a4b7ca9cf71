/*
 * Robolectric tests that log in as user test before each case, then read content through the app's
 * caches and requests and check the ids, order and fields that come back. Results that arrive
 * through callbacks are collected in a Backend.Loaded or Backend.Result and read after await. The
 * schedule case makes no network call: day builds a Schedule answer as JSON and passes it straight
 * to ScheduleRequest.onJsonResult, so clipping, half-hour filling and PlayUrlCache.findIndexAt can
 * be checked against exact times. The helpers entry, seconds, hhmm and time convert between
 * yyyyMMddHHmm strings, epoch seconds and formatted times in the JVM's default zone.
 */
package cn.drarito.c.c.a.a;

import static java.util.Arrays.asList;
import static org.junit.Assert.*;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.drarito.api.Backend;
import cn.drarito.api.Backend.Loaded;
import cn.drarito.api.request3.ScheduleRequest;
import cn.drarito.api.request3.SearchRequest;
import cn.drarito.c.c.a.a.cache.AllChannelCache;
import cn.drarito.c.c.a.a.cache.ChannelCache;
import cn.drarito.c.c.a.a.cache.ChannelListCache;
import cn.drarito.c.c.a.a.cache.InfoCache;
import cn.drarito.c.c.a.a.cache.PlayUrlCache;
import cn.drarito.c.c.a.a.model.CatalogNode;
import cn.drarito.c.c.a.a.model.Folder;
import cn.drarito.c.c.a.a.model.Program;
import cn.drarito.c.c.a.a.model.StreamAddress;
import cn.drarito.device.time.ServerClock;
import cn.drarito.player.types.VideoCategory;

/** Channels, EPG, catalogue, details, search and the home focus list through the app's caches. */
@RunWith(RobolectricTestRunner.class)
public class ContentCacheTest {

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
    public void liveGroupsTheirChannelsAndAllChannelsWithTheirNumbers() {
        CatalogNode live = Backend.catalogue("ROOT_LIVE_ID");
        // The live root has three children in this order, the all-channels group first.
        assertEquals(asList("C_LIVE_ALL", "C_LIVE_NEWS", "C_LIVE_LOVE"), Backend.ids(live.getChildren()));
        List news = Backend.group(live, "C_LIVE_NEWS");
        assertEquals(asList("CH000001", "CH000004"), Backend.ids(news));
        Folder city = (Folder) news.get(1);
        // getNumber holds the channel number as a string, and the channel's type is LIVE.
        assertEquals("4", city.getNumber());
        assertEquals(VideoCategory.LIVE, city.getType());
        assertFalse("a channel of a plain catalogue is no COD programme", city.isCodOnly());

        Loaded all = new Loaded();
        // getChannels and getAuthMap are read only after the load has reported through all.
        AllChannelCache.loadAllChannels(all);
        assertNull(all.await().error);
        List channels = AllChannelCache.getChannels();
        assertEquals(asList("CH000001", "CH000002", "CH000003", "CH000004"), Backend.ids(channels));
        // The channels come in id order, the third with number 3, and getCode of the fourth holds
        // its multicast address.
        assertEquals("3", ((Folder) channels.get(2)).getNumber());
        assertEquals("udp://239.10.0.4:5004", ((Folder) channels.get(3)).getCode());
        // Each auth map value is a pipe-separated string; for CH000002 its first field is false.
        assertTrue(((String) AllChannelCache.getAuthMap().get("CH000002")).startsWith("false|"));
    }

    @Test
    public void aChannelsEpgOfTheDayAndTheProgramOnNow() {
        Folder news = (Folder) Backend.group(Backend.catalogue("ROOT_LIVE_ID"), "C_LIVE_NEWS").get(0);
        Loaded epg = new Loaded();
        PlayUrlCache.queryEpg(news, ServerClock.getServerDate(), epg);
        // The Loaded value is the list of Program for the server's current day.
        List<Program> day = (List<Program>) epg.await().value;
        assertEquals("00:00", hhmm(day.get(0).getStartTime()));
        for (int i = 1; i < day.size(); i++) {
            // getIndex and getEpisode act as start and end in epoch seconds: each programme ends
            // where the next begins, so the day has no gaps after its 00:00 start.
            assertEquals(day.get(i - 1).getEpisode(), day.get(i).getIndex());
        }
        int now = ServerClock.getServerTimeInt();
        // findCurrentIndex returns the programme whose start is at or before the server time and
        // whose end lies after it.
        int i = PlayUrlCache.findCurrentIndex(day);
        Program on = day.get(i);
        assertTrue(on.getIndex() <= now && now < on.getEpisode());
        assertEquals("CH000001", on.getParent().getId());
        assertTrue(on.getTitle(), asList("Morning News", "World Report", "Business Today", "Weather", "Headlines", "Talk Show")
                .contains(on.getTitle()));
        assertFalse(on.isBlocked());
        // If the current programme has a predecessor, that one is blocked and marked as a replay.
        assertTrue(i == 0 || day.get(i - 1).isBlocked() && day.get(i - 1).isReplay());
    }

    @Test
    public void aDayIsClippedToItsDateFilledWithHalfHoursAndSearchedForTheProgramOnAir() throws Exception {
        // live: one programme of the day before (dropped), 06:00, 07:30 and one that runs past midnight
        List<Program> live = day(2, entry("202402292200", 60), entry("202403010600", 60), entry("202403010730", 30),
                entry("202403012330", 60));
        // Traced: the entry from the evening before is dropped; 00:00 to 06:00 becomes twelve
        // half-hour slots at indices 0 to 11, the last starting 05:30; then come 06:00 at 12,
        // 07:30 at 13 and 23:30 at 14, fifteen in all, with the gap after 07:30 left unfilled.
        assertEquals(15, live.size());
        assertEquals("00:00-00:30", hhmm(live.get(0).getStartTime()) + "-" + hhmm(live.get(0).getEndTime()));
        assertEquals("05:30", hhmm(live.get(11).getStartTime()));
        assertEquals("202403010600", live.get(12).getName());
        // findIndexAt takes epoch seconds: 06:45 falls in the 06:00 programme (12), noon in the
        // 07:30 one (13), 00:15 the next day still in the 23:30 one (14), and 22:30 the evening
        // before gives -1.
        assertEquals(12, PlayUrlCache.findIndexAt(live, seconds("202403010645")));
        assertEquals("a programme runs until the next one starts", 13, PlayUrlCache.findIndexAt(live, seconds("202403011200")));
        assertEquals(14, PlayUrlCache.findIndexAt(live, seconds("202403020015")));
        assertEquals(-1, PlayUrlCache.findIndexAt(live, seconds("202402292230")));
        // live, ending early: the rest of the day in half hours up to 23:59:59
        List<Program> early = day(2, entry("202403010000", 23 * 60));
        // A 23-hour programme from 00:00 leaves 23:00 to midnight, filled with two half hours, the
        // second ending at 23:59:59 rather than at 00:00.
        assertEquals(3, early.size());
        assertEquals("23:30:00-23:59:59", time(early.get(2).getStartTime()) + "-" + time(early.get(2).getEndTime()));
        // a virtual channel's day is not filled
        assertEquals(1, day(1, entry("202403010600", 60)).size());

        // a channel the stand-in does not know: the day in 48 half hours
        Folder unknown = new Folder();
        // For a channel id the backend has no schedule for, queryEpg still returns 48 entries, one
        // per half hour of the day.
        unknown.setId("CH999999");
        Loaded slots = new Loaded();
        PlayUrlCache.queryEpg(unknown, ServerClock.getServerDate(), slots);
        assertEquals(48, ((List) slots.await().value).size());
    }

    @Test
    public void theVodCatalogueANodesContentADetailAndASeriesEpisodes() {
        CatalogNode vod = Backend.catalogue("ROOT_VOD_ID");
        assertEquals(asList("C_VOD_MOVIE", "C_VOD_SERIES", "C_VOD_KIDS"), Backend.ids(vod.getChildren()));
        CatalogNode kids = (CatalogNode) vod.getChildren().get(2);
        assertEquals("C_VOD_KIDS_ANIM", ((CatalogNode) kids.getChildren().get(0)).getNodeId());
        // The first VOD child's display name holds the root domain followed by img/cat_movie.png.
        assertEquals(backend.stub.getRootDomain() + "img/cat_movie.png", ((CatalogNode) vod.getChildren().get(0)).getDisplayName());

        List movies = Backend.group(vod, "C_VOD_MOVIE");
        assertEquals(asList("VOD00001", "VOD00002", "VOD00003"), Backend.ids(movies));
        Loaded detail = new Loaded();
        // loadInfoByItem fetches the first movie's detail, and language, actors, description and
        // trailer duration (60) are joined for a single comparison.
        InfoCache.loadInfoByItem((Folder) movies.get(0), detail);
        Folder ocean = (Folder) detail.await().value;
        assertEquals("English|Ann Lee, Bo Chen|A voyage across the Pacific.|60",
                ocean.getLanguage() + "|" + ocean.getActor() + "|" + ocean.getDescription() + "|" + ocean.getTrailerDuration());

        List series = Backend.group(vod, "C_VOD_SERIES");
        assertEquals(asList("SER00001"), Backend.ids(series));
        Folder river = (Folder) series.get(0);
        // A series has type LINK_VOD, and its episodes are the children of the Folder that
        // ChannelCache.loadChannel returns.
        assertEquals(VideoCategory.LINK_VOD, river.getType());
        Loaded episodes = new Loaded();
        ChannelCache.loadChannel(river, episodes);
        List children = ((Folder) episodes.await().value).getChildren();
        assertEquals(asList("EPI00001", "EPI00002", "EPI00003"), Backend.ids(children));
        assertEquals(3, ((Folder) children.get(2)).getEpisode());
        // Each episode carries its number and points back to the very series Folder that was
        // loaded.
        assertSame(river, ((Folder) children.get(2)).getParent());
    }

    @Test
    public void searchByKeywordAndWithAnEmptyKeyword() {
        SearchRequest river = new SearchRequest("river", 50, 0, 1);
        assertNull(execute(river).error);
        // The keyword search returns the series first, then its three episodes typed
        // LINK_VOD_CHILD.
        assertEquals(asList("SER00001", "EPI00001", "EPI00002", "EPI00003"), Backend.ids(river.getResults()));
        assertEquals(VideoCategory.LINK_VOD_CHILD, ((Folder) river.getResults().get(1)).getType());

        SearchRequest empty = new SearchRequest("", 50, 0, 1);
        assertNull(execute(empty).error);
        // An empty keyword completes with no error but leaves getResults null, not an empty list.
        assertNull(empty.getResults());
    }

    @Test
    public void theHomeFocusListAndTheContentItLinksTo() {
        Loaded focus = new Loaded();
        ChannelListCache.loadChannels(focus);
        List links = (List) focus.await().value;
        // The focus list holds three StreamAddress links: getBackupUrl carries the title, and
        // getUrlType is 1 for the first and 0 for the third.
        assertEquals(3, links.size());
        StreamAddress first = (StreamAddress) links.get(0);
        assertEquals("Ocean Journey", first.getBackupUrl());
        assertEquals(1, first.getUrlType());
        assertEquals(0, ((StreamAddress) links.get(2)).getUrlType());
        Loaded content = new Loaded();
        // getRawUrl of a focus link is a content id that InfoCache.loadInfo resolves to the linked
        // Folder.
        InfoCache.loadInfo(null, first.getRawUrl(), content);
        assertEquals("Ocean Journey", ((Folder) content.await().value).getName());
    }

    /**
     * Runs a StatsRequest with a fresh Result as its callback and returns that Result once await
     * returns.
     */
    private static Backend.Result execute(cn.drarito.api.request.StatsRequest request) {
        Backend.Result r = new Backend.Result();
        request.execute(r);
        return r.await();
    }

    /** The schedule of 2024-03-01 the app makes of a Schedule answer with these entries. */
    private static List<Program> day(int channelType, JSONObject... entries) throws Exception {
        Folder channel = new Folder();
        channel.setId("CHX");
        ScheduleRequest request = new ScheduleRequest(channel, "CHX", "20240301");
        // onJsonResult is called directly with a ResultCode 0 answer, so no request goes out and
        // getSchedules returns what parsing made of the entries.
        request.onJsonResult(new JSONObject().put("ResultCode", 0)
                .put("Channel", new JSONObject().put("ContentID", "CHX").put("ChannelType", channelType))
                .put("ScheduleList", new JSONArray(asList(entries))));
        return request.getSchedules();
    }

    private static JSONObject entry(String start, int minutes) throws Exception {
        // ScheduleID and StartTimestamp come from the start in epoch seconds, and EndTimestamp
        // adds minutes * 60; StartDate and StartTime split the string, so 0730 becomes StartTime
        // 073000.
        int s = seconds(start);
        return new JSONObject().put("ScheduleID", "CHX_" + s).put("Name", start).put("StartTimestamp", s)
                .put("EndTimestamp", s + minutes * 60).put("StartDate", start.substring(0, 8))
                .put("StartTime", start.substring(8) + "00").put("DispFlag", 1).put("Status", 1).put("ScheduleType", 2);
    }

    private static int seconds(String yyyyMMddHHmm) throws Exception {
        // Parsed in the default zone, as hhmm and time format, so the formatted times match the
        // strings given to entry.
        return (int) (new SimpleDateFormat("yyyyMMddHHmm").parse(yyyyMMddHHmm).getTime() / 1000);
    }

    private static String hhmm(Date d) {
        return new SimpleDateFormat("HH:mm").format(d);
    }

    private static String time(Date d) {
        return new SimpleDateFormat("HH:mm:ss").format(d);
    }
}
