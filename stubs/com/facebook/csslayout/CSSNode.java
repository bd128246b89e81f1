// Stand-in for React Native's css-layout CSSNode (React Native, the host program, can't run here). No layout engine runs.
package com.facebook.csslayout;

public class CSSNode {
    public interface MeasureFunction {
        void measure(CSSNode node, float width, float height, MeasureOutput measureOutput);
    }

    public void setMeasureFunction(MeasureFunction measureFunction) {
    }
}
