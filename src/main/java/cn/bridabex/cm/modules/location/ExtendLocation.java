package cn.bridabex.cm.modules.location;

import android.os.Bundle;

import com.baidu.location.BDLocation;

/**
 * A fix and its battery Bundle, handed on EventBus by BackgroundLocationService.
 */
public class ExtendLocation {
    private Bundle bundle;
    private BDLocation location;

    public Bundle getBundle() {
        return bundle;
    }

    public void setBundle(Bundle bundle) {
        this.bundle = bundle;
    }

    public BDLocation getLocation() {
        return location;
    }

    public void setLocation(BDLocation location) {
        this.location = location;
    }
}
