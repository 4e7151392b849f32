/*
 * Static helpers that change what accessibility services are told about a view: its class name,
 * clickability, actions and their labels, switch and checked state, and its role, state and
 * content descriptions. Most of them install an AccessibilityDelegateCompat whose
 * onInitializeAccessibilityNodeInfo first runs the default setup and then overwrites fields. The
 * change is therefore reapplied each time a node is built for the view, not stored once. A view
 * holds one such delegate, so a later helper call that sets a delegate replaces the one an earlier
 * call installed. The switch helper merges a list row and its switch into one switch node and,
 * while touch exploration is on, lets a tap on the row flip the switch. The two label helpers use
 * replaceAccessibilityAction only to rename click or long-click, and they leave the handling to
 * the view.
 */
package app.accessibility;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityManager;
import android.widget.RadioButton;
import android.widget.Switch;

import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;
import androidx.core.view.accessibility.AccessibilityViewCommand;

import app.listener.SwitchListener;
import app.util.SystemServices;

import com.evmerel.calendar.common.R;
import com.torviria.core.utils.GlobalThemeUtils;
import com.torviria.core.utils.ResourceHelper;
import com.torviria.widget.components.switches.VLoadingMoveBoolButton;
import com.torviria.widget.listitem.VListContent;

/**
 * Description: AccessibilityDelegate设置工具类
 */
public abstract class AccessibilityDelegateUtils {

    /**
     * 判断系统屏幕朗读是否打开
     */
    public static boolean isTalkBackEnabled(Context context) {
        // Both the accessibility flag and touch exploration must be on. With accessibility on but
        // touch exploration off, or with no manager available, this returns false.
        AccessibilityManager accessibilityManager = SystemServices.getInstance(context).getAccessibilityManager();
        return accessibilityManager != null && accessibilityManager.isEnabled() && accessibilityManager.isTouchExplorationEnabled();
    }

