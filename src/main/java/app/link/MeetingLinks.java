/*
 * Finds meeting links in free text and turns cloud-meeting web links into app join links.
 * findMeetingLink splits the text into URL spans with UrlLinkFinder and uses extractMeetingUrl to
 * locate a link matching the two fixed /j/ patterns. It then returns whichever appears earlier:
 * that link or the first span on a listed meeting host. buildJoinLink rewrites such a web link
 * into the systeccloud scheme, while the boolean methods classify single strings. Every member is
 * static and no state is kept.
 */
package app.link;

import android.net.Uri;
import android.text.TextUtils;

import app.util.CommonUtils;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 会议链接处理工具类
 */
public abstract class MeetingLinks {

    /**
     * Both patterns take a 10–11 digit meeting number and an optional 32-character pwd query.
     * isSystecMeetingUrl requires them to match the whole string.
     */
    private static final Pattern SYSTEC_MEETING_URL_WITH_UMEET_PATTERN = Pattern.compile("https://umeet.com.cn/j/\\d{10,11}(?:\\?pwd=[A-Za-z0-9]{32})?");
    private static final Pattern SYSTEC_MEETING_URL_WITH_SYSTECCLOUD_PATTERN = Pattern.compile("https://vivo.systeccloud.com/j/\\d{10,11}(?:\\?pwd=[A-Za-z0-9]{32})?");
    private static final String UMEET_JOIN_URL = "systeccloud://umeet.com.cn/join?action=join&confno=";
    private static final String SYSTEC_JOIN_URL = "systeccloud://vivo.systeccloud.com/join?action=join&confno=";
    private static final String UMEET_MEETING_URL = "umeet.com.cn/j/";
    private static final String SYSTEC_MEETING_URL = "vivo.systeccloud.com/j/";
    public static final String[] MEETING_APP_PACKAGES = {
            "com.tencent.wemeet.app", // 腾讯会议
            "com.systec.umeeting",
            "com.alibaba.android.rimet", // 钉钉
            "com.ss.android.lark"}; // 飞书

    public static String buildJoinLink(String meetingLink) {
        String joinLink;
        // Any link without the umeet path gets the other service's join prefix.
        if (meetingLink.contains(UMEET_MEETING_URL)) {
            joinLink = UMEET_JOIN_URL;
        } else {
            joinLink = SYSTEC_JOIN_URL;
        }

        // 提取会议号
        Pattern numberPattern = Pattern.compile("\\d+");
        Matcher numberMatcher = numberPattern.matcher(meetingLink);
        if (numberMatcher.find()) {
            joinLink = joinLink + numberMatcher.group(); // 仅附加找到的会议号
        } else {
            joinLink = null;
        }

        // 提取密码
        Pattern passwordPattern = Pattern.compile("pwd=([^&]+)");
        Matcher passwordMatcher = passwordPattern.matcher(meetingLink);
        if (passwordMatcher.find()) {
            // group() includes the "pwd=" key and stops before the next '&', so the pair is copied
            // verbatim as a query parameter.
            joinLink = joinLink + "&" + passwordMatcher.group(); // 附加找到的密码参数
        }

        return joinLink;
    }

    /**
     * The domain seen in content picks one pattern. That pattern is searched in content first and
     * in url only when content has no full match. The result is an empty string when content
     * mentions neither domain, even if url would match.
     */
    public static String extractMeetingUrl(String content, String url) {
        String meetingUrl = "";
        String pattern;
        if (content.contains(UMEET_MEETING_URL)) {
            pattern = "https://umeet.com.cn/j/\\d{10,11}(?:\\?pwd=[A-Za-z0-9]{32})?";
        } else if (content.contains(SYSTEC_MEETING_URL)) {
            pattern = "https://vivo.systeccloud.com/j/\\d{10,11}(?:\\?pwd=[A-Za-z0-9]{32})?";
        } else {
            return meetingUrl;
        }
        Pattern meetingUrlPattern = Pattern.compile(pattern);
        Matcher contentMatcher = meetingUrlPattern.matcher(content);
        Matcher urlMatcher = meetingUrlPattern.matcher(url);
        // 检查匹配结果
        if (contentMatcher.find()) {
            meetingUrl = contentMatcher.group(); // 输出匹配的字符串
        } else if (urlMatcher.find()) {
            meetingUrl = urlMatcher.group(); // 输出匹配的字符串
        }

        return meetingUrl;
    }

