/*
 * Exercises the offline-map calls of BaiduToolsManager: city search, download, pause, resume,
 * update, removal and status queries. Results are read back through the shared callback's answer.
 * Download progress runs on the main looper, so steps advances it by whole MKOfflineMap.STEP_MS
 * intervals. Each progress report reaches JS as an OffLineMap event.
 */
package cn.bridabex.cm.modules.baidumap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import cn.bridabex.cm.AppHost;

import com.baidu.mapapi.map.offline.MKOLUpdateElement;
import com.baidu.mapapi.map.offline.MKOfflineMap;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReadableMap;

import java.time.Duration;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OfflineMapTest {
    private final AppHost host = new AppHost();
    private final BaiduToolsManager tools = host.react().getNativeModule(BaiduToolsManager.class);
    private ReadableMap answer;
    private final Callback callback = args -> answer = (ReadableMap) args[0];

    @After
    public void tearDown() {
        host.close();
    }

    /**
     * Searches for the city and returns its ID from the callback's answer.
     */
    private int ningbo() {
        tools.offLineMap("宁波", callback);
        return answer.getMap("result").getInt("cityID");
    }

    private ReadableMap updateInfo(int cityId) {
        tools.isUpdateOfflineMap(cityId, callback);
        return answer;
    }

    private static void steps(int count) {
        // Moves the main looper's clock forward by count steps, running whatever falls due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(MKOfflineMap.STEP_MS * count));
    }

    @Test
    public void searchDownloadPauseResumeUpdateAndRemove() {
        tools.offLineMap("宁波", callback);
        assertTrue(answer.getBoolean("success"));
        assertEquals("宁波", answer.getMap("result").getString("cityName"));
        assertTrue(answer.getMap("result").getInt("size") > 0);
        int cityId = ningbo();

        tools.downLoadOfflineMap(cityId, null);
        steps(3);
        tools.stopDownOfflineMap(cityId, null);
        steps(5);
        ReadableMap paused = updateInfo(cityId).getMap("result");
        // Three steps of downloading reach 30%, and the five steps while paused add nothing, so
        // each step adds 10.
        assertEquals(30, paused.getInt("ratio"));
        assertEquals(MKOLUpdateElement.SUSPENDED, paused.getInt("status"));

        tools.downLoadOfflineMap(cityId, null);
        steps(20);
        List<ReadableMap> progress = host.jsEvents("OffLineMap");
        // The resumed download sends seven more reports on its way to 100, ten events in all; the
        // steps left over after it finishes send none.
        assertEquals(10, progress.size());
        assertEquals(cityId, progress.get(9).getMap("result").getInt("cityID"));
        assertEquals(100, progress.get(9).getMap("result").getInt("ratio"));
        assertEquals(MKOLUpdateElement.FINISHED, updateInfo(cityId).getMap("result").getInt("status"));

        tools.updateOffLineMap(cityId, null);
        steps(1);
        // An update restarts progress, so one step later the ratio is back at 10.
        assertEquals(10, updateInfo(cityId).getMap("result").getInt("ratio"));

        tools.removeOfflineMap(cityId, null);
        assertFalse(updateInfo(cityId).getBoolean("success"));
    }

    @Test
    public void unknownCitiesAreRefused() {
        tools.offLineMap("nowhere", callback);
        assertFalse(answer.getBoolean("success"));

        // Downloading an unknown ID starts nothing: there is no status and no progress event.
        tools.downLoadOfflineMap(99999, null);
        steps(3);
        assertFalse(updateInfo(99999).getBoolean("success"));
        assertTrue(host.jsEvents("OffLineMap").isEmpty());
    }
}
