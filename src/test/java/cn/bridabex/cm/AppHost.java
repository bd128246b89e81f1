/*
 * Builds a Robolectric app for tests. It makes a bind of TrafficService return that service's own
 * binder, launches MainActivity through its full setup, creates the service and drains the main
 * looper so that posted work has run. Tests read the React context, the JS calls it recorded and
 * the count of unclosed cursors. They must call close, which tears down the activity and the
 * service and drops the database.
 */
package cn.bridabex.cm;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.os.Looper;

import cn.bridabex.cm.modules.sqllite.DBManager;
import cn.bridabex.cm.modules.sqllite.DbConstants;
import cn.bridabex.cm.modules.traffic.TrafficService;

import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReadableMap;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowCloseGuard;

/** The app started as Android starts it (see example/Start): MainActivity launched, TrafficService bound. */
public class AppHost {
    public final Application app = RuntimeEnvironment.getApplication();
    public final ServiceController<TrafficService> trafficService = Robolectric.buildService(TrafficService.class);
    public final ActivityController<MainActivity> controller;
    public final MainActivity activity;

    public AppHost() {
        // The binding is registered before setup, so any bindService call made while the activity
        // starts gets this service's binder.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, TrafficService.class),
                trafficService.get().onBind(null));
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        trafficService.create();
        idle();
    }

    public ReactContext react() {
        return activity.getReactContext();
    }

    /** The data of each event named so that reached the JS side. */
    public List<ReadableMap> jsEvents(String name) {
        List<ReadableMap> found = new ArrayList<>();
        for (Object[] call : react().getJSCalls()) {
            if (Arrays.asList(call).contains(name)) {
                // Each recorded call is an argument array; a call matches when any element equals
                // the name, and its last element is taken as the event data.
                found.add((ReadableMap) call[call.length - 1]);
            }
        }
        return found;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The cursors opened and not closed. */
    public static long openCursors() {
        // Counts only close-guard errors whose message mentions Cursor.close, so other leaked
        // resources are not counted.
        return ShadowCloseGuard.getErrors().stream().filter(e -> e.getMessage().contains("Cursor.close")).count();
    }

    public void close() {
        controller.pause().stop().destroy();
        trafficService.destroy();
        deleteStore(app);
    }

    /** The store's singleton and file outlive a test in Robolectric's sandbox: close and delete them. */
    public static void deleteStore(Context context) {
        DBManager.getInstance(context).close();
        new File(DbConstants.DB_PATH, DbConstants.DB_NAME).delete();
    }
}
