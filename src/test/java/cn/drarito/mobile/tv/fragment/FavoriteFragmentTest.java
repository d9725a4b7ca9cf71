/*
 * Seeds three favourites for user test in the backend, opens the favourites tab, deletes one entry
 * by long click and the confirm dialog, then clears the rest with the delete-all button. After
 * each step the backend's own list is checked, and clearing everything leaves the fragment with no
 * adapter and its no-data text visible.
 */
package cn.drarito.mobile.tv.fragment;

import static org.junit.Assert.*;

import android.view.View;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.drarito.api.Backend;
import cn.drarito.c.c.a.a.model.Folder;
import cn.drarito.mobile.tv.ScreenTestBase;
import cn.drarito.mobile.tv.ViewIds;

@RunWith(RobolectricTestRunner.class)
public class FavoriteFragmentTest extends ScreenTestBase {

    @Test
    public void favouritesListDeleteOneAndClear() {
        for (String id : new String[] {"CH000001", "VOD00001", "SER00001"}) {
            stub.addFavourite("test", id);
        }
        FavoriteFragment f = (FavoriteFragment) main(ViewIds.radio_favorite).getCurrentFragment();
        items(f.favoriteList, 3);
        // Deleting row 0 leaves VOD00001 and CH000001, so row 0 was SER00001, the last one added:
        // the list shows the newest favourite first.
        assertEquals("River Town", ((Folder) f.favoriteList.getAdapter().getItem(0)).getName());

        f.favoriteList.getAdapter().getView(0, null, f.favoriteList).performLongClick();
        dialog().findViewById(ViewIds.btn_ok).performClick();
        Backend.await(() -> f.favoriteList.getAdapter().getCount() == 2);
        assertEquals(Arrays.asList("VOD00001", "CH000001"), stub.getFavourites("test"));

        f.getView().findViewById(ViewIds.myfavorite_delete_all_new).performClick();
        dialog().findViewById(ViewIds.btn_ok).performClick();
        // Clearing everything sets the adapter to null rather than to an empty one, and the wait
        // is on that.
        Backend.await(() -> f.favoriteList.getAdapter() == null);
        assertEquals(View.VISIBLE, f.noDataText.getVisibility());
        assertEquals(Collections.emptyList(), stub.getFavourites("test"));
    }
}
