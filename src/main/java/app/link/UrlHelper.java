/*
 * Decides whether a web URL's host equals a given host, percent-escaping characters that Uri
 * parsing could misread before the host is extracted.
 */
package app.link;

import android.net.Uri;
import android.text.TextUtils;
import android.webkit.URLUtil;

import java.util.HashMap;

public abstract class UrlHelper {

    /**
     * Raw map from Character keys (the char literals autobox) to their percent escapes, read only
     * by escapeUnsafeChars.
     */
    private static final HashMap ESCAPE_MAP = new HashMap();


    static {
        ESCAPE_MAP.put('|', "%7C");
        ESCAPE_MAP.put('>', "%3E");
        ESCAPE_MAP.put('<', "%3C");
        ESCAPE_MAP.put('%', "%25");
        ESCAPE_MAP.put('{', "%7B");
        ESCAPE_MAP.put('}', "%7D");
        ESCAPE_MAP.put('^', "%5E");
        ESCAPE_MAP.put('`', "%60");
        ESCAPE_MAP.put(' ', "%20");
    }


    /**
     * 检查指定字符串是否为有效的网络URL且其主机名与指定主机名匹配
     * <p>
     * 此方法首先验证输入字符串是否为有效的网络URL，然后解析URL中的主机名，
     * 并与传入的特定主机名进行匹配检查它主要用于判断一个URL字符串是否属于特定的主机域名
     *
     * @param url  要检查的URL字符串
     * @param host 要匹配的主机名
     * @return 如果URL有效且其主机名与指定的主机名匹配，则返回true；否则返回false
     */
    public static boolean isUrlOnHost(String url, String host) {
        // 验证URL是否为有效的网络URL
        if (!URLUtil.isNetworkUrl(url)) {
            // Only strings that URLUtil.isNetworkUrl accepts as http or https URLs reach the
            // parsing step.
            return false;
        }
        // 解析URL以获取其主机名。对URL中的字符进行转义处理
        Uri uri = Uri.parse(escapeUnsafeChars(url));
        String urlHost = uri.getHost();
        // 检查URL的主机名是否为空，如果为空，则返回false
        if (TextUtils.isEmpty(urlHost)) {
            return false;
        }
        // 比较URL的主机名与指定的主机名，返回比较结果
        return urlHost.equals(host);
    }

    /**
     * 转义字符串中的非安全字符
     * 将输入字符串中的非安全字符替换为对应的转义序列，以保护URL中的特殊字符不被误解
     *
     * @param input 输入的字符串，可能包含非安全字符
     * @return 返回经过转义处理的字符串，其中非安全字符被替换为对应的转义序列
     */
    private static String escapeUnsafeChars(String input) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < input.length(); i++) {
            // Characters are replaced one at a time, so '%' becomes %25 even inside an existing
            // escape, e.g. "a b%20" becomes "a%20b%2520".
            char c = input.charAt(i);
            if (ESCAPE_MAP.containsKey(c)) {
                sb.append((String) ESCAPE_MAP.get(c));
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

}
