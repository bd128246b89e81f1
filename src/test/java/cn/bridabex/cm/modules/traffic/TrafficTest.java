/*
 * Robolectric tests of the traffic module: each test builds an AppHost with a fixed device ID, a
 * Wi-Fi network and totals of 1000 bytes received and 200 sent, then advances the main looper
 * clock to drive sampling and reporting. The tests check three things. The first is the reports
 * sent to JS as "send_traffic_action" events. The second is the getTraffics and clearDataBase
 * calls. The third is DBManager's one-minute due rule and the recorded network type.
 */
package cn.bridabex.cm.modules.traffic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.telephony.TelephonyManager;

import cn.bridabex.cm.AppHost;
import cn.bridabex.cm.modules.sqllite.DBManager;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeMap;

import java.time.Duration;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowTrafficStats;

@RunWith(RobolectricTestRunner.class)
public class TrafficTest {
    private final AppHost host;
    private final TrafficManager traffic;
    /**
     * Set by the getTraffics callback and overwritten on each call, so it always holds the latest
     * answer.
     */
    private ReadableMap answer;

    public TrafficTest() {
        Context app = RuntimeEnvironment.getApplication();
        // This ID is expected back as phoneSn in every report and answer.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("860000000000001");
        // These are set before the host is built, so the module starts on Wi-Fi with these totals;
        // the first record in the first test depends on them.
        network(ConnectivityManager.TYPE_WIFI);
        ShadowTrafficStats.setTotalRxBytes(1000);
        ShadowTrafficStats.setTotalTxBytes(200);
        host = new AppHost();
        traffic = host.react().getNativeModule(TrafficManager.class);
    }

    @After
    public void tearDown() {
        // JUnit makes a new instance per test, so each test has its own host and closes it here.
        host.close();
    }

    private static void network(int type) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A negative type clears the active network, so the module sees no connection at all.
        shadowOf(cm).setActiveNetworkInfo(type < 0 ? null : ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
    }

    private static void idleFor(int seconds) {
        // Moves the main looper clock forward and runs every task that falls due within that span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private List<ReadableMap> reports() {
        return host.jsEvents("send_traffic_action");
    }

    private ReadableArray lastTraffics() {
        // Throws if no report has been sent yet, since the index would be -1.
        return reports().get(reports().size() - 1).getArray("traffics");
    }

    @Test
    public void samplesAreRecordedAndReportedEachMinute() {
        // One report is sent as soon as the host starts, and its record list is empty.
        assertEquals(1, reports().size());
        assertEquals("860000000000001", reports().get(0).getString("phoneSn"));
        assertEquals(0, lastTraffics().size());

        // The raised total should not show in the first record; see the checks below.
        ShadowTrafficStats.setTotalRxBytes(5000);
        idleFor(30);
        // At 30 s there is still no new report, but at 61 s there is, so the period lies between
        // 31 and 61 seconds.
        assertEquals(1, reports().size());
        idleFor(31);
        assertEquals(2, reports().size());
        assertEquals(1, lastTraffics().size());
        ReadableMap first = lastTraffics().getMap(0);
        // The type is 2 because the network set in the constructor is Wi-Fi (see
        // theNetworkTypeIsRecorded).
        assertEquals(2, first.getInt("type"));
        // The record still carries 1000 and 200, the totals in place before setTotalRxBytes(5000).
        // The new 5000 shows up only in the record taken a minute later.
        assertEquals("1000", first.getString("r"));
        assertEquals("200", first.getString("t"));

        idleFor(61);
        assertEquals(2, lastTraffics().size());
        assertEquals("5000", lastTraffics().getMap(1).getString("r"));
        // Every cursor opened while sampling and reporting must have been closed.
        assertEquals(0, AppHost.openCursors());
    }

    @Test
    public void getTrafficsAnswersTheReportAndClearDataBaseDeletesOlderRecords() {
        idleFor(61);
        // Keeps the map passed as the first callback argument in the answer field.
        Callback callback = args -> answer = (ReadableMap) args[0];
        traffic.getTraffics(callback);
        assertEquals("860000000000001", answer.getString("phoneSn"));
        assertEquals(1, answer.getArray("traffics").size());

        final boolean[] ok = {false};
        WritableMap clear = new WritableNativeMap();
        // The clear request reuses the time from the answer, along with the same 1000/200 totals
        // that the record holds.
        clear.putString("time", answer.getString("time"));
        clear.putString("r", "1000");
        clear.putString("t", "200");
        // The third argument is passed as null; success is seen only through the first callback.
        traffic.clearDataBase(clear, args -> ok[0] = true, null);

        assertTrue(ok[0]);
        traffic.getTraffics(callback);
        // After the clear, the record is gone from the next answer.
        assertEquals(0, answer.getArray("traffics").size());
        SharedPreferences prefs = host.app.getSharedPreferences("TrafficManager", 0);
        // The cleared totals are stored as longs in the "TrafficManager" preferences.
        assertEquals(1000L, prefs.getLong(TrafficManager.DB_KEY_TRAFFIC_R, 0));
        assertEquals(200L, prefs.getLong(TrafficManager.DB_KEY_TRAFFIC_T, 0));
    }

    @Test
    public void aRecordIsDueOnlyAfterAMinute() {
        DBManager db = DBManager.getInstance(host.app);
        // At start, and again after exactly 60 s, no record is due. Once the traffic table is
        // emptied, a record is due at once.
        assertFalse(db.isTimeToUpdate());
        idleFor(60);
        assertFalse(db.isTimeToUpdate());
        db.clearTrafficTable();
        assertTrue(db.isTimeToUpdate());
    }

    @Test
    public void theNetworkTypeIsRecorded() {
        DBManager db = DBManager.getInstance(host.app);
        // The loop index is the expected type: no network gives 0, mobile gives 1 and Wi-Fi gives
        // 2. These are not ConnectivityManager's own values, where TYPE_MOBILE is 0 and TYPE_WIFI
        // is 1.
        int[] networks = {-1, ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_WIFI};
        for (int expected = 0; expected < networks.length; expected++) {
            // Emptying the table first means the record read below can only come from a sample
            // taken after the switch.
            db.clearTrafficTable();
            network(networks[expected]);
            idleFor(61);
            idleFor(61);
            assertEquals(expected, lastTraffics().getMap(0).getInt("type"));
        }
    }
}
