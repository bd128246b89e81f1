/*
 * Reports the user's position and its radius from native code to React Native JavaScript for one
 * view tag. The constructor captures the three values. When the event is dispatched, it serializes
 * them into a map and sends it under the name "topUserLocationChanged".
 */
package cn.bridabex.cm.modules.baidumap;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.events.Event;
import com.facebook.react.uimanager.events.RCTEventEmitter;

public class UserLocationChangedEvent extends Event {

    public static final String EVENT_NAME = "topUserLocationChanged";

    private final double mlat;
    private final double mlng;
    private final double mradius;

    /**
     * The radius is stored unchecked, so negative or NaN values are passed through as given.
     */
    protected UserLocationChangedEvent(int viewTag, long timestampMs, double lat, double lng, double radius) {
        super(viewTag, timestampMs);
        this.mlat = lat;
        this.mlng = lng;
        this.mradius = radius;
    }

    @Override
    public void dispatch(RCTEventEmitter rctEventEmitter) {
        rctEventEmitter.receiveEvent(getViewTag(), getEventName(), serializeEventData());
    }

    @Override
    public String getEventName() {
        return EVENT_NAME;
    }

    /**
     * The keys sit at the top level of the payload, for example {latitude: 39.9, longitude: 116.4,
     * radius: 30.0}.
     */
    private WritableMap serializeEventData() {

        WritableMap eventData = Arguments.createMap();
        eventData.putDouble("latitude", mlat);
        eventData.putDouble("longitude", mlng);
        eventData.putDouble("radius", mradius);

        return eventData;
    }
}
