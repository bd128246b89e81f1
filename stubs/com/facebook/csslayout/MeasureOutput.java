// Stand-in for React Native's css-layout MeasureOutput (React Native, the host program, can't run here).
package com.facebook.csslayout;

public class MeasureOutput {
    public float width;
    public float height;
}