    public static boolean isMeetingHost(String host) {
        // The comparison is exact and case-sensitive, so subdomains and other letter cases do not
        // count.
        if (TextUtils.isEmpty(host))
            return false;

        switch (host) {
            case "meeting.tencent.com":
            case "meeting.dingtalk.com":
            case "vc.feishu.cn":
                return true;
            default:
                return false;
        }
    }

    public static boolean isSystecMeetingUrl(String meetingUrl) {
        Matcher systemUrlMatcher = SYSTEC_MEETING_URL_WITH_UMEET_PATTERN.matcher(meetingUrl);
        Matcher vivoUrlMatcher = SYSTEC_MEETING_URL_WITH_SYSTECCLOUD_PATTERN.matcher(meetingUrl);
        return systemUrlMatcher.matches() || vivoUrlMatcher.matches();
    }

    public static String findMeetingLink(CharSequence visibleText) {
        // Empty text gives an empty result, as does any state where
        // CommonUtils.isCalendarVersionSupported(null) returns true.
        if (TextUtils.isEmpty(visibleText) || CommonUtils.isCalendarVersionSupported(null)) {
            return "";
        }

        List<UrlLinkFinder.LinkSpan> spans = UrlLinkFinder.extractSpans(visibleText);
        String visibleString = visibleText.toString();
        String url = extractMeetingUrl(visibleText.toString(), "");
        // With no pattern link, its position is set to the text length, so any meeting-host span
        // wins the comparison below.
        int meetingUrlPos = TextUtils.isEmpty(url) ? visibleText.length() : visibleString.indexOf(url);
        // Spans arrive sorted by start, so only the earliest span on a meeting host is considered,
        // and the loop returns on it.
        for (UrlLinkFinder.LinkSpan s : spans) {
            String host = Uri.parse(s.url).getHost();
            if (!isMeetingHost(host)) {
                continue;
            }
            String meetingUri = wrapDingtalkLink(host, s.url);
            // For example, a meeting-host span at index 5 beats a pattern link at 30, but loses to
            // one at 3.
            return meetingPriority(s, meetingUrlPos) ? meetingUri : url;
        }
        return url;
    }

    /**
     * 检查会议链接是否具有优先级
     * <p>
     * 该方法主要用于判断当前的会议链接是否具有较高的优先级，以决定是否优先处理它
     * 它的实现基于会议链接的位置判断，较早出现的会议链接比晚出现的链接具有优先级
     *
     * @param link            链接信息，表示会议链接的相关信息
     * @param meetingUrlIndex 会议链接的位置，表示会议链接在文本中的索引
     * @return 如果会议链接的位置索引大于等于会议链接信息的索引，则返回true，表示优先级上成立；否则返回false
     */
    private static boolean meetingPriority(UrlLinkFinder.LinkSpan link, int meetingUrlIndex) {
        // Equal positions favour the span.
        return meetingUrlIndex >= link.index;
    }

    /**
     * 根据主机和URL构造钉钉链接字符串
     * 如果主机不是“meeting.dingtalk.com”，则直接返回原始URL
     *
     * @param host 主机名
     * @param url  原始URL
     * @return 格式化的钉钉链接字符串
     */
    private static String wrapDingtalkLink(String host, String url) {
        // Only this host is wrapped: its full URL is appended as is after url= to form a client
        // deep link.
        if ("meeting.dingtalk.com".equals(host)) {
            StringBuilder sb = new StringBuilder();
            sb.append("dingtalk://dingtalkclient/page/link?url=");
            sb.append(url);
            return sb.toString();
        }
        return url;
    }

    /**
     * 检查给定字符串是否为会议URI
     *
     * @param meetingUri 待检查的URI字符串
     * @return 如果URI是会议URI，则返回true；否则返回false
     */
    public static boolean isMeetingUri(String meetingUri) {
        Uri uri = Uri.parse(meetingUri);
        // 检查URI是否为钉钉协议（scheme为"dingtalk"）
        if (!"dingtalk".equals(uri.getScheme())) {
            // 检查URI是否匹配预定义的URL模式
            if (!UrlLinkFinder.URL_PATTERN.matcher(meetingUri).matches())
                return false;
            // 获取URI的主机名
            String host = uri.getHost();
            // 检查主机名是否为null
            if (host == null) {
                return false;
            }
            // 根据主机名判断URI是否为会议URI
            switch (host) {
                case "meeting.tencent.com":
                case "meeting.dingtalk.com":
                case "vc.feishu.cn":
                case "umeet.com.cn":
                case "vivo.systeccloud.com":
                    return true;
                default:
                    // 默认情况下，返回false表示不是会议URI
                    return false;
            }
        }
        // 如果URI是钉钉协议，则默认认为是会议URI
        return true;
    }

}
