/*
 * Drives three SplashActivity launches against a BackendStub server to check the splash advert
 * path, and checks that DownloadCache stores an image whatever its URL. setUp points ParentalStore
 * at the backend's root domain with the test account and clears the stored ad domain, the stored
 * advert JSON and the AdManager and AdvertManager singletons, so each test begins as a first
 * launch. launch() builds the activity and waits on Backend.await until MainActivity has been
 * started. The advert test depends on the order of its launches: only the second sees the ad
 * domain the first one stored, and only the third finds the advert the second cached.
 */
package cn.drarito.mobile.tv.download;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import java.io.File;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import cn.drarito.ad.request.AdManager;
import cn.drarito.api.Backend;
import cn.drarito.crypto.Digest;
import cn.drarito.mobile.tv.ViewIds;
import cn.drarito.mobile.tv.activity.MainActivity;
import cn.drarito.mobile.tv.activity.SplashActivity;
import cn.drarito.sdk.cache.ConfigCache;
import cn.drarito.stub.BackendStub;

/** The splash advert: fetched at a launch once the ad server is known, cached, shown and reported at the next. */
@RunWith(RobolectricTestRunner.class)
public class SplashAdvertTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final ParentalStore prefs = ParentalStore.getInstance(app);
    private BackendStub stub;

    @Before
    public void setUp() throws Exception {
        stub = BackendStub.start();
        // Clears ConfigCache's in-memory values, the user token among them, so nothing from an
        // earlier test's login carries over into this test's launches.
        ConfigCache.clearMemory();
        prefs.setString("domain", stub.getRootDomain());
        prefs.setString("user_name", "test");
        prefs.setString("pass_word", "123456");
        prefs.remove("cn.drarito.api.config.domain.ADM"); // a first launch
        prefs.remove("Advert_Info_Key");
        ReflectionHelpers.setStaticField(AdManager.class, "instance", null); // nor ads cached by an earlier test's launch
        // AdvertManager's singleton is dropped too, so getInstance in this test cannot return the
        // object an earlier test built.
        ReflectionHelpers.setStaticField(AdvertManager.class, "instance", null);
    }

    @After
    public void tearDown() {
        // Stops the backend started in setUp; each test gets a new one on its own port.
        stub.stop();
    }

    /** Starts SplashActivity and waits until it has logged in and opened MainActivity. */
    private SplashActivity launch() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // A one-element array so the anonymous Condition can set a flag that keeps its value
        // between calls of met().
        final boolean[] main = new boolean[1];
        Backend.await(new Backend.Condition() {
            public boolean met() {
                // Drains each started-activity intent Robolectric recorded, since Splash may start
                // others first; once MainActivity is seen the guard on main[0] stops the loop, and
                // later polls return true without reading further intents.
                for (Intent next; !main[0] && (next = shadowOf(app).getNextStartedActivity()) != null;) {
                    main[0] = MainActivity.class.getName().equals(next.getComponent().getClassName());
                }
                return main[0];
            }
        });
        return splash;
    }

    @Test
    public void theAdvertLoadedAtOneLaunchIsShownAndReportedAtTheNext() throws Exception {
        launch(); // no ad server known yet: the login stores domain.ADM
        assertEquals(stub.getRootDomain(), prefs.getString("cn.drarito.api.config.domain.ADM", null));
        // After the first launch no advert is stored yet, only the ad domain.
        assertEquals("", prefs.getString("Advert_Info_Key", ""));

        launch(); // asks the ad server for slot 32 and caches the picture
        // The advert is fetched after the launch has moved on, so the test polls until its JSON
        // appears in ParentalStore.
        Backend.await(new Backend.Condition() {
            public boolean met() {
                return prefs.getString("Advert_Info_Key", "").length() > 0;
            }
        });
        JSONObject ad = new JSONObject(prefs.getString("Advert_Info_Key", ""));
        assertEquals(101, ad.getInt("aid"));
        assertEquals(stub.getRootDomain() + "img/ad101.png", ad.getString("imageUrl"));

        // Clearing the memory cache makes the third launch log in again, and the await on
        // getUserToken below uses that login as its signal.
        ConfigCache.clearMemory();
        final SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get(); // shows the cached picture
        Backend.await(() -> ConfigCache.getUserToken() != null); // logged in
        // A null here shows Splash has not moved on: the advert screen holds MainActivity back
        // until the looper clock passes its display time.
        assertNull(shadowOf(app).getNextStartedActivity()); // the advert stays for its time (MaterialTime 3 s)
        // Advancing the paused main looper by 3 s fires the delayed switch to MainActivity.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        Backend.await(new Backend.Condition() {
            public boolean met() {
                // The expected MD5 field is computed from aid 101 and Lid 7: 101*101 + 7*7*7 + 101
                // + 7 = 10201 + 343 + 101 + 7 = 10652, so the report must contain MD5=10652.
                return stub.getReports().toString().contains("adlog?Aid=101&Lid=7&MD5=" + (101 * 101 + 7 * 7 * 7 + 101 + 7));
            }
        });
        assertTrue(stub.getReports().toString(), stub.getReports().toString().contains("Type=1"));
        // A BitmapDrawable in ad_pic shows the cached file was decoded and set on the view.
        assertTrue(((ImageView) splash.findViewById(ViewIds.ad_pic)).getDrawable() instanceof BitmapDrawable);
    }

    @Test
    public void anImageIsCachedWhateverItsUrlDigestOrName() {
        String url = stub.getRootDomain() + "img/ad.png";
        // Tries ad0.png, ad1.png and so on until the URL's digest contains a '/', the case where a
        // file name built from the digest would hold a path separator; the loop has no bound and
        // ends only when such a URL turns up.
        for (int n = 0; !Digest.digest(url).contains("/"); n++) { // the cache names files by Base64(MD5(url))
            url = stub.getRootDomain() + "img/ad" + n + ".png";
        }
        assertTrue(cache(url).length() > 0);
        assertTrue(cache(stub.getRootDomain() + "img/ad").length() > 0); // no extension: the only dots are the host's
    }

    /**
     * Asks DownloadCache for url and blocks on Backend.await until onFileReady has delivered the
     * file, which is then returned.
     */
    private File cache(String url) {
        final File[] cached = new File[1];
        DownloadCache.getInstance().loadFile(app, url, new FileCallback() {
            public void onFileReady(File file) {
                cached[0] = file;
            }
        });
        Backend.await(new Backend.Condition() {
            public boolean met() {
                return cached[0] != null;
            }
        });
        return cached[0];
    }
}
