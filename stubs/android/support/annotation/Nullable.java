// Stand-in for android.support.annotation.Nullable (the support library is not on Maven Central).
package android.support.annotation;

public @interface Nullable {
}
