/*
 * Holds the configuration of a vertical index bar: its entries, optional header and footer icons,
 * and the text, color and indicator sizes used to draw them. Each visual property keeps a value
 * set by the caller, a default loaded lazily from a resource, and a cached resolved value; 0 (or
 * null for the typeface) means "not resolved yet", so a getter recomputes it on its next call.
 * applyAttributes must run before the getters, because it lets the base class set the context and
 * scale and it records the resource ids that the getters load from. setContents marks boundary
 * entries as special, and changeAlphabetListModel uses their positions to fold the middle of the
 * list into placeholder entries for the compact simple model. updateItemHeights and the
 * list-height getters turn font metrics and display rotation into row heights.
 */
package com.torviria.widget.components.indexbar;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Build;
import android.text.TextUtils;
import android.view.Surface;
import android.view.WindowManager;

import com.torviria.core.utils.ColorResUtils;
import com.torviria.core.utils.DensityUtils2;
import com.torviria.core.utils.DeviceUtils;
import com.torviria.core.utils.LogUtils2;
import com.torviria.core.utils.ScreenUtils;
import com.torviria.core.utils.TypefaceUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public class VThumbConfiguration extends BaseThumbConfiguration {
    /**
     * Entry texts that isSpecialContent always treats as special, along with the first and last
     * entries; special entries set the boundaries that the simple model leaves unfolded.
     */
    private static final List specialContents = Arrays.asList("#", "#", "A", "a", "Z", "z");
    /**
     * The list that is actually shown: a fresh copy of contentList, or, after
     * changeAlphabetListModel in the simple model, a shorter list in which runs of entries are
     * replaced by "." placeholder entries.
     */
    private List alphabetList;
    /**
     * The active color resolves from these fields: the caller value, padActiveColor in fixed-color
     * mode, defaultActiveColor loaded from activeColorResId, and the cached resolvedActiveColor; 0
     * in any of them means unset, so a color value of 0 can never be kept as a real choice.
     */
    private int activeColor;
    private int activeColorResId;
    private int padActiveColor;
    private int defaultActiveColor;
    private int resolvedActiveColor;
    /**
     * Size properties follow the same caller/default/resolved pattern, and their resource id is -1
     * when no resource is recorded to reload the default from.
     */
    private float activeHeight;
    private int activeHeightResId;
    private float defaultActiveHeight;
    private float resolvedActiveHeight;
    /**
     * Row height used only by getFullListHeight; updateItemHeights sets it from the caller height
     * or the portrait or landscape default (never the simple-model height), and never below the
     * font height.
     */
    protected float fullItemHeight;
    private int activeRadiusResId;
    private float activeRadius;
    private float defaultActiveRadius;
    private float resolvedActiveRadius;
    private int activeWidthResId;
    private float activeWidth;
    private float defaultActiveWidth;
    private float resolvedActiveWidth;
    private float defaultIconHeight;
    private float iconHeight;
    private float resolvedIconHeight;
    private float defaultIconWidth;
    private float iconWidth;
    private float resolvedIconWidth;
    //头尾自定义图标
    private List footerIcons;
    private int hoverColor;
    private int hoverColorResId;
    private int defaultHoverColor;
    private int resolvedHoverColor;
    private List headerIcons;
    private float itemHeight;
    /**
     * 0 means not computed; getResolvedItemHeight fills it lazily, while updateItemHeights and
     * setItemHeight overwrite it directly.
     */
    protected float resolvedItemHeight = 0;
    private float defaultSimpleTextHeight;
    private float defaultLandscapeTextHeight;
    private float defaultTextHeight;//默认字母区单个item的item高度，包括字母、图片等
    /**
     * Set only by updateItemHeights, so it stays 0 until then and adds no lower bound to heights
     * resolved earlier.
     */
    private float fontHeight = 0;
    /**
     * Ascending indices into contentList of the entries marked special, rebuilt on each content
     * change in setContents; null until the first such change.
     */
    private List specialPositions;
    private List contentList;
    private int textColor;
    private int textColorResId;
    private int padTextColor;
    private int resolvedTextColor;
    private int defaultTextColor;
    private float textSize;
    private float defaultTextSize;
    private float resolvedTextSize;
    /**
     * Starts at -1 so that, before readTextSize runs, no resource is treated as the default text
     * size.
     */
    private int textSizeResId = -1;
    private Typeface typeface;
    private Typeface defaultTypeface;
    private Typeface resolvedTypeface;

    /**
     * The lists start empty rather than null, because setContents calls contentList.equals and the
     * count getters are used before any content is set.
     */
    public VThumbConfiguration() {
        headerIcons = new ArrayList<>();
        footerIcons = new ArrayList<>();
        alphabetList = new ArrayList<>();
        contentList = new ArrayList<>();
    }

    //字母列表+头+尾的总的item数量
    public int getDisplayCount() {
        // Counts alphabetList, so the result shrinks once the simple model folds entries;
        // getTotalCount counts the unfolded contentList instead.
        final int displayHeaderCount = getHeaderIconCount();
        final int displayTabCount = getAlphabetCount();
        final int displayFooterCount = getFooterIconCount();
        final int displayCount = displayHeaderCount + displayTabCount + displayFooterCount;
        return displayCount;
    }

    /**
     * Stores the caller height and writes it straight into the resolved height, returning true
     * only if the resolved value changed; passing 0 clears it so getResolvedItemHeight recomputes
     * from defaults.
     */
    public boolean setItemHeight(float itemHeight) {
        if (this.itemHeight != itemHeight) {
            this.itemHeight = itemHeight;
        }
        return setResolvedItemHeight(itemHeight);
    }

    public boolean setItemHeightDip(float itemHeightDip) {
        // Converts dip to pixels with the base-class scale, e.g. 20 dip at scale 3 gives 60 px.
        return setItemHeight(itemHeightDip * scale);
    }

    /**
     * Like the other caller setters, this returns whether the resolved value changed; 0 clears the
     * resolved color so getResolvedTextColor falls back to the fixed-mode or resource color.
     */
    public boolean setTextColor(int textColor) {
        if (this.textColor != textColor) {
            this.textColor = textColor;
        }
        return setResolvedTextColor(textColor);
    }

    public boolean setTextSize(float textSize) {
        if (this.textSize != textSize) {
            this.textSize = textSize;
        }
        return setResolvedTextSize(textSize);
    }

    public boolean setTextSizeDip(float textSizeDip) {
        return setTextSize(textSizeDip * scale);
    }

    /**
     * A null typeface clears the resolved one, so getResolvedTypeface falls back to the
     * weight-based default.
     */
    public boolean setTypeface(Typeface typeface) {
        if (this.typeface != typeface) {
            this.typeface = typeface;
        }
        return setResolvedTypeface(typeface);
    }

    public float getFontHeight() {
        return fontHeight;
    }

    public List<VIndexBarHeaderFooterIcon> getFooterIcons() {
        return footerIcons;
    }

    /**
     * The null checks keep the counts at 0 rather than throwing, although the constructor already
     * creates empty lists.
     */
    public int getFooterIconCount() {
        if (footerIcons == null) {
            return 0;
        }
        return footerIcons.size();
    }

    public List<VIndexBarHeaderFooterIcon> getHeaderIcons() {
        return headerIcons;
    }

    public int getHeaderIconCount() {
        if (headerIcons == null) {
            return 0;
        }
        return headerIcons.size();
    }

    /**
     * 返回的数组内容分别是：
     * 0：字母内容
     * 1：头部大图标
     * 2：尾部大图标
     * 3：在所属区域内的位置
     */
    public Object[] getItemInfo(int position) {
        // Positions are flat across header icons, then contentList, then footer icons: with 2
        // header icons and 28 entries, positions 0-1 are header indices 0-1, 2-29 are entries
        // 0-27, and 30 upward are footer index position-30. A position outside every range,
        // including a negative one, leaves all four slots null. The middle range is based on
        // contentList, not the folded alphabetList.
        Object[] itemInfo = new Object[4];
        //如果是前置图标
        if (position >= 0 && position < getHeaderIconCount()) {
            VIndexBarHeaderFooterIcon headerBigIcon = getHeaderIcons().get(position);
            itemInfo[1] = headerBigIcon.getBigIcon();
            itemInfo[3] = position;//icon的pos,从0开始
            //如果是后置图标
        } else if (position >= getHeaderIconCount() + getContentCount()) {
            //footer的pos,从0开始
            final int footerBigIconPos = position - (getHeaderIconCount() + getContentCount());
            if (footerBigIconPos >= 0 && footerBigIconPos < getFooterIconCount()) {
                VIndexBarHeaderFooterIcon footerBigIcon = getFooterIcons().get(footerBigIconPos);
                itemInfo[2] = footerBigIcon.getBigIcon();
                itemInfo[3] = footerBigIconPos;
            }
            //如果是字母区
        } else {
            //字母的pos,从0开始
            final int itemPos = position - getHeaderIconCount();
            if (itemPos >= 0 && itemPos < getContentCount()) {
                VIndexBarContent content = getContents().get(itemPos);
                itemInfo[0] = content.getContent();
                itemInfo[3] = itemPos;
            }
        }
        return itemInfo;
    }

    public List<VIndexBarContent> getContents() {
        return contentList;
    }

    public int getContentCount() {
        if (contentList == null) {
            return 0;
        }
        return contentList.size();
    }

    //字母数量+头+尾的总的item数量
    public int getTotalCount() {
        return getHeaderIconCount() + getContentCount() + getFooterIconCount();
    }

    /**
     * @param scale the screen scale
     * @description get all the attribute taken from <code>TypedArray</code>
     */
    public void applyAttributes(Context context, final TypedArray a, final float scale) {
        // The base class must get the context and scale first, because the readers below and all
        // later getters rely on them; the readers store only resource ids or literal dimensions,
        // and colors are loaded on first use.
        super.init(context, scale);

        //get text attribute
        readTextSize(a);
        readTextColor(a);

        //get active attribute
        readActiveSize(a);
        readHoverColor(a);
    }

    public void resetColors() {
        // Clearing the resolved and default colors makes the next color getter read the colors
        // again from resources and fixed-color mode.
        resetTextColorCache();
        resetActiveColorCache();
        resetHoverColorCache();
    }

    // 设置索引内容
    public boolean setContents(List list) {
        // Nothing changes and false is returned when the same list object or an equal list is
        // passed. A null list, which is always unequal to the current list, becomes an empty one.
        if ((list != contentList) && (!contentList.equals(list))) {
            if (list == null) {
                list = new ArrayList();
            }
            final int contentCount = list.size();
            // The special flag is written onto the caller's own entry objects, and the positions
            // found here drive the folding in changeAlphabetListModel.
            specialPositions = new ArrayList<>();
            for (int index = 0; index < contentCount; index++) {
                final VIndexBarContent content = (VIndexBarContent) list.get(index);
                content.setSpecial(isSpecialContent(index, contentCount, content));
                if (content.isSpecial()) {
                    specialPositions.add(index);
                }
            }
            contentList = list;
            // The shown list is reset to an unfolded copy, so any earlier folding is dropped until
            // changeAlphabetListModel runs again.
            alphabetList = new ArrayList<>(list);
            return true;
        }
        return false;
    }

    // 以字符串设置索引内容
    public boolean setContentStrings(List strings) {
        // Each string becomes a new non-special entry; specialness is decided afterwards in
        // setContents from position and text.
        if (strings == null) {
            strings = new ArrayList();
        }
        final List contentList = new ArrayList<>();
        final Iterator iterator = strings.iterator();
        while (iterator.hasNext()) {
            contentList.add(new VIndexBarContent((String) iterator.next(), false));
        }
        return setContents(contentList);
    }

    /**
     * Like every resolved setter here, this returns true only when the stored value actually
     * changed, so callers can tell whether a redraw or relayout is needed.
     */
    public boolean setResolvedActiveColor(int activeColor) {
        if (resolvedActiveColor != activeColor) {
            resolvedActiveColor = activeColor;
            return true;
        }
        return false;
    }

    @Override
    public boolean updateScale(float scale) {
        // When the base class reports a new scale, cached pixel defaults are zeroed so that the
        // lazy getters reload them at the new scale through getScaledDimension.
        boolean result = super.updateScale(scale);
        if (result) {
            //恢复默认值
            defaultTextHeight = 0;
            defaultLandscapeTextHeight = 0;
            defaultSimpleTextHeight = 0;
            // A resource id of -1 means the default came from a literal dimension in the
            // attributes, which cannot be reloaded, so those values are kept instead of being
            // zeroed.
            if (-1 != textSizeResId) {
                defaultTextSize = 0;
                resolvedTextSize = 0;
            }
            if (-1 != activeWidthResId) {
                defaultActiveWidth = 0;
                resolvedActiveWidth = 0;
            }
            if (-1 != activeHeightResId) {
                defaultActiveHeight = 0;
                resolvedActiveHeight = 0;
            }
            if (-1 != activeRadiusResId) {
                defaultActiveRadius = 0;
                resolvedActiveRadius = 0;
            }
            defaultIconWidth = 0;
            defaultIconHeight = 0;
        }
        return result;
    }

    public boolean setResolvedActiveHeight(float resolvedActiveHeight) {
        if (this.resolvedActiveHeight != resolvedActiveHeight) {
            this.resolvedActiveHeight = resolvedActiveHeight;
            return true;
        }
        return false;
    }

    // 应用读取到的属性
    public void applyPaint(final Paint paint) {
        // A null paint is ignored; the getters resolve any unset size, color or typeface before
        // they are applied.
        if (paint != null) {
            paint.setTextSize(getResolvedTextSize());
            paint.setColor(getResolvedTextColor());
            paint.setTypeface(getResolvedTypeface());
        }
    }

    public boolean setResolvedActiveRadius(float resolvedActiveRadius) {
        if (this.resolvedActiveRadius != resolvedActiveRadius) {
            this.resolvedActiveRadius = resolvedActiveRadius;
            return true;
        }
        return false;
    }

    /**
     * fontHeight is measured from this paint's metrics, so it reflects whatever text size and
     * typeface the paint holds at the time of the call.
     */
    public void updateItemHeights(Paint paint, boolean isSimpleModel) {

        Paint.FontMetrics fm = paint.getFontMetrics();//用于计算理论上的字体高度
        // ascent is negative, so its absolute value plus descent gives the text height, then
        // truncated: leading 0, ascent -30.5 and descent 8.2 give 38.7, stored as 38.
        fontHeight = (int) (Math.abs(fm.leading + fm.ascent) + fm.descent);

        Context tempContext = context.getApplicationContext();
        // Falls back to the given context when it has no application context.
        WindowManager workWindowManager = (WindowManager) (tempContext == null ? context : tempContext).getSystemService(Context.WINDOW_SERVICE);

        //用户设置的item高度
        float defaultItemHeight = getItemHeight();
        float defaultFullItemHeight = getItemHeight();

        //if user set item Height, check it rather than default
        if (0 != defaultItemHeight) {
            defaultItemHeight = this.itemHeight;
            defaultFullItemHeight = this.itemHeight;
            //if user has not set item Height, calculate it with default
        } else {
            // Rotations of 90 or 270 degrees use the landscape default; any other rotation uses
            // the portrait default. In the simple model the shown rows use the simple-model
            // height, but the full rows never do.
            final int orientation = workWindowManager.getDefaultDisplay().getRotation();
            switch (orientation) {
                //横屏
                case Surface.ROTATION_90:
                case Surface.ROTATION_270:
                    defaultItemHeight = (isSimpleModel ? getDefaultSimpleTextHeight() : getDefaultLandscapeTextHeight());
                    defaultFullItemHeight = getDefaultLandscapeTextHeight();
                    break;

                //竖屏
                case Surface.ROTATION_0:
                case Surface.ROTATION_180:
                default:
                    defaultItemHeight = (isSimpleModel ? getDefaultSimpleTextHeight() : getDefaultTextHeight());
                    defaultFullItemHeight = getDefaultTextHeight();
                    break;
            }
        }

        //item高度不小于字体高度
        resolvedItemHeight = Math.max(defaultItemHeight, getFontHeight());
        fullItemHeight = Math.max(defaultFullItemHeight, getFontHeight());
    }

    public boolean setResolvedActiveWidth(float resolvedActiveWidth) {
        if (this.resolvedActiveWidth != resolvedActiveWidth) {
            this.resolvedActiveWidth = resolvedActiveWidth;
            return true;
        }
        return false;
    }

    public boolean setResolvedIconWidth(float resolvedIconWidth) {
        if (this.resolvedIconWidth != resolvedIconWidth) {
            this.resolvedIconWidth = resolvedIconWidth;
            return true;
        }
        return false;
    }

    public boolean setResolvedIconHeight(float resolvedIconHeight) {
        if (this.resolvedIconHeight != resolvedIconHeight) {
            this.resolvedIconHeight = resolvedIconHeight;
            return true;
        }
        return false;
    }

    //计算滑块全量高度
    public float getFullListHeight() {
        // Full height counts every header, entry and footer at fullItemHeight whether or not
        // entries are folded: 40 px rows with 2 icons and 28 entries give 1200 px.
        if (LogUtils2.debugEnabled) {
            LogUtils2.debug("vindexbar_6.1.0.1_VThumbConfiguration", "calculateFullListHeight mFullItemHeight=" + fullItemHeight + ",DataListCount=" + getDisplayCount());
        }
        return fullItemHeight * getTotalCount();
    }

    public float getVisibleListHeight(boolean isSimpleModel) {
        // Uses the shown, possibly folded, count with the model-dependent row height, so in the
        // simple model it is usually less than getFullListHeight.
        return getResolvedItemHeight(isSimpleModel) * getDisplayCount();
    }

    public float measureMaxWidth(final Paint paint) {
        // Only the shown entries are measured; null or empty entries measure as an empty string,
        // each width is truncated to whole pixels, and the result is never narrower than the
        // active indicator width.
        float maxWidth = 0;
        final List alphabetList = getAlphabetList();
        for (final Iterator iterator = alphabetList.iterator(); iterator.hasNext(); ) {
            final VIndexBarContent content = (VIndexBarContent) iterator.next();
            final String string = ((content == null || TextUtils.isEmpty(content.getContent())) ? "" : content.getContent());
            final int width = (int) paint.measureText(string);
            maxWidth = Math.max(maxWidth, width);
        }
        return Math.max(maxWidth, getActiveWidth());
    }

    public boolean setResolvedHoverColor(int hoverColor) {
        if (resolvedHoverColor != hoverColor) {
            resolvedHoverColor = hoverColor;
            return true;
        }
        return false;
    }

    /**
     * 将字母表改为简单模式
     *
     * @param maxShowNum
     */
    public void changeAlphabetListModel(boolean isSimpleModel, int maxShowNum) {
        if (LogUtils2.debugEnabled) {
            LogUtils2.debug("vindexbar_6.1.0.1_VThumbConfiguration", "changeAlphabetListModel isSimpleModel=" + isSimpleModel + ",maxShowNum=" + maxShowNum);
        }
        // Folding happens only in the simple model with more than 3 entries; otherwise the else
        // branch restores the full list.
        if (isSimpleModel && getContentCount() > 3) {
            // The entry budget is the slot limit minus the header and footer icons, raised to at
            // least 3 below.
            int alphabetMaxShowNum = maxShowNum - getHeaderIconCount() - getFooterIconCount();
            if (LogUtils2.debugEnabled) {
                LogUtils2.debug("vindexbar_6.1.0.1_VThumbConfiguration", "changeAlphabetListModel alphabetMaxShowNum=" + alphabetMaxShowNum + ",specialPosList=" + specialPositions.toString());
            }
            alphabetMaxShowNum = Math.max(alphabetMaxShowNum, 3);
            // Fewer than 2 special positions leaves the shown list as it was, without folding or
            // restoring.
            if (specialPositions == null || specialPositions.size() < 2) {
                return;
            }
            int left = 0;
            int right = specialPositions.size() - 1;
            int headSpecialNum = 0;    //头部特殊位置的数量，(统一到一起计算，最后1块的起始位置也要舍弃)
            int footerSpecialNum = 0;    //尾部特殊位置的数量
            //如果左右特殊边界不相邻，left和right继续逼近
            while (left <= right) {
                boolean findLeft = false;
                boolean findRight = false;
                //左侧特殊位置连续
                if (left == 0 || Math.abs((Integer) specialPositions.get(left) - (Integer) specialPositions.get(left - 1)) == 1) {
                    findLeft = true;
                    left++;
                    headSpecialNum++;
                }
                //右侧特殊位置连续
                if (right == specialPositions.size() - 1 || Math.abs((Integer) specialPositions.get(right) - (Integer) specialPositions.get(right + 1)) == 1) {
                    findRight = true;
                    right--;
                    headSpecialNum++;
                }
                if (LogUtils2.debugEnabled) {
                    LogUtils2.debug("vindexbar_6.1.0.1_VThumbConfiguration", "changeAlphabetListModel left=" + left + ",right=" + right + ",findLeft=" + findLeft + ",findRight=" + findRight);
                }
                if (!findLeft && !findRight) {
                    break;
                }
            }
            if (LogUtils2.debugEnabled) {
                LogUtils2.debug("vindexbar_6.1.0.1_VThumbConfiguration", "changeAlphabetListModel left=" + left + ",right=" + right + ",headSpecialNum=" + headSpecialNum + ",footerSpecialNum=" + footerSpecialNum);
            }
            //当前除开所有首尾#，中间可用的最大限制数量
            final int unSpecialMaxNum = alphabetMaxShowNum - headSpecialNum;

            //统计除开头部#以外，剩下的可渲染的字母数量，即所有字母减去已计算的特殊item数量
            final int unSpecialContentNum = getContentCount() - headSpecialNum + 1;
            //向下取整，计算得到头部item占1/3的数量
            final int preGroupItemNum = unSpecialContentNum / 3;
            //后两组重新分割
            //分割得到前1组和后2组
            final int splitSecondNum = (unSpecialContentNum - preGroupItemNum) / 2;//后两组中，第1组的数量
            //第1组数量合并出去
            final int splitRealSecondNum = splitSecondNum + (preGroupItemNum - 1);
            //取可用数量与分组数量中较小的一个
            final int splitSecondItemNum = Math.min(unSpecialMaxNum, splitRealSecondNum);
            // Continuing the example with 28 entries and a budget of 20: 16 slots remain after the
            // 4 specials, 25 entries take part, the first third is 8, the next group is 8 and the
            // combined 15 is below 16, so 15 slots are used. A result below 1 means there are too
            // few slots for that split.
            if (splitSecondItemNum < 1) {
                //限制数量还得再小就没有前1组的字母了
                if (unSpecialMaxNum < 2) {
                    // With fewer than 2 slots left, two are taken off the whole budget and the
                    // fold spans from the first entry up to, but excluding, the last.
                    alphabetMaxShowNum = alphabetMaxShowNum - 2;
                    changeSimpleAlphabetList(alphabetMaxShowNum, 0, getContentCount() - 1);
                    return;
                }
                // Folds from the last leading special entry through the end, leaving only the
                // final entry unfolded.
                changeSimpleAlphabetList(unSpecialMaxNum, (Integer) specialPositions.get(left - 1), getContentCount() - 1);
                return;
            } else {
                // In the example this calls changeSimpleAlphabetList(15, 1, 26), which leaves
                // entry 0 in front and entries 26 and 27 behind, unfolded.
                changeSimpleAlphabetList(splitSecondItemNum, (Integer) specialPositions.get(left - 1), (Integer) specialPositions.get(right + 1));
            }
        } else {
            // Outside the simple model, or with 3 or fewer entries, the full list is shown again
            // as a fresh copy.
            alphabetList = new ArrayList<>(contentList);
        }
    }

    public boolean setResolvedItemHeight(float resolvedItemHeight) {
        if (this.resolvedItemHeight != resolvedItemHeight) {
            this.resolvedItemHeight = resolvedItemHeight;
            return true;
        }
        return false;
    }

    public boolean setResolvedTextColor(int textColor) {
        // 更新标题文字演示为配置颜色值
        if (this.resolvedTextColor != textColor) {
            this.resolvedTextColor = textColor;
            return true;
        }
        return false;
    }

    public List<VIndexBarContent> getAlphabetList() {
        return alphabetList;
    }

    public boolean setResolvedTextSize(float resolvedTextSize) {
        if (this.resolvedTextSize != resolvedTextSize) {
            this.resolvedTextSize = resolvedTextSize;
            return true;
        }
        return false;
    }

    public int getAlphabetCount() {
        if (alphabetList == null) {
            return 0;
        }
        return alphabetList.size();
    }

    public boolean setResolvedTypeface(Typeface resolvedTypeface) {
        if (this.resolvedTypeface != resolvedTypeface) {
            this.resolvedTypeface = resolvedTypeface;
            return true;
        }
        return false;
    }

    public int getResolvedActiveColor() {
        // When unresolved, fixed-color mode takes precedence over a caller color; otherwise the
        // caller color wins over the resource default. Each loaded color is cached until
        // resetColors.
        if (resolvedActiveColor == 0) {
            if (DeviceUtils.isFixedColorMode(context)) {
                if (padActiveColor == 0) {
                    padActiveColor = ColorResUtils.getColor(context, R.color.torviria_vindexbar_active_color_rom14_0);
                }
                resolvedActiveColor = padActiveColor;
            } else {
                if (activeColor != 0) {
                    resolvedActiveColor = activeColor;
                } else {
                    if (defaultActiveColor == 0) {
                        defaultActiveColor = ColorResUtils.getColor(context, activeColorResId);
                    }
                    resolvedActiveColor = defaultActiveColor;
                }
            }
        }
        return resolvedActiveColor;
    }

    /**
     * @param activeColor, color value for the indicator.
     * @description set color for item indicator
     */
    public boolean setActiveColor(int activeColor) {
        if (this.activeColor != activeColor) {
            this.activeColor = activeColor;
        }
        return setResolvedActiveColor(activeColor);
    }

    public float getActiveHeight() {
        // The caller value wins; otherwise the scaled resource default is loaded once, unless the
        // id is -1, in which case the literal default read from the attributes is used as is. The
        // same steps apply to the radius and width getters below.
        if (0 == resolvedActiveHeight) {
            //if user has set value, use it since it has highest priority
            if (0 != this.activeHeight) {
                resolvedActiveHeight = this.activeHeight;
                //try to load a default value
            } else {
                if (0 == defaultActiveHeight && -1 != activeHeightResId) {
                    defaultActiveHeight = getScaledDimension(activeHeightResId);
                }

                resolvedActiveHeight = defaultActiveHeight;
            }
        }
        return resolvedActiveHeight;
    }

    /**
     * @param activeHeight, height value for the indicator.
     * @description set height for item's indicator on touch-down event
     */
    public boolean setActiveHeight(float activeHeight) {
        if (this.activeHeight != activeHeight) {
            this.activeHeight = activeHeight;
        }
        return setResolvedActiveHeight(activeHeight);
    }


    public float getActiveRadius() {
        if (0 == resolvedActiveRadius) {
            //if user has set value, use it since it has highest priority
            if (0 != this.activeRadius) {
                resolvedActiveRadius = this.activeRadius;
                //try to load a default value
            } else {
                if (0 == defaultActiveRadius && -1 != activeRadiusResId) {
                    defaultActiveRadius = getScaledDimension(activeRadiusResId);
                }

                resolvedActiveRadius = defaultActiveRadius;
            }
        }
        return resolvedActiveRadius;
    }

    /**
     * @param activeHeightDip, height(dip) value for the indicator.
     * @description set height for item's indicator on touch-down event
     */
    public boolean setActiveHeightDip(float activeHeightDip) {
        return setActiveHeight(activeHeightDip * scale);
    }


    public float getActiveWidth() {
        if (0 == resolvedActiveWidth) {
            //if user has set value, use it since it has highest priority
            if (0 != this.activeWidth) {
                resolvedActiveWidth = this.activeWidth;
                //try to load a default value
            } else {
                if (0 == defaultActiveWidth && -1 != activeWidthResId) {
                    defaultActiveWidth = getScaledDimension(activeWidthResId);
                }

                resolvedActiveWidth = defaultActiveWidth;
            }
        }
        return resolvedActiveWidth;
    }

    /**
     * @param activeRadius, radius value for the indicator.
     * @description set radius for item's indicator on touch-down event
     */
    public boolean setActiveRadius(float activeRadius) {
        if (this.activeRadius != activeRadius) {
            this.activeRadius = activeRadius;
        }
        return setResolvedActiveRadius(activeRadius);
    }

    public float getResolvedIconHeight() {
        // Header, entry and footer icons share this height; the caller value wins, otherwise the
        // scaled resource default is used.
        if (0 == resolvedIconHeight) {
            // 优先使用设置的值，否则使用默认值
            resolvedIconHeight = (0 == iconHeight) ? getDefaultIconHeight() : iconHeight;
        }
        return resolvedIconHeight;
    }

    /**
     * @param activeRadiusDip, radius(dip) value for the indicator.
     * @description set radius for item's indicator on touch-down event
     */
    public boolean setActiveRadiusDip(float activeRadiusDip) {
        return setActiveRadius(activeRadiusDip * scale);
    }

    public float getResolvedIconWidth() {
        if (0 == resolvedIconWidth) {
            // 优先使用设置的值，否则使用默认值
            resolvedIconWidth = (0 == iconWidth) ? getDefaultIconWidth() : iconWidth;
        }
        return resolvedIconWidth;
    }

    /**
     * @param activeWidth, width value for the indicator.
     * @description set width for item's indicator on touch-down event
     */
    public boolean setActiveWidth(float activeWidth) {
        if (this.activeWidth != activeWidth) {
            this.activeWidth = activeWidth;
        }
        return setResolvedActiveWidth(activeWidth);
    }

    public int getHoverColor() {
        // Same precedence as the active color, but without a fixed-color-mode branch.
        if (resolvedHoverColor == 0) {
            if (hoverColor != 0) {
                resolvedHoverColor = hoverColor;
            } else {
                if (defaultHoverColor == 0) {
                    defaultHoverColor = ColorResUtils.getColor(context, hoverColorResId);
                }
                resolvedHoverColor = defaultHoverColor;
            }
        }
        return resolvedHoverColor;
    }

    /**
     * @param activeWidthDip, width(dip) value for the indicator.
     * @description set width for item's indicator on touch-down event
     */
    public boolean setActiveWidthDip(float activeWidthDip) {
        return setActiveWidth(activeWidthDip * scale);
    }

    public float getResolvedItemHeight(boolean isSimpleModel) {
        // Lazy path for the shown row height; it picks the same defaults as updateItemHeights, but
        // its floor uses fontHeight, which is 0 before updateItemHeights has run.
        if (0 == resolvedItemHeight) {//首次使用resolvedItemHeight
            //if user has set value, use it since it has highest priority
            float resultItemHeight = this.itemHeight;
            if (0 == resultItemHeight) {
                Context tempContext = context.getApplicationContext();
                final WindowManager workWindowManager = (WindowManager) (tempContext == null ? context : tempContext).getSystemService(Context.WINDOW_SERVICE);
                final int orientation = workWindowManager.getDefaultDisplay().getRotation();
                // Starts from the portrait choice and switches to the landscape one only for 90 or
                // 270 degree rotations.
                resultItemHeight = isSimpleModel ? getDefaultSimpleTextHeight() : getDefaultTextHeight();
                switch (orientation) {
                    case Surface.ROTATION_90:
                    case Surface.ROTATION_270:
                        resultItemHeight = isSimpleModel ? getDefaultSimpleTextHeight() : getDefaultLandscapeTextHeight();
                        break;

                    case Surface.ROTATION_0:
                    case Surface.ROTATION_180:
                    default:
                        break;
                }
            }
            resolvedItemHeight = Math.max(resultItemHeight, fontHeight);
        }
        return resolvedItemHeight;
    }

    public boolean setIconHeight(float iconHeight) {
        if (this.iconHeight != iconHeight) {
            this.iconHeight = iconHeight;
        }
        return setResolvedIconHeight(iconHeight);
    }

    public int getResolvedTextColor() {
        // Fixed-color mode takes precedence over the caller color, as in getResolvedActiveColor.
        if (resolvedTextColor == 0) {
            if (DeviceUtils.isFixedColorMode(context)) {
                if (padTextColor == 0) {
                    padTextColor = ColorResUtils.getColor(context, R.color.torviria_vindexbar_text_color_rom15_0);
                }
                resolvedTextColor = padTextColor;
            } else {
                if (textColor != 0) {
                    resolvedTextColor = textColor;
                } else {
                    if (defaultTextColor == 0) {
                        defaultTextColor = ColorResUtils.getColor(context, textColorResId);
                    }
                    resolvedTextColor = defaultTextColor;
                }
            }
        }
        return resolvedTextColor;
    }

    /**
     * @param iconHeightDip, height value for body icon
     * @description set custom icon height, this values will override
     * theme-default value for all items (header item, body icon, footer item).
     */
    public boolean setIconHeightDip(float iconHeightDip) {
        return setIconHeight(iconHeightDip * scale);
    }

    public float getResolvedTextSize() {
        // An id of -1 here means readTextSize found a literal dimension, which is then used
        // unscaled as read.
        if (0 == resolvedTextSize) {
            //if user has set value, use it since it has highest priority
            if (0 != this.textSize) {
                resolvedTextSize = this.textSize;
            } else {
                if (0 == defaultTextSize && -1 != textSizeResId) {
                    defaultTextSize = getScaledDimension(textSizeResId);
                }

                resolvedTextSize = defaultTextSize;
            }
        }
        return resolvedTextSize;
    }

    /**
     * @param iconWidth, width value for body icon
     * @description set custom icon width, this values will override
     * theme-default value for all items (header item, body icon, footer item).
     */
    public boolean setIconWidth(float iconWidth) {
        if (this.iconWidth != iconWidth) {
            this.iconWidth = iconWidth;
        }
        return setResolvedIconWidth(iconWidth);
    }

    public Typeface getResolvedTypeface() {
        // A caller typeface wins; otherwise the weight-based default is used and cached.
        if (resolvedTypeface == null) {
            resolvedTypeface = (typeface == null ? getDefaultTypeface() : typeface);
        }
        return resolvedTypeface;
    }

    /**
     * @param iconWidthDip, width(dip) value for body icon
     * @description set custom icon width, this values will override
     * theme-default value for all items (header item, body icon, footer item).
     */
    public boolean setIconWidthDip(float iconWidthDip) {
        return setIconWidth(iconWidthDip * scale);
    }

    public float getItemHeight() {
        return itemHeight;
    }

    public boolean setHoverColor(int hoverColor) {
        if (this.hoverColor != hoverColor) {
            this.hoverColor = hoverColor;
        }
        return setResolvedHoverColor(hoverColor);
    }

    private float getDefaultIconHeight() {
        // These lazy defaults are scaled once and stay cached until updateScale zeroes them.
        if (0 == defaultIconHeight) {
            defaultIconHeight = getScaledDimension(R.dimen.vigour_tmbsel_top_and_bottom_icon_height_rom16_0);
        }
        return defaultIconHeight;
    }

    private float getDefaultIconWidth() {
        if (0 == defaultIconWidth) {
            defaultIconWidth = getScaledDimension(R.dimen.vigour_tmbsel_top_and_bottom_icon_width_rom16_0);
        }
        return defaultIconWidth;
    }

    private float getDefaultTextHeight() {
        if (0 == defaultTextHeight) {
            defaultTextHeight = getScaledDimension(R.dimen.vigour_tmbsel_text_height_rom16_0);
        }
        return defaultTextHeight;
    }

    private float getDefaultLandscapeTextHeight() {
        if (0 == defaultLandscapeTextHeight) {
            defaultLandscapeTextHeight = getScaledDimension(R.dimen.vigour_tmbsel_landscape_text_height_rom16_0);
        }
        return defaultLandscapeTextHeight;
    }

    private float getDefaultSimpleTextHeight() {
        if (0 == defaultSimpleTextHeight) {
            defaultSimpleTextHeight = getScaledDimension(R.dimen.vigour_tmbsel_simpled_mode_text_height_rom16_0);
        }
        return defaultSimpleTextHeight;
    }

    //默认字体
    private Typeface getDefaultTypeface() {
        if (defaultTypeface == null) {
            // Regular weight 400 by default; on API 31 and later a positive font-weight adjustment
            // in the configuration raises it to 700, otherwise a large screen uses 500.
            int weight = 400;
            if (Build.VERSION.SDK_INT >= 31 && context.getResources().getConfiguration().fontWeightAdjustment > 0) {
                weight = 700;
            } else if (isLargeScreen()) {
                weight = 500;
            }

            defaultTypeface = TypefaceUtils.getTypeface(weight);
        }
        return defaultTypeface;
    }

    private void readActiveSize(final TypedArray a) {
        // A resource reference is kept as an id to load lazily; otherwise a literal dimension is
        // stored as the default, and if none is given the id switches to the built-in dimension
        // resource. The same steps apply to the height and radius below.
        activeWidthResId = a.getResourceId(R.styleable.VThumbSelector_thumbSelectorActiveWidth, -1);
        if (!ColorResUtils.isValidResId(activeWidthResId)) {
            defaultActiveWidth = a.getDimension(R.styleable.VThumbSelector_thumbSelectorActiveWidth, 0);
            if (0 == defaultActiveWidth) {
                activeWidthResId = R.dimen.vigour_tmbsel_active_width_rom16_0;
            }
        }

        activeHeightResId = a.getResourceId(R.styleable.VThumbSelector_thumbSelectorActiveHeight, -1);
        if (!ColorResUtils.isValidResId(activeHeightResId)) {
            defaultActiveHeight = a.getDimension(R.styleable.VThumbSelector_thumbSelectorActiveHeight, 0);
            if (0 == defaultActiveHeight) {
                activeHeightResId = R.dimen.vigour_tmbsel_active_height_rom16_0;
            }
        }

        activeRadiusResId = a.getResourceId(R.styleable.VThumbSelector_thumbSelectorActiveRadius, -1);
        if (!ColorResUtils.isValidResId(activeRadiusResId)) {
            defaultActiveRadius = a.getDimension(R.styleable.VThumbSelector_thumbSelectorActiveRadius, 0);
            if (0 == defaultActiveRadius) {
                activeRadiusResId = R.dimen.vigour_tmbsel_active_radius_rom16_0;
            }
        }

        readActiveColor(a);
    }

    private void resetActiveColorCache() {
        // The fixed-mode cache is cleared as well, so a change of fixed-color mode is picked up on
        // the next read.
        resolvedActiveColor = 0;
        padActiveColor = 0;
        defaultActiveColor = 0;
    }

    private void readActiveColor(final TypedArray a) {
        final int res;
        // The fallback resource depends on style and device: legacy style without the new style
        // uses the older color; otherwise pads and phones each get their own color.
        if (DensityUtils2.isLegacyStyle(density) && !DensityUtils2.isNewStyle()) {
            res = a.getResourceId(R.styleable.VThumbSelector_thumbSelectorActiveColor, R.color.torviria_vindexbar_active_color_rom14_0);
        } else {
            final int colorValue = ScreenUtils.isPad() ? R.color.torviria_vindexbar_active_color_pad_rom15_0 : R.color.torviria_vindexbar_active_color_rom15_0;
            res = a.getResourceId(R.styleable.VThumbSelector_thumbSelectorActiveColor, colorValue);
        }
        activeColorResId = res;
    }

    private void resetHoverColorCache() {
        resolvedHoverColor = 0;
        defaultHoverColor = 0;
    }

    private void readHoverColor(final TypedArray a) {
        // hoverColorResId comes from the thumbSelectorActiveColor attribute when that is set,
        // otherwise from the hover color resource.
        hoverColorResId = a.getResourceId(R.styleable.VThumbSelector_thumbSelectorActiveColor, R.color.torviria_vindexbar_hover_color_rom14_0);
    }

    private void resetTextColorCache() {
        resolvedTextColor = 0;
        padTextColor = 0;
        defaultTextColor = 0;
    }

    private void readTextColor(final TypedArray a) {
        // This condition is the exact negation of the legacy branch in readActiveColor, so text
        // and active colors always pick defaults from the same style generation.
        if (DensityUtils2.isNewStyle() || !DensityUtils2.isLegacyStyle(density)) {
            textColorResId = a.getResourceId(R.styleable.VThumbSelector_thumbSelectorTextColor, R.color.torviria_vindexbar_text_color_rom15_0);
        } else {
            textColorResId = a.getResourceId(R.styleable.VThumbSelector_thumbSelectorTextColor, R.color.torviria_vindexbar_text_color);
        }
    }

    private void readTextSize(final TypedArray a) {
        // Same steps as readActiveSize: a resource id is loaded later, a literal dimension is kept
        // as is, and with neither the built-in text size resource is used.
        textSizeResId = a.getResourceId(R.styleable.VThumbSelector_thumbSelectorTextSize, -1);
        if (!ColorResUtils.isValidResId(textSizeResId)) {
            defaultTextSize = a.getDimension(R.styleable.VThumbSelector_thumbSelectorTextSize, 0);
            if (0 == defaultTextSize) {
                textSizeResId = R.dimen.vigour_tmbsel_new_text_size_rom16_0;
            }
        }
    }

    private boolean isSpecialContent(final int index, final int total, final VIndexBarContent content) {
        // Null or empty entries are never special, even at either end. Otherwise, with 28 entries,
        // indices 0 and 27 are special, as is "A" at any index and any entry already flagged.
        if (content == null || TextUtils.isEmpty(content.getContent())) {
            return false;
        }
        return index == 0 || index == total - 1 || specialContents.contains(content.getContent()) || content.isSpecial();
    }

    //将字母表改为简单模式
    private void changeSimpleAlphabetList(int showNum, int startPos, int endPos) {
        if (LogUtils2.debugEnabled) {
            LogUtils2.debug("vindexbar_6.1.0.1_VThumbConfiguration", "changeSimpleAlphabetList showNum=" + showNum + ",startPos=" + startPos + ",endPos=" + endPos);
        }
        // Each group takes two slots, its first entry and a placeholder, so the group count is
        // half the slots rounded: 15 slots give 8 groups, and at least one group is always made.
        int groupNum = Math.max(1, Math.round((showNum * 1f) / 2));
        // The end of subList is exclusive, so the entry at endPos is not folded and is added
        // unchanged by the tail loop below.
        List<List<VIndexBarContent>> placeList = splitList(contentList.subList(startPos, endPos), groupNum);
        if (LogUtils2.debugEnabled) {
            LogUtils2.debug("vindexbar_6.1.0.1_VThumbConfiguration", "changeSimpleAlphabetList groupNum=" + groupNum + ",list=" + placeList.toString());
        }
        // alphabetList is always its own ArrayList, never contentList itself, so clearing it
        // leaves contentList untouched.
        alphabetList.clear();
        // Entries before startPos, such as the leading "#" at index 0, are kept unfolded.
        if (startPos > 0) {
            for (int i = 0; i < startPos; i++) {
                alphabetList.add(contentList.get(i));
            }
        }
        for (List<VIndexBarContent> list : placeList) {
            if (list.isEmpty()) {
                continue;
            }
            // The first entry of each group stays visible; if the group has more, they are carried
            // by one "." placeholder entry, so a group of 3 adds 2 rows.
            alphabetList.add(list.get(0));
            if (list.size() > 1) {
                VIndexBarContent placeContent = new VIndexBarContent(".", false);
                placeContent.setPlaceHolder(true);
                placeContent.setPlacedContent(list.subList(1, list.size()));
                alphabetList.add(placeContent);
            }
        }
        // Entries from endPos to the end are kept unfolded; in the example these are indices 26
        // and 27.
        if (endPos < getContentCount()) {
            for (int i = endPos; i < getContentCount(); i++) {
                alphabetList.add(contentList.get(i));
            }
        }
        if (LogUtils2.debugEnabled) {
            LogUtils2.debug("vindexbar_6.1.0.1_VThumbConfiguration", "changeSimpleAlphabetList mAlphabetList=" + alphabetList);
        }
    }

    public List splitList(List list, int numberOfSegments) {
        List resultList = new ArrayList<>();
        int size = list.size();
        // Every segment gets size / numberOfSegments items, and whatever is left over goes to the
        // last segment. numberOfSegments must be at least 1, which changeSimpleAlphabetList
        // guarantees.
        int segmentSize = size / numberOfSegments;
        if (LogUtils2.debugEnabled) {
            LogUtils2.debug("vindexbar_6.1.0.1_VThumbConfiguration", "splitList size=" + size + ",numberOfSegments=" + numberOfSegments + ",segmentSize=" + segmentSize);
        }
        int sum = 0;
        for (int i = 0; i < numberOfSegments; i++) {
            int startIndex = i * segmentSize;
            int endIndex = Math.min(startIndex + segmentSize, size);
            // Segments are subList views backed by the given list, not copies.
            resultList.add(list.subList(startIndex, endIndex));
            sum += segmentSize;
        }
        // Extends the last segment to cover the remainder: 25 items in 8 segments gives segments
        // of 3, and the last one grows from indices 21-23 to 21-24. With fewer items than
        // segments, all segments are empty and the last one becomes the whole list.
        if (sum < size) {
            resultList.set(resultList.size() - 1, list.subList(sum - segmentSize, size));
        }
        return resultList;
    }
}
