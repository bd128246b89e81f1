// Stand-in for the React Native plug-in react-native-activity-android (React Native can't run here): a plain package.
package ca.jaysoo.activityandroid;

import android.app.Activity;

import com.facebook.react.ReactPackage;

public class ActivityAndroidPackage implements ReactPackage {
    public ActivityAndroidPackage(Activity activity) {
    }
}
