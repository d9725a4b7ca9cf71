/*
 * Plays live channels, a VOD from the home page and series episodes through PlayerActivity, built
 * from the intent the app starts. Each test reaches its screen through ScreenTestBase's main(),
 * then player() installs a ShadowMediaPlayer info provider that records the data source the app
 * opens and reports an hour-long stream, so playback can reach PLAYING. Assertions read the
 * controller fragment tagged CONTAINER and the recorded source. The player is torn down after each
 * test, before the base class's teardown stops the backend.
 */
package cn.drarito.mobile.tv.activity;

import static org.junit.Assert.*;

import android.app.Dialog;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Gallery;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import cn.drarito.api.Backend;
import cn.drarito.mobile.tv.ColorRes;
import cn.drarito.mobile.tv.ScreenTestBase;
import cn.drarito.mobile.tv.ViewIds;
import cn.drarito.mobile.tv.adapter.DramaAdapter;
import cn.drarito.player.manager.PlayerFacade;
import cn.drarito.player.types.PlayerState;

@RunWith(RobolectricTestRunner.class)
public class PlayerActivityTest extends ScreenTestBase {

    /**
     * Set by player(); each test here opens the player, so leavePlayer finds it.
     */
    private ActivityController<PlayerActivity> player;
    /**
     * The data source last resolved by the shadow media player; volatile so the polling conditions
     * see each new value.
     */
    private volatile String source;

    @After
    public void leavePlayer() {
        player.pause().stop().destroy(); // stops playback before the stand-in goes
    }

    /** Clicks channel n of the "All Channels" tab and opens the player the app starts. */
    private PlayerActivity play(int n) {
        ListView channels = page((ViewPager) main(ViewIds.radio_channel).findViewById(ViewIds.pager));
        // Four rows are bound before clicking, so the positions used by the tests exist.
        items(channels, 4);
        click(channels, n);
        return player();
    }

