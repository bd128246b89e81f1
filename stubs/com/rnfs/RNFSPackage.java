// Stand-in for the React Native plug-in react-native-fs (React Native can't run here): a plain package.
package com.rnfs;

import com.facebook.react.ReactPackage;

public class RNFSPackage implements ReactPackage {
}
