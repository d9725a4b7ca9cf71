/*
 * Tests the app's upgrade flow against a Backend logged in as test: the silent check that opening
 * MainActivity sets off through UpdateService, and the check run from the update row of the My TV
 * settings list. Dialogs, started services and the install intent are found through Robolectric
 * shadows, while until() moves the main looper's clock so timed messages run. The stub's latest
 * version is switched between tests to cover an offered update, a package already kept, the
 * current version, a version with no package and a forced update whose refusal finishes
 * MainActivity.
 */
package cn.drarito.mobile.tv.download;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.drarito.api.Backend;
import cn.drarito.mobile.tv.StringResources;
import cn.drarito.mobile.tv.ViewIds;
import cn.drarito.mobile.tv.activity.MainActivity;
import cn.drarito.mobile.tv.widget.MessageDialog;
import cn.drarito.update.core.backstage.UpdateService;

/** App upgrade: the silent check MainActivity starts, and the check from the Settings (My TV) list. */
@RunWith(RobolectricTestRunner.class)
public class AppUpgradeTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private Backend backend;

    @Before
    public void setUp() throws Exception {
        // A new Backend and login for each test, so every check runs with a logged-in session.
        backend = new Backend();
        backend.login("test", "123456");
    }

    @After
    public void tearDown() {
        // Stops the backend started in setUp, even after a failed test.
        backend.stop();
    }

    /** Runs the main looper with its clock moving on (the check dialog stays 3 s) until c holds. */
    static void until(Backend.Condition c) {
        // At most 1500 turns of 100 ms of looper time, 150 s of app time, each with a 10 ms real
        // pause so background work such as the download can progress; the assert then fails the
        // test if c never held.
        for (int i = 0; i < 1500 && !c.met(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                break;
            }
        }
        assertTrue("not in time", c.met());
    }

    /** The next message dialog shown after the one given. */
    static MessageDialog nextDialog(final Dialog after) {
        until(new Backend.Condition() {
            public boolean met() {
                Dialog d = ShadowDialog.getLatestDialog();
                // Skips the given dialog, which may still be the latest one, so a second check
                // waits for a new one; with null any showing MessageDialog is accepted.
                return d != after && d instanceof MessageDialog && d.isShowing();
            }
        });
        return (MessageDialog) ShadowDialog.getLatestDialog();
    }

    /** The install intent the app started (ACTION_VIEW of an APK). */
    Intent installIntent() {
        final Intent[] found = new Intent[1];
        until(new Backend.Condition() {
            public boolean met() {
                // Drains started activities, discarding each one that is not ACTION_VIEW, until an
                // install intent turns up; found stays null until then, so later turns keep
                // looking.
                for (Intent i; found[0] == null && (i = shadowOf(app).getNextStartedActivity()) != null;) {
                    found[0] = Intent.ACTION_VIEW.equals(i.getAction()) ? i : null;
                }
                return found[0] != null;
            }
        });
        assertEquals("application/vnd.android.package-archive", found[0].getType());
        return found[0];
    }

    /** MainActivity on its My TV (settings) tab. */
    MainActivity openMyTv() {
        Intent intent = new Intent(app, MainActivity.class).putExtra("ID", ViewIds.radio_myitv);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // Runs the pending main-looper messages so the tab and its list are built before callers
        // read them.
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /** Clicks the "update" entry of My TV, as a user does in Settings. */
    MainActivity checkFromSettings() {
        MainActivity main = openMyTv();
        ListView list = (ListView) main.findViewById(ViewIds.config_list);
        // Finds the row by its title text rather than by a fixed position.
        for (int k = 0; k < list.getAdapter().getCount(); k++) {
            View row = list.getAdapter().getView(k, null, list);
            TextView title = (TextView) row.findViewById(ViewIds.config_item_title);
            if (main.getString(StringResources.updade).equals(title.getText().toString())) {
                // k goes in as both position and id, with the row view built by the adapter, as
                // the list would pass them.
                list.performItemClick(row, k, k);
                return main;
            }
        }
        throw new AssertionError("no update entry");
    }

    @Test
    public void startCheckDownloadsTheCheckedPackageAndOffersItsInstall() throws Exception {
        openMyTv(); // checkUpgrade: UpdateReceiver gets BOOTCOMPLETED and asks for UpdateService
        // Other services may have started first, so intents are taken until the one for
        // UpdateService.
        Intent start = shadowOf(app).getNextStartedService();
        while (!UpdateService.class.getName().equals(start.getComponent().getClassName())) {
            start = shadowOf(app).getNextStartedService();
        }
        assertEquals("cn.drarito.intent.action.BOOTCOMPLETED", start.getStringExtra("action"));
        // Robolectric does not run started services, so the test builds UpdateService itself from
        // the captured intent, with flags 0 and start id 1.
        ServiceController<UpdateService> service = Robolectric.buildService(UpdateService.class, start).create().startCommand(0, 1);
        try {
            // With null, the first showing MessageDialog is the update offer; OK starts the
            // download.
            nextDialog(null).findViewById(ViewIds.btn_ok).performClick();
            File apk = new File(installIntent().getData().getPath());
            // The file the install intent points to must hold exactly the package the stub serves
            // for version 1.1.
            assertArrayEquals(backend.stub.updatePackage("1.1"), Files.readAllBytes(apk.toPath()));
            String reports = backend.stub.getReports().toString();
            assertTrue(reports, reports.contains("action=download_begin") && reports.contains("action=download_end"));
            assertTrue(reports, reports.matches(".*update/check\\?[^,]*ctid=0571.*")); // the user's city
        } finally {
            // The service is destroyed even when an assertion fails, so it does not carry into the
            // next test.
            service.destroy();
        }
    }

    @Test
    public void settingsCheckOffersTheUpdateDownloadsAndInstallsItThenOffersTheDownloadedOne() throws Exception {
        MainActivity main = checkFromSettings();
        MessageDialog offer = nextDialog(null);
        // The offer shows the update's own description.
        assertEquals("Faster channel switching", ((TextView) offer.findViewById(ViewIds.content_txt)).getText().toString());
        offer.findViewById(ViewIds.btn_ok).performClick();
        File apk = new File(installIntent().getData().getPath());
        assertArrayEquals(backend.stub.updatePackage("1.1"), Files.readAllBytes(apk.toPath()));

        checkFromSettings(); // the package is kept: the next check asks to install it, without a download
        // Passing the first offer makes the wait end only on a dialog shown after it.
        MessageDialog confirm = nextDialog(offer);
        assertEquals(main.getString(StringResources.update_alert), ((TextView) confirm.findViewById(ViewIds.content_txt)).getText().toString());
        confirm.findViewById(ViewIds.btn_ok).performClick();
        // The install points to the same file as the first time.
        assertEquals(apk.getPath(), installIntent().getData().getPath());
    }

    @Test
    public void settingsCheckToastsTheLatestVersionOrAnError() {
        backend.stub.setLatestUpdate("1.0"); // the app's own version ("1.0m" less its letter)
        final MainActivity main = checkFromSettings();
        until(new Backend.Condition() {
            public boolean met() {
                // Compared against the app's own string resource rather than literal text.
                return main.getString(StringResources.version_lastest).equals(ShadowToast.getTextOfLatestToast());
            }
        });
        backend.stub.setLatestUpdate("2.0"); // announced, but the server has no package for it
        checkFromSettings();
        until(new Backend.Condition() {
            public boolean met() {
                return main.getString(StringResources.version_error).equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    @Test
    public void decliningAForcedUpdateFinishesTheActivityAnOptionalOneDoesNot() {
        MainActivity main = checkFromSettings();
        MessageDialog offer = nextDialog(null);
        // Declining the optional 1.1 offer keeps MainActivity open.
        offer.findViewById(ViewIds.btn_cancle).performClick();
        assertFalse(main.isFinishing());

        backend.stub.setLatestUpdate("1.2"); // necessary = 1
        main = checkFromSettings();
        // The forced offer is a new dialog, so the wait passes over the earlier one.
        nextDialog(offer).findViewById(ViewIds.btn_cancle).performClick();
        assertTrue(main.isFinishing());
    }
}
