// Stand-in for React Native's ViewManager (React Native, the host program, can't run here): creates a view and sets its
// @ReactProp props from a JS props map.
package com.facebook.react.uimanager;

import android.view.View;

import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableMapKeySetIterator;
import com.facebook.react.uimanager.annotations.ReactProp;

import java.lang.reflect.Method;
import java.util.Map;

public abstract class ViewManager<T extends View> {
    public abstract String getName();

    protected abstract T createViewInstance(ThemedReactContext reactContext);

    public LayoutShadowNode createShadowNodeInstance() {
        return new LayoutShadowNode();
    }

    public void onDropViewInstance(T view) {
    }

    public Map getExportedCustomDirectEventTypeConstants() {
        return null;
    }

    public void updateProperties(T view, ReadableMap props) {
        for (ReadableMapKeySetIterator keys = props.keySetIterator(); keys.hasNextKey(); ) {
            String key = keys.nextKey();
            for (Method setter : getClass().getMethods()) {
                ReactProp prop = setter.getAnnotation(ReactProp.class);
                if (prop != null && prop.name().equals(key)) {
                    try {
                        setter.invoke(this, view, value(props, key));
                    } catch (ReflectiveOperationException e) {
                        throw new RuntimeException("prop " + key, e);
                    }
                }
            }
        }
    }

    /**
     * Every number comes back as a Double and a null as null, so an int or float setter fails in
     * invoke, where React Native converts to the setter's type and uses the ReactProp default.
     */
    private static Object value(ReadableMap props, String key) {
        switch (props.getType(key)) {
            case Boolean: return props.getBoolean(key);
            case Number: return props.getDouble(key);
            case String: return props.getString(key);
            case Map: return props.getMap(key);
            case Array: return props.getArray(key);
            default: return null;
        }
    }
}
