package cn.drarito.api;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import cn.drarito.api.request.RequestListener;
import cn.drarito.api.request.RequestTag;
import cn.drarito.api.request2.LoginRequest;
import cn.drarito.sdk.ItvSdk;
import cn.drarito.sdk.cache.ConfigCache;
import cn.drarito.stub.BackendStub;

/** Starts the back-end stand-in, points the SDK at it, and waits for the app's asynchronous answers. */
public class Backend {

    public final BackendStub stub;

    public Backend() throws Exception {
        stub = BackendStub.start();
        ConfigCache.clearMemory();
        ItvSdk.init(RuntimeEnvironment.getApplication(), "dev1", "3", "2", stub.getRootDomain(), null);
    }

    public void stop() {
        stub.stop();
        ConfigCache.clearMemory();
    }

    /** A listener that remembers how the request ended. */
    public static class Result implements RequestListener {
        public volatile RequestTag success;
        public volatile Throwable error;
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

        public Result await() {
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
        long end = System.currentTimeMillis() + 15000;
        while (!c.met() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                break;
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("no answer in time", c.met());
    }

    public Result login(String user, String password) {
        Result r = new Result();
        new LoginRequest(user, password, null).login(r);
        return r.await();
    }
}
