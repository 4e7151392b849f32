package model.client;

/**
 * The device and app fields that every subscription request carries (NetworkUtils.initCommonParams
 * fills them, ParamsInterceptor adds them to each request).
 */
public class ClientInfo {
    private String imei;
    private String em;
    private String model;
    private long elapsedtime;
    private String pixel;
    private int av;
    private String adrVerName;
    private int appVersion;
    private String appVersionName;
    private String appPkgName;
    private long timestamp;
    private int cs;

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public void setEm(String em) {
        this.em = em;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public long getElapsedtime() {
        return elapsedtime;
    }

    public void setElapsedtime(long elapsedtime) {
        this.elapsedtime = elapsedtime;
    }

    public String getPixel() {
        return pixel;
    }

    public void setPixel(String pixel) {
        this.pixel = pixel;
    }

    public int getAv() {
        return av;
    }

    public void setAv(int av) {
        this.av = av;
    }

    public String getAdrVerName() {
        return adrVerName;
    }

    public void setAdrVerName(String adrVerName) {
        this.adrVerName = adrVerName;
    }

    public int getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(int appVersion) {
        this.appVersion = appVersion;
    }

    public String getAppVersionName() {
        return appVersionName;
    }

    public void setAppVersionName(String appVersionName) {
        this.appVersionName = appVersionName;
    }

    public String getAppPkgName() {
        return appPkgName;
    }

    public void setAppPkgName(String appPkgName) {
        this.appPkgName = appPkgName;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public int getCs() {
        return cs;
    }

    public void setCs(int cs) {
        this.cs = cs;
    }
}
