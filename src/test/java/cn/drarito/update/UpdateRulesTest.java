/*
 * Checks two rules of the background upgrade against the local HTTP back end. setUp logs in and
 * builds MainActivity on the My TV tab, which leads to a request to start UpdateService.
 * runService picks that start intent out of the application's started services, runs the service
 * and waits until it stops itself. Each test sets the announced version or leaves a partial
 * download before calling runService, because the check reads them while the service runs. The
 * test then inspects the back end's reports, the package directory and the latest dialog.
 */
package cn.drarito.update;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

import cn.drarito.api.Backend;
import cn.drarito.mobile.tv.ViewIds;
import cn.drarito.mobile.tv.activity.MainActivity;
import cn.drarito.update.core.backstage.UpdateService;

/** Rules of the background upgrade: the same version is not fetched, a package failing its MD5 is refused. */
@RunWith(RobolectricTestRunner.class)
public class UpdateRulesTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private Backend backend;

    @Before
    public void setUp() throws Exception {
        backend = new Backend();
        backend.login("test", "123456");
        // MainActivity (My TV tab) configures the upgrade library and broadcasts BOOTCOMPLETED
        Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class).putExtra("ID", ViewIds.radio_myitv)).setup();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /** Runs the UpdateService the receiver asked for until its check has ended (interval 0: it stops itself). */
    private void runService() {
        // Other services may be started before UpdateService, so intents are taken one by one
        // until the one naming UpdateService comes up.
        Intent start = shadowOf(app).getNextStartedService();
        while (!UpdateService.class.getName().equals(start.getComponent().getClassName())) {
            start = shadowOf(app).getNextStartedService();
        }
        // The intent the receiver built is passed on, so the service sees the same extras;
        // startCommand runs one start with flags 0 and start id 1.
        final ServiceController<UpdateService> service = Robolectric.buildService(UpdateService.class, start).create().startCommand(0, 1);
        try {
            Backend.await(new Backend.Condition() {
                public boolean met() {
                    return shadowOf(service.get()).isStoppedBySelf();
                }
            });
        } finally {
            // Destroying in finally tears the service down even when the wait fails, so one test's
            // service cannot outlive it.
            service.destroy();
        }
    }

    @Test
    public void theSameVersionIsNotDownloaded() {
        // With the announced version equal to the local one, the check answers status 0 and no
        // package is described.
        backend.stub.setLatestUpdate("1.0");
        runService();
        // The upgrade server records both update/check and update/report requests, so only the
        // absence of update/report shows that no upgrade was reported.
        assertFalse(backend.stub.getReports().toString().contains("update/report"));
        String[] files = new File(AppConfig.DirConfig.packageDir).list();
        // list() gives null when the directory does not exist, which also means nothing was
        // downloaded.
        assertTrue(files == null || files.length == 0);
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void aPackageFailingItsMd5IsDeletedAndNotOffered() throws Exception {
        // a broken partial download: the loader resumes it (Range) and the whole fails the MD5 check
        new File(AppConfig.DirConfig.packageDir).mkdirs();
        // The file name has to match the temporary name the loader uses for the announced package;
        // otherwise the loader would not resume it. The 1000 zero bytes differ from the generated
        // package's first bytes.
        FileOutputStream partial = new FileOutputStream(new File(AppConfig.DirConfig.packageDir, "itv_client-1.1.apk.temp"));
        partial.write(new byte[1000]);
        partial.close();
        runService();
        final String[] end = new String[1];
        // The report can arrive after the service has stopped, so the reports are polled until one
        // with action=upgrade_end is found; the last such report wins.
        Backend.await(new Backend.Condition() {
            public boolean met() {
                for (String r : backend.stub.getReports()) {
                    end[0] = r.contains("action=upgrade_end") ? r : end[0];
                }
                return end[0] != null;
            }
        });
        // Report parameters are joined in sorted key order with &, so status=0 appears between two
        // separators when other keys sort on both sides of it.
        assertTrue(end[0], end[0].contains("&status=0&"));
        // The loader asks for bytes=1000-, gets the rest of the package and joins it to the zero
        // prefix. The joined file fails the MD5, so no finished package may remain.
        assertFalse(new File(AppConfig.DirConfig.packageDir, "itv_client-1.1.apk").exists());
        assertNull(ShadowDialog.getLatestDialog());
    }
}
