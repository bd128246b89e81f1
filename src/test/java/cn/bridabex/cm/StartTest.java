/*
 * Starts the whole app afresh for each test and checks that MainActivity sets the expected
 * component name, the two native modules under their JS names, a BaiduMap view manager and a JS
 * bundle file; tearDown closes the host so the store does not leak into the next test.
 */
package cn.bridabex.cm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import cn.bridabex.cm.modules.baidumap.BaiduToolsManager;
import cn.bridabex.cm.modules.traffic.TrafficManager;

import com.facebook.react.uimanager.UIManagerModule;
import com.facebook.react.uimanager.ViewManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    private final AppHost host = new AppHost();

    @After
    public void tearDown() {
        host.close();
    }

    @Test
    public void mainActivityStartsWithImetricPackageModules() {
        assertTrue(host.app instanceof AppContext);
        assertEquals("iEG", host.activity.getMainComponentName());
        assertEquals("BaiduToolsManager", host.react().getNativeModule(BaiduToolsManager.class).getName());
        assertEquals("trafficManager", host.react().getNativeModule(TrafficManager.class).getName());
        // Only the first registered view manager is checked.
        ViewManager map = host.react().getNativeModule(UIManagerModule.class).getViewManagers().iterator().next();
        assertEquals("BaiduMap", map.getName());
        assertNotNull(host.activity.getJSBundleFile());
    }
}
