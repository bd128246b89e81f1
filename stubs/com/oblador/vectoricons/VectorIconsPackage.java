// Stand-in for the React Native plug-in react-native-vector-icons (React Native can't run here): a plain package.
package com.oblador.vectoricons;

import com.facebook.react.ReactPackage;

public class VectorIconsPackage implements ReactPackage {
}