    private PlayerActivity player() {
        // Registered before the activity is built, so the first data source the player sets
        // already gets this media info.
        ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
            public ShadowMediaPlayer.MediaInfo get(DataSource media) {
                source = ReflectionHelpers.getField(media, "dataSource");
                return new ShadowMediaPlayer.MediaInfo(3600000, 0); // an hour of stream, ready at once
            }
        });
        // started() hands over the intent the click produced, so the player sees the extras the
        // app itself set.
        player = Robolectric.buildActivity(PlayerActivity.class, started(PlayerActivity.class)).setup();
        return player.get();
    }

    @Test
    public void aChannelPlaysAndTheControllerShowsItsTitle() {
        PlayerActivity p = play(0);
        // The facade's state, not any view, shows that playback began.
        Backend.await(() -> PlayerFacade.getInstance().getStats() == PlayerState.PLAYING);
        assertEquals("CH000001", PlayerFacade.getInstance().getPlayItem().getId());
        // The pattern accepts the local proxy on any port and only requires the channel id
        // somewhere in the m3u8Url query.
        assertTrue(source, source.matches("http://127\\.0\\.0\\.1:\\d+/proxy\\.m3u8\\?m3u8Url=.*CH000001.*")); // through the play proxy
        View controller = p.getFragmentManager().findFragmentByTag("CONTAINER").getView();
        TextView title = (TextView) controller.findViewById(ViewIds.pc_title_txt);
        assertTrue(title.getText().toString(), title.getText().toString().contains("News 24"));
        assertControlsHideAfter10s(controller);
    }

    /** The looper's clock passes 10 s of play: no exception on the main thread, the shown controls hide. */
    private static void assertControlsHideAfter10s(View controller) {
        assertEquals(View.VISIBLE, controller.findViewById(ViewIds.pc_title_layout).getVisibility());
        // 11 s passes the 10 s hide delay with a second to spare.
        ShadowLooper.idleMainLooper(11, TimeUnit.SECONDS);
        assertEquals(View.GONE, controller.findViewById(ViewIds.pc_title_layout).getVisibility());
    }

    @Test
    public void aChannelThatNeedsAnOrderShowsTheOrderDialog() {
        // The second channel needs an order, so the wait is for a dialog rather than for a player.
        play(1);
        Dialog d = dialog();
        assertEquals("Please order this content first", ((TextView) d.findViewById(ViewIds.content_txt)).getText().toString());
    }

    @Test
    public void aVodFromHomeShowsItsDetailsInTheController() {
        Gallery links = (Gallery) main(ViewIds.radio_home).findViewById(ViewIds.home_header_hotlink_gallery);
        items(links, 3);
        touchDown(links); // the finger stops auto-scroll
        click(links, 0);
        // The hotlink click starts PlayerActivity directly, with no detail screen in between.
        View controller = player().getFragmentManager().findFragmentByTag("CONTAINER").getView();
        TextView length = (TextView) controller.findViewById(ViewIds.duration);
        // The duration text fills in only once the VOD's details arrive, after the controller is
        // shown.
        Backend.await(() -> length.getText().length() > 0);
        assertEquals("Duration: 01:30:00", length.getText().toString()); // Length 5400 s
        assertEquals("Starring: Ann Lee, Bo Chen", ((TextView) controller.findViewById(ViewIds.actor)).getText().toString());
        assertControlsHideAfter10s(controller);
    }

    /** VOD tab, Series, River Town: its detail screen with its episodes. */
    private VODDetailActivity seriesDetail() {
        MainActivity main = main(ViewIds.radio_vod);
        GridView catalogue = (GridView) main.findViewById(ViewIds.gridViewVodSecondLevel);
        items(catalogue, 3);
        click(catalogue, 1); // Series
        // Clicking Series moves the pager; page() finds the list on its new current page.
        ListView series = page((ViewPager) main.findViewById(ViewIds.pager));
        items(series, 1);
        click(series, 0);
        VODDetailActivity d = Robolectric.buildActivity(VODDetailActivity.class, started(VODDetailActivity.class)).setup().get();
        // Returns only once the episode grid holds three episodes.
        items((GridView) d.findViewById(ViewIds.drama), 3);
        return d;
    }

    @Test
    public void aSeriesContinuesWithItsLastEpisodeAtItsBookmark() throws Exception {
        // The history puts episode 3 at 600 s, so the detail screen must mark that episode and the
        // player must resume there.
        stub.addHistory("test", "EPI00003", 600);
        VODDetailActivity d = seriesDetail();
        GridView episodes = (GridView) d.findViewById(ViewIds.drama);
        // The history row and the adapter's selected episode must both be set before the colours
        // below mean anything.
        Backend.await(() -> d.viewHistoryView.getVisibility() == View.VISIBLE && ((DramaAdapter) episodes.getAdapter()).getSelectedEpisode() != null);
        TextView third = (TextView) episodes.getAdapter().getView(2, null, episodes).findViewById(ViewIds.drama_number);
        TextView first = (TextView) episodes.getAdapter().getView(0, null, episodes).findViewById(ViewIds.drama_number);
        assertEquals("watched", d.getResources().getColor(ColorRes.sky_blue), third.getCurrentTextColor());
        // An unwatched episode stays white.
        assertEquals(d.getResources().getColor(ColorRes.white), first.getCurrentTextColor());
        assertNotEquals(first.getCurrentTextColor(), third.getCurrentTextColor());

        // The history button plays the bookmarked episode rather than the first.
        d.findViewById(ViewIds.btn_vod_detail_view_history).performClick();
        SeekBar progress = (SeekBar) player().getFragmentManager().findFragmentByTag("CONTAINER").getView().findViewById(ViewIds.pc_vod_seek);
        // AppRun.run, not Backend.await, so the clock advances and delayed messages such as the
        // seek and progress updates run.
        AppRun.run(() -> progress.getProgress() >= 600);
        assertTrue(source, source.contains("EPI00003"));
    }

    @Test
    public void aSeriesPlayedFromItsDetailScreenGoesOnToTheNextEpisode() {
        // With no history stored, btn_play starts from episode 1.
        seriesDetail().findViewById(ViewIds.btn_play).performClick();
        SeekBar progress = (SeekBar) player().getFragmentManager().findFragmentByTag("CONTAINER").getView().findViewById(ViewIds.pc_vod_seek);
        AppRun.run(() -> progress.getMax() == 2700); // the status checker follows episode 1 (Length 2700 s) as it plays
        // The first episode's address was opened before the stream is run to its end.
        assertTrue(source, source.contains("EPI00001"));
        ShadowLooper.idleMainLooper(3601, TimeUnit.SECONDS); // to the end of episode 1 (an hour of stream)
        AppRun.run(() -> source.contains("EPI00002")); // the stand-in's Play answer for episode 2
    }
}
