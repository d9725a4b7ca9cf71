/*
 * Drives the My TV tab against the backend: changing the password and then switching off the
 * parental lock through password dialogs, logging off from the profile screen, and a first start
 * with no stored user that logs in through the login dialog. menu and item find an entry by its
 * title resource, so the tests do not depend on the menu's order, and enter fills whichever
 * password dialog is on top and confirms it. The log-off test tears down its first MainActivity
 * before starting another, so the second start sees only what log-off left in ParentalStore and
 * ConfigCache.
 */
package cn.drarito.mobile.tv.fragment;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.drarito.api.Backend;
import cn.drarito.mobile.tv.ScreenTestBase;
import cn.drarito.mobile.tv.StringResources;
import cn.drarito.mobile.tv.ViewIds;
import cn.drarito.mobile.tv.activity.MainActivity;
import cn.drarito.mobile.tv.activity.MyProfileActivity;
import cn.drarito.mobile.tv.download.ParentalStore;
import cn.drarito.sdk.cache.ConfigCache;

@RunWith(RobolectricTestRunner.class)
public class MyTvFragmentTest extends ScreenTestBase {

    private static ListView menu(MyTvFragment f) {
        return (ListView) f.getView().findViewById(ViewIds.config_list);
    }

    /**
     * Returns the position of the entry whose ConfigItem has this title resource, and fails the
     * test, naming the resource id, if no entry has it.
     */
    private static int item(MyTvFragment f, int titleRes) {
        for (int i = 0; i < menu(f).getCount(); i++) {
            if (((ConfigItem) menu(f).getAdapter().getItem(i)).titleRes == titleRes) {
                return i;
            }
        }
        throw new AssertionError("no menu item " + titleRes);
    }

    /** Types the passwords into the password dialog that shows and presses OK. */
    private static void enter(String... passwords) {
        // A one-value call fills only old_password, as for a check of the current password; a
        // second value goes into new_password.
        Dialog d = dialog();
        ((EditText) d.findViewById(ViewIds.old_password)).setText(passwords[0]);
        if (passwords.length > 1) {
            ((EditText) d.findViewById(ViewIds.new_password)).setText(passwords[1]);
        }
        d.findViewById(ViewIds.btn_ok).performClick();
    }

    @Test
    public void changePasswordThenSetTheParentalLock() {
        MyTvFragment f = (MyTvFragment) main(ViewIds.radio_myitv).getCurrentFragment();
        click(menu(f), item(f, StringResources.mytv_change_password));
        // The change takes two dialogs in turn: the first checks the current password 123456, the
        // second sets 654321 twice.
        enter("123456");
        enter("654321", "654321");
        // The stored password changes only once the change has gone through, so the test waits for
        // it before asking the backend for its copy.
        Backend.await(() -> "654321".equals(ParentalStore.getInstance(app).getString("pass_word", "")));
        assertEquals("654321", stub.getPassword("test"));

        assertTrue(ParentalStore.getInstance(app).isPublicParentalEnabled()); // the lock is on at first
        click(menu(f), item(f, StringResources.mytv_parental_txt));
        // Switching the lock off asks for the account password, which is now 654321.
        enter("654321");
        assertFalse(ParentalStore.getInstance(app).isPublicParentalEnabled());
    }

    @Test
    public void logOffThenTheNextStartIsTheGuest() {
        MyTvFragment f = (MyTvFragment) main(ViewIds.radio_myitv).getCurrentFragment();
        f.getView().findViewById(ViewIds.myitv_login_myprofile_img).performClick();
        // The profile screen is built from the intent the click recorded, since Robolectric does
        // not launch a started activity by itself.
        MyProfileActivity p = Robolectric.buildActivity(MyProfileActivity.class, started(MyProfileActivity.class)).setup().get();
        Backend.await(() -> "Test User".equals(((TextView) p.findViewById(ViewIds.myprofile_name)).getText().toString()));
        assertEquals("057100000001", ((TextView) p.findViewById(ViewIds.myprofile_phone)).getText().toString());
        assertEquals("13800000001", ((TextView) p.findViewById(ViewIds.myprofile_mobile)).getText().toString());
        assertEquals("test@example.com", ((TextView) p.findViewById(ViewIds.myprofile_email)).getText().toString());
        // The old token is kept to find it in the logout report and to check that a new one
        // replaces it.
        String token = ConfigCache.getUserToken();
        p.findViewById(ViewIds.my_profile_logoff).performClick();
        Backend.await(() -> p.isFinishing());
        assertFalse(ConfigCache.hasUserId());
        // The logout request must carry the old token as UserToken; [^,]* keeps the match inside
        // one entry of the list's string form, whose entries are joined by commas.
        assertTrue(stub.getReports().toString().matches(".*HAuthenticate.ashx\\?Action=Logout&[^,]*UserToken=" + token + ".*"));
        assertNotEquals(token, ConfigCache.getUserToken()); // a guest token made on the phone
        assertEquals("", ParentalStore.getInstance(app).getString("user_name", null));

        // Destroying the first activity makes the next main() a fresh start that reads only the
        // stored state.
        mainController.pause().stop().destroy();
        MainActivity next = main(ViewIds.radio_myitv); // the next start: the guest
        assertFalse(next.isFinishing());
        assertFalse(ConfigCache.hasUserId());
    }

    @Test
    public void aNewPhoneStartsAsTheGuestThenLogsInThroughTheLoginDialog() {
        ParentalStore.getInstance(app).remove("user_name"); // a new phone: no user stored
        ParentalStore.getInstance(app).remove("pass_word");
        MainActivity main = main(ViewIds.radio_myitv);
        assertFalse(main.isFinishing());
        assertNull(shadowOf(app).getNextStartedActivity()); // Main stays: no Splash again
        assertNull(shadowOf(app).getNextStartedService()); // no push for the guest
        MyTvFragment f = (MyTvFragment) main.getCurrentFragment();
        View login = f.getView().findViewById(ViewIds.myitv_login_group_login);
        assertEquals(View.VISIBLE, login.getVisibility());
        login.performClick();
        Dialog d = dialog();
        ((EditText) d.findViewById(ViewIds.login_username_edit)).setText("vip");
        ((EditText) d.findViewById(ViewIds.login_password_edit)).setText("888888");
        d.findViewById(ViewIds.login_button).performClick();
        // hasUserId turns true once the vip login has been answered.
        Backend.await(() -> ConfigCache.hasUserId());
        assertEquals("vip", ((TextView) f.getView().findViewById(ViewIds.myitv_login_name_txt)).getText().toString());
        assertEquals("vip", ParentalStore.getInstance(app).getString("user_name", null));
    }
}
