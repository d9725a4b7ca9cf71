package cn.drarito.mobile.tv.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import java.lang.reflect.Field;
import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import cn.drarito.api.Backend;
import cn.drarito.mobile.tv.ViewIds;
import cn.drarito.mobile.tv.download.ParentalStore;
import cn.drarito.mobile.tv.download.RemoteController;
import cn.drarito.mobile.tv.heartbeat.HeartbeatManager;
import cn.drarito.sdk.cache.ConfigCache;
import cn.drarito.stub.BackendStub;

/** The app's start as AppStartTest checks it (Splash logs in the stored user, Main opens), for the services it starts. */
public class AppRun {

    /** Starts the app against the stand-in with user/password stored; returns Main, created and resumed. */
    public static MainActivity start(BackendStub stub, String user, String password) throws Exception {
        // Fresh singletons must exist before any activity creates or uses them.
        newSingletons();
        final Application app = RuntimeEnvironment.getApplication();
        ConfigCache.clearMemory();
        ParentalStore.getInstance(app).setString("domain", stub.getRootDomain());
        ParentalStore.getInstance(app).setString("user_name", user);
        ParentalStore.getInstance(app).setString("pass_word", password);
        Robolectric.buildActivity(SplashActivity.class).setup();
        final Intent[] next = new Intent[1];
        // The first intent is kept, because getNextStartedActivity returns it only once.
        run(() -> next[0] != null || (next[0] = shadowOf(app).getNextStartedActivity()) != null); // after a shown advert's time
        // Main opens on the My tab: the Home tab's banner timer (5 s, real time) flings a Gallery whose fling
        // never ends while Robolectric's clock stands still, so the main looper would never be idle again
        next[0].putExtra("ID", ViewIds.radio_myitv);
        return Robolectric.buildActivity(MainActivity.class, next[0]).setup().get();
    }

    /** These singletons post to the main looper, which Robolectric empties after each test: a test needs new ones. */
    public static void newSingletons() throws Exception {
        set(RemoteController.class, "instance", null);
        set(HeartbeatManager.class, "instance", null);
    }

    /** Like Backend.await, but the main looper's clock moves on 20 ms a turn, so delayed messages run too. */
    public static void run(Backend.Condition c) {
        // The wait is capped at 15 s of real time.
        long end = System.currentTimeMillis() + 15000;
        while (!c.met() && System.currentTimeMillis() < end) {
            // Delayed messages run because the clock moves 20 ms each turn.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                // The pause gives background threads, such as network replies, time to post their
                // results.
                Thread.sleep(5);
            } catch (InterruptedException e) {
                // An interrupt ends the wait early; the assertion below still decides the outcome.
                break;
            }
        }
        assertTrue("not in time", c.met());
    }

    /** A private field's value, for what the app keeps no getter of. */
    public static Object get(Object target, String field) {
        try {
            // getDeclaredField finds only fields declared on the object's own class, not on its
            // superclasses.
            Field f = target.getClass().getDeclaredField(field);
            f.setAccessible(true);
            return f.get(target);
        } catch (ReflectiveOperationException e) {
            // A missing field fails the test as an assertion, not as a checked exception.
            throw new AssertionError(e);
        }
    }

    static void set(Class<?> c, String field, Object value) throws Exception {
        Field f = c.getDeclaredField(field);
        f.setAccessible(true);
        // The target is null because only static fields are set.
        f.set(null, value);
    }
}
