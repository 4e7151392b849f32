package com.evmerel.calendar.lbs;

import android.content.Context;

import app.rx.ErrorObserver;
import app.rx.EventObserver;
import app.rx.ProgressObserver;
import app.rx.ResultObserver;

import java.lang.ref.WeakReference;

/**
 * Invoke APIs
 */
public interface ILBSApis {

    /**
     * 初始化必要信息
     *
     * @param context
     */
    void initLbsModule(Context context);

    /**
     * 查询当前位置
     *
     * @param eventObserver
     */
    void getCurrentLocation(EventObserver eventObserver);


    /**
     * 获取家或公司地址
     * @param type
     * @param observer
     */
    void getSceneLocation(String type, WeakReference<ResultObserver> observer);


    /**
     * 生成地图url
     *
     * @param location 位置经纬度，逗号分隔
     * @param width    地图宽度
     * @param height   地图高度
     * @param zoom     地图放大级别
     * @param observer
     */
    void getStaticMapImage(String location, int width, int height, int zoom, ProgressObserver observer);

    /**
     * 使用系统或第三方地图查看地址详情
     *
     * @param context
     * @param address
     */
    void launchWebMap(Context context, String address);

    /**
     * 保存最后选择的位置信息
     *
     * @param locationInfo 位置信息
     */
    void saveLatestLocation(LBSLocationInfo locationInfo);


    /**
     * 搜索最新的结果
     *
     * @param keyword
     * @param eventObserver
     */
    void searchLatestLocation(String keyword, ErrorObserver eventObserver);


    /**
     * Keyword suggestion search near the last known location. When no location is found, the query
     * is sent with an empty coordinate. The observer gets a list, or null when the response code
     * is not 0.
     */
    void searchMoreLocations(final String keyword, ErrorObserver eventObserver);
}
