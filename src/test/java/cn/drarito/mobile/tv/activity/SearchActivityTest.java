/*
 * Walks the search screen opened from the VOD tab. Before any keyword it lists a hot catalogue;
 * Enter with an empty field shows a single hint toast; a typed keyword with the search button
 * narrows the list to one match; clicking that match opens VODDetailActivity with the Folder as
 * its vodInfo extra.
 */
package cn.drarito.mobile.tv.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import cn.drarito.c.c.a.a.model.Folder;
import cn.drarito.mobile.tv.ScreenTestBase;
import cn.drarito.mobile.tv.ViewIds;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest extends ScreenTestBase {

    @Test
    public void aKeywordListsResultsAndAResultOpensTheDetail() {
        main(ViewIds.radio_vod).findViewById(ViewIds.btn_search).performClick();
        // Built from the intent the search button started, so the screen gets the extras the app
        // sets.
        SearchActivity s = Robolectric.buildActivity(SearchActivity.class, started(SearchActivity.class)).setup().get();
        ListView results = s.resultList;
        assertEquals("VOD00001", ((Folder) items(results, 3).getItem(0)).getId()); // the hot catalogue first

        EditText input = (EditText) s.findViewById(ViewIds.input_keyword);
        input.requestFocus();
        shadowOf(s).setCurrentFocus(input); // Robolectric's activity keeps its own focus field
        // Toasts are counted before the keys, since earlier screens may already have shown some.
        int toasts = ShadowToast.shownToastCount();
        // A full key press, down and up, so a listener on either action fires; the count
        // afterwards allows only one toast for both.
        input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        assertEquals(toasts + 1, ShadowToast.shownToastCount()); // Enter with no keyword: one hint, one try
        input.setText("ocean");
        s.findViewById(ViewIds.search_action).performClick();
        assertEquals(1, items(results, 1).getCount());
        assertEquals("Ocean Journey", ((Folder) results.getAdapter().getItem(0)).getName());

        click(results, 0);
        // The search result is VOD00001, the same folder listed first in the hot catalogue.
        assertEquals("VOD00001", ((Folder) started(VODDetailActivity.class).getSerializableExtra("vodInfo")).getId());
    }
}
