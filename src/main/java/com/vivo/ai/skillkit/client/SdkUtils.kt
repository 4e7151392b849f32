/*
 * Reads package information through PackageManager: the version code of an installed package, and
 * a flag in a fixed agent package's metadata that turns skill IPC optimization on. Both helpers
 * return a default value instead of throwing when the package is missing.
 */
package com.vivo.ai.skillkit.client

import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.os.Bundle
import com.vivo.ai.gptlinksdk.LogUtils

object SdkUtils {

    /**
     * A null packageName makes the !! throw, and the catch turns that into 0, the same result as a
     * package that is not installed.
     */
    fun getVersionCode(context: Context, packageName: String?): Int {
        return try {
            context.packageManager.getPackageInfo(
                packageName!!,
                PackageManager.GET_META_DATA
            ).versionCode
        } catch (e: Exception) {
            0
        }

    }

    fun getCurrentVersionCode(context: Context): Int {
        return getVersionCode(context, context.packageName)
    }

    /**
     * True only when the agent package's application metadata holds the int skillIpcOptimize equal
     * to 1. A missing package, missing metadata or any other value such as 2 gives false.
     */
    fun isSkillIpcOptimize(context: Context): Boolean {
        var metaData: Bundle? = null
        var skillIpcOptimize: Int = 0
        try {
            val info: ApplicationInfo = context.packageManager.getApplicationInfo(
                "com.vivo.ai.gptagent", PackageManager.GET_META_DATA
            )
            metaData = info.metaData
            if (metaData == null) {
                return false
            }
            skillIpcOptimize = metaData.getInt("skillIpcOptimize", 0)
            LogUtils.d("SdkUtils", "isSkillIpcOptimize meta data: $skillIpcOptimize")
        } catch (e: PackageManager.NameNotFoundException) {
            LogUtils.e("SdkUtils", "get meta data error $e")
        }
        return skillIpcOptimize == 1

    }
}
