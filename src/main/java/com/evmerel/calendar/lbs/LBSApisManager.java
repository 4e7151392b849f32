/*
 * Hands out one lazily created LBSApisImpl shared by all callers; double-checked locking on the
 * volatile field lets concurrent first calls create only one.
 */
package com.evmerel.calendar.lbs;

/**
 * Entry point, through which to use APIs.
 */
public class LBSApisManager {
    private volatile static LBSApisImpl sLbsApisInstance;

    public static ILBSApis getLBSApis() {
        if (sLbsApisInstance == null) {
            synchronized (LBSApisManager.class) {
                if (sLbsApisInstance == null) {
                    sLbsApisInstance = new LBSApisImpl();
                }
            }
        }
        return sLbsApisInstance;
    }
}
