// Stand-in for the weather SDK's weather alert (com.vivo.weathersdk.bean.info).
package com.vivo.weathersdk.bean.info;

public class AlertBean {
}
