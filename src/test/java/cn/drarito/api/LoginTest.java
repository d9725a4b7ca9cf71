/*
 * Robolectric tests that log in against a Backend created before each test and stopped after it,
 * then check what the login leaves in ConfigCache: the logged-in flag, terminal id, EPG domain,
 * node and live root ids, and the user token. Failed logins are checked by the code their error
 * message carries. An empty user and the ANONYMOUS user each get a token without a user id, and a
 * login that passes the previous token leaves that token in the backend's reports.
 */
package cn.drarito.api;

import static org.junit.Assert.*;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.drarito.api.request.GlobalCodeStore;
import cn.drarito.api.request2.LoginRequest;
import cn.drarito.api.request3.GlobalizationRequest;
import cn.drarito.sdk.cache.ConfigCache;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    private Backend backend;

    @Before
    public void setUp() throws Exception {
        backend = new Backend();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void loginFillsTheConfigCacheAndGlobalizationGivesErrorTexts() throws Exception {
        LoginRequest login = new LoginRequest("test", "123456", null);
        Backend.Result r = new Backend.Result();
        login.login(r);
        // r is the login's listener, and the assertions read it only after await() returns.
        r.await();
        assertNull(r.error);
        assertTrue(ConfigCache.isLoggedIn());
        assertEquals("test", ConfigCache.getTerminalId());
        // The EPG domain that login stores is the root domain the backend serves.
        assertEquals(backend.stub.getRootDomain(), ConfigCache.getEpgDomain());
        assertEquals("NODE0001", ConfigCache.getValue("cn.drarito.api.config.parm.NODE_ID"));
        assertEquals("C_LIVE", ConfigCache.getValue("cn.drarito.api.config.parm.ROOT_LIVE_ID"));
        // The newest entry of the request's log records ok = 1 for this login.
        assertEquals(1, login.getLogs().getJSONObject(login.getLogs().length() - 1).getInt("ok"));

        GlobalizationRequest global = new GlobalizationRequest(null);
        Backend.Result g = new Backend.Result();
        global.execute(g);
        g.await();
        assertNull(g.error);
        String dir = RuntimeEnvironment.getApplication().getFilesDir().getAbsolutePath();
        // The globalization answer is saved under the app's files directory before the lookup, so
        // getDescByCode can find the text for 311002, the wrong-password code of the next test.
        GlobalCodeStore.getInstance().saveGlobalization(dir, global.getResult().toString());
        assertNotNull(GlobalCodeStore.getInstance().getDescByCode("311002"));
    }

    @Test
    public void wrongPasswordEndsInTheErrorCallbackAndAnEmptyUserLogsOffToAGuestToken() {
        Backend.Result wrong = backend.login("test", "bad");
        assertEquals("311002", wrong.error.getMessage());
        assertFalse(ConfigCache.isLoggedIn());
        assertEquals("302039", backend.login("nobody", "x").error.getMessage());

        // log-off (HomeFragment, MyProfileActivity) logs in with an empty user: a local guest token
        assertNull(backend.login("", "").error);
        // No user id is stored, yet a token exists and it starts with the node id NODE0001 stored
        // at login.
        assertFalse(ConfigCache.hasUserId());
        assertTrue(ConfigCache.getUserToken().startsWith("NODE0001"));
    }

    @Test
    public void anonymousLoginAndLogoutOfTheLastToken() {
        Backend.Result anonymous = backend.login("ANONYMOUS", "");
        assertNull(anonymous.error);
        assertTrue(ConfigCache.getUserToken().contains("_ANONYMOUS_"));

        assertNull(backend.login("test", "123456").error);
        String last = ConfigCache.getUserToken();
        Backend.Result again = new Backend.Result();
        // The fourth argument carries the previous token; a new token replaces it, and the
        // backend's reports then mention UserToken= with the old value.
        new LoginRequest("test", "123456", null, last).login(again);
        again.await();
        assertNull(again.error);
        assertNotEquals(last, ConfigCache.getUserToken());
        assertTrue(backend.stub.getReports().toString().contains("UserToken=" + last));
    }
}