    /**
     * 去除View的点击能力
     */
    public static void disableAccessibilityAction(View view) {
        if (view == null) {
            return;
        }
        View delegateView = view;
        // Only the accessibility node changes: it reports no click action and not clickable. The
        // view's own click listener and touch handling stay as they were.
        ViewCompat.setAccessibilityDelegate(delegateView, new AccessibilityDelegateCompat() {
            @Override
            public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
                super.onInitializeAccessibilityNodeInfo(host, info);
                info.removeAction(AccessibilityNodeInfoCompat.AccessibilityActionCompat.ACTION_CLICK);
                info.setClickable(false);
            }
        });
    }

    /**
     * 设置Switch的无障碍属性
     */
    public static void setupSwitchAccessibility(Context context, VListContent content, VLoadingMoveBoolButton button, SwitchListener query) {
        // autoToggle is always true here, so a spoken tap flips the switch itself before the
        // listener is told.
        setupSwitchAccessibilityDetail(context, content, button, true, query);
    }

    /**
     * Only a VListContent whose widget type is 3 is changed. For any other type nothing is
     * installed and the listener gets no call. A null context also returns at once, with no
     * listener call.
     */
    public static void setupSwitchAccessibilityDetail(final Context context, final VListContent content, final VLoadingMoveBoolButton button, final boolean autoToggle, final SwitchListener query) {
        if (context == null) {
            return;
        }
        if (content.getWidgetType() == 3) {
            // The switch is left out of the accessibility tree, and the row's delegate below
            // reports the Switch class and its state in its place.
            ViewCompat.setImportantForAccessibility(button, ViewCompat.IMPORTANT_FOR_ACCESSIBILITY_NO);
            View delegateView = content;
            ViewCompat.setAccessibilityDelegate(delegateView, new AccessibilityDelegateCompat() {
                @Override
                public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
                    super.onInitializeAccessibilityNodeInfo(host, info);
                    String switchState;
                    // The state word is read from the button each time the node is built, so it
                    // follows later switch changes without a new delegate. The on and off words
                    // come from the platform's own "android" string resources.
                    if (button.isChecked()) {
                        switchState = ResourceHelper.getString(context, GlobalThemeUtils.getIdentifier(context, "accessibility_shortcut_menu_item_status_on", "string", "android"));
                    } else {
                        switchState = ResourceHelper.getString(context, GlobalThemeUtils.getIdentifier(context, "accessibility_shortcut_menu_item_status_off", "string", "android"));
                    }
                    info.setStateDescription(switchState);
                    CharSequence titleText = content.getTitleView().getText();
                    CharSequence summaryText = content.getSubtitleView().getText();
                    // Example: title "Alerts" with subtitle "Daily" gives "Alerts.Daily", and an
                    // empty subtitle gives just "Alerts".
                    StringBuilder contentDesc = new StringBuilder();
                    contentDesc.append(titleText);
                    if (!TextUtils.isEmpty(summaryText)) {
                        contentDesc.append(".");
                        contentDesc.append(summaryText);
                    }
                    info.setContentDescription(contentDesc);
                    info.setClassName(Switch.class.getName());
                    info.addAction(16);
                    // The button loses focusability again on every node build, so focus stays on
                    // the row.
                    button.setFocusable(false);
                    button.setFocusableInTouchMode(false);
                }
            });
            // The touch-exploration state is checked only here. The row gets its click listener
            // only if that state is on at setup time, and turning it on later needs another call.
            if (isTalkBackEnabled(context)) {
                View delegateView2 = content;
                delegateView2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The new value is computed before any change. With autoToggle false the
                        // button is not touched, and only the listener learns the requested value.
                        // For example, a checked button gives onCheckedChanged(false) while the
                        // button still shows checked.
                        boolean isChecked = !button.isChecked();
                        if (autoToggle) {
                            button.setChecked(isChecked);
                            String talkBackContent;
                            if (button.isChecked()) {
                                talkBackContent = ResourceHelper.getString(context, GlobalThemeUtils.getIdentifier(context, "accessibility_shortcut_menu_item_status_on", "string", "android"));
                            } else {
                                talkBackContent = ResourceHelper.getString(context, GlobalThemeUtils.getIdentifier(context, "accessibility_shortcut_menu_item_status_off", "string", "android"));
                            }
                            // The word announced follows the button state after setChecked and
                            // uses the same on and off strings that the node reports.
                            content.announceForAccessibility(talkBackContent);
                        }
                        if (query != null) {
                            query.onCheckedChanged(isChecked);
                        }
                    }
                });
                // The row's click action is relabelled with the localized toggle text, and the tap
                // itself still reaches the listener set above.
                setClickActionLabel(delegateView2, context.getString(R.string.talk_back_toggle));
                // The listener gets onCheckedChanging(true) when the row listener was installed
                // and false otherwise. With a null listener neither branch calls anything.
                if (query != null) {
                    query.onCheckedChanging(true);
                    return;
                }
                return;
            }
            if (query != null) {
                query.onCheckedChanging(false);
            }
        }
    }

    /**
     * 清除无障碍属性
     */
    public static void clearAccessibilityLabel(View view) {
        if (view == null) {
            return;
        }
        View delegateView = view;
        // This replaces any delegate set earlier on the view, so class name, state or description
        // overrides from the other helpers here are dropped as well.
        ViewCompat.setAccessibilityDelegate(delegateView, new AccessibilityDelegateCompat() {
            @Override
            public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
                super.onInitializeAccessibilityNodeInfo(host, info);
                info.setClassName("");
            }
        });
    }

    /**
     * 设置无障碍点击事件
     */
    public static void setClickActionLabel(View delegateView, String label) {
        // Only the label changes: the command returns false, so the action falls back to the
        // view's normal handling.
        ViewCompat.replaceAccessibilityAction(delegateView, new AccessibilityNodeInfoCompat.AccessibilityActionCompat(AccessibilityNodeInfoCompat.ACTION_CLICK, ""), label, new AccessibilityViewCommand() {
            @Override
            public boolean perform(View view, AccessibilityViewCommand.CommandArguments arguments) {
                return false;
            }
        });
    }

    /**
     * 设置长按操作的描述，并在无障碍事件中替换内容描述
     */
    public static void setContentDescriptionForEvent(View view, final String desc, String actionLabel) {
        // A null view returns before either the action label or the delegate is set.
        if (view == null) {
            return;
        }
        // As with the click label, the command returns false and the normal long-click handling
        // still runs.
        ViewCompat.replaceAccessibilityAction(view, new AccessibilityNodeInfoCompat.AccessibilityActionCompat(AccessibilityNodeInfoCompat.ACTION_LONG_CLICK, ""), actionLabel, new AccessibilityViewCommand() {
            @Override
            public boolean perform(View view2, AccessibilityViewCommand.CommandArguments arguments) {
                return false;
            }
        });
        View delegateView = view;
        ViewCompat.setAccessibilityDelegate(delegateView, new AccessibilityDelegateCompat() {
            @Override
            public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
                super.onInitializeAccessibilityNodeInfo(host, info);
                // On every node build the role description extra is overwritten with an empty
                // value, and the node is marked long-clickable.
                info.getExtras().putCharSequence("AccessibilityNodeInfo.roleDescription", "");
                info.setLongClickable(true);
            }

            @Override
            public void onInitializeAccessibilityEvent(View host, AccessibilityEvent event) {
                super.onInitializeAccessibilityEvent(host, event);
                // The description is written onto the view itself, so it stays set after the
                // event.
                if (event.getEventType() == AccessibilityEvent.TYPE_VIEW_HOVER_ENTER || event.getEventType() == AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUSED) {
                    // Only hover-enter and accessibility-focus events write the description. Other
                    // event types leave the view's description as it is.
                    host.setContentDescription(desc);
                }
            }
        });
    }

    /**
     * 设置无障碍文案和点击效果
     */
    public static void setAccessibilityTextAndClickable(View view, final String text, final boolean clickable) {
        View delegateView = view;
        ViewCompat.setAccessibilityDelegate(delegateView, new AccessibilityDelegateCompat() {
            @Override
            public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
                super.onInitializeAccessibilityNodeInfo(host, info);
                info.setClassName(text);
                if (clickable) {
                    info.setClickable(false);
                    info.removeAction(AccessibilityNodeInfoCompat.AccessibilityActionCompat.ACTION_CLICK);
                } else {
                    info.setClickable(true);
                    info.addAction(AccessibilityNodeInfoCompat.AccessibilityActionCompat.ACTION_CLICK);
                }
            }
        });
    }

    /**
     * 设置无障碍文案
     */
    public static void setAccessibilityText(View view, String text) {
        // Example: setAccessibilityText(v, "Today") calls setAccessibilityInfo(v, "", "Today",
        // ""). "Today" lands in the role description extra, while the state and content
        // descriptions keep their defaults.
        setAccessibilityTextAndRole(view, "", text);
    }

    /**
     * Reports the view to accessibility services as the given class, such as a Button.
     */
    public static void setClassName(View view, final String className) {
        // The class name is written after the default node setup, so accessibility services see
        // the given name in place of the view's real class, and the view itself is unchanged.
        ViewCompat.setAccessibilityDelegate(view, new AccessibilityDelegateCompat() {
            @Override
            public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
                super.onInitializeAccessibilityNodeInfo(host, info);
                info.setClassName(className);
            }
        });
    }

    /**
     * Reports the view as android.widget.Button through setClassName, which replaces any delegate
     * installed before.
     */
    public static void setButtonRole(View view) {
        setClassName(view, android.widget.Button.class.getName());
    }

    /**
     * 设置无障碍角色和文案
     */
    public static void setAccessibilityTextAndRole(View view, String role, String text) {
        // The text argument becomes the desc parameter of setAccessibilityInfo, so it is written
        // to the role description extra, and role becomes the state description.
        setAccessibilityInfo(view, role, text, "");
    }

    /**
     * 设置完整的无障碍信息
     */
    public static void setAccessibilityInfo(View view, final String role, final String desc, final String text) {
        // Each of the three strings is applied only when it is non-empty. A null or empty one
        // leaves what the default node setup produced.
        if (view == null) {
            return;
        }
        View delegateView = view;
        ViewCompat.setAccessibilityDelegate(delegateView, new AccessibilityDelegateCompat() {
            @Override
            public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
                super.onInitializeAccessibilityNodeInfo(host, info);
                if (!TextUtils.isEmpty(desc)) {
                    info.getExtras().putCharSequence("AccessibilityNodeInfo.roleDescription", desc);
                }
                if (!TextUtils.isEmpty(role)) {
                    // The role argument is written as the node's state description.
                    info.setStateDescription(role);
                }
                if (!TextUtils.isEmpty(text)) {
                    info.setContentDescription(text);
                }
            }
        });
    }

    /**
     * 设置单选按钮的无障碍属性
     */
    public static void setRadioButtonAccessibility(final Context context, View view, final boolean checked, final String text) {
        ViewCompat.setAccessibilityDelegate(view, new AccessibilityDelegateCompat() {
            @Override
            public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
                super.onInitializeAccessibilityNodeInfo(host, info);
                // checked and text are captured when the delegate is installed, so a change of
                // selection needs another call before the node reports it.
                info.setChecked(checked);
                info.setContentDescription(text);
                info.setClassName(RadioButton.class.getName());
                // The click action is given a localized label.
                AccessibilityNodeInfoCompat.AccessibilityActionCompat selectAction = new AccessibilityNodeInfoCompat.AccessibilityActionCompat(AccessibilityNodeInfoCompat.ACTION_CLICK, context.getString(R.string.talk_back_select));
                info.addAction(selectAction);
                // A checked option reports itself as neither clickable nor checkable, and its
                // select and click actions are removed. An unchecked option stays clickable and
                // checkable and keeps the click action with the localized select label.
                info.setClickable(!checked);
                info.setCheckable(!checked);
                if (checked) {
                    info.removeAction(AccessibilityNodeInfoCompat.AccessibilityActionCompat.ACTION_SELECT);
                    info.removeAction(AccessibilityNodeInfoCompat.AccessibilityActionCompat.ACTION_CLICK);
                }
            }
        });
    }

    /**
     * 设置无障碍描述，和文案区别不大
     */
    public static void setAccessibilityDescription(View view, final String desc) {
        View delegateView = view;
        ViewCompat.setAccessibilityDelegate(delegateView, new AccessibilityDelegateCompat() {
            @Override
            public void onInitializeAccessibilityNodeInfo(View view2, AccessibilityNodeInfoCompat info) {
                super.onInitializeAccessibilityNodeInfo(view2, info);
                info.setClassName(desc);
            }
        });
    }
}
