/*
 * Drives the app from the channel tab of MainActivity into ChannelDetailActivity, moves its
 * seven-day strip back one day and plays the first programme of that day's EPG, checking the
 * Program handed to PlayerActivity. It ends by destroying the detail screen and checking that it
 * is no longer among CollectionManager's favourite observers.
 */
package cn.drarito.mobile.tv.activity;

import static org.junit.Assert.*;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import cn.drarito.c.c.a.a.model.Program;
import cn.drarito.mobile.tv.ScreenTestBase;
import cn.drarito.mobile.tv.ViewIds;

@RunWith(RobolectricTestRunner.class)
public class ChannelDetailActivityTest extends ScreenTestBase {

    @Test
    public void theEpgOfAPastDayPlaysAProgramme() {
        MainActivity main = main(ViewIds.radio_channel);
        ListView channels = page((ViewPager) main.findViewById(ViewIds.pager));
        items(channels, 1);
        // The click goes to the detail button inside a row view built fresh from the adapter for
        // the first channel, not to the row itself; started() then waits for the intent that click
        // produces.
        channels.getAdapter().getView(0, null, channels).findViewById(ViewIds.list_item_btn_detail).performClick();
        Intent detail = started(ChannelDetailActivity.class);

        ActivityController<ChannelDetailActivity> c = Robolectric.buildActivity(ChannelDetailActivity.class, detail).setup();
        ChannelDetailActivity d = c.get();
        assertEquals("News 24", ((TextView) d.findViewById(ViewIds.detail_name)).getText().toString());
        RadioGroup days = (RadioGroup) d.findViewById(ViewIds.tabs_group);
        assertEquals(7, days.getChildCount());
        ViewPager pager = (ViewPager) d.findViewById(ViewIds.view_pager);
        // The pager opens on page 3 of 7, so the radio button at index 2 is one page back; page()
        // waits until the list at that page's offset is laid out.
        assertEquals(3, pager.getCurrentItem());
        days.getChildAt(2).performClick(); // yesterday
        ListView epg = page(pager);
        items(epg, 2);
        Program first = (Program) epg.getAdapter().getItem(0);
        assertEquals("Morning News", first.getName());

        epg.getAdapter().getView(0, null, epg).performClick();
        // The programme travels in the PlayerActivity intent as a Serializable extra under the key
        // PARM_VEDIO.
        Program played = (Program) started(PlayerActivity.class).getSerializableExtra("PARM_VEDIO");
        assertEquals("Morning News", played.getName());

        c.pause().stop().destroy(); // closed: no longer told of favourite changes
        assertFalse(favouriteListeners().contains(d));
    }
}
