/*
 * Walks the VOD tab from the catalogue grid into a series and opens its detail screen. There it
 * checks the name, the episode grid, the toast from the push button and the description tab. It
 * then adds the series to favourites and reads the favourite list for user test back from the
 * BackendStub. Last, it checks that the closed screen has left CollectionManager's observers.
 */
package cn.drarito.mobile.tv.fragment;

import static org.junit.Assert.*;

import android.content.Intent;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import cn.drarito.api.Backend;
import cn.drarito.c.c.a.a.model.CatalogNode;
import cn.drarito.c.c.a.a.model.Folder;
import cn.drarito.mobile.tv.ScreenTestBase;
import cn.drarito.mobile.tv.StringResources;
import cn.drarito.mobile.tv.ViewIds;
import cn.drarito.mobile.tv.activity.VODDetailActivity;

@RunWith(RobolectricTestRunner.class)
public class VodFragmentTest extends ScreenTestBase {

    @Test
    public void catalogueOpensSeriesDetailWithEpisodesAndFavouriteReachesTheBackEnd() {
        VodFragment f = (VodFragment) main(ViewIds.radio_vod).getCurrentFragment();
        items(f.gridView, 3);
        assertEquals("Series", ((CatalogNode) f.gridView.getAdapter().getItem(1)).getName());
        // Position 1 is the Series node checked just above; clicking it fills the pager, and
        // page() returns the list on its current page once that page is laid out.
        click(f.gridView, 1);
        ListView list = page(f.pager);
        items(list, 1);
        click(list, 0);
        Intent detail = started(VODDetailActivity.class);

        ActivityController<VODDetailActivity> c = Robolectric.buildActivity(VODDetailActivity.class, detail).setup();
        VODDetailActivity d = c.get();
        assertEquals("River Town", ((TextView) d.findViewById(ViewIds.detail_name)).getText().toString());
        GridView episodes = (GridView) d.findViewById(ViewIds.drama);
        items(episodes, 3);
        assertEquals("River Town 2", ((Folder) episodes.getAdapter().getItem(1)).getName());
        d.findViewById(ViewIds.btn_vod_detail_push).performClick(); // no episode picked yet, and no box
        assertEquals(app.getString(StringResources.no_stb), ShadowToast.getTextOfLatestToast());
        d.findViewById(ViewIds.tab_desc).performClick();
        TextView desc = (TextView) d.findViewById(ViewIds.desc_content);
        // The description text is filled in later, so the test waits for it to be non-empty
        // instead of reading it at once.
        Backend.await(() -> desc.getText().length() > 0);
        assertEquals("A family by the river.", desc.getText().toString());

        // The favourite button's tag stays null until the screen has a favourite state for it. The
        // test waits for any tag before clicking, then waits for the tag to become TRUE. After
        // that the stub must hold exactly this series' id for user test.
        Backend.await(() -> d.findViewById(ViewIds.btn_favorite).getTag() != null);
        d.findViewById(ViewIds.btn_favorite).performClick();
        Backend.await(() -> Boolean.TRUE.equals(d.findViewById(ViewIds.btn_favorite).getTag()));
        assertEquals(Arrays.asList("SER00001"), stub.getFavourites("test"));

        c.pause().stop().destroy(); // closed: no longer told of favourite changes
        assertFalse(favouriteListeners().contains(d));
    }
}
