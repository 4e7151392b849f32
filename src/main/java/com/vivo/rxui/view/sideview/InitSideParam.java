/*
 * Mutable bundle of inputs for a SideSizePolicy. Fields start at zero, false or null. Every setter
 * returns this, so a caller can fill one instance in a single chained expression before handing it
 * to onInit or getSideWidthByDefault. Nothing here validates values, so ranges and combinations
 * are only interpreted by the policy that reads them.
 */
package com.vivo.rxui.view.sideview;

public class InitSideParam {
    /**
     * DefaultSideSizePolicy.onInit branches on 1, on 0, and treats every other value alike.
     */
    private int showType;//侧栏定义显示类型

    /**
     * Compress states 6 and 7 force state 0 in onInit for show type 1 and in the landscape branch
     * for show type 0.
     */
    private int compressState;//侧栏的折叠态
    /**
     * When false, onInit skips every other rule and decides only by the edit flag.
     */
    private boolean enableSlide;//侧栏是否可以滑出显示
    private boolean edit;//是否处于编辑模式编辑模式下显示折叠状态
    /**
     * getSideWidth picks this width for any orientation except 2, and the landscape one for
     * orientation 2.
     */
    private int portraitSideWidth;
    private int landscapeSideWidth;
    private int mainSideWidth;
    /**
     * In triad mode only the values 2 and 3 let onInit restore a state from the previous one.
     */
    private int lastState;
    /**
     * Read by onInit only for show type 0 in orientation 1, where it decides whether the sidebar's
     * defaults are re-evaluated.
     */
    private boolean multStateChanged;
    private MainWidthStore sideViewConfig;
    /**
     * Separate from the sidebar passed to the policy methods; the triad branch of onInit checks
     * whether this one is shown.
     */
    private SideView sideView;
    /**
     * Turns the show-type-1 result from 1 into 0, and makes a triad restore return 2.
     */
    private boolean isSupply = false;
    /**
     * Enables the restore-from-last-state rule in onInit unless the layout type is one of the wide
     * codes.
     */
    private boolean isTriad = false;
    private SideSizeDimensionConfig dimensionConfig;
    private float phoneSupplySideWidthProp;
    private boolean expanded;

    /**
     * Like every setter here, it returns this for chaining and performs no validation.
     */
    public InitSideParam setShowType(int showType) {
        this.showType = showType;
        return this;
    }

    public InitSideParam setSideViewConfig(MainWidthStore sideViewConfig) {
        this.sideViewConfig = sideViewConfig;
        return this;
    }

    public InitSideParam setDimensionConfig(SideSizeDimensionConfig dimensionConfig) {
        this.dimensionConfig = dimensionConfig;
        return this;
    }

    public InitSideParam setSupply(boolean supply) {
        isSupply = supply;
        return this;
    }

    public InitSideParam setTriad(boolean triad) {
        isTriad = triad;
        return this;
    }

    public int getCompressState() {
        return compressState;
    }

    public boolean isEdit() {
        return edit;
    }

    public boolean isEnableSlide() {
        return enableSlide;
    }

    public int getLandscapeSideWidth() {
        return landscapeSideWidth;
    }

    public int getMainSideWidth() {
        return mainSideWidth;
    }

    public int getLastState() {
        return lastState;
    }

    public boolean isMultStateChanged() {
        return multStateChanged;
    }

    public SideView getSideView() {
        return sideView;
    }

    public int getPortraitSideWidth() {
        return portraitSideWidth;
    }

    public int getShowType() {
        return showType;
    }

    public MainWidthStore getSideViewConfig() {
        return sideViewConfig;
    }

    public boolean isSupply() {
        return isSupply;
    }

    public boolean isTriad() {
        return isTriad;
    }

    public SideSizeDimensionConfig getDimensionConfig() {
        return dimensionConfig;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public InitSideParam setExpanded(boolean expanded) {
        this.expanded = expanded;
        return this;
    }

    public InitSideParam setCompressState(int compressState) {
        this.compressState = compressState;
        return this;
    }

    public InitSideParam setEdit(boolean edit) {
        this.edit = edit;
        return this;
    }

    public InitSideParam setEnableSlide(boolean enableSlide) {
        this.enableSlide = enableSlide;
        return this;
    }

    public InitSideParam setLandscapeSideWidth(int landscapeSideWidth) {
        this.landscapeSideWidth = landscapeSideWidth;
        return this;
    }

    public InitSideParam setMainSideWidth(int mainSideWidth) {
        this.mainSideWidth = mainSideWidth;
        return this;
    }

    public InitSideParam setLastState(int lastState) {
        this.lastState = lastState;
        return this;
    }

    public InitSideParam setMultStateChanged(boolean multStateChanged) {
        this.multStateChanged = multStateChanged;
        return this;
    }

    /**
     * Stores the view under sideView; the getter returns it unchanged.
     */
    public InitSideParam setSideView(SideView sidebar) {
        this.sideView = sidebar;
        return this;
    }

    public InitSideParam setPhoneSupplySideWidthProp(float phoneSupplySideWidthProp) {
        this.phoneSupplySideWidthProp = phoneSupplySideWidthProp;
        return this;
    }

    public InitSideParam setPortraitSideWidth(int portraitSideWidth) {
        this.portraitSideWidth = portraitSideWidth;
        return this;
    }

    /**
     * Prints only scalar fields, so logging never calls into SideView, the width store or the
     * dimension config.
     */
    @Override
    public String toString() {
        return "InitSideParam{" +
                "showType=" + showType +
                ", enableSlide=" + enableSlide +
                ", edit=" + edit +
                ", multStateChanged=" + multStateChanged +
                ", compressState=" + compressState +
                ", lastState=" + lastState +
                ", isSupply=" + isSupply +
                ", isTriad=" + isTriad +
                ", portraitSideWidth=" + portraitSideWidth +
                ", landscapeSideWidth=" + landscapeSideWidth +
                ", phoneSupplySideWidthProp=" + phoneSupplySideWidthProp +
                '}';
    }
}
