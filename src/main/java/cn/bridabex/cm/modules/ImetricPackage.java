/*
 * Supplies the app's React Native additions: two native modules and one map view manager, all
 * built with the same Activity that was given at construction. The host calls both factory methods
 * with its React context and registers what they return.
 */
package cn.bridabex.cm.modules;

import android.app.Activity;

import cn.bridabex.cm.modules.baidumap.BaiduMapManager;
import cn.bridabex.cm.modules.baidumap.BaiduToolsManager;
import cn.bridabex.cm.modules.traffic.TrafficManager;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.Arrays;
import java.util.List;

public class ImetricPackage implements ReactPackage {

    /**
     * Handed unchanged to every module and view manager this package creates, so they all refer to
     * the activity that built the package.
     */
    private Activity mActivity = null;

    public ImetricPackage(Activity activity) {
        mActivity = activity;
    }

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        return Arrays.<NativeModule>asList(
                new BaiduToolsManager(reactContext, mActivity),
                new TrafficManager(reactContext, mActivity)
        );
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        return Arrays.<ViewManager>asList(
                new BaiduMapManager(mActivity)
        );
    }
}
