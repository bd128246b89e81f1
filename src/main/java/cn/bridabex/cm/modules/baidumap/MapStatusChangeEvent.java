/*
 * Reports a map's new center position from native code to React Native JavaScript. The constructor
 * stores one latitude/longitude pair for a view tag. When the event is dispatched, it serializes
 * that pair and delivers it to the view under the name "topMapStatusChanged".
 */
package cn.bridabex.cm.modules.baidumap;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.events.Event;
import com.facebook.react.uimanager.events.RCTEventEmitter;

public class MapStatusChangeEvent extends Event {

    public static final String EVENT_NAME = "topMapStatusChanged";

    private final double mlat;
    private final double mlng;

    /**
     * The constructor is protected, so only classes in this package or subclasses can create the
     * event.
     */
    protected MapStatusChangeEvent(int viewTag, long timestampMs, double lat, double lng) {
        super(viewTag, timestampMs);
        this.mlat = lat;
        this.mlng = lng;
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
     * Nests the coordinates as {region: {latitude, longitude}}, unlike the flat payload sent by
     * UserLocationChangedEvent.
     */
    private WritableMap serializeEventData() {

        WritableMap eventData = Arguments.createMap();
        WritableMap region = Arguments.createMap();
        region.putDouble("latitude", mlat);
        region.putDouble("longitude", mlng);

        eventData.putMap("region", region);

        return eventData;
    }
}
