/*
 * Drives SplashActivity under Robolectric against a new BackendStub, with the stub's domain stored
 * in ParentalStore before each test so the login goes to it. One test stores a correct user and
 * password and follows Splash through to MainActivity, checking the session the login leaves in
 * ConfigCache and ParentalStore. The other stores a wrong password and expects the tip dialog,
 * with no activity started. The stub is stopped after each test.
 */
package cn.drarito.mobile.tv.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import cn.drarito.api.Backend;
import cn.drarito.mobile.tv.download.ParentalStore;
import cn.drarito.sdk.cache.ConfigCache;
import cn.drarito.stub.BackendStub;

/** The app's start: SplashActivity logs in with the stored user against the stand-in and opens MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    private BackendStub stub;
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        stub = BackendStub.start();
        // Drops config held in memory by an earlier test, so the terminal id and token checked
        // below can only come from this login.
        ConfigCache.clearMemory();
        ParentalStore.getInstance(app).setString("domain", stub.getRootDomain());
    }

    @After
    public void tearDown() {
        stub.stop();
    }

    /**
     * Runs the looper with a moving clock through AppRun.run until the app has started an
     * activity. getNextStartedActivity consumes the intent it returns, so the array keeps the
     * first one taken, and later calls in the loop do not overwrite it with null.
     */
    private Intent awaitStarted() {
        final Intent[] started = new Intent[1];
        AppRun.run(new Backend.Condition() {
            public boolean met() {
                if (started[0] == null) {
                    started[0] = shadowOf(app).getNextStartedActivity();
                }
                return started[0] != null;
            }
        });
        return started[0];
    }

    @Test
    public void splashLogsInWithTheStoredUserAndOpensMain() {
        ParentalStore.getInstance(app).setString("user_name", "test");
        ParentalStore.getInstance(app).setString("pass_word", "123456");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();

        Intent next = awaitStarted();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        assertEquals("test", ConfigCache.getTerminalId());
        // The token the login put in ConfigCache must also be persisted in ParentalStore under
        // Last_Token.
        assertEquals(ConfigCache.getUserToken(), ParentalStore.getInstance(app).getString("Last_Token", null));

        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, next).setup();
        assertFalse(main.get().isFinishing());
        main.pause().stop().destroy(); // stops the home carousel's timer
    }

    @Test
    public void aWrongStoredPasswordShowsThePasswordChangedDialog() {
        ParentalStore.getInstance(app).setString("user_name", "test");
        ParentalStore.getInstance(app).setString("pass_word", "wrong");
        final SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Backend.await without moving the clock is enough here: the failed login only has to be
        // answered and handled before tipDialog is set.
        Backend.await(new Backend.Condition() {
            public boolean met() {
                return splash.tipDialog != null;
            }
        });
        assertTrue(splash.tipDialog.isShowing());
        // No activity was started: a failed login keeps the user on Splash.
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
