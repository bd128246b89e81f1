// Stand-in for the React Native plug-in react-native-image-picker (React Native can't run here): a plain package.
package com.imagepicker;

import com.facebook.react.ReactPackage;

public class ImagePickerPackage implements ReactPackage {
}
