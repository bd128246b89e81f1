// Stand-in for React Native's WritableNativeArray (React Native, the host program, can't run here): a plain array.
package com.facebook.react.bridge;

import java.util.ArrayList;
import java.util.List;

/**
 * This stub is a plain Java list; a getter of the wrong type throws ClassCastException, where
 * React Native throws its own unexpected-type exception.
 */
public class WritableNativeArray implements WritableArray {
    private final List<Object> values = new ArrayList<>();

    @Override public int size() { return values.size(); }
    @Override public boolean getBoolean(int index) { return (Boolean) values.get(index); }
    @Override public double getDouble(int index) { return ((Number) values.get(index)).doubleValue(); }
    @Override public int getInt(int index) { return ((Number) values.get(index)).intValue(); }
    @Override public String getString(int index) { return (String) values.get(index); }
    @Override public ReadableMap getMap(int index) { return (ReadableMap) values.get(index); }
    @Override public ReadableArray getArray(int index) { return (ReadableArray) values.get(index); }
    @Override public ReadableType getType(int index) { return ReadableType.of(values.get(index)); }

    @Override public void pushBoolean(boolean value) { values.add(value); }
    @Override public void pushDouble(double value) { values.add(value); }
    @Override public void pushInt(int value) { values.add(value); }
    @Override public void pushString(String value) { values.add(value); }
    @Override public void pushMap(WritableMap map) { values.add(map); }
    @Override public void pushArray(WritableArray array) { values.add(array); }
}
