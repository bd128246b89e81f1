// Stand-in for React Native's NativeModule (React Native, the host program, can't run here).
package com.facebook.react.bridge;

public interface NativeModule {
    String getName();

    void onCatalystInstanceDestroy();
}
