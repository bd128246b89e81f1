// Stand-in for React Native's WritableArray (React Native, the host program, can't run here).
package com.facebook.react.bridge;

public interface WritableArray extends ReadableArray {
    void pushBoolean(boolean value);

    void pushDouble(double value);

    void pushInt(int value);

    void pushString(String value);

    void pushMap(WritableMap map);

    void pushArray(WritableArray array);
}
