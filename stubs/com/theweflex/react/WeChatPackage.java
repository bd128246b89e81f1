// Stand-in for the React Native plug-in react-native-wechat (React Native can't run here): a plain package.
package com.theweflex.react;

import com.facebook.react.ReactPackage;

/**
 * Empty, unlike the real plug-in, which supplies native modules.
 */
public class WeChatPackage implements ReactPackage {
}
