/*
 * Registers a native map view for React Native under the name BaiduMap. Each JS element becomes a
 * BaiduMapView built with the activity passed in here, and its showsUserLocation, centered, region
 * and annotations props are forwarded to that view. The native event names topMapStatusChanged and
 * topUserLocationChanged are exposed to JS as onRegionChange and onUserLocationChanged. When a
 * view is dropped, location tracking is switched off so its location client stops, and a custom
 * shadow node takes its width from the layout the parent offers.
 */
package cn.bridabex.cm.modules.baidumap;

import android.app.Activity;
import android.support.annotation.Nullable;

import com.facebook.csslayout.CSSNode;
import com.facebook.csslayout.MeasureOutput;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.common.MapBuilder;
import com.facebook.react.uimanager.LayoutShadowNode;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;

import java.util.Map;

public class BaiduMapManager extends SimpleViewManager<BaiduMapView> {

    /**
     * Every view made by this manager is built on this activity, and the view creates its map and
     * location client from it.
     */
    private Activity mActivity=null;

    public BaiduMapManager(Activity activity)
    {
        mActivity = activity;
    }

    @Override
    public String getName() {
        return "BaiduMap";
    }

    @Override
    protected BaiduMapView createViewInstance(ThemedReactContext reactContext) {
        return new BaiduMapView(reactContext, mActivity);
    }

    @Override
    public void onDropViewInstance(BaiduMapView view) {
        // Stops and releases the view's location client, so fixes stop arriving once the element
        // leaves the tree.
        view.setShowsUserLocation(false);
    }

    @Nullable
    @Override
    public Map getExportedCustomDirectEventTypeConstants() {
        return MapBuilder.<String,Object>of(
                "topMapStatusChanged",
                MapBuilder.of("registrationName", "onRegionChange"),
                "topUserLocationChanged",
                MapBuilder.of("registrationName", "onUserLocationChanged")
        );
    }
    @Override
    public LayoutShadowNode createShadowNodeInstance() {
        return new BaiduMapShadowNode();
    }

    @ReactProp(name = "showsUserLocation")
    public void setShowsUserLocation(BaiduMapView view, @Nullable Boolean show) {
        view.setShowsUserLocation(show);
    }

    @ReactProp(name = "centered")
    public void setCentered(BaiduMapView view, @Nullable Boolean centered) {
        // The prop value is not read: each time the prop is set, the map animates to the last
        // received fix, and nothing happens before the first fix.
        view.gotoLocation();
    }

    @ReactProp(name = "region")
    public void setRegion(BaiduMapView view, @Nullable ReadableMap region) {
        view.setRegion(region);
    }

    @ReactProp(name = "annotations")
    public void setAnnotations(BaiduMapView view, @Nullable ReadableArray annotations) {
        view.setAnnotations(annotations);
    }

    private final class BaiduMapShadowNode extends LayoutShadowNode implements CSSNode.MeasureFunction {
        public BaiduMapShadowNode(){
            setMeasureFunction(this);
        }

        @Override
        public void measure(CSSNode node, float width, float height, MeasureOutput measureOutput) {
            // Reports the width offered by layout as the measured width.
            measureOutput.width = width;
        }
    }
}
