// Stand-in for React Native's ThemedReactContext (React Native, the host program, can't run here): the context of the views,
// sharing the modules and the JS side of the React context.
package com.facebook.react.uimanager;

import android.content.Context;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;

public class ThemedReactContext extends ReactContext {
    public ThemedReactContext(ReactApplicationContext reactApplicationContext, Context base) {
        super(base, reactApplicationContext);
    }
}
