package com.evmerel.calendar2.net.models.responsebean;

import com.evmerel.calendar.discover.bean.response.AlmanacInfo;
import java.util.ArrayList;

/**
 * Data of the yearly almanac response: the days, their source and the md5 of this list.
 */
public class AlmanacListData {
    private ArrayList<AlmanacInfo> almanacInfos;
    private String sourceLogo;
    private String vivoLogo;
    private String provider;
    private String md5;

    public ArrayList<AlmanacInfo> getAlmanacInfos() {
        return almanacInfos;
    }

    public String getSourceLogo() {
        return sourceLogo;
    }

    public String getVivoLogo() {
        return vivoLogo;
    }

    public String getProvider() {
        return provider;
    }

    public String getMd5() {
        return md5;
    }
}
