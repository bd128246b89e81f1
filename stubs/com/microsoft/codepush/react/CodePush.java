// Stand-in for the React Native plug-in react-native-code-push (React Native can't run here): a plain package
// whose bundle is always the one shipped in the app's assets.
package com.microsoft.codepush.react;

import android.app.Activity;

import com.facebook.react.ReactPackage;

public class CodePush implements ReactPackage {
    /**
     * Every argument is ignored here; react-native-code-push uses them to check for updates.
     */
    public CodePush(String deploymentKey, Activity mainActivity, boolean isDebugMode) {
    }

    public static String getBundleUrl() {
        return "assets://index.android.bundle";
    }
}
