package com.evmerel.calendar2.net.models.responsebean;

import com.evmerel.calendar.discover.bean.response.SubscribeChannel;
import java.util.ArrayList;

/**
 * Data of the channel list response: the channels and the md5 of this list.
 */
public class ChannelListData {
    private ArrayList<SubscribeChannel> channelInfo;
    private String md5;

    public ArrayList<SubscribeChannel> getChannelInfo() {
        return channelInfo;
    }

    public String getMd5() {
        return md5;
    }
}
