// Stand-in for Baidu's OverlayOptions (the Baidu SDK can't be had here).
package com.baidu.mapapi.map;

public abstract class OverlayOptions {
}
