// Stand-in for React Native's ReadableArray (React Native, the host program, can't run here).
package com.facebook.react.bridge;

public interface ReadableArray {
    int size();

    boolean getBoolean(int index);

    double getDouble(int index);

    int getInt(int index);

    String getString(int index);

    ReadableMap getMap(int index);

    ReadableArray getArray(int index);

    ReadableType getType(int index);
}
