// Stand-in for React Native's ReactMethod (React Native, the host program, can't run here): marks a method that JS calls.
package com.facebook.react.bridge;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface ReactMethod {
}
