// Stand-in for Baidu's MKOfflineMap (the Baidu SDK can't be had here; its offline maps come from Baidu's server). A small
// catalogue of cities and a download manager: nothing is fetched, a download advances in steps on the main looper
// and each step is told to the listener as onGetOfflineMapState(TYPE_DOWNLOAD_UPDATE, cityID).
package com.baidu.mapapi.map.offline;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class MKOfflineMap {
    public static final int TYPE_DOWNLOAD_UPDATE = 0;
    public static final long STEP_MS = 500;
    private static final int STEP_RATIO = 10;
    private static final MKOLSearchRecord[] CITIES = {
            new MKOLSearchRecord("北京", 131, 61685932, 2),
            new MKOLSearchRecord("上海", 289, 38463216, 2),
            new MKOLSearchRecord("杭州", 179, 24109531, 2),
            new MKOLSearchRecord("宁波", 180, 17296780, 2),
    };

    private final Map<Integer, MKOLUpdateElement> downloads = new HashMap<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable step = this::step;
    private MKOfflineMapListener listener;

    public void init(MKOfflineMapListener listener) {
        this.listener = listener;
    }

    public ArrayList<MKOLSearchRecord> searchCity(String cityName) {
        ArrayList<MKOLSearchRecord> records = new ArrayList<>();
        for (MKOLSearchRecord city : CITIES) {
            if (city.cityName.equals(cityName)) {
                records.add(city);
            }
        }
        return records;
    }

    public MKOLUpdateElement getUpdateInfo(int cityID) {
        return downloads.get(cityID);
    }

    public boolean start(int cityID) {
        MKOLUpdateElement element = downloads.get(cityID);
        if (element == null) {
            for (MKOLSearchRecord city : CITIES) {
                if (city.cityID == cityID) {
                    element = new MKOLUpdateElement(city);
                    downloads.put(cityID, element);
                }
            }
        }
        if (element == null || element.status == MKOLUpdateElement.FINISHED) {
            return false;
        }
        element.status = MKOLUpdateElement.DOWNLOADING;
        handler.removeCallbacks(step);
        handler.postDelayed(step, STEP_MS);
        return true;
    }

    public boolean pause(int cityID) {
        MKOLUpdateElement element = downloads.get(cityID);
        if (element == null || element.status != MKOLUpdateElement.DOWNLOADING) {
            return false;
        }
        element.status = MKOLUpdateElement.SUSPENDED;
        return true;
    }

    public boolean update(int cityID) {
        MKOLUpdateElement element = downloads.get(cityID);
        if (element == null) {
            return false;
        }
        element.ratio = 0;
        element.update = false;
        element.status = MKOLUpdateElement.SUSPENDED;
        return start(cityID);
    }

    public boolean remove(int cityID) {
        return downloads.remove(cityID) != null;
    }

    private void step() {
        boolean running = false;
        for (MKOLUpdateElement element : new ArrayList<>(downloads.values())) {
            if (element.status == MKOLUpdateElement.DOWNLOADING) {
                element.ratio = Math.min(100, element.ratio + STEP_RATIO);
                if (element.ratio == 100) {
                    element.status = MKOLUpdateElement.FINISHED;
                }
                running |= element.status == MKOLUpdateElement.DOWNLOADING;
                if (listener != null) {
                    listener.onGetOfflineMapState(TYPE_DOWNLOAD_UPDATE, element.cityID);
                }
            }
        }
        if (running) {
            handler.postDelayed(step, STEP_MS);
        }
    }
}
