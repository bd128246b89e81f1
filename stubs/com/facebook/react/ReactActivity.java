// Stand-in for React Native's ReactActivity (React Native, the host program, can't run here). It does the host's
// part of the start: a React context with each package's native modules, and a UIManagerModule with the view managers.
package com.facebook.react;

import android.app.Activity;
import android.os.Bundle;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.uimanager.UIManagerModule;
import com.facebook.react.uimanager.ViewManager;

import java.util.ArrayList;
import java.util.List;

public abstract class ReactActivity extends Activity {
    private ReactApplicationContext reactContext;

    protected abstract String getMainComponentName();

    protected abstract boolean getUseDeveloperSupport();

    protected abstract List<ReactPackage> getPackages();

    protected String getJSBundleFile() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        reactContext = new ReactApplicationContext(this);
        List<ViewManager> viewManagers = new ArrayList<>();
        for (ReactPackage reactPackage : getPackages()) {
            for (NativeModule module : reactPackage.createNativeModules(reactContext)) {
                reactContext.addNativeModule(module);
            }
            viewManagers.addAll(reactPackage.createViewManagers(reactContext));
        }
        reactContext.addNativeModule(new UIManagerModule(reactContext, viewManagers));
    }

    public ReactContext getReactContext() {
        return reactContext;
    }

    @Override
    protected void onDestroy() {
        for (NativeModule module : reactContext.getNativeModules()) {
            module.onCatalystInstanceDestroy();
        }
        super.onDestroy();
    }
}
