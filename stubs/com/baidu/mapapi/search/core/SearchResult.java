// Stand-in for Baidu's search SearchResult (the Baidu SDK can't be had here).
package com.baidu.mapapi.search.core;

public class SearchResult {
    public enum ERRORNO { NO_ERROR, RESULT_NOT_FOUND, NETWORK_ERROR }

    public ERRORNO error;
}
