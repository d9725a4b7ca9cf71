/*
 * Checks the home tab: the focus gallery of hot links, the catalogue rows under the list's header
 * views, and the reminder for a package close to its end. Both tests start MainActivity through
 * ScreenTestBase.main; the second first switches the stored login to user vip so the backend
 * answers with that user's packages.
 */
package cn.drarito.mobile.tv.fragment;

import static org.junit.Assert.*;

import android.content.Intent;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.drarito.api.Backend;
import cn.drarito.c.c.a.a.model.CatalogNode;
import cn.drarito.c.c.a.a.model.Folder;
import cn.drarito.c.c.a.a.model.ScheduleItem;
import cn.drarito.mobile.tv.AppConfig;
import cn.drarito.mobile.tv.ScreenTestBase;
import cn.drarito.mobile.tv.ViewIds;
import cn.drarito.mobile.tv.activity.PlayerActivity;
import cn.drarito.mobile.tv.adapter.HomeGroupAdapter;
import cn.drarito.mobile.tv.adapter.HotLinkAdapter;
import cn.drarito.mobile.tv.download.ParentalStore;
import cn.drarito.mobile.tv.widget.HorizontalListView;

@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest extends ScreenTestBase {

    @Test
    public void focusAndCatalogueRowsLoadAndOpenThePlayer() {
        HomeFragment home = (HomeFragment) main(ViewIds.radio_home).getCurrentFragment();

        // As the asserts show, a hot link holds its title in getBackupUrl and its content id in
        // getRawUrl.
        HotLinkAdapter links = (HotLinkAdapter) items(home.hotLinkGallery, 3);
        assertEquals("Ocean Journey", links.getLinkAt(0).getBackupUrl());
        assertEquals("VOD00001", links.getLinkAt(0).getRawUrl());
        touchDown(home.hotLinkGallery); // the finger stops auto-scroll
        click(home.hotLinkGallery, 0);
        assertEquals("VOD00001", ((Folder) started(PlayerActivity.class).getSerializableExtra("PARM_VEDIO")).getId());

        ListView rows = home.groupList;
        // The row count includes the list's header views, so two catalogue rows mean the header
        // count plus 2.
        items(rows, rows.getHeaderViewsCount() + 2);
        // Once a ListView has header views its adapter is a HeaderViewListAdapter, so the group
        // adapter is taken out of the wrapper.
        HomeGroupAdapter groups = (HomeGroupAdapter) ((HeaderViewListAdapter) rows.getAdapter()).getWrappedAdapter();
        assertEquals("On Now", ((CatalogNode) groups.getItem(0)).getName());
        HorizontalListView[] row = new HorizontalListView[1]; // a row has its items once its group's answer came
        // A row's items come from a separate answer, so the row view is built again on each poll
        // until its inner HorizontalListView has an adapter; the array keeps the last one built
        // for the click below.
        Backend.await(() -> (row[0] = (HorizontalListView) groups.getView(1, null, rows).findViewById(ViewIds.home_group_list))
                .getAdapter() != null);
        click(row[0], 0);
        Intent play = started(PlayerActivity.class);
        assertEquals("VOD00003", ((Folder) play.getSerializableExtra("PARM_VEDIO")).getId());
    }

    @Test
    public void aPackageEndingWithinTheCountdownIsRemindedOnceOnHome() {
        ParentalStore.getInstance(app).setString("user_name", "vip");
        ParentalStore.getInstance(app).setString("pass_word", "888888");
        main(ViewIds.radio_home);
        // vip's sports pack ends in 5 days (countdown 7), its movie pack in 200: only the first is listed
        ListView list = (ListView) dialog().findViewById(ViewIds.list_view);
        // With a 7-day countdown only the pack ending in 5 days qualifies: 5 <= 7 is listed, 200
        // is not.
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Sports Pack", ((ScheduleItem) list.getAdapter().getItem(0)).getDescription());
        // The pending flag is cleared once the reminder has shown, which keeps it to one showing.
        assertFalse(AppConfig.packageTipsPending);
    }
}
