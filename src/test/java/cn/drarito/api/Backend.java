package cn.drarito.api;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.RuntimeEnvironment;

import cn.drarito.api.request.RequestListener;
import cn.drarito.api.request.RequestTag;
import cn.drarito.api.request2.LoginRequest;
import cn.drarito.c.c.a.a.cache.CacheManager;
import cn.drarito.c.c.a.a.cache.ChannelListCache;
import cn.drarito.c.c.a.a.cache.GroupCache;
import cn.drarito.c.c.a.a.cache.LoadCallbackBase;
import cn.drarito.c.c.a.a.cache.ProgramCache;
import cn.drarito.c.c.a.a.model.CatalogNode;
import cn.drarito.c.c.a.a.model.MediaItem;
import cn.drarito.c.c.d.player.PlayerSet;
import cn.drarito.sdk.ItvSdk;
import cn.drarito.sdk.cache.ConfigCache;
import cn.drarito.stub.BackendStub;

/** Starts the back-end stand-in, points the SDK at it, and waits for the app's asynchronous answers. */
public class Backend {

    public final BackendStub stub;

    public Backend() throws Exception {
        this(null);
    }

    /** As SplashActivity starts the SDK: with a PlayerSet, ItvSdk.init also reaches PlayerFacade.init. */
    public Backend(PlayerSet players) throws Exception {
        // The stub must be running before init, which needs its root domain.
        stub = BackendStub.start();
        // Clears login and config left over from an earlier test before the SDK starts again.
        ConfigCache.clearMemory();
        CacheManager.clearAllCaches(); // the caches are static: no answer of an earlier stand-in may stay
        ChannelListCache.clear();
        ItvSdk.init(RuntimeEnvironment.getApplication(), "dev1", "3", "2", stub.getRootDomain(), players);
    }

    public void stop() {
        stub.stop();
        // Config memory is cleared again here. The static caches are cleared only when the next
        // Backend is constructed.
        ConfigCache.clearMemory();
    }

    /** A listener that remembers how the request ended. */
    public static class Result implements RequestListener {
        public volatile RequestTag success;
        public volatile Throwable error;
        /**
         * done is written after the outcome fields. Because it is volatile, a reader that sees
         * done also sees them.
         */
        volatile boolean done;

        @Override
        public void onSuccess(RequestTag request) {
            success = request;
            done = true;
        }

        @Override
        public void onError2(RequestTag request, Throwable e) {
            error = e;
            done = true;
        }

        /**
         * Returns on error as well as on success; callers check success or error themselves.
         */
        public Result await() {
            Backend.await(new Condition() {
                public boolean met() {
                    return done;
                }
            });
            return this;
        }
    }

    /** A cache listener (LoadListener) that remembers how the load ended. */
    public static class Loaded extends LoadCallbackBase {
        public volatile Object value;
        public volatile Throwable error;
        volatile boolean done;

        @Override
        public void onSuccess(Object obj) {
            value = obj;
            done = true;
        }

        @Override
        public void onError(Throwable e) {
            error = e;
            done = true;
        }

        public Loaded await() {
            Backend.await(new Condition() {
                public boolean met() {
                    return done;
                }
            });
            return this;
        }
    }

    public interface Condition {
        boolean met();
    }

    /** Runs the main looper until the condition holds (answers are posted back to it). */
    public static void await(Condition c) {
        // Waits at most 15 seconds.
        long end = System.currentTimeMillis() + 15000;
        while (!c.met() && System.currentTimeMillis() < end) {
            // Runs the tasks posted to the main looper; the short sleep lets background threads
            // progress.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                // An interrupt stops the wait; the final idle and the assertion decide the
                // outcome.
                break;
            }
        }
        // One last idle runs callbacks posted just before the deadline.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("no answer in time", c.met());
    }

    public Result login(String user, String password) {
        Result r = new Result();
        new LoginRequest(user, password, null).login(r);
        return r.await();
    }

    /** The catalogue tree whose root id Config gave under parm.<key> (ProgramCache, as the fragments load it). */
    public static CatalogNode catalogue(String key) {
        Loaded l = new Loaded();
        // Example: key "ROOT_LIVE_ID" reads "cn.drarito.api.config.parm.ROOT_LIVE_ID".
        ProgramCache.loadProgram(ConfigCache.getValue("cn.drarito.api.config.parm." + key), l);
        assertNull(l.await().error);
        return (CatalogNode) l.value;
    }

    /** The contents of the child catalogue id of root (GroupCache, as the pager adapters load it). */
    public static List group(CatalogNode root, String id) {
        // Searches direct children only. AssertionError if no child has that id.
        for (Object child : root.getChildren()) {
            if (id.equals(((CatalogNode) child).getNodeId())) {
                Loaded l = new Loaded();
                GroupCache.loadGroup((CatalogNode) child, l);
                assertNull(l.await().error);
                return (List) l.value;
            }
        }
        throw new AssertionError("no catalogue " + id);
    }

    public static List<String> ids(List items) {
        List<String> ids = new ArrayList<String>();
        for (Object o : items) {
            // Every item must be a MediaItem, or the cast fails.
            ids.add(((MediaItem) o).getId());
        }
        return ids;
    }
}
