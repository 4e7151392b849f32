/*
 * Receives the results of LocationHelper requests, one method per request kind. Current-location,
 * search, more-locations and static-map failures arrive as -1 with a null result.
 */
package com.evmerel.calendar.location;

import java.util.ArrayList;

public interface LocationCallback {

    void onMoreLocationsResult(int code, ArrayList<LocationInfo> locationInfos);

    void onSearchResult(int code, ArrayList<LocationInfo> searchLocations);

    void onStaticMapResult(int code, String imagePath);

    void onCurrentLocationResult(int code, LocationInfo result);

    void onSceneLocationResult(int code, String scene, LocationInfo result);
}
