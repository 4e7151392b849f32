/*
 * Finds web URLs in text and returns them as non-overlapping spans in text order. extractSpans
 * runs collectUrls, which matches URL_PATTERN, applies the platform Linkify URL filter, records
 * positions and normalises the scheme with addMissingScheme. removeOverlaps then sorts the spans
 * and drops the contained or shorter one of each overlapping neighbour pair.
 */
package app.link;

import android.text.TextUtils;
import android.text.util.Linkify;
import android.util.Patterns;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class UrlLinkFinder {
	// 定义一个用于匹配主机名的正则表达式
	private static final Pattern HOST_PATTERN = Pattern
			.compile("(([a-zA-Z0-9]([a-zA-Z0-9\\-]{0,61}[a-zA-Z0-9])?\\.)+[a-zA-Z]{2,63}|" + Patterns.IP_ADDRESS + ")");

	// 定义一个用于匹配URL的正则表达式
	public static final Pattern URL_PATTERN = Pattern.compile(
			"((?:(http|https|Http|Https|rtsp|Rtsp):\\/\\/(?:(?:[a-zA-Z0-9\\$\\-\\_\\.\\+\\!\\*\\'\\(\\)\\,\\;\\?\\&\\=]|(?:\\%[a-fA-F0-9]{2})){1,64}(?:\\:(?:[a-zA-Z0-9\\$\\-\\_\\.\\+\\!\\*\\'\\(\\)\\,\\;\\?\\&\\=]|(?:\\%[a-fA-F0-9]{2})){1,25})?\\@)?)?(?:"
					+ HOST_PATTERN + ")(?:\\:\\d{1,5})?)" + "(\\/(?:(?:[a-zA-Z0-9\\;\\/\\?\\:\\@\\&\\=\\#\\~"
					+ "\\-\\.\\+\\!\\*\\'\\(\\)\\,\\_])|" + "(?:\\%[a-fA-F0-9]{2}))*)?" + "(?:\\b|$)?");

	// 定义一个内部类 LinkSpan，用于存储链接的详细信息
	public static class LinkSpan {
		/**
		 * start and end bound the match in the text, with end exclusive. index is where the
		 * matched text first occurs in the whole text.
		 */
		public int start;
		public int end;
		public String url;
		public int index;
	}

	/**
	 * 为URL添加缺失的协议方案
	 *
	 * @param url             原始URL
	 * @param defaultSchemes  默认的协议方案列表
	 * @return 添加协议方案后的URL
	 */
	public static String addMissingScheme(String url, String[] defaultSchemes) {
		boolean hasValidScheme = false;
		// 检查URL是否包含有效的协议方案(忽略大小写)
		for (String scheme : defaultSchemes) {
			if (url.regionMatches(true, 0, scheme, 0, scheme.length())) {
				hasValidScheme = true;
				// 处理URL中包含的协议方案大小写问题，确保协议方案与默认方案的写法一致
				if (!url.regionMatches(false, 0, scheme, 0, scheme.length())) {
					url = scheme + url.substring(scheme.length());
				}
				break;
			}
		}

		// 如果URL中没有包含有效的协议方案，则添加默认的协议方案
		return hasValidScheme || defaultSchemes.length == 0 ? url : defaultSchemes[0] + url;
	}

	// 匹配器上应用预设筛选器方法的方法

	public static void collectUrls(List<LinkSpan> links, CharSequence text) {
		Matcher matcher = URL_PATTERN.matcher(text);

		String[] schemes = { "http://", "https://", "rtsp://" };

		while (matcher.find()) {
			final int start = matcher.start();
			final int end = matcher.end();

			// Matches rejected by the platform's static URL filter are skipped.
			if (Linkify.sUrlMatchFilter != null && !Linkify.sUrlMatchFilter.acceptMatch(text, start, end)) {
				continue;
			}

			// 创建一个新的LinkSpan对象，并设置其URL
			LinkSpan spec = new LinkSpan();
			spec.url = matcher.group(0); // 获取匹配到的URL
			if (TextUtils.isEmpty(spec.url)) {
				spec.index = text.length();
			} else {
				// indexOf finds the first occurrence, so a URL repeated in the text gets the index
				// of its earliest copy rather than this match's start. It is taken before the
				// scheme is added.
				spec.index = text.toString().indexOf(spec.url);
			}
			String url = addMissingScheme(spec.url, schemes);
			spec.url = url;
			spec.start = start;
			spec.end = end;

			// 将LinkSpan对象添加到列表中
			links.add(spec);
		}
	}

	/*
	 * 比较两个跨度的顺序。
	 * 其中b的起始位置小于a的起始位置，认为b比a小。
	 * 如果两个起始位置相同，则结束位置较大的跨度视为较小值，因为它被认为是“第一个”。
	 */
	private static int compareSpans(LinkSpan a, LinkSpan b) {
		if (a.start < b.start) {
			return -1;
		} else if (a.start > b.start) {
			return 1;
		} else {
			// Comparing b's end to a's puts the longer span first when the starts are equal.
			Integer aEnd = a.end;
			Integer bEnd = b.end;
			return bEnd.compareTo(aEnd);
		}
	}

	public static List<LinkSpan> extractSpans(CharSequence text) {
		// 创建一个空的LinkSpan对象列表，用于存储URL链接的标记
		List<LinkSpan> spans = new ArrayList<>();

		collectUrls(spans, text);

		// 检查并移除可能存在的重叠链接标记，以避免逻辑错误
		removeOverlaps(spans);

		// 返回最终的LinkSpan对象列表，这些列表中的每个对象都包含了相应的URL链接和对应的起始和结束位置
		return spans;
	}

	/*
	 * 从跨度列表中移除所有重叠项。
	 */
	public static void removeOverlaps(List<LinkSpan> spans) {
		// Sorting first means each span only has to be checked against its next neighbour.
		spans.sort((a, b) -> UrlLinkFinder.compareSpans(a, b));

		int size = spans.size();
		int n = 0;
		while (n < size - 1) {
			LinkSpan current = spans.get(n);
			LinkSpan next = spans.get(n + 1);

			// 检查下一个跨度是否与当前跨度重叠
			boolean overlap = current.start <= next.start && current.end > next.start;
			boolean remove = overlap && next.end <= current.end;
			boolean removeNext = overlap
					&& (current.end - current.start) > (next.end - next.start);
			boolean removeCurrent = overlap
					&& (current.end - current.start) < (next.end - next.start);

			int index = -1;
			// 决定是否以及如何调整跨度顺序
			if (remove) {
				index = n + 1;  // 移除下一个跨度，因为下一个跨度包含在当前跨度中
			} else if (removeNext) {
				index = n + 1;  // 移除下一个跨度，因为当前跨度更长
			} else if (removeCurrent) {
				index = n;      // 移除当前跨度，因为下一个跨度更长
			}

			// After a removal n stays put, so the new neighbour is checked against the same
			// position.
			if (index != -1) {
				spans.remove(index);  // 从列表中移除指定索引的跨度
				size--;               // 更新列表大小
			} else {
				n++;                 // 如果没有移除跨度，则增加索引
			}
		}
	}
}
