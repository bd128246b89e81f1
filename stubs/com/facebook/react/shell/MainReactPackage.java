// Stand-in for React Native's MainReactPackage (React Native, the host program, can't run here): a plain package.
package com.facebook.react.shell;

import com.facebook.react.ReactPackage;

public class MainReactPackage implements ReactPackage {
}
