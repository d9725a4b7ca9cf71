/*
 * Robolectric tests that add, query and remove favourites and view history through FavoriteRequest
 * and ViewHistoryRequest as a logged-in user, using one movie and one news channel picked in
 * setUp. Each request runs through ok, which waits for its callback and fails the test on any
 * error. Query results are then checked by id and order, and ids maps Playback entries to their
 * Folder before comparing.
 */
package cn.drarito.c.c.a.a;

import static java.util.Arrays.asList;
import static org.junit.Assert.*;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.drarito.api.Backend;
import cn.drarito.api.request.StatsRequest;
import cn.drarito.api.request3.FavoriteRequest;
import cn.drarito.api.request3.ViewHistoryRequest;
import cn.drarito.c.c.a.a.cache.ChannelCache;
import cn.drarito.c.c.a.a.model.Folder;
import cn.drarito.c.c.a.a.model.Playback;
import cn.drarito.player.types.ContentFilter;
import cn.drarito.player.types.ListAction;

/** A user's favourites and view history, called as CollectionManager and the history screens call them. */
@RunWith(RobolectricTestRunner.class)
public class UserStateTest {

    private Backend backend;
    /**
     * The first movie and the first news channel, read from the catalogue after the login in
     * setUp.
     */
    private Folder ocean;
    private Folder news;

    @Before
    public void setUp() throws Exception {
        backend = new Backend();
        assertNull(backend.login("test", "123456").error);
        ocean = (Folder) Backend.group(Backend.catalogue("ROOT_VOD_ID"), "C_VOD_MOVIE").get(0);
        news = (Folder) Backend.group(Backend.catalogue("ROOT_LIVE_ID"), "C_LIVE_NEWS").get(0);
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void favouritesAddQueryListAndDelete() {
        ok(new FavoriteRequest(ListAction.ADD, null, ocean));
        ok(new FavoriteRequest(ListAction.ADD, null, news));
        FavoriteRequest one = new FavoriteRequest(ListAction.QUERY, null, ocean);
        ok(one);
        // A QUERY with a content and no filter reports whether that content is a favourite.
        assertTrue(one.hasFavorite());

        FavoriteRequest all = new FavoriteRequest(ListAction.QUERY, ContentFilter.ALL, null);
        ok(all);
        // With both items added, the ALL query lists the channel before the movie.
        assertEquals(asList("CH000001", "VOD00001"), Backend.ids(all.getFavorites()));
        Folder channel = (Folder) all.getFavorites().get(0);
        assertEquals("1", channel.getNumber());
        // Favourites come back with their channel number and a poster URL under the root domain.
        assertEquals("the poster the lists show", backend.stub.getRootDomain() + "img/ch1.png", channel.getUrl());
        assertEquals(backend.stub.getRootDomain() + "img/vod1.png", ((Folder) all.getFavorites().get(1)).getUrl());
        FavoriteRequest videos = new FavoriteRequest(ListAction.QUERY, ContentFilter.VOD, null);
        ok(videos);
        // The VOD filter leaves only the movie.
        assertEquals(asList("VOD00001"), Backend.ids(videos.getFavorites()));

        ok(new FavoriteRequest(ListAction.DELETE, null, ocean));
        FavoriteRequest gone = new FavoriteRequest(ListAction.QUERY, null, ocean);
        ok(gone);
        // After DELETE, the same query reports no favourite.
        assertFalse(gone.hasFavorite());
    }

    @Test
    public void viewHistoryAddListDeleteOneAndClearAll() {
        Backend.Loaded series = new Backend.Loaded();
        ChannelCache.loadChannel((Folder) Backend.group(Backend.catalogue("ROOT_VOD_ID"), "C_VOD_SERIES").get(0), series);
        // The second episode is taken from the series' loaded children, so its parent is the
        // series Folder.
        Folder second = (Folder) ((Folder) series.await().value).getChildren().get(1);
        // The last argument is the position that getPosition reads back later, 1200 here and 300
        // for the episode.
        ok(new ViewHistoryRequest(ListAction.ADD, null, ocean, 1200));
        ok(new ViewHistoryRequest(ListAction.ADD, null, second, 300));

        ViewHistoryRequest list = new ViewHistoryRequest(ListAction.QUERY, ContentFilter.ALL, null, 0);
        ok(list);
        List histories = list.getHistories();
        // The entry added later is listed first.
        assertEquals(2, histories.size());
        Playback river = (Playback) histories.get(0);
        assertEquals("SER00001", river.getFolder().getId());
        // The episode's entry is listed under its series SER00001, with getPosition holding the
        // 300 bookmark and getLength the episode number 2.
        assertEquals("bookmark and episode of a series", "300|2", river.getPosition() + "|" + river.getLength());
        Playback seen = (Playback) histories.get(1);
        assertEquals("VOD00001", seen.getFolder().getId());
        assertEquals(1200, seen.getPosition());
        assertNotNull(seen.getTime());

        // Querying with the series as the content lists only that series' episode histories, here
        // EPI00002.
        ViewHistoryRequest episodes = new ViewHistoryRequest(ListAction.QUERY, null, second.getParent(), 0);
        ok(episodes);
        assertEquals(asList("EPI00002"), ids(episodes.getHistories()));

        // Deleting by the movie's Folder leaves only the series entry, and CLEAR with ALL then
        // empties the list.
        ok(new ViewHistoryRequest(ListAction.DELETE, null, seen.getFolder(), 0));
        ok(list = new ViewHistoryRequest(ListAction.QUERY, ContentFilter.ALL, null, 0));
        assertEquals(asList("SER00001"), ids(list.getHistories()));

        ok(new ViewHistoryRequest(ListAction.CLEAR, ContentFilter.ALL, null, 0));
        ok(list = new ViewHistoryRequest(ListAction.QUERY, ContentFilter.ALL, null, 0));
        assertTrue(list.getHistories().isEmpty());
    }

    /**
     * Runs the request with a Result callback, waits, and fails the test if the callback reported
     * an error.
     */
    private static void ok(StatsRequest request) {
        Backend.Result r = new Backend.Result();
        request.execute(r);
        assertNull(r.await().error);
    }

    /**
     * Compares histories by the ids of their folders, in list order.
     */
    private static List<String> ids(List playbacks) {
        List<Folder> folders = new java.util.ArrayList<Folder>();
        for (Object p : playbacks) {
            folders.add(((Playback) p).getFolder());
        }
        return Backend.ids(folders);
    }
}
