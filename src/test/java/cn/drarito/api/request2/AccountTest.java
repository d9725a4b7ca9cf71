/*
 * Robolectric tests for the account requests, each run after a login against a fresh Backend: user
 * info, password change, package list, and price then order. Each request gets a Backend.Result as
 * its listener through start, which waits and returns that Result, so a test reads the request's
 * parsed fields only after the answer has arrived. Failures take one of two forms: an error passed
 * to the listener, or a null error with a nonzero code on the request itself.
 */
package cn.drarito.api.request2;

import static org.junit.Assert.*;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.content.Context;

import cn.drarito.api.Backend;
import cn.drarito.c.c.a.a.model.Folder;
import cn.drarito.c.c.a.a.model.ScheduleItem;
import cn.drarito.player.error.PlayerException;
import cn.drarito.sdk.cache.ConfigCache;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    private Backend backend;
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        backend = new Backend();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /**
     * No separate execute call is made: the request gets r as its listener, and the outcome is
     * read once await returns.
     */
    private Backend.Result start(BaseRequest request) {
        Backend.Result r = new Backend.Result();
        request.setListener(r);
        return r.await();
    }

    @Test
    public void userInfoIsParsedForTheTokenAndRefusedForAnUnknownOne() {
        assertNull(backend.login("test", "123456").error);
        UserInfoRequest info = new UserInfoRequest(context);
        assertNull(start(info).error);
        assertNotNull(info.getUserInfo());

        // Overwriting the stored user token sends the next request with a token the backend does
        // not know, so the error mentions 2011 and no user info is parsed.
        ConfigCache.putValue("cn.drarito.api.config.auth.USER_TOKEN", "no-such-token");
        UserInfoRequest refused = new UserInfoRequest(context);
        assertTrue(start(refused).error.getMessage().contains("2011"));
        assertNull(refused.getUserInfo());
    }

    @Test
    public void changePasswordRefusesAWrongOldOneAndTheNewOneLogsIn() {
        assertNull(backend.login("test", "123456").error);
        ChangePasswordRequest wrong = new ChangePasswordRequest(context, "nope", "abcdef");
        // A wrong old password does not reach the listener as an error; the refusal shows only as
        // error code 11002 on the request.
        assertNull(start(wrong).error);
        assertEquals(11002, wrong.getErrorCode());

        ChangePasswordRequest change = new ChangePasswordRequest(context, "123456", "abcdef");
        assertNull(start(change).error);
        assertEquals(0, change.getErrorCode());
        // getEncryptedNewPassword hands back the new password exactly as it was given, abcdef.
        assertEquals("abcdef", change.getEncryptedNewPassword());

        // The change reached the backend's account: the old password now fails with 311002 and the
        // new one logs in.
        assertEquals("311002", backend.login("test", "123456").error.getMessage());
        assertNull(backend.login("test", "abcdef").error);
    }

    @Test
    public void packagesListedAndThoseEndingWithinTheCountdownAreActive() {
        assertNull(backend.login("vip", "888888").error);
        PackageListRequest list = new PackageListRequest(context, 10, 1);
        assertNull(start(list).error);
        assertEquals(2, list.getPackages().size());
        // The vip user has two packages, and only the one described as Sports Pack counts as
        // active.
        assertEquals(1, list.getActivePackages().size());
        assertEquals("Sports Pack", ((ScheduleItem) list.getActivePackages().get(0)).getDescription());
    }

    @Test
    public void priceThenOrderIsUnpaidUntilPurchased() {
        assertNull(backend.login("test", "123456").error);
        Folder vod = new Folder();
        vod.setId("VOD00003");
        ProgramPriceRequest price = new ProgramPriceRequest(context, vod, 1);
        assertNull(start(price).error);
        // The price keeps a reference to the very Folder that was priced.
        assertSame(vod, price.getPrice().getSource());

        Backend.Result unpaid = start(new OrderProgramRequest(context, price.getPrice(), 1));
        // Before the content is purchased, the order fails with a PlayerException whose detail
        // code is 302036.
        assertEquals(302036, ((PlayerException) unpaid.error).getDetailCode());

        // Once the backend marks VOD00003 as purchased for user test, the same order succeeds with
        // result code 0.
        backend.stub.setPurchased("test", "VOD00003", true);
        OrderProgramRequest paid = new OrderProgramRequest(context, price.getPrice(), 1);
        assertNull(start(paid).error);
        assertEquals(0, paid.getResultCode());

        Folder unknown = new Folder();
        unknown.setId("NOSUCH0001");
        // An id the backend has no price for fails with a PlayerException rather than returning an
        // empty price.
        assertTrue(start(new ProgramPriceRequest(context, unknown, 1)).error instanceof PlayerException);
    }
}
