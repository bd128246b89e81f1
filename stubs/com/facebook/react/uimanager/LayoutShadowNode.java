// Stand-in for React Native's LayoutShadowNode (React Native, the host program, can't run here).
package com.facebook.react.uimanager;

import com.facebook.csslayout.CSSNode;

public class LayoutShadowNode extends CSSNode {
}
