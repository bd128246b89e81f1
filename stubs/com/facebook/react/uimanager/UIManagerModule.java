// Stand-in for React Native's UIManagerModule (React Native, the host program, can't run here): holds the view managers,
// creates, updates and drops views by tag as JS asks, and hands out the EventDispatcher.
package com.facebook.react.uimanager;

import android.view.View;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.uimanager.events.EventDispatcher;

import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class UIManagerModule extends ReactContextBaseJavaModule {
    private final Map<String, ViewManager> viewManagers = new LinkedHashMap<>();
    private final Map<Integer, View> views = new HashMap<>();
    private final EventDispatcher eventDispatcher;

    public UIManagerModule(ReactApplicationContext reactContext, List<ViewManager> viewManagerList) {
        super(reactContext);
        for (ViewManager viewManager : viewManagerList) {
            viewManagers.put(viewManager.getName(), viewManager);
        }
        eventDispatcher = new EventDispatcher(reactContext);
    }

    @Override
    public String getName() {
        return "UIManager";
    }

    public EventDispatcher getEventDispatcher() {
        return eventDispatcher;
    }

    public Collection<ViewManager> getViewManagers() {
        return viewManagers.values();
    }

    /**
     * Unlike React Native, which queues view creation for the UI thread and keeps the shadow node
     * for layout, this stub builds the view at once and drops the shadow node.
     */
    public void createView(int tag, String className, int rootViewTag, ReadableMap props) {
        ViewManager viewManager = viewManagers.get(className);
        viewManager.createShadowNodeInstance();
        View view = viewManager.createViewInstance(
                new ThemedReactContext(getReactApplicationContext(), getReactApplicationContext().getBaseContext()));
        view.setId(tag);
        views.put(tag, view);
        updateView(tag, className, props);
    }

    public void updateView(int tag, String className, ReadableMap props) {
        if (props != null) {
            viewManagers.get(className).updateProperties(views.get(tag), props);
        }
    }

    public void dropView(int tag, String className) {
        viewManagers.get(className).onDropViewInstance(views.remove(tag));
    }

    public View resolveView(int tag) {
        return views.get(tag);
    }
}
