package cn.drarito.mobile.tv;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ListView;
import android.support.v4.view.ViewPager;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import cn.drarito.api.Backend;
import cn.drarito.c.c.a.a.cache.CacheManager;
import cn.drarito.c.c.a.a.cache.ChannelListCache;
import cn.drarito.mobile.tv.activity.AppRun;
import cn.drarito.mobile.tv.activity.MainActivity;
import cn.drarito.mobile.tv.activity.SplashActivity;
import cn.drarito.mobile.tv.download.ParentalStore;
import cn.drarito.player.manager.CollectionManager;
import cn.drarito.sdk.cache.ConfigCache;
import cn.drarito.stub.BackendStub;

/** Starts the stand-in, runs the app from SplashActivity (stored user test) to MainActivity on a tab. */
public abstract class ScreenTestBase {

    protected BackendStub stub;
    protected final Application app = RuntimeEnvironment.getApplication();
    protected ActivityController<MainActivity> mainController;

    @Before
    public void startBackend() throws Exception {
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
                NetworkInfo.State.CONNECTED);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi); // the phone is on Wi-Fi
        shadowOf(cm).setActiveNetworkInfo(wifi);
        stub = BackendStub.start();
        ReflectionHelpers.setStaticField(ParentalStore.class, "instance", null); // a new phone: its preferences, not the last test's
        AppConfig.currentNodeId = AppConfig.currentCategoryId = AppConfig.currentVodId = ""; // and no tab chosen yet
        AppConfig.selectedPosition = 0;
        AppConfig.packageTipsPending = true; // as in a new process
        ConfigCache.clearMemory();
        CacheManager.clearAllCaches();
        ChannelListCache.clear();
        ParentalStore.getInstance(app).setString("domain", stub.getRootDomain());
        ParentalStore.getInstance(app).setString("user_name", "test");
        ParentalStore.getInstance(app).setString("pass_word", "123456");
    }

    @After
    public void stopBackend() {
        if (mainController != null) {
            mainController.pause().stop().destroy(); // the user leaves: Home's auto-scroll timer thread must not outlive the test
        }
        stub.stop();
    }

    /** Splash logs in and opens Main; Main is built from that intent on the given tab (radio id). */
    protected MainActivity main(int tab) {
        Robolectric.buildActivity(SplashActivity.class).setup();
        Intent next = started(MainActivity.class);
        next.putExtra("ID", tab);
        mainController = Robolectric.buildActivity(MainActivity.class, next).setup();
        return mainController.get();
    }

    /** Waits for the app to start an activity of the given class (the clock moves on: Splash shows an advert for its time). */
    protected Intent started(Class<?> cls) {
        final Intent[] i = new Intent[1];
        AppRun.run(() -> (i[0] = i[0] != null ? i[0] : shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(cls.getName(), i[0].getComponent().getClassName());
        return i[0];
    }

    /** Waits until the adapter view has an adapter with at least n items. */
    protected static Adapter items(AdapterView<?> view, int n) {
        Backend.await(() -> view.getAdapter() != null && view.getAdapter().getCount() >= n);
        return view.getAdapter();
    }

    /** Clicks the item at position as the user would (with its own view: some listeners read the view's tag). */
    protected static void click(AdapterView<?> view, int position) {
        view.performItemClick(view.getAdapter().getView(position, null, view), position, view.getAdapter().getItemId(position));
    }

    /** Puts a finger down on the view once a layout pass has attached it (a list lays out its header only once it has an adapter). */
    protected static void touchDown(View view) {
        Backend.await(() -> {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            return view.isAttachedToWindow();
        });
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
    }

    /** The list on the pager's current page, once frames have laid it out at currentItem * width. */
    protected static ListView page(ViewPager pager) {
        View[] page = new View[1];
        Backend.await(() -> {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            for (int i = 0; i < pager.getChildCount(); i++) {
                if (pager.getWidth() > 0 && pager.getChildAt(i).getLeft() == pager.getCurrentItem() * pager.getWidth()) {
                    page[0] = pager.getChildAt(i);
                }
            }
            return page[0] != null;
        });
        return (ListView) page[0].findViewById(ViewIds.list_view);
    }

    /** Waits for a dialog to show and returns it. */
    protected static Dialog dialog() {
        Backend.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    /** The screens CollectionManager tells of favourite changes. */
    protected static List<?> favouriteListeners() {
        return ReflectionHelpers.getField(CollectionManager.getInstance(), "mObservers");
    }
}
