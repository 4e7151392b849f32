/*
 * Adjusts a host view's spoken description for a badge's number. Without an anchor view it removes
 * the number; with one it either puts the badge's spoken text into the hint or appends the number.
 */
package badge;

import android.text.TextUtils;
import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;

import com.torviria.core.utils.StringUtils;

/**
 * 徽章无障碍辅助类
 */
public class BadgeAccessibilityDelegate extends View.AccessibilityDelegate {

    private final com.torviria.widget.vbadgedrawable.BadgeDrawable badgeDrawable;

    public BadgeAccessibilityDelegate(com.torviria.widget.vbadgedrawable.BadgeDrawable badgeDrawable) {
        this.badgeDrawable = badgeDrawable;
    }

    @Override
    public void onInitializeAccessibilityNodeInfo(View host,
                                                  AccessibilityNodeInfo info) {
        super.onInitializeAccessibilityNodeInfo(host, info);
        if (badgeDrawable == null) {
            return;
        }
        // 数字
        CharSequence charSequence = badgeDrawable.getNumberText();
        // A null or empty number becomes "", which the later checks treat as no number.
        String badgeText = !TextUtils.isEmpty(charSequence) ? charSequence.toString() : "";
        // 徽章朗读文本
        CharSequence hint = badgeDrawable.getSpokenText();
        // 获取view原有的朗读文本
        CharSequence viewDescription = info.getContentDescription();
        String abc = "";
        if (!TextUtils.isEmpty(viewDescription)) {
            abc = viewDescription.toString();
        }

        if (badgeDrawable.getAnchorView() == null) {
            // Without an anchor, a trailing ",N" is stripped: "Inbox,3" with number "3" becomes
            // "Inbox". Any other description stays as it is.
            info.setContentDescription(!badgeText.isEmpty() && abc.endsWith("," + badgeText)
                    ? abc.substring(0, abc.length() - badgeText.length() - 1) : abc);
        } else {
            if (!TextUtils.isEmpty(hint)) {
                // 作为非显示屏幕的一个文本不可操作传递
                info.setHintText(hint);
                info.setContentDescription(info.getContentDescription());
            } else {
                // With an anchor and no spoken text, the number is appended: "Inbox" with "3"
                // reads "Inbox,3", and an empty number leaves "Inbox".
                info.setContentDescription(abc + (!StringUtils.isEmpty(badgeText) ? "," + badgeText : ""));
            }
        }
    }
}
