// Stand-in for Baidu's search GeoCodeResult (the Baidu SDK can't be had here).
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.SearchResult;

public class GeoCodeResult extends SearchResult {
}
