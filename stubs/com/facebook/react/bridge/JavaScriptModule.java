// Stand-in for React Native's JavaScriptModule (React Native, the host program, can't run here): a module of the JS side.
package com.facebook.react.bridge;

public interface JavaScriptModule {
}
