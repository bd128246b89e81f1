// Stand-in for the React Native plug-in react-native-location (React Native can't run here): a plain package.
package com.syarul.rnlocation;

import com.facebook.react.ReactPackage;

/**
 * Empty, unlike the real plug-in, which supplies native modules.
 */
public class RNLocation implements ReactPackage {
}
