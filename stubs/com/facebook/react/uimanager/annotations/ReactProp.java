// Stand-in for React Native's ReactProp (React Native, the host program, can't run here): marks the setter of a view prop.
package com.facebook.react.uimanager.annotations;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface ReactProp {
    String name();
}
