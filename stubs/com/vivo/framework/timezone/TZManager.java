// Stand-in for the phone maker's time-zone list (com.vivo.framework.timezone). It lists the zones the
// Java runtime knows, one city each, named after the last part of the zone id ("Asia/Shanghai"
// gives "Shanghai"), with no country.
package com.vivo.framework.timezone;

import android.content.Context;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

public class TZManager {
    private static final TZManager INSTANCE = new TZManager();

    public static TZManager getInstance() {
        return INSTANCE;
    }

    public List<CountryTimezones> getCombinedTimezoneList(Context context) {
        Map<String, List<City>> map = new LinkedHashMap<>();
        for (String id : TimeZone.getAvailableIDs()) {
            int slash = id.lastIndexOf('/');
            if (slash <= 0 || id.startsWith("Etc/") || id.startsWith("SystemV/")) {
                continue;
            }
            String city = id.substring(slash + 1).replace('_', ' ');
            map.put(id, Collections.singletonList(new City(city)));
        }
        List<CountryTimezones> list = new ArrayList<>(1);
        list.add(new CountryTimezones("", map));
        return list;
    }
}
