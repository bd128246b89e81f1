/*
 * Runs the app's startup under Robolectric and prints what it produced. The TrafficService binder
 * is registered with the shadow application before MainActivity is set up, so a bindService call
 * for that component during the activity's start resolves to it. The service is created only after
 * the activity. The main looper is then drained, and the React context's native modules and view
 * managers are listed.
 */
package cn.bridabex.cm;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.os.Looper;

import cn.bridabex.cm.modules.traffic.TrafficService;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.uimanager.UIManagerModule;
import com.facebook.react.uimanager.ViewManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/**
 * The start, with Robolectric doing Android's part: the manifest's application, MainActivity launched, and
 * TrafficService bound and created as Android binds it. Prints what started.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void start() {
        Application app = RuntimeEnvironment.getApplication();
        ServiceController<TrafficService> trafficService = Robolectric.buildService(TrafficService.class);
        // The binder comes from onBind(null) on the service instance before create() has run;
        // Robolectric hands it back for bindService on this component name.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, TrafficService.class),
                trafficService.get().onBind(null));
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        trafficService.create();
        // Runs work queued on the main looper, such as bind callbacks, so its effects are in place
        // before anything is printed.
        shadowOf(Looper.getMainLooper()).idle();

        System.out.println("application: " + app.getClass().getName());
        System.out.println("main component: " + activity.getMainComponentName());
        System.out.println("JS bundle: " + activity.getJSBundleFile());
        ReactContext reactContext = activity.getReactContext();
        for (NativeModule module : reactContext.getNativeModules()) {
            System.out.println("native module: " + module.getName());
        }
        // View managers are not registered as separate native modules, so they are read from the
        // UIManagerModule.
        for (ViewManager viewManager : reactContext.getNativeModule(UIManagerModule.class).getViewManagers()) {
            System.out.println("view manager: " + viewManager.getName());
        }
    }
}
