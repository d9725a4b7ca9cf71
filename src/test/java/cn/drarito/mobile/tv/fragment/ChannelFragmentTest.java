/*
 * Opens the channel tab through ScreenTestBase.main and checks that ChannelFragment builds one
 * radio tab per group from the backend, with All Channels first and News second. Clicking the
 * second tab must move the pager to page 1, whose list holds that group's two channels, and
 * clicking a channel must start PlayerActivity with its Folder in the PARM_VEDIO extra.
 */
package cn.drarito.mobile.tv.fragment;

import static org.junit.Assert.*;

import android.content.Intent;
import android.widget.ListView;
import android.widget.RadioButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.drarito.api.Backend;
import cn.drarito.c.c.a.a.model.Folder;
import cn.drarito.mobile.tv.ScreenTestBase;
import cn.drarito.mobile.tv.ViewIds;
import cn.drarito.mobile.tv.activity.PlayerActivity;

@RunWith(RobolectricTestRunner.class)
public class ChannelFragmentTest extends ScreenTestBase {

    @Test
    public void groupsAndChannelsLoadAndAChannelOpensThePlayer() {
        ChannelFragment f = (ChannelFragment) main(ViewIds.radio_channel).getCurrentFragment();
        // Groups arrive from the backend after the fragment shows, so the test waits for all three
        // tabs.
        Backend.await(() -> f.tabGroup.getChildCount() == 3);
        assertEquals("All Channels", ((RadioButton) f.tabGroup.getChildAt(0)).getText().toString().trim());
        assertEquals("News", ((RadioButton) f.tabGroup.getChildAt(1)).getText().toString().trim());

        f.tabGroup.getChildAt(1).performClick();
        assertEquals(1, f.pager.getCurrentItem());
        ListView list = page(f.pager);
        items(list, 2);
        assertEquals("CH000004", ((Folder) list.getAdapter().getItem(1)).getId());

        click(list, 1);
        Intent play = started(PlayerActivity.class);
        // Row 1 has id CH000004, and the Folder handed to the player carries that channel's name.
        assertEquals("City Multicast", ((Folder) play.getSerializableExtra("PARM_VEDIO")).getName());
    }
}
