/*
 * Checks under Robolectric that starting the application leaves it ready: Application.getInstance
 * returns the runtime's application object, DeviceInfo has an instance and the universal image
 * loader is initialised.
 */
package cn.drarito.mobile.tv;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.drarito.mobile.tv.download.DeviceInfo;

import com.nostra13.universalimageloader.core.ImageLoader;

@RunWith(RobolectricTestRunner.class)
public class ApplicationStartTest {

    @Test
    public void onCreateSetsTheInstanceAndInitialisesTheImageLoader() {
        Application app = Application.getInstance();
        assertNotNull(app);
        // assertSame, not assertEquals: the static instance must be the very object Robolectric
        // created.
        assertSame(RuntimeEnvironment.getApplication(), app);
        assertNotNull(DeviceInfo.getInstance());

        assertTrue(ImageLoader.getInstance().isInited());
    }
}
