// Stand-in for React Native's ReactContext (React Native, the host program, can't run here). It holds the native
// modules, and stands for the JS side: each call on a JS module is kept in getJSCalls() as {method, args...}.
package com.facebook.react.bridge;

import android.content.Context;
import android.content.ContextWrapper;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ReactContext extends ContextWrapper {
    private final Map<Class<?>, NativeModule> nativeModules;
    private final List<Object[]> jsCalls;

    public ReactContext(Context base) {
        this(base, new LinkedHashMap<Class<?>, NativeModule>(), new ArrayList<Object[]>());
    }

    protected ReactContext(Context base, ReactContext shared) {
        this(base, shared.nativeModules, shared.jsCalls);
    }

    private ReactContext(Context base, Map<Class<?>, NativeModule> nativeModules, List<Object[]> jsCalls) {
        super(base);
        this.nativeModules = nativeModules;
        this.jsCalls = jsCalls;
    }

    public void addNativeModule(NativeModule module) {
        nativeModules.put(module.getClass(), module);
    }

    public Collection<NativeModule> getNativeModules() {
        return nativeModules.values();
    }

    public <T extends NativeModule> T getNativeModule(Class<T> moduleInterface) {
        return moduleInterface.cast(nativeModules.get(moduleInterface));
    }

    /**
     * Unlike React Native, which sends each call through the bridge to the JS side, this proxy
     * runs nothing and only records the call in jsCalls.
     */
    public <T extends JavaScriptModule> T getJSModule(Class<T> jsInterface) {
        return jsInterface.cast(Proxy.newProxyInstance(jsInterface.getClassLoader(), new Class<?>[]{jsInterface},
                (proxy, method, args) -> {
                    Object[] call = new Object[args.length + 1];
                    call[0] = method.getName();
                    System.arraycopy(args, 0, call, 1, args.length);
                    jsCalls.add(call);
                    return null;
                }));
    }

    public List<Object[]> getJSCalls() {
        return jsCalls;
    }
}
