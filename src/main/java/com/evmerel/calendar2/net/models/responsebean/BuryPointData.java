/*
 * Holds the single switch from a response body that decides whether data is reported. The flag
 * defaults to false until it is set, and the getter returns it unchanged.
 */
package com.evmerel.calendar2.net.models.responsebean;

public class BuryPointData {

    /**
     * 根据开关决定是否上报数据
     */
    private boolean buryPointSwitch;

    /**
     * 获取上报数据开关
     *
     * @return 是否打开
     */
    public boolean isBuryPointSwitch() {
        return buryPointSwitch;
    }

    /**
     * 设置上报数据开关
     *
     * @param buryPointSwitch 是否打开
     */
    public void setBuryPointSwitch(boolean buryPointSwitch) {
        this.buryPointSwitch = buryPointSwitch;
    }
}
