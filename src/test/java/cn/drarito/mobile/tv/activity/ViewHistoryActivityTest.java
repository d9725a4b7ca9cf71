/*
 * Seeds two history entries for user test in BackendStub, opens the view history screen from the
 * first row of the My TV settings list, then deletes one entry with a long press and clears the
 * rest with the delete-all button. Each step is confirmed through a dialog's OK button and checked
 * both on the list and in the history the stub keeps.
 */
package cn.drarito.mobile.tv.activity;

import static org.junit.Assert.*;

import android.view.View;
import android.widget.ListView;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.drarito.api.Backend;
import cn.drarito.c.c.a.a.model.Playback;
import cn.drarito.mobile.tv.ScreenTestBase;
import cn.drarito.mobile.tv.ViewIds;

@RunWith(RobolectricTestRunner.class)
public class ViewHistoryActivityTest extends ScreenTestBase {

    @Test
    public void historyListDeleteOneAndClear() throws Exception {
        stub.addHistory("test", "VOD00002", 300);
        // VOD00001, added second, is the entry named Ocean Journey expected at position 0.
        stub.addHistory("test", "VOD00001", 120);
        MainActivity main = main(ViewIds.radio_myitv);
        click((ListView) main.findViewById(ViewIds.config_list), 0); // the view history item
        ViewHistoryActivity h = Robolectric.buildActivity(ViewHistoryActivity.class, started(ViewHistoryActivity.class)).setup().get();
        items(h.historyList, 2);
        assertEquals("Ocean Journey", ((Playback) h.historyList.getAdapter().getItem(0)).getFolder().getName());

        // The long press on the top row asks to delete only that entry, leaving VOD00002.
        h.historyList.getAdapter().getView(0, null, h.historyList).performLongClick();
        dialog().findViewById(ViewIds.btn_ok).performClick();
        Backend.await(() -> h.historyList.getAdapter().getCount() == 1);
        assertEquals(Arrays.asList("VOD00002"), stub.getHistory("test"));

        h.findViewById(ViewIds.myfavorite_delete_all_new).performClick();
        dialog().findViewById(ViewIds.btn_ok).performClick();
        // Once cleared, the screen drops its adapter rather than keeping an empty one, and shows
        // emptyView instead.
        Backend.await(() -> h.historyList.getAdapter() == null);
        assertEquals(View.VISIBLE, h.emptyView.getVisibility());
        assertEquals(Collections.emptyList(), stub.getHistory("test"));
    }
}
