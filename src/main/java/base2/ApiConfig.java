/*
 * Holds mutable, static base addresses and an access token shared process-wide.
 */
package base2;

public abstract class ApiConfig {

    public static String apiBaseUrl = "https://api.dingtalk.com";
    public static String oapiBaseUrl = "https://oapi.dingtalk.com";
    public static String accessToken = "";
}
