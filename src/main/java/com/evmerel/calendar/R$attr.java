/*
 * Maps attribute names for the resources of this package to the packed int identifiers that
 * Android uses to look those attributes up at run time. Each field is a public static final int
 * set from a literal, so the table holds no state, needs no call order, and is only read through
 * constant references. Each value shares the top byte 0x7f and the next byte 0x03, while the low
 * sixteen bits count up from 0x0000 in the same order as the names. Callers pass these ints to
 * theme, style and TypedArray lookups, and the private constructor keeps the class itself from
 * being created.
 */
package com.evmerel.calendar;

/**
 * The class is a lookup table and nothing more: it is final and has only a private constructor, so
 * it is used only through its static fields. Each field is a static final int set from a literal,
 * which makes it a constant expression in Java, and the compiler copies the number into each class
 * that refers to it. A value changed here does not reach classes already built against the old
 * number until they are rebuilt too. The same rule lets these names serve as case labels in a
 * switch over an attribute ID, which a field that is not final would not allow.
 */
public final class R$attr {
    /**
     * This first entry shows how every value is packed: 0x7f030000 splits into a package byte of
     * 0x7f, a type byte of 0x03 and an entry index of 0x0000. In decimal the whole value is
     * 2130903040. It is positive because 0x7f leaves the sign bit clear, so signed comparison and
     * sorting of these IDs behave as expected. Code that needs the parts can take id >>> 24 for
     * the package, (id >>> 16) & 0xFF for the type and id & 0xFFFF for the entry; for this field
     * those give 127, 3 and 0.
     */
    public static final int BarGap = 0x7f030000;
    /**
     * Entries step up by one per field, so an entry index is the distance from the base
     * 0x7f030000: here 0x7f030001 minus the base gives 1. The same rule holds far down the table,
     * where windowNoTitle at 0x7f030769 sits at index 1897. No value here is zero, and 0 is not a
     * valid resource identifier on Android. A caller that uses 0 to mean "no attribute" therefore
     * cannot mistake that marker for one of these constants.
     */
    public static final int BarWidth = 0x7f030001;
    /**
     * Names starting with a capital letter sort ahead of those starting with a lowercase letter,
     * because in character-code order 'S' is 0x53 and 'a' is 0x61. This is why ScrollIndicatorSize
     * takes entry 2, well before any name that begins with 'a'. The capitalised names fill entries
     * 0 to 17, and the first lowercase name, actionBarDivider, comes straight after at 0x12.
     * Anyone reading the table by eye should expect that split, not a single case-blind
     * alphabetical run.
     */
    public static final int ScrollIndicatorSize = 0x7f030002;
    public static final int ScrollItemSpace = 0x7f030003;
    public static final int ScrollItemTextSize = 0x7f030004;
    /**
     * SharedValue at 0x7f030005 and SharedValueId at 0x7f030006 share a prefix but are separate
     * attributes with separate IDs. A style item stored under one is not returned by a lookup of
     * the other. A caller that reads the wrong one of such a pair gets whatever default it passes
     * to the TypedArray getter, with no error raised. When two names in this table differ only by
     * a suffix, the int used in code must match the name used in the XML style or layout that sets
     * the value.
     */
    public static final int SharedValue = 0x7f030005;
    public static final int SharedValueId = 0x7f030006;
    public static final int VBlankTextViewTextColor = 0x7f030007;
    /**
     * Underscores inside a name are ordinary characters for sorting, and '_' (0x5F) comes after
     * the capitals but before the lowercase letters. So VCheckBox_Background (entry 8),
     * VCheckBox_Frame (9) and VCheckBox_Tick (10) stay together, ordered by the text after the
     * underscore: 'B' before 'F' before 'T'. The same rule explains where snake_case names land
     * among camelCase ones further down, as with activityChooserViewStyle at 0x35 and
     * activity_bg_color at 0x36.
     */
    public static final int VCheckBox_Background = 0x7f030008;
    public static final int VCheckBox_Frame = 0x7f030009;
    public static final int VCheckBox_Tick = 0x7f03000a;
    /**
     * VDialogButton1Style, VDialogButton2Style and VDialogButton3Style differ only in a digit, and
     * digits sort before letters ('1' is 0x31), so they take entries 0x0b, 0x0c and 0x0d in digit
     * order. The number in such a name is just text: nothing in the ID links entry 0x0b to button
     * one except the name. Code that loops over these IDs must list them one by one and cannot
     * reliably add an offset to the first, because no rule here keeps a numbered family together.
     */
    public static final int VDialogButton1Style = 0x7f03000b;
    public static final int VDialogButton2Style = 0x7f03000c;
    public static final int VDialogButton3Style = 0x7f03000d;
    public static final int VProgressBar_Circle = 0x7f03000e;
    public static final int VProgressBar_Point = 0x7f03000f;
    public static final int VRadioButton_Background = 0x7f030010;
    public static final int VRadioButton_Frame = 0x7f030011;
    /**
     * actionBarDivider is entry 0x12, decimal 2130903058, and it is the first lowercase name in
     * the table. A typical read passes such an ID to Theme.resolveAttribute(id, typedValue, true).
     * That call returns false when the current theme gives the attribute no value, and otherwise
     * fills the TypedValue with what the theme stores, following references when the last argument
     * is true. The constant identifies the attribute only: switching themes changes what the
     * lookup returns, never this number.
     */
    public static final int actionBarDivider = 0x7f030012;
    public static final int actionBarItemBackground = 0x7f030013;
    public static final int actionBarPopupTheme = 0x7f030014;
    public static final int actionBarSize = 0x7f030015;
    public static final int actionBarSplitStyle = 0x7f030016;
    public static final int actionBarStyle = 0x7f030017;
    public static final int actionBarTabBarStyle = 0x7f030018;
    public static final int actionBarTabStyle = 0x7f030019;
    public static final int actionBarTabTextStyle = 0x7f03001a;
    public static final int actionBarTheme = 0x7f03001b;
    public static final int actionBarWidgetTheme = 0x7f03001c;
    public static final int actionButtonStyle = 0x7f03001d;
    public static final int actionDropDownStyle = 0x7f03001e;
    public static final int actionLayout = 0x7f03001f;
    public static final int actionMenuTextAppearance = 0x7f030020;
    public static final int actionMenuTextColor = 0x7f030021;
    public static final int actionModeBackground = 0x7f030022;
    public static final int actionModeCloseButtonStyle = 0x7f030023;
    /**
     * The ID picks the attribute, not its format. 0x7f030024 carries no bits for whether
     * actionModeCloseContentDescription holds a string, a dimension, a colour or a reference. Its
     * format is set where the attribute is declared, not in this int. A caller that asks for the
     * wrong type, such as getDimension on an attribute a theme sets to a string, gets a conversion
     * failure or the default from the TypedArray, not a failure at the point where this constant
     * is read.
     */
    public static final int actionModeCloseContentDescription = 0x7f030024;
    public static final int actionModeCloseDrawable = 0x7f030025;
    public static final int actionModeCopyDrawable = 0x7f030026;
    public static final int actionModeCutDrawable = 0x7f030027;
    public static final int actionModeFindDrawable = 0x7f030028;
    public static final int actionModePasteDrawable = 0x7f030029;
    public static final int actionModePopupWindowStyle = 0x7f03002a;
    public static final int actionModeSelectAllDrawable = 0x7f03002b;
    public static final int actionModeShareDrawable = 0x7f03002c;
    public static final int actionModeSplitBackground = 0x7f03002d;
    public static final int actionModeStyle = 0x7f03002e;
    public static final int actionModeTheme = 0x7f03002f;
    public static final int actionModeWebSearchDrawable = 0x7f030030;
    public static final int actionOverflowButtonStyle = 0x7f030031;
    public static final int actionOverflowMenuStyle = 0x7f030032;
    public static final int actionProviderClass = 0x7f030033;
    public static final int actionViewClass = 0x7f030034;
    public static final int activityChooserViewStyle = 0x7f030035;
    /**
     * The table mixes camelCase names with snake_case ones and keeps them in plain character-code
     * order. activityChooserViewStyle (0x35) comes before activity_bg_color (0x36) because 'C' is
     * 0x43 and '_' is 0x5F. This matters to anyone who searches the table by eye or adds to it by
     * hand. Inserting a name while keeping the order would shift every later entry by one, and any
     * number copied out of this table into other code would then point at a neighbour.
     */
    public static final int activity_bg_color = 0x7f030036;
    public static final int adjustable = 0x7f030037;
    public static final int agreementMarginBottom = 0x7f030038;
    public static final int agreementMarginTop = 0x7f030039;
    public static final int agreementTextSize = 0x7f03003a;
    public static final int alertDialogButtonGroupStyle = 0x7f03003b;
    public static final int alertDialogCenterButtons = 0x7f03003c;
    public static final int alertDialogStyle = 0x7f03003d;
    public static final int alertDialogTheme = 0x7f03003e;
    public static final int allowDividerAbove = 0x7f03003f;
    public static final int allowDividerAfterLastItem = 0x7f030040;
    public static final int allowDividerBelow = 0x7f030041;
    public static final int allowStacking = 0x7f030042;
    public static final int alpahEnd = 0x7f030043;
    public static final int alpha = 0x7f030044;
    /**
     * A name that is a prefix of another sorts first, since the shorter string ends before the
     * longer one can differ. That places alpha at 0x44 and alphaEnd at 0x45, right after it. The
     * two share no value or storage: a theme or style that sets alpha leaves alphaEnd unset, and a
     * lookup of alphaEnd falls back to the caller's default. The same prefix rule orders duration,
     * durationDown and durationUp, and icon before iconSize.
     */
    public static final int alphaEnd = 0x7f030045;
    public static final int alphabeticModifiers = 0x7f030046;
    public static final int altSrc = 0x7f030047;
    public static final int am = 0x7f030048;
    public static final int animType = 0x7f030049;
    public static final int animateCircleAngleTo = 0x7f03004a;
    public static final int animateRelativeTo = 0x7f03004b;
    public static final int animation = 0x7f03004c;
    public static final int appIconMarginTop = 0x7f03004d;
    public static final int appIconWidthHeight = 0x7f03004e;
    public static final int appNameMarginTop = 0x7f03004f;
    public static final int appNameTextSize = 0x7f030050;
    public static final int appVersionMarginTop = 0x7f030051;
    public static final int appVersionTextColor = 0x7f030052;
    public static final int appVersionTextSize = 0x7f030053;
    public static final int appear_anim = 0x7f030054;
    public static final int applyMotionScene = 0x7f030055;
    public static final int arcMode = 0x7f030056;
    public static final int arrowHeadLength = 0x7f030057;
    public static final int arrowShaftLength = 0x7f030058;
    public static final int attributeName = 0x7f030059;
    public static final int autoCompleteMode = 0x7f03005a;
    public static final int autoCompleteTextViewStyle = 0x7f03005b;
    /**
     * autoSizeMaxTextSize (0x5c, decimal 92) and vautoSizeMaxTextSize (0x5c6) later in the table
     * are unrelated entries despite their shared stem. The leading 'v' moves the second one more
     * than fourteen hundred places away, because lowercase 'v' sorts after 'a'. Code written
     * against one spelling reads only values stored under that spelling. When a layout sets one of
     * these names, the reading code must use the matching constant, or it will quietly see the
     * default.
     */
    public static final int autoSizeMaxTextSize = 0x7f03005c;
    public static final int autoSizeMinTextSize = 0x7f03005d;
    public static final int autoSizePresetSizes = 0x7f03005e;
    public static final int autoSizeStepGranularity = 0x7f03005f;
    public static final int autoSizeTextType = 0x7f030060;
    public static final int autoSwitchHeight = 0x7f030061;
    public static final int autoTransition = 0x7f030062;
    /**
     * This background attribute belongs to the app's own package, byte 0x7f, and its entry index
     * is 0x63, decimal 2130903139 in all. The platform's own attributes use package byte 0x01, so
     * android.R.attr.background, if used, is a different number. In a style, an item named
     * "background" and one named "android:background" therefore set two separate attributes.
     * Checking id >>> 24 tells the two kinds apart: 0x7f here, 0x01 for framework attributes.
     */
    public static final int background = 0x7f030063;
    public static final int backgroundSplit = 0x7f030064;
    public static final int backgroundStacked = 0x7f030065;
    public static final int backgroundTint = 0x7f030066;
    public static final int backgroundTintMode = 0x7f030067;
    /**
     * The bannertip_ names fill six consecutive entries, 0x68 through 0x6d. Their closeness in the
     * table says nothing about how code groups them. A widget that reads several of them usually
     * gets a TypedArray from obtainStyledAttributes(set, attrs, defStyleAttr, defStyleRes). The
     * getters on that TypedArray take the position of an ID in the attrs array, not the ID itself.
     * Passing 0x7f030068 as an index would read far past the end of a short array.
     */
    public static final int bannertip_blurMaterialType = 0x7f030068;
    public static final int bannertip_contentWidgetType = 0x7f030069;
    public static final int bannertip_icon = 0x7f03006a;
    public static final int bannertip_iconSize = 0x7f03006b;
    public static final int bannertip_title = 0x7f03006c;
    public static final int bannertip_widgetLayout = 0x7f03006d;
    public static final int barLength = 0x7f03006e;
    public static final int barrierAllowsGoneWidgets = 0x7f03006f;
    public static final int barrierDirection = 0x7f030070;
    public static final int barrierMargin = 0x7f030071;
    public static final int bindId = 0x7f030072;
    public static final int blankAssistText = 0x7f030073;
    public static final int blankText = 0x7f030074;
    public static final int blendSrc = 0x7f030075;
    public static final int blurShareGroupId = 0x7f030076;
    public static final int borderRound = 0x7f030077;
    public static final int borderRoundPercent = 0x7f030078;
    public static final int borderlessButtonStyle = 0x7f030079;
    public static final int bottomBackground = 0x7f03007a;
    public static final int bottomButtonColor = 0x7f03007b;
    public static final int bottomButtonText = 0x7f03007c;
    public static final int brightness = 0x7f03007d;
    /**
     * bt_background (0x7e) and fixed_bt_background (0x1bc) share a suffix but sit far apart,
     * because sorting looks at the first characters and 'b' comes long before 'f'. The same holds
     * for bt_description and fixed_bt_description. Sorting never groups names by shared endings.
     * To find every attribute with a given ending, a maintainer has to search the whole table, not
     * just the neighbours of one match.
     */
    public static final int bt_background = 0x7f03007e;
    public static final int bt_description = 0x7f03007f;
    public static final int buttonBarButtonStyle = 0x7f030080;
    public static final int buttonBarNegativeButtonStyle = 0x7f030081;
    public static final int buttonBarNeutralButtonStyle = 0x7f030082;
    public static final int buttonBarPositiveButtonStyle = 0x7f030083;
    public static final int buttonBarStyle = 0x7f030084;
    public static final int buttonCompat = 0x7f030085;
    public static final int buttonGravity = 0x7f030086;
    public static final int buttonIconDimen = 0x7f030087;
    public static final int buttonOrientation = 0x7f030088;
    public static final int buttonPanelSideLayout = 0x7f030089;
    public static final int buttonStyle = 0x7f03008a;
    public static final int buttonStyleSmall = 0x7f03008b;
    public static final int buttonTint = 0x7f03008c;
    public static final int buttonTintMode = 0x7f03008d;
    public static final int canSelect = 0x7f03008e;
    /**
     * cardBackgroundColor, decimal 2130903183 (entry 0x8f), heads a run of card names that ends at
     * cardViewStyle, 0x96. When such IDs go into an int array for obtainStyledAttributes, the
     * returned TypedArray keeps their order in that array. Index 0 answers for whatever ID was
     * placed first, whatever its numeric value. Recycling the TypedArray after use returns it to
     * the platform's pool, and reading from it after recycling is not allowed.
     */
    public static final int cardBackgroundColor = 0x7f03008f;
    public static final int cardBackgroundRes = 0x7f030090;
    public static final int cardCornerRadius = 0x7f030091;
    public static final int cardElevation = 0x7f030092;
    public static final int cardMaxElevation = 0x7f030093;
    public static final int cardPreventCornerOverlap = 0x7f030094;
    public static final int cardUseCompatPadding = 0x7f030095;
    public static final int cardViewStyle = 0x7f030096;
    /**
     * The ten carousel_ entries run from 0x97 (carousel_backwardTransition) to 0xa0
     * (carousel_touchUp_velocityThreshold). The underscore in carousel_touchUp_dampeningFactor
     * comes after 'U' in carousel_touchUpMode, so the Mode entry takes 0x9e and the dampening
     * entry 0x9f. Reading order within such a family is only character order. Nothing in these IDs
     * records which entries a given view reads or in what sequence.
     */
    public static final int carousel_backwardTransition = 0x7f030097;
    public static final int carousel_emptyViewsBehavior = 0x7f030098;
    public static final int carousel_firstView = 0x7f030099;
    public static final int carousel_forwardTransition = 0x7f03009a;
    public static final int carousel_infinite = 0x7f03009b;
    public static final int carousel_nextState = 0x7f03009c;
    public static final int carousel_previousState = 0x7f03009d;
    public static final int carousel_touchUpMode = 0x7f03009e;
    public static final int carousel_touchUp_dampeningFactor = 0x7f03009f;
    public static final int carousel_touchUp_velocityThreshold = 0x7f0300a0;
    public static final int centerBackground = 0x7f0300a1;
    public static final int centerButtonColor = 0x7f0300a2;
    public static final int centerButtonOrientation = 0x7f0300a3;
    public static final int centerTitle = 0x7f0300a4;
    public static final int chainUseRtl = 0x7f0300a5;
    public static final int checkBoxPreferenceStyle = 0x7f0300a6;
    public static final int checkMarkCompat = 0x7f0300a7;
    public static final int checkMarkTint = 0x7f0300a8;
    public static final int checkMarkTintMode = 0x7f0300a9;
    public static final int checkboxStyle = 0x7f0300aa;
    public static final int checkbox_compat_type = 0x7f0300ab;
    public static final int checkbox_disable_global_theme = 0x7f0300ac;
    public static final int checkbox_follow_sys_color = 0x7f0300ad;
    public static final int checkedTextViewStyle = 0x7f0300ae;
    public static final int circleRadius = 0x7f0300af;
    /**
     * circularflow_angles through circularflow_viewCenter take the five entries 0xb0 to 0xb4. As
     * with the rest of the table, an attribute that a style or layout never sets keeps no value,
     * and a lookup falls back to the caller's default. Because these ints are fixed constants, a
     * style can set such an attribute for many views at once, and each of those views reads it
     * back through the same number.
     */
    public static final int circularflow_angles = 0x7f0300b0;
    public static final int circularflow_defaultAngle = 0x7f0300b1;
    public static final int circularflow_defaultRadius = 0x7f0300b2;
    public static final int circularflow_radiusInDP = 0x7f0300b3;
    public static final int circularflow_viewCenter = 0x7f0300b4;
    public static final int clearIcon = 0x7f0300b5;
    public static final int clearIconPaddingEnd = 0x7f0300b6;
    public static final int clearIconPaddingStart = 0x7f0300b7;
    public static final int clearImg = 0x7f0300b8;
    public static final int clearsTag = 0x7f0300b9;
    public static final int clickAction = 0x7f0300ba;
    public static final int click_color = 0x7f0300bb;
    public static final int closeButton = 0x7f0300bc;
    public static final int closeIcon = 0x7f0300bd;
    public static final int closeImgHeight = 0x7f0300be;
    public static final int closeImgMarginEnd = 0x7f0300bf;
    public static final int closeImgWidth = 0x7f0300c0;
    public static final int closeItemLayout = 0x7f0300c1;
    public static final int collapseContentDescription = 0x7f0300c2;
    public static final int collapseIcon = 0x7f0300c3;
    /**
     * color, at entry 0xc4 (decimal 2130903236), is one of several short, common names that the
     * platform also defines in its own package. The two are separate attributes with different
     * IDs, told apart by package byte 0x7f here against 0x01 for the platform. An XML reference
     * written ?attr/color resolves to this app-local entry. The form ?android:attr/color points at
     * the platform's, so the prefix in the XML decides which constant a matching lookup must use.
     */
    public static final int color = 0x7f0300c4;
    /**
     * colorAccent is entry 0xc5, decimal 2130903237. A layout value written ?colorAccent is stored
     * as a reference to this attribute ID, and the theme in force when the view is inflated
     * decides what colour it becomes. Resolving it in code with resolveAttribute(colorAccent,
     * value, true) follows that chain to the final colour or colour-state resource. With false as
     * the last argument, the lookup stops at the first reference it meets.
     */
    public static final int colorAccent = 0x7f0300c5;
    public static final int colorBackgroundFloating = 0x7f0300c6;
    public static final int colorButtonNormal = 0x7f0300c7;
    public static final int colorControlActivated = 0x7f0300c8;
    public static final int colorControlHighlight = 0x7f0300c9;
    public static final int colorControlNormal = 0x7f0300ca;
    public static final int colorError = 0x7f0300cb;
    public static final int colorPrimary = 0x7f0300cc;
    public static final int colorPrimaryDark = 0x7f0300cd;
    public static final int colorSwitchThumbNormal = 0x7f0300ce;
    public static final int commitIcon = 0x7f0300cf;
    public static final int constraintRotate = 0x7f0300d0;
    public static final int constraintSet = 0x7f0300d1;
    public static final int constraintSetEnd = 0x7f0300d2;
    public static final int constraintSetStart = 0x7f0300d3;
    /**
     * constraint_referenced_ids (0xd4) and constraint_referenced_tags (0xd5) differ only after the
     * shared prefix, where 'i' sorts before 't'. The preceding entry, constraintSetStart at 0xd3,
     * sorts ahead of both because 'S' (0x53) comes before '_' (0x5F). A style or layout value set
     * under constraint_referenced_ids is not visible through constraint_referenced_tags, so code
     * that reads one must match what the XML sets.
     */
    public static final int constraint_referenced_ids = 0x7f0300d4;
    public static final int constraint_referenced_tags = 0x7f0300d5;
    public static final int constraints = 0x7f0300d6;
    public static final int content = 0x7f0300d7;
    public static final int contentDescription = 0x7f0300d8;
    public static final int contentInsetEnd = 0x7f0300d9;
    public static final int contentInsetEndWithActions = 0x7f0300da;
    public static final int contentInsetLeft = 0x7f0300db;
    public static final int contentInsetRight = 0x7f0300dc;
    public static final int contentInsetStart = 0x7f0300dd;
    public static final int contentInsetStartWithNavigation = 0x7f0300de;
    public static final int contentMarginStart = 0x7f0300df;
    public static final int contentPadding = 0x7f0300e0;
    public static final int contentPaddingBottom = 0x7f0300e1;
    public static final int contentPaddingLeft = 0x7f0300e2;
    public static final int contentPaddingRight = 0x7f0300e3;
    public static final int contentPaddingTop = 0x7f0300e4;
    public static final int contentPaddingTopBottom = 0x7f0300e5;
    /**
     * contentSizeBaseStrategyConfig at 0xe6 and sizeBaseStrategyConfig at 0x460 share a stem but
     * are separate attributes, more than eight hundred entries apart because 'c' sorts long before
     * 's'. Each is a full 32-bit ID of the form 0x7f03xxxx, so neither can be built from the other
     * by arithmetic on the entry index. Code that needs both must name both constants.
     */
    public static final int contentSizeBaseStrategyConfig = 0x7f0300e6;
    public static final int contentSplitView = 0x7f0300e7;
    public static final int contentText = 0x7f0300e8;
    public static final int contentTextColor = 0x7f0300e9;
    public static final int contentTextSize = 0x7f0300ea;
    public static final int contentWidgetType = 0x7f0300eb;
    public static final int contrast = 0x7f0300ec;
    public static final int controlBackground = 0x7f0300ed;
    public static final int coordinateToolbar = 0x7f0300ee;
    public static final int coordinatorLayoutStyle = 0x7f0300ef;
    public static final int copyRightMarginBottom = 0x7f0300f0;
    public static final int copyRightTextColor = 0x7f0300f1;
    public static final int copyRightTextViewLineExtra = 0x7f0300f2;
    public static final int cornerFillet = 0x7f0300f3;
    /**
     * cornerRadius (0xf4) and corner_radius (0xf5) are neighbours only because sorting puts 'R'
     * (0x52) just before '_' (0x5F). They are two attributes, and a lookup of one never sees a
     * value set under the other. The same pattern appears with lineColor and line_color, with
     * iconSize and icon_size, and with showBadge and vshowBadge. When one of these is set in XML,
     * only code reading that exact constant receives the value.
     */
    public static final int cornerRadius = 0x7f0300f4;
    public static final int corner_radius = 0x7f0300f5;
    public static final int crossfade = 0x7f0300f6;
    public static final int currentState = 0x7f0300f7;
    public static final int curveFit = 0x7f0300f8;
    /**
     * The custom* names fill sixteen entries, customBoolean at 0xf9 through customUnselectedColor
     * at 0x108. The range crosses from two hex digits to three, and entry 0xff,
     * customIntegerValue, sits just before 0x100, customLongClickBgColor. Nothing special happens
     * at that crossing: the index lives in the low sixteen bits, so it can reach 0xffff before it
     * would touch the type byte. The whole table ends at 0x769, well inside that range.
     */
    public static final int customBoolean = 0x7f0300f9;
    public static final int customColorDrawableValue = 0x7f0300fa;
    public static final int customColorValue = 0x7f0300fb;
    public static final int customDimension = 0x7f0300fc;
    public static final int customFloatValue = 0x7f0300fd;
    public static final int customIndicatorOffset = 0x7f0300fe;
    public static final int customIntegerValue = 0x7f0300ff;
    public static final int customLongClickBgColor = 0x7f030100;
    public static final int customNavigationLayout = 0x7f030101;
    public static final int customPixelDimension = 0x7f030102;
    public static final int customReference = 0x7f030103;
    public static final int customSelectedColor = 0x7f030104;
    public static final int customStringValue = 0x7f030105;
    public static final int customStyle = 0x7f030106;
    public static final int customTabIndicatorGravity = 0x7f030107;
    public static final int customUnselectedColor = 0x7f030108;
    public static final int defaultDuration = 0x7f030109;
    public static final int defaultQueryHint = 0x7f03010a;
    public static final int defaultState = 0x7f03010b;
    public static final int defaultValue = 0x7f03010c;
    /**
     * default_to_loading_more_scrolling_duration (0x10d) and
     * default_to_refreshing_scrolling_duration (0x10e) sort after defaultValue (0x10c), because
     * 'V' (0x56) in defaultValue sorts before '_' (0x5F). Names built from whole words joined by
     * underscores still sort character by character. A maintainer searching for one of them should
     * look right after the camelCase default* names, not among them.
     */
    public static final int default_to_loading_more_scrolling_duration = 0x7f03010d;
    public static final int default_to_refreshing_scrolling_duration = 0x7f03010e;
    public static final int deltaPolarAngle = 0x7f03010f;
    public static final int deltaPolarRadius = 0x7f030110;
    public static final int dependency = 0x7f030111;
    public static final int deriveConstraintsFrom = 0x7f030112;
    public static final int descriptiveTitle = 0x7f030113;
    public static final int detail = 0x7f030114;
    /**
     * The dialog* names make up the largest single-prefix run shown: dialogBackground at 0x115
     * (277) through dialogWidth at 0x17e (382), 106 entries in a row. A shared prefix has no
     * effect on lookup: each entry is read on its own, and a theme can set some of them and leave
     * the rest unset. Code that reads a group of them should expect a mix of set and unset
     * attributes and give each read a default.
     */
    public static final int dialogBackground = 0x7f030115;
    public static final int dialogBottomBoundsHeight = 0x7f030116;
    public static final int dialogBottomMargin = 0x7f030117;
    public static final int dialogButtonDividerColor = 0x7f030118;
    public static final int dialogButtonDividerWidth = 0x7f030119;
    public static final int dialogButtonPanelBottomMargin = 0x7f03011a;
    public static final int dialogButtonPanelButtonEndMargin = 0x7f03011b;
    public static final int dialogButtonPanelButtonMarkStartMargin = 0x7f03011c;
    public static final int dialogButtonPanelButtonStartMargin = 0x7f03011d;
    public static final int dialogButtonPanelDivider = 0x7f03011e;
    public static final int dialogButtonPanelEndMargin = 0x7f03011f;
    public static final int dialogButtonPanelStartMargin = 0x7f030120;
    public static final int dialogButtonPanelTopMargin = 0x7f030121;
    public static final int dialogButtonPanelTopStub = 0x7f030122;
    public static final int dialogCheckboxBottomPadding = 0x7f030123;
    public static final int dialogCheckboxStartPadding = 0x7f030124;
    public static final int dialogCheckboxTopPadding = 0x7f030125;
    public static final int dialogContentBottomPadding = 0x7f030126;
    public static final int dialogContentBottomPaddingNoButton = 0x7f030127;
    public static final int dialogContentEndMargin = 0x7f030128;
    public static final int dialogContentEndPadding = 0x7f030129;
    public static final int dialogContentStartMargin = 0x7f03012a;
    public static final int dialogContentStartPadding = 0x7f03012b;
    public static final int dialogContentTopPadding = 0x7f03012c;
    public static final int dialogContentTopPaddingNoTitle = 0x7f03012d;
    public static final int dialogCornerRadius = 0x7f03012e;
    public static final int dialogDescriptionStyle = 0x7f03012f;
    public static final int dialogDescriptionTextColor = 0x7f030130;
    public static final int dialogDividerColor = 0x7f030131;
    public static final int dialogDividerHeight = 0x7f030132;
    public static final int dialogElevation = 0x7f030133;
    public static final int dialogEndMargin = 0x7f030134;
    public static final int dialogIcon = 0x7f030135;
    public static final int dialogIconStyle = 0x7f030136;
    public static final int dialogLayout = 0x7f030137;
    public static final int dialogListItemBottomPadding = 0x7f030138;
    public static final int dialogListItemDividerBackground = 0x7f030139;
    public static final int dialogListItemEndPadding = 0x7f03013a;
    public static final int dialogListItemIconContainerPadding = 0x7f03013b;
    public static final int dialogListItemIconContainerSize = 0x7f03013c;
    public static final int dialogListItemIconSize = 0x7f03013d;
    public static final int dialogListItemMultiChoiceMinHeight = 0x7f03013e;
    public static final int dialogListItemMultiMinHeight = 0x7f03013f;
    public static final int dialogListItemMultiRadioPadding = 0x7f030140;
    public static final int dialogListItemSingleChoiceMinHeight = 0x7f030141;
    public static final int dialogListItemSingleIconMinHeight = 0x7f030142;
    public static final int dialogListItemSingleMinHeight = 0x7f030143;
    public static final int dialogListItemStartPadding = 0x7f030144;
    public static final int dialogListItemTopPadding = 0x7f030145;
    public static final int dialogListMainItem = 0x7f030146;
    public static final int dialogListMainItemTextColor = 0x7f030147;
    public static final int dialogListSubItem = 0x7f030148;
    public static final int dialogListSubItemTextColor = 0x7f030149;
    public static final int dialogLoadingBottomPaddingNoButton = 0x7f03014a;
    public static final int dialogLoadingTopPaddingNoTitle = 0x7f03014b;
    public static final int dialogMessage = 0x7f03014c;
    public static final int dialogMessageBottomPaddingNoTitle = 0x7f03014d;
    public static final int dialogMessageCheckboxStyle = 0x7f03014e;
    public static final int dialogMessageCheckboxTextColor = 0x7f03014f;
    /**
     * dialogMessageCheckboxTextColor (0x14f) is a prefix of dialogMessageCheckboxTextColorRom15
     * (0x150), so the shorter name comes first. The trailing digits are part of the name and carry
     * no numeric meaning in the ID. Choosing between the two attributes at run time is up to the
     * code that reads them. The table only gives each its own integer, so a theme can set either,
     * both, or neither.
     */
    public static final int dialogMessageCheckboxTextColorRom15 = 0x7f030150;
    public static final int dialogMessageDescriptionStyle = 0x7f030151;
    public static final int dialogMessageDescriptionTextColor = 0x7f030152;
    public static final int dialogMessageIconSize = 0x7f030153;
    public static final int dialogMessageIconTextColor = 0x7f030154;
    public static final int dialogMessageIconTextStyle = 0x7f030155;
    public static final int dialogMessageLoadingPaddingBottom = 0x7f030156;
    public static final int dialogMessageLoadingPaddingTop = 0x7f030157;
    public static final int dialogMessageLoadingTextColor = 0x7f030158;
    public static final int dialogMessageLoadingTextStyle = 0x7f030159;
    public static final int dialogMessagePaddingTop = 0x7f03015a;
    public static final int dialogMessageProgressBarHeight = 0x7f03015b;
    public static final int dialogMessageProgressBottomMargin = 0x7f03015c;
    public static final int dialogMessageProgressMainTextStyle = 0x7f03015d;
    public static final int dialogMessageProgressNumStyle = 0x7f03015e;
    public static final int dialogMessageProgressNumTextColor = 0x7f03015f;
    public static final int dialogMessageProgressPercentStyle = 0x7f030160;
    public static final int dialogMessageProgressPercentTextColor = 0x7f030161;
    public static final int dialogMessageProgressStyle = 0x7f030162;
    public static final int dialogMessageProgressTopMargin = 0x7f030163;
    public static final int dialogMessageStyle = 0x7f030164;
    public static final int dialogMessageTextColor = 0x7f030165;
    public static final int dialogMessageTopPaddingNoTitle = 0x7f030166;
    public static final int dialogMessageTransportStyle = 0x7f030167;
    public static final int dialogMessageTransportTextColor = 0x7f030168;
    public static final int dialogMessageVigourStyle = 0x7f030169;
    public static final int dialogMessageVigourTopPaddingNoTitle = 0x7f03016a;
    public static final int dialogPreferenceStyle = 0x7f03016b;
    public static final int dialogPreferredPadding = 0x7f03016c;
    public static final int dialogScrollableBottomPadding = 0x7f03016d;
    public static final int dialogScrollableTopPadding = 0x7f03016e;
    public static final int dialogStartMargin = 0x7f03016f;
    public static final int dialogTheme = 0x7f030170;
    public static final int dialogTitle = 0x7f030171;
    public static final int dialogTitleBottomMargin = 0x7f030172;
    public static final int dialogTitleBottomMarginNoContent = 0x7f030173;
    public static final int dialogTitleBottomMarginNoContentWithIcon = 0x7f030174;
    public static final int dialogTitleEndMargin = 0x7f030175;
    public static final int dialogTitleMinHeight = 0x7f030176;
    public static final int dialogTitleStartMargin = 0x7f030177;
    public static final int dialogTitleStyle = 0x7f030178;
    public static final int dialogTitleTextColor = 0x7f030179;
    public static final int dialogTitleTopMargin = 0x7f03017a;
    public static final int dialogTopBoundsHeight = 0x7f03017b;
    public static final int dialogTopMargin = 0x7f03017c;
    public static final int dialogVigourItemDividerHeight = 0x7f03017d;
    public static final int dialogWidth = 0x7f03017e;
    /**
     * diff_label at 0x17f comes right after dialogWidth at 0x17e, because at the third character
     * 'f' sorts after 'a'. Entries in this table do not come in blocks reserved per feature or
     * widget. One entry follows the next purely by name, so the number of an attribute says where
     * its name falls in the table and nothing about what reads it.
     */
    public static final int diff_label = 0x7f03017f;
    public static final int disableDependentsState = 0x7f030180;
    public static final int disallowintercept_enable = 0x7f030181;
    public static final int disappear_anim = 0x7f030182;
    public static final int displayOptions = 0x7f030183;
    public static final int distance = 0x7f030184;
    /**
     * divider (0x185) heads a short run through dividerVertical (0x18a): dividerColor,
     * dividerHeight, dividerHorizontal and dividerPadding follow in character order. The bare name
     * sorts first because it is a prefix of the rest. A style that sets divider gives no value to
     * dividerColor or dividerHeight. Each is a separate attribute, and code reading those gets its
     * own default when the style sets only divider.
     */
    public static final int divider = 0x7f030185;
    public static final int dividerColor = 0x7f030186;
    public static final int dividerHeight = 0x7f030187;
    public static final int dividerHorizontal = 0x7f030188;
    public static final int dividerPadding = 0x7f030189;
    public static final int dividerVertical = 0x7f03018a;
    public static final int dragDirection = 0x7f03018b;
    public static final int dragScale = 0x7f03018c;
    public static final int dragThreshold = 0x7f03018d;
    public static final int drag_ratio = 0x7f03018e;
    public static final int drawInEdit = 0x7f03018f;
    public static final int drawPath = 0x7f030190;
    public static final int drawType = 0x7f030191;
    public static final int drawableBottomCompat = 0x7f030192;
    public static final int drawableEndCompat = 0x7f030193;
    public static final int drawableLeftCompat = 0x7f030194;
    public static final int drawableRightCompat = 0x7f030195;
    public static final int drawableSize = 0x7f030196;
    public static final int drawableStartCompat = 0x7f030197;
    public static final int drawableTint = 0x7f030198;
    public static final int drawableTintMode = 0x7f030199;
    public static final int drawableTopCompat = 0x7f03019a;
    public static final int drawerArrowStyle = 0x7f03019b;
    public static final int dropDownListViewStyle = 0x7f03019c;
    public static final int dropdownListPreferredItemHeight = 0x7f03019d;
    public static final int dropdownPreferenceStyle = 0x7f03019e;
    /**
     * duration (0x19f), durationDown (0x1a0) and durationUp (0x1a1) show the prefix rule again,
     * with 'D' (0x44) before 'U' (0x55) deciding the last two. The values in this table are
     * identifiers, not durations, so nothing about them can be used as a time. Whatever number a
     * style stores under these attributes is reached only through a TypedArray or theme lookup
     * keyed on these IDs.
     */
    public static final int duration = 0x7f03019f;
    public static final int durationDown = 0x7f0301a0;
    public static final int durationUp = 0x7f0301a1;
    public static final int editTextBackground = 0x7f0301a2;
    public static final int editTextColor = 0x7f0301a3;
    public static final int editTextPreferenceStyle = 0x7f0301a4;
    public static final int editTextStyle = 0x7f0301a5;
    public static final int edt_hint = 0x7f0301a6;
    public static final int edt_hint_color = 0x7f0301a7;
    public static final int edt_size = 0x7f0301a8;
    /**
     * elevation is entry 0x1a9, decimal 2130903465. A constant like this works as a key in an
     * int-keyed map such as SparseArray, which keeps keys sorted and finds them by binary search.
     * The IDs here are positive and rise in table order, so inserting them in that order appends
     * at the end of the map each time, with no shifting of earlier keys.
     */
    public static final int elevation = 0x7f0301a9;
    public static final int emojiCompatEnabled = 0x7f0301aa;
    public static final int enableAnim = 0x7f0301ab;
    public static final int enableAutoSwitchNavigation = 0x7f0301ac;
    public static final int enableCopying = 0x7f0301ad;
    public static final int enabled = 0x7f0301ae;
    public static final int entries = 0x7f0301af;
    public static final int entryValues = 0x7f0301b0;
    public static final int expandActivityOverflowButtonDrawable = 0x7f0301b1;
    public static final int fastScrollEnabled = 0x7f0301b2;
    public static final int fastScrollHorizontalThumbDrawable = 0x7f0301b3;
    public static final int fastScrollHorizontalTrackDrawable = 0x7f0301b4;
    public static final int fastScrollVerticalThumbDrawable = 0x7f0301b5;
    public static final int fastScrollVerticalTrackDrawable = 0x7f0301b6;
    public static final int fillColor = 0x7f0301b7;
    public static final int fillet = 0x7f0301b8;
    public static final int filletEnable = 0x7f0301b9;
    public static final int firstBaselineToTopHeight = 0x7f0301ba;
    public static final int firstCenterButtonText = 0x7f0301bb;
    public static final int fixed_bt_background = 0x7f0301bc;
    public static final int fixed_bt_description = 0x7f0301bd;
    public static final int flow_firstHorizontalBias = 0x7f0301be;
    public static final int flow_firstHorizontalStyle = 0x7f0301bf;
    public static final int flow_firstVerticalBias = 0x7f0301c0;
    public static final int flow_firstVerticalStyle = 0x7f0301c1;
    public static final int flow_horizontalAlign = 0x7f0301c2;
    public static final int flow_horizontalBias = 0x7f0301c3;
    public static final int flow_horizontalGap = 0x7f0301c4;
    public static final int flow_horizontalStyle = 0x7f0301c5;
    public static final int flow_lastHorizontalBias = 0x7f0301c6;
    public static final int flow_lastHorizontalStyle = 0x7f0301c7;
    public static final int flow_lastVerticalBias = 0x7f0301c8;
    public static final int flow_lastVerticalStyle = 0x7f0301c9;
    public static final int flow_maxElementsWrap = 0x7f0301ca;
    public static final int flow_padding = 0x7f0301cb;
    public static final int flow_verticalAlign = 0x7f0301cc;
    public static final int flow_verticalBias = 0x7f0301cd;
    public static final int flow_verticalGap = 0x7f0301ce;
    public static final int flow_verticalStyle = 0x7f0301cf;
    public static final int flow_wrapMode = 0x7f0301d0;
    public static final int followColor = 0x7f0301d1;
    public static final int followFillet = 0x7f0301d2;
    public static final int followRtl = 0x7f0301d3;
    public static final int followSystemColor = 0x7f0301d4;
    /**
     * The font names run in twelve entries from font at 0x1d5 to fontWeight at 0x1e0, with
     * fontFamily at 0x1d6 (decimal 2130903510). fontProvider* entries come between fontFamily and
     * fontStyle because 'P' (0x50) sorts before 'S' (0x53). As elsewhere, setting fontFamily in a
     * style does not set fontWeight or fontStyle. Each must be given on its own where the reading
     * code expects it.
     */
    public static final int font = 0x7f0301d5;
    public static final int fontFamily = 0x7f0301d6;
    public static final int fontProviderAuthority = 0x7f0301d7;
    public static final int fontProviderCerts = 0x7f0301d8;
    public static final int fontProviderFetchStrategy = 0x7f0301d9;
    public static final int fontProviderFetchTimeout = 0x7f0301da;
    public static final int fontProviderPackage = 0x7f0301db;
    public static final int fontProviderQuery = 0x7f0301dc;
    public static final int fontProviderSystemFontFamily = 0x7f0301dd;
    public static final int fontStyle = 0x7f0301de;
    public static final int fontVariationSettings = 0x7f0301df;
    public static final int fontWeight = 0x7f0301e0;
    public static final int forceDisableGlobalTheme = 0x7f0301e1;
    public static final int forcePictureModeScreenCenter = 0x7f0301e2;
    /**
     * fragment (0x1e3) is a short generic name that the platform also uses for its own attributes.
     * An XML attribute without a namespace prefix is not the same as one under the app namespace,
     * and the lookup that finds this entry keys on 0x7f0301e3 alone. A layout that writes the
     * platform form sets the 0x01-package attribute, not this one, so a reader of this constant
     * sees no value.
     */
    public static final int fragment = 0x7f0301e3;
    public static final int framePosition = 0x7f0301e4;
    public static final int frameworkDialogTitleLayout = 0x7f0301e5;
    public static final int function_title = 0x7f0301e6;
    public static final int gapBetweenBars = 0x7f0301e7;
    public static final int goIcon = 0x7f0301e8;
    public static final int guideText = 0x7f0301e9;
    public static final int guidelineUseRtl = 0x7f0301ea;
    public static final int headWidgetType = 0x7f0301eb;
    public static final int height = 0x7f0301ec;
    public static final int height_proportion = 0x7f0301ed;
    public static final int hideOnContentScroll = 0x7f0301ee;
    public static final int homeAsUpIndicator = 0x7f0301ef;
    public static final int homeLayout = 0x7f0301f0;
    public static final int horizontalLineColor = 0x7f0301f1;
    public static final int hover_content = 0x7f0301f2;
    public static final int hover_controller = 0x7f0301f3;
    /**
     * icon (0x1f4, decimal 500 as an index) starts a run that shows three sorting rules at once.
     * iconImageResource through iconTintMode follow in letter order; icon_only_itemLayout (0x1fb)
     * and icon_size (0x1fc) come after iconTintMode because '_' sorts after 'T'; and
     * iconifiedByDefault (0x1fd) comes after both because lowercase 'i' sorts after '_'. iconSize
     * and icon_size are thus five entries apart and hold separate values.
     */
    public static final int icon = 0x7f0301f4;
    public static final int iconImageResource = 0x7f0301f5;
    public static final int iconLottieJson = 0x7f0301f6;
    public static final int iconSize = 0x7f0301f7;
    public static final int iconSpaceReserved = 0x7f0301f8;
    public static final int iconTint = 0x7f0301f9;
    public static final int iconTintMode = 0x7f0301fa;
    public static final int icon_only_itemLayout = 0x7f0301fb;
    public static final int icon_size = 0x7f0301fc;
    public static final int iconifiedByDefault = 0x7f0301fd;
    public static final int iconmore = 0x7f0301fe;
    public static final int icpTextViewDrawable = 0x7f0301ff;
    public static final int ifTagNotSet = 0x7f030200;
    public static final int ifTagSet = 0x7f030201;
    public static final int imageButtonStyle = 0x7f030202;
    public static final int imagePanX = 0x7f030203;
    public static final int imagePanY = 0x7f030204;
    public static final int imageRotate = 0x7f030205;
    public static final int imageZoom = 0x7f030206;
    public static final int img = 0x7f030207;
    public static final int img_size = 0x7f030208;
    public static final int img_src = 0x7f030209;
    public static final int img_visibility = 0x7f03020a;
    public static final int indeterminateProgressStyle = 0x7f03020b;
    /**
     * The indicator* run goes from indicatorAnimationDuration at 0x20c to indicatorViewPager2 at
     * 0x21c. indicatorViewPager (0x21b) comes just before indicatorViewPager2 by the prefix rule.
     * The trailing '2' does not make the second a variant of the first as far as the ID is
     * concerned; the two are separate integers and are looked up on their own.
     */
    public static final int indicatorAnimationDuration = 0x7f03020c;
    public static final int indicatorAnimationType = 0x7f03020d;
    public static final int indicatorCount = 0x7f03020e;
    public static final int indicatorHotPaddingStartEnd = 0x7f03020f;
    public static final int indicatorHotPaddingTopBottom = 0x7f030210;
    public static final int indicatorLongClickCorner = 0x7f030211;
    public static final int indicatorOrientation = 0x7f030212;
    public static final int indicatorPaddingStartEnd = 0x7f030213;
    public static final int indicatorPaddingTopBottom = 0x7f030214;
    public static final int indicatorRadius = 0x7f030215;
    public static final int indicatorScaleFactor = 0x7f030216;
    public static final int indicatorSelect = 0x7f030217;
    public static final int indicatorSelectedColorType = 0x7f030218;
    public static final int indicatorSpacing = 0x7f030219;
    public static final int indicatorStrokeWidth = 0x7f03021a;
    public static final int indicatorViewPager = 0x7f03021b;
    public static final int indicatorViewPager2 = 0x7f03021c;
    public static final int initialActivityCount = 0x7f03021d;
    public static final int initialExpandedChildrenCount = 0x7f03021e;
    public static final int interpolatorDown = 0x7f03021f;
    public static final int interpolatorUp = 0x7f030220;
    /**
     * The is* names from 0x221 onward read like flags, but the ID holds no format bits, so nothing
     * here proves they are boolean. Whether TypedArray.getBoolean suits one depends on how the
     * attribute is declared and what a style stores. A getBoolean call on an attribute that is not
     * set returns the default passed in. Getting that default right matters most for attributes a
     * theme may leave unset.
     */
    public static final int isAdapterFontSize = 0x7f030221;
    public static final int isAutoRefreshEnabled = 0x7f030222;
    public static final int isAutoSkin = 0x7f030223;
    public static final int isContentHeading = 0x7f030224;
    public static final int isDialogButton = 0x7f030225;
    public static final int isEnableTitleTeltaNo = 0x7f030226;
    public static final int isExpand = 0x7f030227;
    public static final int isFastDraw = 0x7f030228;
    public static final int isFitsSystemHeightByWindowInsets = 0x7f030229;
    public static final int isInModalDialog = 0x7f03022a;
    public static final int isInPanel = 0x7f03022b;
    public static final int isInterceptFastClick = 0x7f03022c;
    public static final int isInterceptStateColorComp = 0x7f03022d;
    public static final int isLightTheme = 0x7f03022e;
    public static final int isLinearInput = 0x7f03022f;
    public static final int isLinearMenuViewFitSystemBarHeight = 0x7f030230;
    public static final int isMainSideResizeable = 0x7f030231;
    public static final int isNativeId = 0x7f030232;
    public static final int isNeedUpdateFromToolbar = 0x7f030233;
    public static final int isPreferenceVisible = 0x7f030234;
    public static final int isShowFocus = 0x7f030235;
    public static final int isShowRightButton = 0x7f030236;
    public static final int isShowTag = 0x7f030237;
    public static final int isSizeBaseEnabled = 0x7f030238;
    public static final int isStructuredGrouping = 0x7f030239;
    public static final int isSupportRtl = 0x7f03023a;
    public static final int isUseGrid = 0x7f03023b;
    public static final int isUseLandCollapsingWhenOrientationLand = 0x7f03023c;
    public static final int isUseLandStyleWhenOrientationLand = 0x7f03023d;
    public static final int isUseVToolbarOSBackground = 0x7f03023e;
    public static final int isVToolbarApplyGlobalTheme = 0x7f03023f;
    public static final int isVToolbarFitSystemBarHeight = 0x7f030240;
    public static final int isVToolbarFitSystemBarWidth = 0x7f030241;
    public static final int is_adapter_text_size = 0x7f030242;
    public static final int is_layout_no_limits = 0x7f030243;
    public static final int is_observer_navigationBar = 0x7f030244;
    public static final int is_observer_taskBar = 0x7f030245;
    public static final int is_reverse_order = 0x7f030246;
    public static final int is_single_show = 0x7f030247;
    public static final int is_supply_suspended = 0x7f030248;
    public static final int itemMarginEnd = 0x7f030249;
    public static final int itemMarginStart = 0x7f03024a;
    public static final int itemPadding = 0x7f03024b;
    public static final int key = 0x7f03024c;
    public static final int keyPositionType = 0x7f03024d;
    public static final int keylines = 0x7f03024e;
    /**
     * lStar at 0x24f sorts before label at 0x250 because its second character is a capital 'S'
     * (0x53), below lowercase 'a' (0x61). That gives lStar entry index 591, decimal 2130903631 in
     * all. Capitals inside a name move it ahead of lowercase neighbours that look alphabetically
     * earlier, which is worth remembering when scanning for an entry by eye.
     */
    public static final int lStar = 0x7f03024f;
    public static final int label = 0x7f030250;
    public static final int landscapeSideWidth = 0x7f030251;
    public static final int landscapeSideWidth_content_side = 0x7f030252;
    public static final int landscapeSplit = 0x7f030253;
    public static final int landscapeSplitProportion = 0x7f030254;
    public static final int landscape_contentState = 0x7f030255;
    public static final int landscape_contentState_content_side = 0x7f030256;
    public static final int landscape_maskViewType = 0x7f030257;
    public static final int landscape_maskViewType_content_side = 0x7f030258;
    public static final int lastBaselineToBottomHeight = 0x7f030259;
    /**
     * layout at 0x25a (index 602) heads the largest family of names sharing a stem.
     * layoutDescription through layoutRes follow it, and layout_anchor at 0x261 comes after
     * layoutRes because 'R' sorts before '_'. The layout_* names continue from there. In this
     * table "layout" is only the start of each name; it does not mark these entries as a separate
     * kind, since the type byte stays 0x03 throughout.
     */
    public static final int layout = 0x7f03025a;
    public static final int layoutDescription = 0x7f03025b;
    public static final int layoutDuringTransition = 0x7f03025c;
    public static final int layoutHeight = 0x7f03025d;
    public static final int layoutHeight_landscape = 0x7f03025e;
    public static final int layoutManager = 0x7f03025f;
    public static final int layoutRes = 0x7f030260;
    public static final int layout_anchor = 0x7f030261;
    public static final int layout_anchorGravity = 0x7f030262;
    public static final int layout_behavior = 0x7f030263;
    public static final int layout_constrainedHeight = 0x7f030264;
    public static final int layout_constrainedWidth = 0x7f030265;
    /**
     * The layout_constraint* names from layout_constraintBaseline_creator (0x266) to
     * layout_constraintWidth_percent (0x291) fill forty-four entries in a row. Inside the run,
     * Bottom, Circle, Dimension, End, Guide and Height come in letter order, and within each group
     * the underscore suffixes sort among themselves. A layout can set any subset of these per
     * child, and each one a view never sets reads as the caller's default.
     */
    public static final int layout_constraintBaseline_creator = 0x7f030266;
    public static final int layout_constraintBaseline_toBaselineOf = 0x7f030267;
    public static final int layout_constraintBaseline_toBottomOf = 0x7f030268;
    public static final int layout_constraintBaseline_toTopOf = 0x7f030269;
    public static final int layout_constraintBottom_creator = 0x7f03026a;
    public static final int layout_constraintBottom_toBottomOf = 0x7f03026b;
    public static final int layout_constraintBottom_toTopOf = 0x7f03026c;
    public static final int layout_constraintCircle = 0x7f03026d;
    public static final int layout_constraintCircleAngle = 0x7f03026e;
    public static final int layout_constraintCircleRadius = 0x7f03026f;
    public static final int layout_constraintDimensionRatio = 0x7f030270;
    public static final int layout_constraintEnd_toEndOf = 0x7f030271;
    public static final int layout_constraintEnd_toStartOf = 0x7f030272;
    public static final int layout_constraintGuide_begin = 0x7f030273;
    public static final int layout_constraintGuide_end = 0x7f030274;
    public static final int layout_constraintGuide_percent = 0x7f030275;
    public static final int layout_constraintHeight = 0x7f030276;
    public static final int layout_constraintHeight_default = 0x7f030277;
    public static final int layout_constraintHeight_max = 0x7f030278;
    public static final int layout_constraintHeight_min = 0x7f030279;
    public static final int layout_constraintHeight_percent = 0x7f03027a;
    public static final int layout_constraintHorizontal_bias = 0x7f03027b;
    public static final int layout_constraintHorizontal_chainStyle = 0x7f03027c;
    public static final int layout_constraintHorizontal_weight = 0x7f03027d;
    public static final int layout_constraintLeft_creator = 0x7f03027e;
    public static final int layout_constraintLeft_toLeftOf = 0x7f03027f;
    public static final int layout_constraintLeft_toRightOf = 0x7f030280;
    public static final int layout_constraintRight_creator = 0x7f030281;
    public static final int layout_constraintRight_toLeftOf = 0x7f030282;
    public static final int layout_constraintRight_toRightOf = 0x7f030283;
    public static final int layout_constraintStart_toEndOf = 0x7f030284;
    public static final int layout_constraintStart_toStartOf = 0x7f030285;
    public static final int layout_constraintTag = 0x7f030286;
    public static final int layout_constraintTop_creator = 0x7f030287;
    public static final int layout_constraintTop_toBottomOf = 0x7f030288;
    public static final int layout_constraintTop_toTopOf = 0x7f030289;
    public static final int layout_constraintVertical_bias = 0x7f03028a;
    public static final int layout_constraintVertical_chainStyle = 0x7f03028b;
    public static final int layout_constraintVertical_weight = 0x7f03028c;
    public static final int layout_constraintWidth = 0x7f03028d;
    public static final int layout_constraintWidth_default = 0x7f03028e;
    public static final int layout_constraintWidth_max = 0x7f03028f;
    public static final int layout_constraintWidth_min = 0x7f030290;
    public static final int layout_constraintWidth_percent = 0x7f030291;
    public static final int layout_dodgeInsetEdges = 0x7f030292;
    public static final int layout_editor_absoluteX = 0x7f030293;
    public static final int layout_editor_absoluteY = 0x7f030294;
    public static final int layout_goneMarginBaseline = 0x7f030295;
    public static final int layout_goneMarginBottom = 0x7f030296;
    public static final int layout_goneMarginEnd = 0x7f030297;
    public static final int layout_goneMarginLeft = 0x7f030298;
    public static final int layout_goneMarginRight = 0x7f030299;
    public static final int layout_goneMarginStart = 0x7f03029a;
    public static final int layout_goneMarginTop = 0x7f03029b;
    public static final int layout_insetEdge = 0x7f03029c;
    public static final int layout_keyline = 0x7f03029d;
    public static final int layout_marginBaseline = 0x7f03029e;
    public static final int layout_optimizationLevel = 0x7f03029f;
    /**
     * layout_os50_blur_effect (0x2a0) carries digits inside the name, and digits sort below
     * letters, but here the comparison with its neighbours is already decided at 'o' after
     * layout_optimizationLevel's 'p'... no: after layout_marginBaseline 'm' and before
     * layout_vsrlBackgroundColor 'v'. The digits only matter against a name that matches up to
     * them. Numbers inside attribute names are text to this table and have no link to the entry
     * index.
     */
    public static final int layout_os50_blur_effect = 0x7f0302a0;
    public static final int layout_vsrlBackgroundColor = 0x7f0302a1;
    public static final int layout_vsrlSpinnerStyle = 0x7f0302a2;
    public static final int layout_wrapBehaviorInParent = 0x7f0302a3;
    public static final int learnMoreText = 0x7f0302a4;
    public static final int leftIconMarginStart = 0x7f0302a5;
    public static final int leftIconWidthHeight = 0x7f0302a6;
    public static final int leftText = 0x7f0302a7;
    public static final int limitBoundsTo = 0x7f0302a8;
    public static final int lineColor = 0x7f0302a9;
    public static final int lineColor_content_side = 0x7f0302aa;
    public static final int lineHeight = 0x7f0302ab;
    public static final int lineVisibility = 0x7f0302ac;
    public static final int lineVisibility_content_side = 0x7f0302ad;
    public static final int lineWidth = 0x7f0302ae;
    public static final int lineWidth_content_side = 0x7f0302af;
    public static final int line_color = 0x7f0302b0;
    public static final int line_size = 0x7f0302b1;
    public static final int linkAll = 0x7f0302b2;
    public static final int listChoiceBackgroundIndicator = 0x7f0302b3;
    public static final int listChoiceIndicatorMultipleAnimated = 0x7f0302b4;
    public static final int listChoiceIndicatorSingleAnimated = 0x7f0302b5;
    public static final int listDividerAlertDialog = 0x7f0302b6;
    public static final int listItemLayout = 0x7f0302b7;
    public static final int listLayout = 0x7f0302b8;
    public static final int listMenuViewStyle = 0x7f0302b9;
    public static final int listPopupWindowStyle = 0x7f0302ba;
    public static final int listPreferredItemHeight = 0x7f0302bb;
    public static final int listPreferredItemHeightLarge = 0x7f0302bc;
    public static final int listPreferredItemHeightSmall = 0x7f0302bd;
    public static final int listPreferredItemPaddingEnd = 0x7f0302be;
    public static final int listPreferredItemPaddingLeft = 0x7f0302bf;
    public static final int listPreferredItemPaddingRight = 0x7f0302c0;
    public static final int listPreferredItemPaddingStart = 0x7f0302c1;
    public static final int load_more_complete_delay_duration = 0x7f0302c2;
    public static final int load_more_complete_to_default_scrolling_duration = 0x7f0302c3;
    public static final int load_more_enabled = 0x7f0302c4;
    public static final int load_more_final_drag_offset = 0x7f0302c5;
    public static final int load_more_trigger_offset = 0x7f0302c6;
    public static final int logo = 0x7f0302c7;
    public static final int logoDescription = 0x7f0302c8;
    public static final int logoMargin = 0x7f0302c9;
    public static final int logoMarginBottom = 0x7f0302ca;
    public static final int logoMarginEnd = 0x7f0302cb;
    public static final int logoMarginStart = 0x7f0302cc;
    public static final int logoMarginTop = 0x7f0302cd;
    public static final int logoWidthHeight = 0x7f0302ce;
    public static final int longTextCloseImgWidth = 0x7f0302cf;
    public static final int lottieAnimationViewStyle = 0x7f0302d0;
    /**
     * The seventeen lottie_ names sit at 0x2d1 through 0x2e1, after lottieAnimationViewStyle at
     * 0x2d0, which sorts first because 'A' (0x41) comes before '_' (0x5F). Attribute IDs for a
     * view's own settings and the ID of a theme attribute that points at its default style live
     * side by side in this one table. Only how code uses the constant decides which role it plays.
     */
    public static final int lottie_autoPlay = 0x7f0302d1;
    public static final int lottie_cacheComposition = 0x7f0302d2;
    public static final int lottie_clipToCompositionBounds = 0x7f0302d3;
    public static final int lottie_colorFilter = 0x7f0302d4;
    public static final int lottie_enableMergePathsForKitKatAndAbove = 0x7f0302d5;
    public static final int lottie_fallbackRes = 0x7f0302d6;
    public static final int lottie_fileName = 0x7f0302d7;
    public static final int lottie_ignoreDisabledSystemAnimations = 0x7f0302d8;
    public static final int lottie_imageAssetsFolder = 0x7f0302d9;
    public static final int lottie_loop = 0x7f0302da;
    public static final int lottie_progress = 0x7f0302db;
    public static final int lottie_rawRes = 0x7f0302dc;
    public static final int lottie_renderMode = 0x7f0302dd;
    public static final int lottie_repeatCount = 0x7f0302de;
    public static final int lottie_repeatMode = 0x7f0302df;
    public static final int lottie_speed = 0x7f0302e0;
    public static final int lottie_url = 0x7f0302e1;
    /**
     * margin_left at 0x2e2 is a single entry that shares its look with platform layout attributes
     * but is its own ID in the 0x7f package. A layout that sets the platform's margin attribute
     * does not set this one. Reading this constant from a TypedArray answers only for values
     * written under the app-local name.
     */
    public static final int margin_left = 0x7f0302e2;
    public static final int maskColor = 0x7f0302e3;
    public static final int maskColor_content_side = 0x7f0302e4;
    public static final int maskContentColor = 0x7f0302e5;
    public static final int maskContentVisibility = 0x7f0302e6;
    public static final int maskMainColor = 0x7f0302e7;
    public static final int maskMainVisibility = 0x7f0302e8;
    public static final int maxAcceleration = 0x7f0302e9;
    /**
     * The max* names run from maxAcceleration at 0x2e9 to maxWidth at 0x2f0, with min at 0x2f7 and
     * minHeight at 0x2f8 following after measureWithLargestChild, menu and methodName. Names that
     * read as limits do not come paired in the table. A maximum and its matching minimum can lie
     * several entries apart, and a caller that reads both must name each constant.
     */
    public static final int maxButtonHeight = 0x7f0302ea;
    public static final int maxFontLevel = 0x7f0302eb;
    public static final int maxHeight = 0x7f0302ec;
    public static final int maxScaleLevel = 0x7f0302ed;
    public static final int maxShowMenuView = 0x7f0302ee;
    public static final int maxVelocity = 0x7f0302ef;
    public static final int maxWidth = 0x7f0302f0;
    public static final int measureWithLargestChild = 0x7f0302f1;
    public static final int menu = 0x7f0302f2;
    public static final int menuChoiceMode = 0x7f0302f3;
    public static final int menuItemIconTint = 0x7f0302f4;
    public static final int menuItemTitleTint = 0x7f0302f5;
    public static final int methodName = 0x7f0302f6;
    public static final int min = 0x7f0302f7;
    public static final int minHeight = 0x7f0302f8;
    public static final int minScaleLevel = 0x7f0302f9;
    public static final int minWidth = 0x7f0302fa;
    public static final int mock_diagonalsColor = 0x7f0302fb;
    public static final int mock_label = 0x7f0302fc;
    public static final int mock_labelBackgroundColor = 0x7f0302fd;
    public static final int mock_labelColor = 0x7f0302fe;
    public static final int mock_showDiagonals = 0x7f0302ff;
    public static final int mock_showLabel = 0x7f030300;
    public static final int modal_split_follow = 0x7f030301;
    /**
     * The motion* names start with motionDebug at 0x302. motionEffect_alpha through
     * motionEffect_viewTransition (0x303 to 0x30a) follow, and motionEffect_* comes before
     * motionInterpolator (0x30b) because '_' sorts before 'I'? No: 'E' (0x45) before 'I' (0x49)
     * decides it first. Lowercase motion_postLayoutCollision lands at 0x310, after motionTarget,
     * because '_' sorts after 'T'.
     */
    public static final int motionDebug = 0x7f030302;
    public static final int motionEffect_alpha = 0x7f030303;
    public static final int motionEffect_end = 0x7f030304;
    public static final int motionEffect_move = 0x7f030305;
    public static final int motionEffect_start = 0x7f030306;
    public static final int motionEffect_strict = 0x7f030307;
    public static final int motionEffect_translationX = 0x7f030308;
    public static final int motionEffect_translationY = 0x7f030309;
    public static final int motionEffect_viewTransition = 0x7f03030a;
    public static final int motionInterpolator = 0x7f03030b;
    public static final int motionPathRotate = 0x7f03030c;
    public static final int motionProgress = 0x7f03030d;
    public static final int motionStagger = 0x7f03030e;
    public static final int motionTarget = 0x7f03030f;
    public static final int motion_postLayoutCollision = 0x7f030310;
    public static final int motion_triggerOnCollision = 0x7f030311;
    public static final int moveWhenScrollAtTop = 0x7f030312;
    public static final int multiChoiceItemLayout = 0x7f030313;
    public static final int multiListItemLayout = 0x7f030314;
    public static final int multiTypeListItemLayout = 0x7f030315;
    public static final int multiple_choice = 0x7f030316;
    public static final int navigationContentDescription = 0x7f030317;
    public static final int navigationIcon = 0x7f030318;
    public static final int navigationMode = 0x7f030319;
    public static final int negativeButtonText = 0x7f03031a;
    public static final int nestedScrollFlags = 0x7f03031b;
    public static final int nestedScrollViewStyle = 0x7f03031c;
    public static final int nested_scrolling_enable = 0x7f03031d;
    /**
     * num (0x31e), num_columns (0x31f) and numericModifiers (0x320) show that an underscore sorts
     * before lowercase letters, so num_columns sits between the bare stem and numericModifiers.
     * response_num_columns at 0x3a7 is a separate attribute. Values set under num_columns are not
     * visible through response_num_columns, and the reverse holds too.
     */
    public static final int num = 0x7f03031e;
    public static final int num_columns = 0x7f03031f;
    public static final int numericModifiers = 0x7f030320;
    public static final int onCross = 0x7f030321;
    public static final int onHide = 0x7f030322;
    public static final int onNegativeCross = 0x7f030323;
    public static final int onPositiveCross = 0x7f030324;
    public static final int onShow = 0x7f030325;
    public static final int onStateTransition = 0x7f030326;
    public static final int onTouchUp = 0x7f030327;
    public static final int operationText = 0x7f030328;
    public static final int operationType = 0x7f030329;
    public static final int optimizeBlurEnable = 0x7f03032a;
    public static final int order = 0x7f03032b;
    public static final int orderingFromXml = 0x7f03032c;
    public static final int overlapAnchor = 0x7f03032d;
    public static final int overlay = 0x7f03032e;
    /**
     * padFirstPercent through padSplitLineDrag (0x32f to 0x333) come before paddingBottomNoButtons
     * at 0x334. After "pad", the capitals 'F', 'L' and 'S' are below the lowercase 'd' of
     * "padding". paddingEnd and paddingStart in this package are also separate from the platform's
     * padding attributes in package 0x01. A style must set the app-local name for code reading
     * these constants to see the value.
     */
    public static final int padFirstPercent = 0x7f03032f;
    public static final int padLayoutMode = 0x7f030330;
    public static final int padLayoutOrder = 0x7f030331;
    public static final int padSplit = 0x7f030332;
    public static final int padSplitLineDrag = 0x7f030333;
    public static final int paddingBottomNoButtons = 0x7f030334;
    public static final int paddingEnd = 0x7f030335;
    public static final int paddingStart = 0x7f030336;
    public static final int paddingTopNoTitle = 0x7f030337;
    public static final int padding_bottom = 0x7f030338;
    public static final int pageCenterVertical = 0x7f030339;
    public static final int page_type = 0x7f03033a;
    public static final int panelBackground = 0x7f03033b;
    public static final int panelMenuListTheme = 0x7f03033c;
    public static final int panelMenuListWidth = 0x7f03033d;
    public static final int pathMotionArc = 0x7f03033e;
    public static final int path_percent = 0x7f03033f;
    public static final int percentHeight = 0x7f030340;
    public static final int percentWidth = 0x7f030341;
    public static final int percentX = 0x7f030342;
    public static final int percentY = 0x7f030343;
    public static final int period = 0x7f030344;
    public static final int perpendicularPath_percent = 0x7f030345;
    public static final int persistent = 0x7f030346;
    /**
     * The five phone_* names (0x347 to 0x34b) sit apart from the portrait_* names (0x35e to 0x361)
     * and landscape_* names (0x255 to 0x258), though the three families share suffixes like
     * _contentState and _maskViewType. Sorting by the first word splits them across the table. A
     * maintainer changing one variant has to find the matching entries by suffix, not by nearness.
     */
    public static final int phone_contentState = 0x7f030347;
    public static final int phone_contentState_content_side = 0x7f030348;
    public static final int phone_maskViewType = 0x7f030349;
    public static final int phone_maskViewType_content_side = 0x7f03034a;
    public static final int phone_supplySideWidth_prop = 0x7f03034b;
    public static final int pickerBanner = 0x7f03034c;
    public static final int pickerTextColor = 0x7f03034d;
    public static final int pickerTextSize = 0x7f03034e;
    public static final int pivotAnchor = 0x7f03034f;
    public static final int placeholder_emptyVisibility = 0x7f030350;
    public static final int polarRelativeTo = 0x7f030351;
    /**
     * The six pop_ names (0x352 to 0x357) come before popupMenuStyle at 0x358, because after "pop"
     * the underscore (0x5F) is below 'u' (0x75). pop_maxPopWidth and pop_minPopWidth are separate
     * attributes. A style can set one without the other, and code reading them should give each
     * its own default.
     */
    public static final int pop_Background = 0x7f030352;
    public static final int pop_horizontalOffset = 0x7f030353;
    public static final int pop_itemTextAppearance = 0x7f030354;
    public static final int pop_maxPopWidth = 0x7f030355;
    public static final int pop_minPopWidth = 0x7f030356;
    public static final int pop_verticalOffset = 0x7f030357;
    public static final int popupMenuStyle = 0x7f030358;
    public static final int popupTheme = 0x7f030359;
    public static final int popupWindowStyle = 0x7f03035a;
    public static final int portraitSideWidth = 0x7f03035b;
    public static final int portraitSideWidth_content_side = 0x7f03035c;
    public static final int portraitSplitProportion = 0x7f03035d;
    public static final int portrait_contentState = 0x7f03035e;
    public static final int portrait_contentState_content_side = 0x7f03035f;
    public static final int portrait_maskViewType = 0x7f030360;
    public static final int portrait_maskViewType_content_side = 0x7f030361;
    public static final int positiveButtonText = 0x7f030362;
    /**
     * preferenceCategoryStyle (0x363) through preferenceTheme (0x36d) fill eleven entries. Any of
     * these can be passed as the defStyleAttr argument of obtainStyledAttributes. If the current
     * theme maps it to a style, the items of that style supply values the layout does not set; if
     * the theme leaves it unset, that argument adds nothing, and defStyleRes or the caller's
     * defaults apply instead.
     */
    public static final int preferenceCategoryStyle = 0x7f030363;
    public static final int preferenceCategoryTitleTextAppearance = 0x7f030364;
    public static final int preferenceCategoryTitleTextColor = 0x7f030365;
    public static final int preferenceFragmentCompatStyle = 0x7f030366;
    public static final int preferenceFragmentListStyle = 0x7f030367;
    public static final int preferenceFragmentStyle = 0x7f030368;
    public static final int preferenceInformationStyle = 0x7f030369;
    public static final int preferenceListMarginTop = 0x7f03036a;
    public static final int preferenceScreenStyle = 0x7f03036b;
    public static final int preferenceStyle = 0x7f03036c;
    public static final int preferenceTheme = 0x7f03036d;
    public static final int preserveIconSpacing = 0x7f03036e;
    public static final int progressBarPadding = 0x7f03036f;
    public static final int progressBarStyle = 0x7f030370;
    public static final int quantizeMotionInterpolator = 0x7f030371;
    public static final int quantizeMotionPhase = 0x7f030372;
    public static final int quantizeMotionSteps = 0x7f030373;
    public static final int queryBackground = 0x7f030374;
    public static final int queryHint = 0x7f030375;
    public static final int queryPatterns = 0x7f030376;
    public static final int radioButtonStyle = 0x7f030377;
    public static final int radio_compat_type = 0x7f030378;
    public static final int radio_follow_sys_color = 0x7f030379;
    public static final int radius = 0x7f03037a;
    public static final int radius_selected = 0x7f03037b;
    public static final int rate = 0x7f03037c;
    public static final int ratingBarStyle = 0x7f03037d;
    public static final int ratingBarStyleIndicator = 0x7f03037e;
    public static final int ratingBarStyleSmall = 0x7f03037f;
    public static final int ratingMarginCenter = 0x7f030380;
    public static final int ratingMarginStart = 0x7f030381;
    public static final int ratingPaddingTop = 0x7f030382;
    public static final int ratingScaleX = 0x7f030383;
    public static final int ratingScaleY = 0x7f030384;
    public static final int rawTextSize = 0x7f030385;
    /**
     * reactiveGuide_animateChange through reactiveGuide_valueId take four entries, 0x386 to 0x389.
     * reactiveGuide_applyToAllConstraintSets (0x387) sorts before
     * reactiveGuide_applyToConstraintSet (0x388) at the character after "applyTo", where 'A'
     * (0x41) is below 'C' (0x43). The longer name coming first is normal here: only the first
     * differing character counts.
     */
    public static final int reactiveGuide_animateChange = 0x7f030386;
    public static final int reactiveGuide_applyToAllConstraintSets = 0x7f030387;
    public static final int reactiveGuide_applyToConstraintSet = 0x7f030388;
    public static final int reactiveGuide_valueId = 0x7f030389;
    public static final int recommendListType = 0x7f03038a;
    public static final int recordDrag = 0x7f03038b;
    public static final int recyclerViewStyle = 0x7f03038c;
    public static final int refresh_complete_delay_duration = 0x7f03038d;
    public static final int refresh_complete_to_default_scrolling_duration = 0x7f03038e;
    public static final int refresh_enabled = 0x7f03038f;
    public static final int refresh_final_drag_offset = 0x7f030390;
    public static final int refresh_trigger_offset = 0x7f030391;
    public static final int region_heightLessThan = 0x7f030392;
    public static final int region_heightMoreThan = 0x7f030393;
    public static final int region_widthLessThan = 0x7f030394;
    public static final int region_widthMoreThan = 0x7f030395;
    public static final int release_to_loading_more_scrolling_duration = 0x7f030396;
    public static final int release_to_refreshing_scrolling_duration = 0x7f030397;
    /**
     * response (0x398) heads twenty-five response* entries ending at response_visible (0x3b0). The
     * eight responsive_* names follow at 0x3b1 to 0x3b8, because "response_" ends where
     * "responsive" has 'i', and '_' (0x5F) is below 'i' (0x69). Both families share the stem but
     * are separate attributes, so a value set under response_minWidth is not seen by a reader of
     * responsive_minWidth.
     */
    public static final int response = 0x7f030398;
    public static final int response_background = 0x7f030399;
    public static final int response_hover = 0x7f03039a;
    public static final int response_hover_ab_async = 0x7f03039b;
    public static final int response_hover_ab_synchronized = 0x7f03039c;
    public static final int response_layout_height = 0x7f03039d;
    public static final int response_layout_margin = 0x7f03039e;
    public static final int response_layout_marginBottom = 0x7f03039f;
    public static final int response_layout_marginEnd = 0x7f0303a0;
    public static final int response_layout_marginStart = 0x7f0303a1;
    public static final int response_layout_marginTop = 0x7f0303a2;
    public static final int response_layout_weight = 0x7f0303a3;
    public static final int response_layout_width = 0x7f0303a4;
    public static final int response_minHeight = 0x7f0303a5;
    public static final int response_minWidth = 0x7f0303a6;
    public static final int response_num_columns = 0x7f0303a7;
    public static final int response_orientation = 0x7f0303a8;
    public static final int response_padding = 0x7f0303a9;
    public static final int response_paddingBottom = 0x7f0303aa;
    public static final int response_paddingEnd = 0x7f0303ab;
    public static final int response_paddingStart = 0x7f0303ac;
    public static final int response_paddingTop = 0x7f0303ad;
    public static final int response_textColor = 0x7f0303ae;
    public static final int response_textSize = 0x7f0303af;
    public static final int response_visible = 0x7f0303b0;
    public static final int responsive_device = 0x7f0303b1;
    public static final int responsive_maxHeight = 0x7f0303b2;
    public static final int responsive_maxWidth = 0x7f0303b3;
    public static final int responsive_minHeight = 0x7f0303b4;
    public static final int responsive_minWidth = 0x7f0303b5;
    public static final int responsive_model = 0x7f0303b6;
    public static final int responsive_os = 0x7f0303b7;
    public static final int responsive_status = 0x7f0303b8;
    public static final int reverseLayout = 0x7f0303b9;
    public static final int rightButtonLineColor = 0x7f0303ba;
    public static final int rightButtonMarginStart = 0x7f0303bb;
    public static final int rightIconMarginStart = 0x7f0303bc;
    public static final int rightIconWidthHeight = 0x7f0303bd;
    public static final int rightText = 0x7f0303be;
    public static final int rippleColor = 0x7f0303bf;
    /**
     * The ten rl_ names (0x3c0 to 0x3c9) sit apart from load_more_enabled (0x2c4) and
     * refresh_enabled (0x38f), which share suffixes with rl_load_more_enabled and
     * rl_refresh_enabled. A prefix changes where a name sorts and gives it a new ID. A setting
     * written under the unprefixed names is not read through the rl_ constants.
     */
    public static final int rl_disallow_intercept_enable = 0x7f0303c0;
    public static final int rl_load_more_enabled = 0x7f0303c1;
    public static final int rl_load_more_footer_index = 0x7f0303c2;
    public static final int rl_load_more_footer_max_offset = 0x7f0303c3;
    public static final int rl_nested_scrolling_enable = 0x7f0303c4;
    public static final int rl_refresh_enabled = 0x7f0303c5;
    public static final int rl_refresh_header_index = 0x7f0303c6;
    public static final int rl_refresh_header_max_offset = 0x7f0303c7;
    public static final int rl_swipe_target_index = 0x7f0303c8;
    public static final int rl_touch_enable = 0x7f0303c9;
    public static final int rootViewMarginStartEnd = 0x7f0303ca;
    public static final int rotation = 0x7f0303cb;
    public static final int rotationCenterId = 0x7f0303cc;
    public static final int round = 0x7f0303cd;
    public static final int roundPercent = 0x7f0303ce;
    /**
     * The fifteen rxui_style_ entries span 0x3cf to 0x3dd: single-letter suffixes a through n,
     * then rxui_style_responsive last, because 'r' follows 'n'. The IDs climb by one along the
     * letters, so rxui_style_a plus 13 equals rxui_style_n. That arithmetic holds only while the
     * names keep exactly this order and nothing is inserted between them, so code should name each
     * constant, not add offsets.
     */
    public static final int rxui_style_a = 0x7f0303cf;
    public static final int rxui_style_b = 0x7f0303d0;
    public static final int rxui_style_c = 0x7f0303d1;
    public static final int rxui_style_d = 0x7f0303d2;
    public static final int rxui_style_e = 0x7f0303d3;
    public static final int rxui_style_f = 0x7f0303d4;
    public static final int rxui_style_g = 0x7f0303d5;
    public static final int rxui_style_h = 0x7f0303d6;
    public static final int rxui_style_i = 0x7f0303d7;
    public static final int rxui_style_j = 0x7f0303d8;
    public static final int rxui_style_k = 0x7f0303d9;
    public static final int rxui_style_l = 0x7f0303da;
    public static final int rxui_style_m = 0x7f0303db;
    public static final int rxui_style_n = 0x7f0303dc;
    public static final int rxui_style_responsive = 0x7f0303dd;
    public static final int saturation = 0x7f0303de;
    public static final int scaleAble = 0x7f0303df;
    public static final int scaleFromTextSize = 0x7f0303e0;
    public static final int scaleX = 0x7f0303e1;
    public static final int scaleY = 0x7f0303e2;
    /**
     * scrollBarColor (0x3e3) through scrollViewOrientation (0x3ec) are camelCase names. The
     * thirty-three scroll_ names from scroll_atmospheric (0x3ed) to scroll_visible_item_count
     * (0x40d) follow them, because 'V' (0x56) in scrollViewOrientation is below '_' (0x5F).
     * scrollItemSize and scroll_item_space are separate entries, so the spelling used in XML picks
     * which constant a reader must use.
     */
    public static final int scrollBarColor = 0x7f0303e3;
    public static final int scrollBarOrientation = 0x7f0303e4;
    public static final int scrollBlockColor = 0x7f0303e5;
    public static final int scrollBlockStyle = 0x7f0303e6;
    public static final int scrollItemColor = 0x7f0303e7;
    public static final int scrollItemHeight = 0x7f0303e8;
    public static final int scrollItemPickerGap = 0x7f0303e9;
    public static final int scrollItemSize = 0x7f0303ea;
    public static final int scrollNumberPicker = 0x7f0303eb;
    public static final int scrollViewOrientation = 0x7f0303ec;
    public static final int scroll_atmospheric = 0x7f0303ed;
    public static final int scroll_curtain = 0x7f0303ee;
    public static final int scroll_curtain_color = 0x7f0303ef;
    public static final int scroll_curved = 0x7f0303f0;
    public static final int scroll_cyclic = 0x7f0303f1;
    public static final int scroll_data = 0x7f0303f2;
    public static final int scroll_globaltheme_color = 0x7f0303f3;
    public static final int scroll_indicator = 0x7f0303f4;
    public static final int scroll_indicator_color = 0x7f0303f5;
    public static final int scroll_indicator_size = 0x7f0303f6;
    public static final int scroll_item_align = 0x7f0303f7;
    public static final int scroll_item_align_end = 0x7f0303f8;
    public static final int scroll_item_align_start = 0x7f0303f9;
    public static final int scroll_item_space = 0x7f0303fa;
    public static final int scroll_item_string_size = 0x7f0303fb;
    public static final int scroll_item_text_color = 0x7f0303fc;
    public static final int scroll_item_text_size = 0x7f0303fd;
    public static final int scroll_item_text_space = 0x7f0303fe;
    public static final int scroll_margins = 0x7f0303ff;
    public static final int scroll_maximum_width_text = 0x7f030400;
    public static final int scroll_maximum_width_text_position = 0x7f030401;
    public static final int scroll_orientation = 0x7f030402;
    public static final int scroll_same_width = 0x7f030403;
    public static final int scroll_selected_item_position = 0x7f030404;
    public static final int scroll_selected_item_text_color = 0x7f030405;
    public static final int scroll_selected_item_text_size_limit = 0x7f030406;
    public static final int scroll_textSize_changed = 0x7f030407;
    public static final int scroll_unit_need_marquee = 0x7f030408;
    public static final int scroll_unit_need_set_max_width = 0x7f030409;
    public static final int scroll_unit_text_color = 0x7f03040a;
    public static final int scroll_unit_text_gap = 0x7f03040b;
    public static final int scroll_unit_text_size = 0x7f03040c;
    public static final int scroll_visible_item_count = 0x7f03040d;
    /**
     * search2BackImg (0x40e) and the other search2* names come before searchBackImg (0x414),
     * because the digit '2' (0x32) is below any letter. The six search2* entries therefore precede
     * the whole run of search* names that differ only by that digit. The digit marks a different
     * attribute in each case: a value set under searchBackImg does not reach a reader of
     * search2BackImg.
     */
    public static final int search2BackImg = 0x7f03040e;
    public static final int search2BackImgMarginStart = 0x7f03040f;
    public static final int search2ContentMinHeight = 0x7f030410;
    public static final int search2EndFuncIcon = 0x7f030411;
    public static final int search2ResultBg = 0x7f030412;
    public static final int search2StartFuncIcon = 0x7f030413;
    public static final int searchBackImg = 0x7f030414;
    public static final int searchBackImgMarginEnd = 0x7f030415;
    public static final int searchBtnText = 0x7f030416;
    public static final int searchCompatType = 0x7f030417;
    public static final int searchContentBackground = 0x7f030418;
    public static final int searchContentLineColor = 0x7f030419;
    public static final int searchContentMinHeight = 0x7f03041a;
    public static final int searchFirstIcon = 0x7f03041b;
    public static final int searchFirstImg = 0x7f03041c;
    public static final int searchFirstImgPaddingEnd = 0x7f03041d;
    public static final int searchFirstImgPaddingStart = 0x7f03041e;
    public static final int searchHint = 0x7f03041f;
    public static final int searchHintIcon = 0x7f030420;
    public static final int searchIcon = 0x7f030421;
    public static final int searchIconMarginEnd = 0x7f030422;
    public static final int searchIconPaddingEnd = 0x7f030423;
    public static final int searchIconPaddingStart = 0x7f030424;
    public static final int searchImg = 0x7f030425;
    public static final int searchIndicatorIcon = 0x7f030426;
    public static final int searchResultBg = 0x7f030427;
    public static final int searchSecondIcon = 0x7f030428;
    public static final int searchSecondImg = 0x7f030429;
    public static final int searchSecondImgPaddingEnd = 0x7f03042a;
    public static final int searchSecondImgPaddingStart = 0x7f03042b;
    public static final int searchView2SearchButtonStyle = 0x7f03042c;
    public static final int searchViewEditStyle = 0x7f03042d;
    public static final int searchViewRightButtonStyle = 0x7f03042e;
    public static final int searchViewStyle = 0x7f03042f;
    public static final int searchViewStyle2 = 0x7f030430;
    public static final int searchViewType = 0x7f030431;
    public static final int search_backgroup = 0x7f030432;
    public static final int search_padding = 0x7f030433;
    public static final int secondCenterButtonText = 0x7f030434;
    public static final int seekBarIncrement = 0x7f030435;
    public static final int seekBarPreferenceStyle = 0x7f030436;
    public static final int seekBarStyle = 0x7f030437;
    public static final int selectable = 0x7f030438;
    public static final int selectableItemBackground = 0x7f030439;
    public static final int selectableItemBackgroundBorderless = 0x7f03043a;
    public static final int selectedItemColor = 0x7f03043b;
    public static final int selectedItemSize = 0x7f03043c;
    public static final int selected_color = 0x7f03043d;
    public static final int setsTag = 0x7f03043e;
    /**
     * shadowBackColor (0x43f) through shadowTopShow (0x44a) fill a camelCase run.
     * shadowmIsIntercept at 0x44b falls after them, since lowercase 'm' sorts after every capital
     * such as 'T'. vShadowIsIntercept (0x5a0) is a different entry again. Three spellings give
     * three IDs, and none reads through to another.
     */
    public static final int shadowBackColor = 0x7f03043f;
    public static final int shadowBackColorClicked = 0x7f030440;
    public static final int shadowBottomShow = 0x7f030441;
    public static final int shadowColor = 0x7f030442;
    public static final int shadowColorEnd = 0x7f030443;
    public static final int shadowCornerRadius = 0x7f030444;
    public static final int shadowDx = 0x7f030445;
    public static final int shadowDy = 0x7f030446;
    public static final int shadowLeftShow = 0x7f030447;
    public static final int shadowLimit = 0x7f030448;
    public static final int shadowRightShow = 0x7f030449;
    public static final int shadowTopShow = 0x7f03044a;
    public static final int shadowmIsIntercept = 0x7f03044b;
    public static final int shortcutMatchRequired = 0x7f03044c;
    public static final int shouldDisableView = 0x7f03044d;
    /**
     * showAsAction (0x44e) through showTitle (0x45a) come before show_divider (0x45b) and
     * show_location (0x45c), again because capitals sort below '_'. vshowDivider at 0x6d2 is
     * separate as well. If a style sets show_divider, code reading showDividers or vshowDivider
     * finds nothing there and falls back to its default.
     */
    public static final int showAsAction = 0x7f03044e;
    public static final int showBadge = 0x7f03044f;
    public static final int showButtonStyleForRom15 = 0x7f030450;
    public static final int showDelete = 0x7f030451;
    public static final int showDividers = 0x7f030452;
    public static final int showItemSelector = 0x7f030453;
    public static final int showItemSelectorColor = 0x7f030454;
    public static final int showLoading = 0x7f030455;
    public static final int showPaths = 0x7f030456;
    public static final int showSearch2BackImg = 0x7f030457;
    public static final int showSeekBarValue = 0x7f030458;
    public static final int showText = 0x7f030459;
    public static final int showTitle = 0x7f03045a;
    public static final int show_divider = 0x7f03045b;
    public static final int show_location = 0x7f03045c;
    public static final int sidePriorityTemplateMode = 0x7f03045d;
    public static final int singleChoiceItemLayout = 0x7f03045e;
    public static final int singleLineTitle = 0x7f03045f;
    public static final int sizeBaseStrategyConfig = 0x7f030460;
    public static final int sizePercent = 0x7f030461;
    public static final int slideModel = 0x7f030462;
    public static final int slideModel_content_side = 0x7f030463;
    public static final int spanCount = 0x7f030464;
    public static final int spinBars = 0x7f030465;
    public static final int spinnerDropDownItemStyle = 0x7f030466;
    public static final int spinnerStyle = 0x7f030467;
    public static final int splitLayoutPriorityConfig = 0x7f030468;
    public static final int splitLineColor = 0x7f030469;
    public static final int splitLineDrag = 0x7f03046a;
    public static final int splitLineVisibility = 0x7f03046b;
    public static final int splitLineWidth = 0x7f03046c;
    public static final int splitSizeBasedStrategy = 0x7f03046d;
    public static final int splitStrategy = 0x7f03046e;
    public static final int splitTrack = 0x7f03046f;
    /**
     * springBoundary through springStopThreshold take five entries, 0x470 to 0x474. These are
     * identifiers for attributes whose values a style may hold; nothing in this table stores the
     * spring numbers themselves. A caller reading them with getFloat or getInt should supply
     * defaults that keep its arithmetic safe when a theme leaves an entry unset.
     */
    public static final int springBoundary = 0x7f030470;
    public static final int springDamping = 0x7f030471;
    public static final int springMass = 0x7f030472;
    public static final int springStiffness = 0x7f030473;
    public static final int springStopThreshold = 0x7f030474;
    public static final int srcCompat = 0x7f030475;
    public static final int stackFromEnd = 0x7f030476;
    public static final int staggered = 0x7f030477;
    public static final int startLight = 0x7f030478;
    public static final int startUnlight = 0x7f030479;
    public static final int start_anim_bottom = 0x7f03047a;
    /**
     * The seven stateButton* names (0x47b to 0x481) sort before state_above_anchor at 0x482, as
     * 'B' (0x42) in "stateButton" is below '_'. stateButtonDefaultColor and
     * stateButtonSelectedColor are separate attributes. A view that reads both should not assume
     * that setting one sets the other.
     */
    public static final int stateButtonDefaultAnim = 0x7f03047b;
    public static final int stateButtonDefaultColor = 0x7f03047c;
    public static final int stateButtonDefaultSelected = 0x7f03047d;
    public static final int stateButtonDefaultTextColor = 0x7f03047e;
    public static final int stateButtonMultipleAccess = 0x7f03047f;
    public static final int stateButtonSelectedColor = 0x7f030480;
    public static final int stateButtonSelectedTextColor = 0x7f030481;
    public static final int state_above_anchor = 0x7f030482;
    public static final int statusBarBackground = 0x7f030483;
    public static final int statusBarLine = 0x7f030484;
    public static final int statusBarLine_content_side = 0x7f030485;
    public static final int statusBarSplitView = 0x7f030486;
    public static final int strokeAnimEnable = 0x7f030487;
    public static final int strokeColor = 0x7f030488;
    public static final int strokeEnable = 0x7f030489;
    public static final int strokeEndWidth = 0x7f03048a;
    public static final int strokeScaleWidth = 0x7f03048b;
    public static final int strokeWidth = 0x7f03048c;
    public static final int subFontWeight = 0x7f03048d;
    public static final int subMenuArrow = 0x7f03048e;
    public static final int submitBackground = 0x7f03048f;
    public static final int subtitle = 0x7f030490;
    public static final int subtitleTextAppearance = 0x7f030491;
    public static final int subtitleTextColor = 0x7f030492;
    public static final int subtitleTextStyle = 0x7f030493;
    public static final int suggestionRowLayout = 0x7f030494;
    public static final int summary = 0x7f030495;
    public static final int summaryOff = 0x7f030496;
    public static final int summaryOn = 0x7f030497;
    public static final int supplySideWidth = 0x7f030498;
    public static final int swipe_style = 0x7f030499;
    public static final int swiping_to_load_more_to_default_scrolling_duration = 0x7f03049a;
    public static final int swiping_to_refresh_to_default_scrolling_duration = 0x7f03049b;
    /**
     * switchMinWidth (0x49c) through switchVisibility (0x4a5) are app-local IDs. The platform has
     * its own attributes with some of these names in package 0x01, and an XML prefix decides which
     * one a layout sets. Reading 0x7f03049c answers only for the app-local switchMinWidth; a value
     * written under the platform name stays with the platform's ID.
     */
    public static final int switchMinWidth = 0x7f03049c;
    public static final int switchPadding = 0x7f03049d;
    public static final int switchPreferenceCompatStyle = 0x7f03049e;
    public static final int switchPreferenceStyle = 0x7f03049f;
    public static final int switchSrc = 0x7f0304a0;
    public static final int switchStyle = 0x7f0304a1;
    public static final int switchTextAppearance = 0x7f0304a2;
    public static final int switchTextOff = 0x7f0304a3;
    public static final int switchTextOn = 0x7f0304a4;
    public static final int switchVisibility = 0x7f0304a5;
    public static final int tabContentEnd = 0x7f0304a6;
    public static final int tabItemWidth = 0x7f0304a7;
    public static final int tabLayoutType = 0x7f0304a8;
    public static final int tabNormalTextSize = 0x7f0304a9;
    public static final int tabSelectedTextSize = 0x7f0304aa;
    public static final int tabTextColor = 0x7f0304ab;
    public static final int tabTextWeight = 0x7f0304ac;
    public static final int tagMaxLine = 0x7f0304ad;
    public static final int tagMaxWidth = 0x7f0304ae;
    public static final int targetId = 0x7f0304af;
    /**
     * The three telltales_ names (0x4b0 to 0x4b2) follow targetId at 0x4af. The break between "ta"
     * and "te" comes from 'a' below 'e' at the second character. Such short, scattered families
     * are normal here. Entries that go together in a feature can be split by unrelated names, and
     * only a search of the whole table finds every member.
     */
    public static final int telltales_tailColor = 0x7f0304b0;
    public static final int telltales_tailScale = 0x7f0304b1;
    public static final int telltales_velocityMode = 0x7f0304b2;
    public static final int textAllCaps = 0x7f0304b3;
    public static final int textAppearanceLargePopupMenu = 0x7f0304b4;
    public static final int textAppearanceListItem = 0x7f0304b5;
    public static final int textAppearanceListItemSecondary = 0x7f0304b6;
    public static final int textAppearanceListItemSmall = 0x7f0304b7;
    public static final int textAppearancePopupMenuHeader = 0x7f0304b8;
    public static final int textAppearanceSearchResultSubtitle = 0x7f0304b9;
    public static final int textAppearanceSearchResultTitle = 0x7f0304ba;
    public static final int textAppearanceSmallPopupMenu = 0x7f0304bb;
    public static final int textBackground = 0x7f0304bc;
    public static final int textBackgroundPanX = 0x7f0304bd;
    public static final int textBackgroundPanY = 0x7f0304be;
    public static final int textBackgroundRotate = 0x7f0304bf;
    public static final int textBackgroundZoom = 0x7f0304c0;
    public static final int textColorAlertDialogListItem = 0x7f0304c1;
    public static final int textColorSearchUrl = 0x7f0304c2;
    public static final int textFillColor = 0x7f0304c3;
    public static final int textLocale = 0x7f0304c4;
    public static final int textOutlineColor = 0x7f0304c5;
    public static final int textOutlineThickness = 0x7f0304c6;
    public static final int textPanX = 0x7f0304c7;
    public static final int textPanY = 0x7f0304c8;
    public static final int textSize = 0x7f0304c9;
    public static final int textWidgetStr = 0x7f0304ca;
    public static final int textureBlurFactor = 0x7f0304cb;
    public static final int textureEffect = 0x7f0304cc;
    public static final int textureHeight = 0x7f0304cd;
    public static final int textureWidth = 0x7f0304ce;
    /**
     * theme is entry 0x4cf, index 1231, decimal 2130904271. The platform has an attribute of the
     * same name in package 0x01, and the two are separate IDs. Reading this one asks for the
     * app-local theme attribute only. A layout that sets the platform's theme attribute on a view
     * does not set 0x7f0304cf, so code using this constant sees its default there.
     */
    public static final int theme = 0x7f0304cf;
    public static final int themeSelectedIcon = 0x7f0304d0;
    public static final int themeUnselectedIcon = 0x7f0304d1;
    public static final int thickness = 0x7f0304d2;
    /**
     * thumbSelectorActiveColor through thumbSelectorTextSize take eight entries, 0x4d3 to 0x4da,
     * before thumbTextPadding at 0x4db. After "thumb", 'S' (0x53) comes before 'T' (0x54).
     * thumbTint (0x4dc) and thumbTintMode (0x4dd) follow by the prefix rule. Each is its own
     * attribute, so tinting settings need both set where both are read.
     */
    public static final int thumbSelectorActiveColor = 0x7f0304d3;
    public static final int thumbSelectorActiveHeight = 0x7f0304d4;
    public static final int thumbSelectorActiveRadius = 0x7f0304d5;
    public static final int thumbSelectorActiveWidth = 0x7f0304d6;
    public static final int thumbSelectorFollowColor = 0x7f0304d7;
    public static final int thumbSelectorFollowRadius = 0x7f0304d8;
    public static final int thumbSelectorTextColor = 0x7f0304d9;
    public static final int thumbSelectorTextSize = 0x7f0304da;
    public static final int thumbTextPadding = 0x7f0304db;
    public static final int thumbTint = 0x7f0304dc;
    public static final int thumbTintMode = 0x7f0304dd;
    public static final int tickMark = 0x7f0304de;
    public static final int tickMarkTint = 0x7f0304df;
    public static final int tickMarkTintMode = 0x7f0304e0;
    public static final int tint = 0x7f0304e1;
    public static final int tintMode = 0x7f0304e2;
    public static final int tipButtonMarginStart = 0x7f0304e3;
    public static final int tipsButtonTextSize = 0x7f0304e4;
    /**
     * title is entry 0x4e5, index 1253, decimal 2130904293. It heads a run through titleTextStyle
     * (0x4f3). title_buttom_itemLayout (0x4f4) and title_right_itemLayout (0x4f5) come after
     * because '_' sorts after 'T'. vtitle at 0x740 is another attribute with its own value.
     */
    public static final int title = 0x7f0304e5;
    public static final int titleBackground = 0x7f0304e6;
    public static final int titleLogoType = 0x7f0304e7;
    public static final int titleMargin = 0x7f0304e8;
    public static final int titleMarginBottom = 0x7f0304e9;
    public static final int titleMarginEnd = 0x7f0304ea;
    public static final int titleMarginStart = 0x7f0304eb;
    public static final int titleMarginTop = 0x7f0304ec;
    public static final int titleMargins = 0x7f0304ed;
    public static final int titleString = 0x7f0304ee;
    public static final int titleText = 0x7f0304ef;
    public static final int titleTextAppearance = 0x7f0304f0;
    public static final int titleTextColor = 0x7f0304f1;
    public static final int titleTextSize = 0x7f0304f2;
    public static final int titleTextStyle = 0x7f0304f3;
    public static final int title_buttom_itemLayout = 0x7f0304f4;
    public static final int title_right_itemLayout = 0x7f0304f5;
    public static final int toastTextStyle = 0x7f0304f6;
    public static final int toolbarNavigationButtonStyle = 0x7f0304f7;
    public static final int toolbarStyle = 0x7f0304f8;
    public static final int tooltipForegroundColor = 0x7f0304f9;
    public static final int tooltipFrameBackground = 0x7f0304fa;
    public static final int tooltipText = 0x7f0304fb;
    public static final int touchAnchorId = 0x7f0304fc;
    public static final int touchAnchorSide = 0x7f0304fd;
    public static final int touchRegionId = 0x7f0304fe;
    public static final int touch_enable = 0x7f0304ff;
    public static final int track = 0x7f030500;
    public static final int trackTint = 0x7f030501;
    public static final int trackTintMode = 0x7f030502;
    public static final int transformPivotTarget = 0x7f030503;
    public static final int transitionDisable = 0x7f030504;
    public static final int transitionEasing = 0x7f030505;
    public static final int transitionFlags = 0x7f030506;
    public static final int transitionPathRotate = 0x7f030507;
    public static final int triggerId = 0x7f030508;
    public static final int triggerReceiver = 0x7f030509;
    public static final int triggerSlack = 0x7f03050a;
    public static final int ttcIndex = 0x7f03050b;
    public static final int twoTargetPreferenceStyle = 0x7f03050c;
    public static final int type_id = 0x7f03050d;
    public static final int ui_type = 0x7f03050e;
    public static final int underline_height = 0x7f03050f;
    public static final int underline_top_offset = 0x7f030510;
    public static final int underline_width = 0x7f030511;
    /**
     * The fourteen unfold_ names span 0x512 to 0x51f and repeat suffixes found on the landscape_,
     * portrait_ and phone_ families. The unfold_ prefix makes each a separate attribute. A style
     * that sets landscape_contentState gives nothing to unfold_landscape_contentState, so each
     * variant must be set where the reading code expects it.
     */
    public static final int unfold_landscape_contentState = 0x7f030512;
    public static final int unfold_landscape_contentState_content_side = 0x7f030513;
    public static final int unfold_landscape_maskViewType = 0x7f030514;
    public static final int unfold_landscape_maskViewType_content_side = 0x7f030515;
    public static final int unfold_lineWidth = 0x7f030516;
    public static final int unfold_lineWidth_content_side = 0x7f030517;
    public static final int unfold_portrait_contentState = 0x7f030518;
    public static final int unfold_portrait_contentState_content_side = 0x7f030519;
    public static final int unfold_portrait_maskViewType = 0x7f03051a;
    public static final int unfold_portrait_maskViewType_content_side = 0x7f03051b;
    public static final int unfold_slideModel = 0x7f03051c;
    public static final int unfold_slideModel_content_side = 0x7f03051d;
    public static final int unfold_supplySideWidth = 0x7f03051e;
    public static final int unfold_translation = 0x7f03051f;
    public static final int unselected_color = 0x7f030520;
    public static final int upDuration = 0x7f030521;
    public static final int updatesContinuously = 0x7f030522;
    public static final int useSimpleSummaryProvider = 0x7f030523;
    /**
     * vAccessClickable at 0x524 (index 1316) opens a run of 157 names that start with 'v' and a
     * capital letter and end at vVSearchViewId (0x5c0). They come before the 'v' names with a
     * lowercase second letter, such as vappbarLayoutId at 0x5c3, because capitals sort below
     * lowercase. Within the run, order is ordinary character order.
     */
    public static final int vAccessClickable = 0x7f030524;
    public static final int vActionButtonStyle = 0x7f030525;
    public static final int vAppIconSize = 0x7f030526;
    public static final int vArea = 0x7f030527;
    public static final int vAutoApplyTheme = 0x7f030528;
    public static final int vButtonAnimType = 0x7f030529;
    /**
     * vButtonAnimType at 0x529 sorts before vButton_size at 0x52a because 'A' (0x41) is below '_'
     * (0x5F). The two share a stem but differ in letter case and separator style; both are
     * ordinary entries with their own IDs. Code that reads vButton_size must use that exact
     * constant, since no lookup joins names differing only in style.
     */
    public static final int vButton_size = 0x7f03052a;
    public static final int vCardMargin = 0x7f03052b;
    public static final int vCardPadding = 0x7f03052c;
    public static final int vCardRadius = 0x7f03052d;
    public static final int vCardSpacing = 0x7f03052e;
    public static final int vCardType = 0x7f03052f;
    public static final int vCollapsingTabLayout = 0x7f030530;
    public static final int vCustomDefaultIndent = 0x7f030531;
    public static final int vCustomIndicator = 0x7f030532;
    public static final int vDatePickerType = 0x7f030533;
    public static final int vDeleteAllImageSymbolLimit = 0x7f030534;
    public static final int vDeleteAllTitleString = 0x7f030535;
    public static final int vDisFocusDivider = 0x7f030536;
    public static final int vDisableReuse = 0x7f030537;
    public static final int vDownBgColor = 0x7f030538;
    public static final int vDownSubTextStatusColor = 0x7f030539;
    public static final int vDownTextStatusColor = 0x7f03053a;
    public static final int vDownTextStatusColorOpen = 0x7f03053b;
    public static final int vFabFillColor = 0x7f03053c;
    public static final int vFabIcon = 0x7f03053d;
    public static final int vFabIconSize = 0x7f03053e;
    public static final int vFabSize = 0x7f03053f;
    public static final int vFoldPageMargin = 0x7f030540;
    public static final int vFollowColor = 0x7f030541;
    public static final int vFollowNightSystemColor = 0x7f030542;
    public static final int vForbidPadSplitIndent = 0x7f030543;
    public static final int vFrequentRefresh = 0x7f030544;
    public static final int vGridAdapter = 0x7f030545;
    public static final int vGridColumn = 0x7f030546;
    public static final int vGridGutter = 0x7f030547;
    public static final int vGridIndentOffset = 0x7f030548;
    public static final int vGridMargin = 0x7f030549;
    public static final int vGridReference = 0x7f03054a;
    public static final int vIndentType = 0x7f03054b;
    public static final int vIndicatorMoveType = 0x7f03054c;
    public static final int vIntentStyle = 0x7f03054d;
    public static final int vIsAlertDialog = 0x7f03054e;
    public static final int vIsAuthGoogle = 0x7f03054f;
    public static final int vIsAutoAdjustMultiLine = 0x7f030550;
    public static final int vIsAutoAdjustRow = 0x7f030551;
    public static final int vIsCardGroup = 0x7f030552;
    public static final int vIsCardStyle = 0x7f030553;
    public static final int vIsCoverCN = 0x7f030554;
    public static final int vIsEditTextCache = 0x7f030555;
    public static final int vIsFormattingEnabled = 0x7f030556;
    public static final int vIsGearSeekbar = 0x7f030557;
    public static final int vIsGridIndent = 0x7f030558;
    public static final int vIsItemClick = 0x7f030559;
    public static final int vIsLeftSplitScreen = 0x7f03055a;
    public static final int vIsLoadingBtn = 0x7f03055b;
    public static final int vIsNeedSelectedBackground = 0x7f03055c;
    public static final int vIsOpenVibrancyEffect = 0x7f03055d;
    public static final int vIsRightIcon = 0x7f03055e;
    public static final int vIsScrollViewClipChildren = 0x7f03055f;
    public static final int vIsSplitScreen = 0x7f030560;
    public static final int vIsSymbolIcon = 0x7f030561;
    public static final int vIsTargetScrollViewCheckItemDecoration = 0x7f030562;
    public static final int vIsTargetScrollViewItemDecorationDrawableString = 0x7f030563;
    public static final int vIsTitleCenter = 0x7f030564;
    public static final int vIsVToolbarTitleCenter = 0x7f030565;
    public static final int vItemMargin = 0x7f030566;
    public static final int vKeepBackground = 0x7f030567;
    /**
     * vKeepLayoutHeight84 at 0x568 ends in digits that are part of the name only. The ID carries
     * no trace of the number 84 in any field: its low sixteen bits are 0x568, its entry index,
     * decimal 1384. Any meaning the digits have belongs to what a style stores under this
     * attribute, not to the constant.
     */
    public static final int vKeepLayoutHeight84 = 0x7f030568;
    public static final int vLargeOp = 0x7f030569;
    public static final int vLeftBottomRadius = 0x7f03056a;
    public static final int vLeftTopRadius = 0x7f03056b;
    public static final int vLinearMenuType = 0x7f03056c;
    public static final int vListPadding = 0x7f03056d;
    public static final int vMaxOp = 0x7f03056e;
    public static final int vMediumOp = 0x7f03056f;
    public static final int vMinOp = 0x7f030570;
    public static final int vOverSeaFillAlpha = 0x7f030571;
    /**
     * The vPrivacy* names take thirty-seven entries in a row, vPrivacyAppContentTop at 0x572 to
     * vPrivacyViewMarginStartEnd at 0x596. vPrivacyDialog* entries fall between vPrivacyContentTop
     * and vPrivacyNegativeButtonStyle because 'D' comes between 'C' and 'N'. Dialog and non-dialog
     * forms such as vPrivacyCheckboxTextSize and vPrivacyDialogCheckboxTextSize are separate
     * attributes, each read on its own.
     */
    public static final int vPrivacyAppContentTop = 0x7f030572;
    public static final int vPrivacyAppIconWidthHeight = 0x7f030573;
    public static final int vPrivacyAppNameTextSize = 0x7f030574;
    public static final int vPrivacyAppNameTop = 0x7f030575;
    public static final int vPrivacyButtonAreaBottom = 0x7f030576;
    public static final int vPrivacyButtonAreaMinHeight = 0x7f030577;
    public static final int vPrivacyButtonMarginStartEnd = 0x7f030578;
    public static final int vPrivacyButtonStyle = 0x7f030579;
    public static final int vPrivacyCheckboxAreaTop = 0x7f03057a;
    public static final int vPrivacyCheckboxPaddingStart = 0x7f03057b;
    public static final int vPrivacyCheckboxTextColor = 0x7f03057c;
    public static final int vPrivacyCheckboxTextSize = 0x7f03057d;
    public static final int vPrivacyCheckboxTopMargin = 0x7f03057e;
    public static final int vPrivacyContentTop = 0x7f03057f;
    public static final int vPrivacyDialogCheckboxAreaMarginTop = 0x7f030580;
    public static final int vPrivacyDialogCheckboxMarginBottom = 0x7f030581;
    public static final int vPrivacyDialogCheckboxMarginTop = 0x7f030582;
    public static final int vPrivacyDialogCheckboxPaddingStart = 0x7f030583;
    public static final int vPrivacyDialogCheckboxTextColor = 0x7f030584;
    public static final int vPrivacyDialogCheckboxTextSize = 0x7f030585;
    public static final int vPrivacyDialogMarginStartEnd = 0x7f030586;
    public static final int vPrivacyDialogOperateMarginBottom = 0x7f030587;
    public static final int vPrivacyDialogOperateMarginTop = 0x7f030588;
    public static final int vPrivacyDialogStateLineSpacing = 0x7f030589;
    public static final int vPrivacyDialogStateMarginTop = 0x7f03058a;
    public static final int vPrivacyDialogStateTextColor = 0x7f03058b;
    public static final int vPrivacyDialogStateTextSize = 0x7f03058c;
    public static final int vPrivacyNegativeButtonStyle = 0x7f03058d;
    public static final int vPrivacyOperateTop = 0x7f03058e;
    public static final int vPrivacyPositiveButtonStyle = 0x7f03058f;
    public static final int vPrivacyScrollViewBottom = 0x7f030590;
    public static final int vPrivacyScrollViewTop = 0x7f030591;
    public static final int vPrivacySloganTop = 0x7f030592;
    public static final int vPrivacyStateLineSpacing = 0x7f030593;
    public static final int vPrivacyStateTextColor = 0x7f030594;
    public static final int vPrivacyStateTextSize = 0x7f030595;
    public static final int vPrivacyViewMarginStartEnd = 0x7f030596;
    public static final int vProgressIndicatorStyle = 0x7f030597;
    public static final int vRightBottomRadius = 0x7f030598;
    public static final int vRightTopRadius = 0x7f030599;
    public static final int vScrollClickable = 0x7f03059a;
    public static final int vShadowAnimClose = 0x7f03059b;
    public static final int vShadowBackColorClicked = 0x7f03059c;
    public static final int vShadowColor = 0x7f03059d;
    public static final int vShadowDx = 0x7f03059e;
    public static final int vShadowDy = 0x7f03059f;
    public static final int vShadowIsIntercept = 0x7f0305a0;
    public static final int vShadowLimit = 0x7f0305a1;
    public static final int vShadowShow = 0x7f0305a2;
    public static final int vShouldAutoRefreshFollowColor = 0x7f0305a3;
    public static final int vShouldAutoRefreshModeColor = 0x7f0305a4;
    public static final int vSideSlipAccessibilityCheckable = 0x7f0305a5;
    public static final int vSideSlipCheckMark = 0x7f0305a6;
    public static final int vSideSlipLeftPadding = 0x7f0305a7;
    public static final int vSideSlipLtr = 0x7f0305a8;
    public static final int vSideSlipRightPadding = 0x7f0305a9;
    public static final int vSideSlipTopPadding = 0x7f0305aa;
    public static final int vSmallOp = 0x7f0305ab;
    public static final int vStatusBarScrollTopBack = 0x7f0305ac;
    public static final int vSubText = 0x7f0305ad;
    public static final int vSubTextColor = 0x7f0305ae;
    public static final int vTabLayoutId = 0x7f0305af;
    public static final int vTabSelectorStyle = 0x7f0305b0;
    public static final int vToolBarEditButtonStyle = 0x7f0305b1;
    public static final int vToolBarEditCenterTitleStyle = 0x7f0305b2;
    public static final int vToolbarActionmenuviewCollapsedOffset = 0x7f0305b3;
    public static final int vToolbarActionmenuviewExpandedOffset = 0x7f0305b4;
    public static final int vToolbarNavigationButtonStyle = 0x7f0305b5;
    public static final int vToolbarStyle = 0x7f0305b6;
    public static final int vTouchIntercept = 0x7f0305b7;
    public static final int vUseDisplayCutout = 0x7f0305b8;
    public static final int vUseFullColumn = 0x7f0305b9;
    public static final int vVDividerId = 0x7f0305ba;
    public static final int vVFastScrollerEnable = 0x7f0305bb;
    public static final int vVFastScrollerPaddingBottom = 0x7f0305bc;
    public static final int vVFastScrollerPaddingEnd = 0x7f0305bd;
    public static final int vVFastScrollerPaddingStart = 0x7f0305be;
    public static final int vVFastScrollerPaddingTop = 0x7f0305bf;
    public static final int vVSearchViewId = 0x7f0305c0;
    /**
     * vappbarLayoutBehaviorInterceptTouchEvent at 0x5c1 opens the 'v' names with a lowercase
     * second letter, right after vVSearchViewId at 0x5c0. This is where lowercase 'a' (0x61) takes
     * over from capital 'V' (0x56). From here on, names such as vbadge*, vcorner* and vtab* fill
     * the table in the order of their second and later letters.
     */
    public static final int vappbarLayoutBehaviorInterceptTouchEvent = 0x7f0305c1;
    public static final int vappbarLayoutExpandedCollapsedDragEnable = 0x7f0305c2;
    public static final int vappbarLayoutId = 0x7f0305c3;
    public static final int vappbarLayoutOvserScrollEnable = 0x7f0305c4;
    public static final int vappbarLayoutOvserScrollOffsetDown = 0x7f0305c5;
    /**
     * vautoSizeMaxTextSize (0x5c6) matches autoSizeMaxTextSize (0x5c) except for the leading 'v',
     * yet the two are unrelated IDs. vautoSizeTextEnableByRom at 0x5ca comes before
     * vautoSizeTextType at 0x5cb, since 'E' is below 'T'. A widget that reads the v-prefixed form
     * ignores values set under the plain autoSize* names.
     */
    public static final int vautoSizeMaxTextSize = 0x7f0305c6;
    public static final int vautoSizeMinTextSize = 0x7f0305c7;
    public static final int vautoSizePresetSizes = 0x7f0305c8;
    public static final int vautoSizeStepGranularity = 0x7f0305c9;
    public static final int vautoSizeTextEnableByRom = 0x7f0305ca;
    public static final int vautoSizeTextType = 0x7f0305cb;
    public static final int vbackgroundCornersRadius = 0x7f0305cc;
    public static final int vbackgroundIsFitContentPadding = 0x7f0305cd;
    public static final int vbackgroundPaddingBottom = 0x7f0305ce;
    public static final int vbackgroundPaddingTop = 0x7f0305cf;
    public static final int vbackgroundSizeHeight = 0x7f0305d0;
    public static final int vbackgroundSolidColor = 0x7f0305d1;
    public static final int vbackgroundSolidColorDisenable = 0x7f0305d2;
    public static final int vbackgroundStrokeBoundHide = 0x7f0305d3;
    public static final int vbackgroundStrokeColor = 0x7f0305d4;
    public static final int vbackgroundStrokeWidth = 0x7f0305d5;
    /**
     * The sixteen vbadge* names run from vbadgeBackgroundColor (0x5d6) to vbadgeWithTextRadius
     * (0x5e5). vbadgeHorizontalOffset and vbadgeHorizontalOffsetWithText are neighbours by the
     * prefix rule, as are vbadgeVerticalOffset and vbadgeVerticalOffsetWithText. Each pair gives
     * two IDs, so a style that sets only the short form leaves the WithText form unset.
     */
    public static final int vbadgeBackgroundColor = 0x7f0305d6;
    public static final int vbadgeGravity = 0x7f0305d7;
    public static final int vbadgeHorizontalOffset = 0x7f0305d8;
    public static final int vbadgeHorizontalOffsetWithText = 0x7f0305d9;
    public static final int vbadgeInset = 0x7f0305da;
    public static final int vbadgeMaxCharacterCount = 0x7f0305db;
    public static final int vbadgeNumber = 0x7f0305dc;
    public static final int vbadgeOuterAnchorView = 0x7f0305dd;
    public static final int vbadgeRadius = 0x7f0305de;
    public static final int vbadgeStyle = 0x7f0305df;
    public static final int vbadgeTextColor = 0x7f0305e0;
    public static final int vbadgeTextInset = 0x7f0305e1;
    public static final int vbadgeVerticalOffset = 0x7f0305e2;
    public static final int vbadgeVerticalOffsetWithText = 0x7f0305e3;
    public static final int vbadgeWidePadding = 0x7f0305e4;
    public static final int vbadgeWithTextRadius = 0x7f0305e5;
    public static final int vbehavior_overlapTop = 0x7f0305e6;
    public static final int vblankAssistMarginTop = 0x7f0305e7;
    public static final int vblankAssistTextColor = 0x7f0305e8;
    public static final int vblankAssistTextSize = 0x7f0305e9;
    public static final int vblankBottomButtonMarginBottom = 0x7f0305ea;
    public static final int vblankBottomButtonMarginTop = 0x7f0305eb;
    public static final int vblankBottomButtonMinHeight = 0x7f0305ec;
    public static final int vblankIconSize = 0x7f0305ed;
    public static final int vblankMarginStartEnd = 0x7f0305ee;
    public static final int vblankNeedSpringByNSL = 0x7f0305ef;
    public static final int vblankOperateMarginTop = 0x7f0305f0;
    public static final int vblankTextColor = 0x7f0305f1;
    public static final int vblankTextMarginTop = 0x7f0305f2;
    public static final int vblankTextSize = 0x7f0305f3;
    public static final int vblurEnable = 0x7f0305f4;
    public static final int vblurRefreshByAppbarLayoutOffsetChanged = 0x7f0305f5;
    public static final int vblurSource = 0x7f0305f6;
    public static final int vbreakPointHeightKeepCollapsed = 0x7f0305f7;
    public static final int vbuttonGravity = 0x7f0305f8;
    public static final int vbuttonIconMargin = 0x7f0305f9;
    public static final int vchildViewPinGravity = 0x7f0305fa;
    public static final int vclearInnerChildBackgroundLevel = 0x7f0305fb;
    public static final int vclipChildren = 0x7f0305fc;
    public static final int vclipToPadding = 0x7f0305fd;
    public static final int vcollapseContentDescription = 0x7f0305fe;
    public static final int vcollapseIcon = 0x7f0305ff;
    public static final int vcollapseTextEnabled = 0x7f030600;
    public static final int vcollapsedSubtitleMarginTop = 0x7f030601;
    public static final int vcollapsedSubtitleTextAppearance = 0x7f030602;
    public static final int vcollapsedSubtitleTextColor = 0x7f030603;
    public static final int vcollapsedTitleGravity = 0x7f030604;
    public static final int vcollapsedTitleTextAppearance = 0x7f030605;
    public static final int vcollapsedTitleTextColor = 0x7f030606;
    public static final int vcollapsingToolbarLayoutId = 0x7f030607;
    public static final int vcolorPrimaryVariant = 0x7f030608;
    public static final int vcolorSurface = 0x7f030609;
    public static final int vcolorSurfaceInverse = 0x7f03060a;
    public static final int vcolorSurfaceVariant = 0x7f03060b;
    public static final int vcontentScrim = 0x7f03060c;
    /**
     * vcornerFamily through vcornerSizeTopRight take ten entries, 0x60d to 0x616: five
     * vcornerFamily* and five vcornerSize*. The general name in each group comes before its four
     * corner-specific forms. Because each corner has its own ID, a style that sets vcornerSize
     * sets none of the per-corner entries. Code reading both forms decides which wins; the table
     * does not.
     */
    public static final int vcornerFamily = 0x7f03060d;
    public static final int vcornerFamilyBottomLeft = 0x7f03060e;
    public static final int vcornerFamilyBottomRight = 0x7f03060f;
    public static final int vcornerFamilyTopLeft = 0x7f030610;
    public static final int vcornerFamilyTopRight = 0x7f030611;
    public static final int vcornerSize = 0x7f030612;
    public static final int vcornerSizeBottomLeft = 0x7f030613;
    public static final int vcornerSizeBottomRight = 0x7f030614;
    public static final int vcornerSizeTopLeft = 0x7f030615;
    public static final int vcornerSizeTopRight = 0x7f030616;
    public static final int vcustomVTabLayoutIconId = 0x7f030617;
    public static final int vcustomVTabLayoutId = 0x7f030618;
    public static final int vcustomVToolbarLayoutId = 0x7f030619;
    public static final int vdrawableChildInvalidate = 0x7f03061a;
    public static final int veditDialogOutSideCancel = 0x7f03061b;
    public static final int veditKeyBoardFocusViewResId = 0x7f03061c;
    public static final int veditTextButton = 0x7f03061d;
    public static final int veditTextPreferenceStyle = 0x7f03061e;
    public static final int veditTextTitle = 0x7f03061f;
    public static final int vedittext_warningType = 0x7f030620;
    public static final int velevation = 0x7f030621;
    public static final int velevationOverlayAccentColor = 0x7f030622;
    public static final int velevationOverlayColor = 0x7f030623;
    public static final int velevationOverlayEnabled = 0x7f030624;
    public static final int venableEdgeToEdge = 0x7f030625;
    public static final int venforceMaterialTheme = 0x7f030626;
    public static final int venforceTextAppearance = 0x7f030627;
    public static final int verticalLineColor = 0x7f030628;
    /**
     * vexpanded at 0x629 heads fifteen vexpanded* names ending with vexpandedTitleTextSize_2Lines
     * at 0x637. That last one follows vexpandedTitleTextSize by the prefix rule, the underscore
     * and digit coming after the shared stem. As with the other numbered names, the digit holds no
     * value in the ID; only the attribute's own stored value carries data.
     */
    public static final int vexpanded = 0x7f030629;
    public static final int vexpandedMinHeight = 0x7f03062a;
    public static final int vexpandedSubtitleMarginTop = 0x7f03062b;
    public static final int vexpandedSubtitleTextAppearance = 0x7f03062c;
    public static final int vexpandedSubtitleTextColor = 0x7f03062d;
    public static final int vexpandedTitleGravity = 0x7f03062e;
    public static final int vexpandedTitleMargin = 0x7f03062f;
    public static final int vexpandedTitleMarginBottom = 0x7f030630;
    public static final int vexpandedTitleMarginEnd = 0x7f030631;
    public static final int vexpandedTitleMarginStart = 0x7f030632;
    public static final int vexpandedTitleMarginTop = 0x7f030633;
    public static final int vexpandedTitleTextAppearance = 0x7f030634;
    public static final int vexpandedTitleTextColor = 0x7f030635;
    public static final int vexpandedTitleTextSize = 0x7f030636;
    public static final int vexpandedTitleTextSize_2Lines = 0x7f030637;
    public static final int vextraMultilineHeightEnabled = 0x7f030638;
    public static final int vfollowColorAlpha = 0x7f030639;
    public static final int vforceApplySystemWindowInsetTop = 0x7f03063a;
    public static final int vhideAnimationBehavior = 0x7f03063b;
    public static final int viconArrow = 0x7f03063c;
    public static final int viconColorViewModeBgSolid = 0x7f03063d;
    public static final int viewInflaterClass = 0x7f03063e;
    public static final int viewTransitionMode = 0x7f03063f;
    public static final int viewTransitionOnCross = 0x7f030640;
    public static final int viewTransitionOnNegativeCross = 0x7f030641;
    public static final int viewTransitionOnPositiveCross = 0x7f030642;
    /**
     * The vigour* layout names from vigourCheckBoxMessageLayout (0x643) to
     * vigourTransportMessageLayout (0x64c) are ten entries. vigourMessageLayout1, 2 and 3 follow
     * each other by digit order. vigour_scroll_item_align at 0x64d comes after them because '_'
     * sorts after every capital. Each holds whatever a style stores and is read on its own through
     * its constant.
     */
    public static final int vigourCheckBoxMessageLayout = 0x7f030643;
    public static final int vigourContentLayout = 0x7f030644;
    public static final int vigourDescriptionMessageLayout = 0x7f030645;
    public static final int vigourIconMessageLayout = 0x7f030646;
    public static final int vigourLoadingLayout = 0x7f030647;
    public static final int vigourMessageLayout1 = 0x7f030648;
    public static final int vigourMessageLayout2 = 0x7f030649;
    public static final int vigourMessageLayout3 = 0x7f03064a;
    public static final int vigourProgressLayout = 0x7f03064b;
    public static final int vigourTransportMessageLayout = 0x7f03064c;
    public static final int vigour_scroll_item_align = 0x7f03064d;
    public static final int vindicatorColor = 0x7f03064e;
    public static final int vindicatorDirectionCircular = 0x7f03064f;
    public static final int vindicatorDirectionLinear = 0x7f030650;
    public static final int vindicatorInset = 0x7f030651;
    public static final int vindicatorSize = 0x7f030652;
    public static final int vindicatorType = 0x7f030653;
    public static final int visTargetScrollViewBelowBarLayout = 0x7f030654;
    public static final int visibilityMode = 0x7f030655;
    public static final int vitemSpace = 0x7f030656;
    /**
     * The entries from 0x657 to 0x6b2, ninety-two in all, share one long name prefix and carry no
     * other structure in their IDs. Several repeat stems found elsewhere, such as a checkbox frame
     * and tick or scaleX and scaleY, yet each is a distinct integer. Values set under the short
     * names elsewhere in the table are not seen through these, nor the reverse.
     */
    public static final int vivo_upgrade_VAnimButtonStyle = 0x7f030657;
    public static final int vivo_upgrade_VCheckBox_Background = 0x7f030658;
    public static final int vivo_upgrade_VCheckBox_Frame = 0x7f030659;
    public static final int vivo_upgrade_VCheckBox_Tick = 0x7f03065a;
    public static final int vivo_upgrade_bgcolor = 0x7f03065b;
    public static final int vivo_upgrade_btn_height = 0x7f03065c;
    public static final int vivo_upgrade_btn_layout_margin_top = 0x7f03065d;
    public static final int vivo_upgrade_btn_text_size = 0x7f03065e;
    public static final int vivo_upgrade_checkbox_image = 0x7f03065f;
    public static final int vivo_upgrade_checkbox_margin_bottom = 0x7f030660;
    public static final int vivo_upgrade_checkbox_margin_top = 0x7f030661;
    public static final int vivo_upgrade_checkbox_padding_horizontal = 0x7f030662;
    public static final int vivo_upgrade_checkbox_text_color = 0x7f030663;
    public static final int vivo_upgrade_checkbox_text_size = 0x7f030664;
    public static final int vivo_upgrade_checkbox_unselect_color = 0x7f030665;
    public static final int vivo_upgrade_content_margin_horizontal = 0x7f030666;
    public static final int vivo_upgrade_cornerRadius = 0x7f030667;
    public static final int vivo_upgrade_desc_lineSpacingExtra = 0x7f030668;
    public static final int vivo_upgrade_desc_margin_end = 0x7f030669;
    public static final int vivo_upgrade_desc_margin_start = 0x7f03066a;
    public static final int vivo_upgrade_desc_padding_end = 0x7f03066b;
    public static final int vivo_upgrade_desc_padding_start = 0x7f03066c;
    public static final int vivo_upgrade_desc_text_color = 0x7f03066d;
    public static final int vivo_upgrade_desc_text_size = 0x7f03066e;
    public static final int vivo_upgrade_desc_title_margin_top = 0x7f03066f;
    public static final int vivo_upgrade_dialog_bg = 0x7f030670;
    public static final int vivo_upgrade_dialog_bg_color = 0x7f030671;
    public static final int vivo_upgrade_download_progress_bg_color = 0x7f030672;
    public static final int vivo_upgrade_download_progress_drawable = 0x7f030673;
    public static final int vivo_upgrade_download_progress_height = 0x7f030674;
    public static final int vivo_upgrade_download_progress_layout_margin_top = 0x7f030675;
    public static final int vivo_upgrade_download_progress_text_color = 0x7f030676;
    public static final int vivo_upgrade_download_progress_text_margin_top = 0x7f030677;
    public static final int vivo_upgrade_download_progress_text_size = 0x7f030678;
    public static final int vivo_upgrade_durationDown = 0x7f030679;
    public static final int vivo_upgrade_durationUp = 0x7f03067a;
    public static final int vivo_upgrade_enableAnim = 0x7f03067b;
    public static final int vivo_upgrade_error_message_margin_top = 0x7f03067c;
    public static final int vivo_upgrade_error_message_text_color = 0x7f03067d;
    public static final int vivo_upgrade_error_message_text_size = 0x7f03067e;
    public static final int vivo_upgrade_install_message_margin_top = 0x7f03067f;
    public static final int vivo_upgrade_install_message_text_color = 0x7f030680;
    public static final int vivo_upgrade_install_message_text_size = 0x7f030681;
    public static final int vivo_upgrade_interpolatorDown = 0x7f030682;
    public static final int vivo_upgrade_interpolatorUp = 0x7f030683;
    public static final int vivo_upgrade_line_color = 0x7f030684;
    public static final int vivo_upgrade_line_height = 0x7f030685;
    public static final int vivo_upgrade_linecolor = 0x7f030686;
    public static final int vivo_upgrade_lineendwidth = 0x7f030687;
    public static final int vivo_upgrade_linewidth = 0x7f030688;
    public static final int vivo_upgrade_negative_btn_bg = 0x7f030689;
    public static final int vivo_upgrade_negative_btn_text_color = 0x7f03068a;
    public static final int vivo_upgrade_negative_btn_text_color_selector = 0x7f03068b;
    public static final int vivo_upgrade_os11_negative_btn_bg_alpha = 0x7f03068c;
    public static final int vivo_upgrade_os11_negative_btn_bg_color = 0x7f03068d;
    public static final int vivo_upgrade_os20_btn_layout_padding_bottom = 0x7f03068e;
    public static final int vivo_upgrade_os20_download_progress_bg_color = 0x7f03068f;
    public static final int vivo_upgrade_os20_negative_btn_height = 0x7f030690;
    public static final int vivo_upgrade_os20_positive_btn_height = 0x7f030691;
    public static final int vivo_upgrade_os20_positive_btn_layout_height = 0x7f030692;
    public static final int vivo_upgrade_os20_positive_btn_layout_margin_bottom = 0x7f030693;
    public static final int vivo_upgrade_os20_positive_btn_width = 0x7f030694;
    public static final int vivo_upgrade_positive_btn_bg = 0x7f030695;
    public static final int vivo_upgrade_positive_btn_text_color = 0x7f030696;
    public static final int vivo_upgrade_progress_text_gravity = 0x7f030697;
    public static final int vivo_upgrade_scaleX = 0x7f030698;
    public static final int vivo_upgrade_scaleY = 0x7f030699;
    public static final int vivo_upgrade_showlinebg = 0x7f03069a;
    public static final int vivo_upgrade_showroundrectbg = 0x7f03069b;
    public static final int vivo_upgrade_single_btn_bg_color = 0x7f03069c;
    public static final int vivo_upgrade_size_marginvertical = 0x7f03069d;
    public static final int vivo_upgrade_slash_margin_horizontal = 0x7f03069e;
    public static final int vivo_upgrade_slash_visibility = 0x7f03069f;
    public static final int vivo_upgrade_subtitle_lineSpacingExtra = 0x7f0306a0;
    public static final int vivo_upgrade_subtitle_scrollview_margin_end = 0x7f0306a1;
    public static final int vivo_upgrade_subtitle_scrollview_margin_top = 0x7f0306a2;
    public static final int vivo_upgrade_subtitle_size_layout_margin_horizontal = 0x7f0306a3;
    public static final int vivo_upgrade_subtitle_slash_visibility = 0x7f0306a4;
    public static final int vivo_upgrade_subtitle_text_color = 0x7f0306a5;
    public static final int vivo_upgrade_subtitle_text_size = 0x7f0306a6;
    public static final int vivo_upgrade_subtitle_version_layout_gravity = 0x7f0306a7;
    public static final int vivo_upgrade_subtitle_version_layout_margin_horizontal = 0x7f0306a8;
    public static final int vivo_upgrade_subtitle_version_margin_horizontal = 0x7f0306a9;
    public static final int vivo_upgrade_theme_color = 0x7f0306aa;
    public static final int vivo_upgrade_theme_os20_btn_radius = 0x7f0306ab;
    public static final int vivo_upgrade_theme_pad_os20_btn_radius = 0x7f0306ac;
    public static final int vivo_upgrade_title_gravity = 0x7f0306ad;
    public static final int vivo_upgrade_title_margin_left = 0x7f0306ae;
    public static final int vivo_upgrade_title_margin_top = 0x7f0306af;
    public static final int vivo_upgrade_title_text_color = 0x7f0306b0;
    public static final int vivo_upgrade_title_text_size = 0x7f0306b1;
    public static final int vivo_upgrade_versiontext_marginleft = 0x7f0306b2;
    /**
     * The seven vlayout_ names run from 0x6b3 to 0x6b9 and sit apart from the layout_* names near
     * 0x25a, because the leading 'v' sorts much later. vlayout_scrollFlags and any similarly named
     * layout entry are separate attributes. A layout that sets the one a reader does not use
     * leaves that reader with its default.
     */
    public static final int vlayout_collapseMode = 0x7f0306b3;
    public static final int vlayout_collapseParallaxMultiplier = 0x7f0306b4;
    public static final int vlayout_followAppbarLayoutBg = 0x7f0306b5;
    public static final int vlayout_followAppbarLayoutBlur = 0x7f0306b6;
    public static final int vlayout_scrollEffect = 0x7f0306b7;
    public static final int vlayout_scrollFlags = 0x7f0306b8;
    public static final int vlayout_scrollInterpolator = 0x7f0306b9;
    public static final int vliftOnScroll = 0x7f0306ba;
    public static final int vliftOnScrollTargetViewId = 0x7f0306bb;
    public static final int vlimitFontSize = 0x7f0306bc;
    public static final int vlistitem_card_style = 0x7f0306bd;
    public static final int vloadFragment = 0x7f0306be;
    public static final int vmarginIconAndNaviIcon = 0x7f0306bf;
    public static final int vmarqueenEnableByRom = 0x7f0306c0;
    public static final int vmaterialGroupId = 0x7f0306c1;
    public static final int vminHideDelay = 0x7f0306c2;
    public static final int vminTouchTargetSize = 0x7f0306c3;
    public static final int voiceIcon = 0x7f0306c4;
    public static final int vscrimAnimationDuration = 0x7f0306c5;
    public static final int vscrimVisibleHeightTrigger = 0x7f0306c6;
    public static final int vscrollBlurPaddingBottom = 0x7f0306c7;
    public static final int vscrollBlurPaddingTop = 0x7f0306c8;
    public static final int vscrollViewPaddingBottomView = 0x7f0306c9;
    public static final int vscrollViewPaddingTopView = 0x7f0306ca;
    public static final int vsearchMenuActionViewId = 0x7f0306cb;
    public static final int vshapeAppearance = 0x7f0306cc;
    public static final int vshapeAppearanceOverlay = 0x7f0306cd;
    public static final int vshowAnimationBehavior = 0x7f0306ce;
    public static final int vshowArrow = 0x7f0306cf;
    public static final int vshowBadge = 0x7f0306d0;
    public static final int vshowDelay = 0x7f0306d1;
    public static final int vshowDivider = 0x7f0306d2;
    public static final int vshowIcon = 0x7f0306d3;
    public static final int vshowLoading = 0x7f0306d4;
    public static final int vshowWidget = 0x7f0306d5;
    /**
     * The vsrl* names form a run of fifty-three entries, vsrlAccentColor at 0x6d6 to
     * vsrlTextSecondary at 0x70a. vsrlEnable* settings take a long stretch in the middle, each
     * with its own ID. A view reading many of them through one TypedArray must place each ID in
     * its attrs array and read by that position, not by the value here.
     */
    public static final int vsrlAccentColor = 0x7f0306d6;
    public static final int vsrlClassicsSpinnerStyle = 0x7f0306d7;
    public static final int vsrlClassicsStyle = 0x7f0306d8;
    public static final int vsrlDisableContentWhenLoading = 0x7f0306d9;
    public static final int vsrlDisableContentWhenRefresh = 0x7f0306da;
    public static final int vsrlDragRate = 0x7f0306db;
    public static final int vsrlDrawableArrow = 0x7f0306dc;
    public static final int vsrlEnableAutoLoadMore = 0x7f0306dd;
    public static final int vsrlEnableClipFooterWhenFixedBehind = 0x7f0306de;
    public static final int vsrlEnableClipHeaderWhenFixedBehind = 0x7f0306df;
    public static final int vsrlEnableFooterFollowWhenLoadFinished = 0x7f0306e0;
    public static final int vsrlEnableFooterFollowWhenNoMoreData = 0x7f0306e1;
    public static final int vsrlEnableFooterTranslationContent = 0x7f0306e2;
    public static final int vsrlEnableHeaderTranslationContent = 0x7f0306e3;
    public static final int vsrlEnableHorizontalDrag = 0x7f0306e4;
    public static final int vsrlEnableLoadMore = 0x7f0306e5;
    public static final int vsrlEnableLoadMoreWhenContentNotFull = 0x7f0306e6;
    public static final int vsrlEnableNestedScrolling = 0x7f0306e7;
    public static final int vsrlEnableOverScrollBounce = 0x7f0306e8;
    public static final int vsrlEnableOverScrollDrag = 0x7f0306e9;
    public static final int vsrlEnablePreviewInEditMode = 0x7f0306ea;
    public static final int vsrlEnablePureContentSpring = 0x7f0306eb;
    public static final int vsrlEnablePureScrollMode = 0x7f0306ec;
    public static final int vsrlEnableRefresh = 0x7f0306ed;
    public static final int vsrlEnableScrollContentWhenLoaded = 0x7f0306ee;
    public static final int vsrlEnableScrollContentWhenRefreshed = 0x7f0306ef;
    public static final int vsrlFinishDuration = 0x7f0306f0;
    public static final int vsrlFixedFooterViewId = 0x7f0306f1;
    public static final int vsrlFixedHeaderViewId = 0x7f0306f2;
    public static final int vsrlFooterHeight = 0x7f0306f3;
    public static final int vsrlFooterInsetStart = 0x7f0306f4;
    public static final int vsrlFooterInsetStartOverly = 0x7f0306f5;
    public static final int vsrlFooterInsetStartOverlyColor = 0x7f0306f6;
    public static final int vsrlFooterMaxDragRate = 0x7f0306f7;
    public static final int vsrlFooterTranslationViewId = 0x7f0306f8;
    public static final int vsrlFooterTriggerRate = 0x7f0306f9;
    public static final int vsrlHeaderHeight = 0x7f0306fa;
    public static final int vsrlHeaderInsetStart = 0x7f0306fb;
    public static final int vsrlHeaderInsetStartOverly = 0x7f0306fc;
    public static final int vsrlHeaderInsetStartOverlyColor = 0x7f0306fd;
    public static final int vsrlHeaderMaxDragRate = 0x7f0306fe;
    public static final int vsrlHeaderTranslationViewId = 0x7f0306ff;
    public static final int vsrlHeaderTriggerRate = 0x7f030700;
    public static final int vsrlPrimaryColor = 0x7f030701;
    public static final int vsrlReboundDuration = 0x7f030702;
    public static final int vsrlTextFailed = 0x7f030703;
    public static final int vsrlTextFinish = 0x7f030704;
    public static final int vsrlTextLoading = 0x7f030705;
    public static final int vsrlTextNothing = 0x7f030706;
    public static final int vsrlTextPulling = 0x7f030707;
    public static final int vsrlTextRefreshing = 0x7f030708;
    public static final int vsrlTextRelease = 0x7f030709;
    public static final int vsrlTextSecondary = 0x7f03070a;
    /**
     * vstate_collapsed, vstate_collapsible, vstate_liftable and vstate_lifted take four entries,
     * 0x70b to 0x70e. vstate_collapsed sorts before vstate_collapsible because after "collaps" 'e'
     * is below 'i'. If a view uses these as state attributes, each is its own ID, so code that
     * checks for one state has to name that constant.
     */
    public static final int vstate_collapsed = 0x7f03070b;
    public static final int vstate_collapsible = 0x7f03070c;
    public static final int vstate_liftable = 0x7f03070d;
    public static final int vstate_lifted = 0x7f03070e;
    public static final int vstatusBarForeground = 0x7f03070f;
    public static final int vstatusBarScrim = 0x7f030710;
    public static final int vsubtitle = 0x7f030711;
    public static final int vsubtitleMaxLines = 0x7f030712;
    /**
     * The vtab* names take twenty-six entries, vtabBackground at 0x713 to vtabUnboundedRipple at
     * 0x72c. vtabIndicator heads the vtabIndicator* group by the prefix rule, and vtabPadding
     * heads vtabPaddingBottom, End, Start and Top. A style can set the broad vtabPadding and leave
     * the specific sides unset. Which value wins when both are present is up to the code that
     * reads them.
     */
    public static final int vtabBackground = 0x7f030713;
    public static final int vtabContentStart = 0x7f030714;
    public static final int vtabGravity = 0x7f030715;
    public static final int vtabIconTint = 0x7f030716;
    public static final int vtabIconTintMode = 0x7f030717;
    public static final int vtabIndicator = 0x7f030718;
    public static final int vtabIndicatorAnimationDuration = 0x7f030719;
    public static final int vtabIndicatorAnimationMode = 0x7f03071a;
    public static final int vtabIndicatorColor = 0x7f03071b;
    public static final int vtabIndicatorFullWidth = 0x7f03071c;
    public static final int vtabIndicatorGravity = 0x7f03071d;
    public static final int vtabIndicatorHeight = 0x7f03071e;
    public static final int vtabInlineLabel = 0x7f03071f;
    public static final int vtabMaxWidth = 0x7f030720;
    public static final int vtabMinWidth = 0x7f030721;
    public static final int vtabMode = 0x7f030722;
    public static final int vtabPadding = 0x7f030723;
    public static final int vtabPaddingBottom = 0x7f030724;
    public static final int vtabPaddingEnd = 0x7f030725;
    public static final int vtabPaddingStart = 0x7f030726;
    public static final int vtabPaddingTop = 0x7f030727;
    public static final int vtabRippleColor = 0x7f030728;
    public static final int vtabSelectedTextColor = 0x7f030729;
    public static final int vtabTextAppearance = 0x7f03072a;
    public static final int vtabTextColor = 0x7f03072b;
    public static final int vtabUnboundedRipple = 0x7f03072c;
    /**
     * The vtarget* names take eleven entries from 0x72d to 0x737. Several hold a pair where one
     * name ends in Flag and the other in Id, and each is its own attribute. An attribute such as
     * vtargetTopBarViewId may hold another resource ID as its value, but that stored value is data
     * under this key and has no numeric link to this key.
     */
    public static final int vtargetBottomBarAnchorTopViewFlag = 0x7f03072d;
    public static final int vtargetBottomBarAnchorTopViewId = 0x7f03072e;
    public static final int vtargetBottomBarViewId = 0x7f03072f;
    public static final int vtargetNestScrollId = 0x7f030730;
    public static final int vtargetScrollViewId = 0x7f030731;
    public static final int vtargetTopBarAnchorBottomViewFlag = 0x7f030732;
    public static final int vtargetTopBarAnchorBottomViewId = 0x7f030733;
    public static final int vtargetTopBarSearchViewResultAnchorBottomViewId = 0x7f030734;
    public static final int vtargetTopBarViewId = 0x7f030735;
    public static final int vtargetVBlankViewId = 0x7f030736;
    public static final int vtargetViewPagerId = 0x7f030737;
    public static final int vtextAppearancePreferenceCategory = 0x7f030738;
    public static final int vtextAppearancePreferenceSubtitle = 0x7f030739;
    public static final int vtextAppearancePreferenceSummary = 0x7f03073a;
    public static final int vtextAppearancePreferenceTitle = 0x7f03073b;
    public static final int vtextCollapseMode = 0x7f03073c;
    public static final int vtextColorViewModeBgNo = 0x7f03073d;
    public static final int vtextColorViewModeBgSolid = 0x7f03073e;
    public static final int vtextPositionInterpolator = 0x7f03073f;
    /**
     * vtitle (0x740) heads eleven vtitle* names up to vtitleVTabLayoutResId at 0x74a.
     * vtitleAddMore* names come first among the longer forms because 'A' is the lowest capital
     * after the stem. These are separate from title (0x4e5) and the title* run. A value set under
     * one spelling is not found through another.
     */
    public static final int vtitle = 0x7f030740;
    public static final int vtitleAddMoreSearchViewResultNestScrollId = 0x7f030741;
    public static final int vtitleAddMoreSearchViewResultScrollViewId = 0x7f030742;
    public static final int vtitleAddMoreSearchViewResultScrollViewWindowBgColorResId = 0x7f030743;
    public static final int vtitleAddMoreSearchViewResultViewPagerId = 0x7f030744;
    public static final int vtitleAddMoreViewLayoutResId = 0x7f030745;
    public static final int vtitleAddMoreViewType = 0x7f030746;
    public static final int vtitleMaxLines = 0x7f030747;
    public static final int vtitleShowSearchMenu = 0x7f030748;
    public static final int vtitleType = 0x7f030749;
    public static final int vtitleVTabLayoutResId = 0x7f03074a;
    /**
     * The seven vtoolbar* names (0x74b to 0x751) come after vtitle* because 'o' sorts after 'i'.
     * vtoolbarId and the earlier vToolbarStyle at 0x5b6 differ in the case of the 'T', which is
     * enough for sorting to place them over four hundred entries apart. Each case spelling is its
     * own attribute with its own ID.
     */
    public static final int vtoolbarCollapsingTextSize = 0x7f03074b;
    public static final int vtoolbarCurThemeId = 0x7f03074c;
    public static final int vtoolbarDividerColorResId = 0x7f03074d;
    public static final int vtoolbarExpandedHeight = 0x7f03074e;
    public static final int vtoolbarExpandedTextSize = 0x7f03074f;
    public static final int vtoolbarHeightType = 0x7f030750;
    public static final int vtoolbarId = 0x7f030751;
    public static final int vtrackColor = 0x7f030752;
    public static final int vtrackCornerRadius = 0x7f030753;
    public static final int vtrackThickness = 0x7f030754;
    public static final int vuseDefaultBgSolidcolor = 0x7f030755;
    public static final int vviewShowType = 0x7f030756;
    public static final int warmth = 0x7f030757;
    /**
     * The six wave* names, waveDecay (0x758) to waveVariesBy (0x75d), follow warmth at 0x757.
     * Because the low sixteen bits are only an index, they give no information about range or
     * units of what a style stores. Validating the values read under these attributes is up to the
     * code that reads them, not to this table.
     */
    public static final int waveDecay = 0x7f030758;
    public static final int waveOffset = 0x7f030759;
    public static final int wavePeriod = 0x7f03075a;
    public static final int wavePhase = 0x7f03075b;
    public static final int waveShape = 0x7f03075c;
    public static final int waveVariesBy = 0x7f03075d;
    public static final int widgetLayout = 0x7f03075e;
    public static final int width_proportion = 0x7f03075f;
    /**
     * The ten window* names from windowActionBar (0x760) to windowNoTitle (0x769) end the table.
     * windowFixed* and windowMin* pairs end in Major and Minor, each its own entry, so a theme
     * that sets windowFixedWidthMajor leaves windowFixedWidthMinor unset. The platform has
     * attributes with several of these names in package 0x01, again under separate IDs.
     */
    public static final int windowActionBar = 0x7f030760;
    public static final int windowActionBarOverlay = 0x7f030761;
    public static final int windowActionModeOverlay = 0x7f030762;
    public static final int windowFixedHeightMajor = 0x7f030763;
    public static final int windowFixedHeightMinor = 0x7f030764;
    public static final int windowFixedWidthMajor = 0x7f030765;
    public static final int windowFixedWidthMinor = 0x7f030766;
    public static final int windowMinWidthMajor = 0x7f030767;
    public static final int windowMinWidthMinor = 0x7f030768;
    /**
     * windowNoTitle is the last entry: 0x7f030769, index 0x769 (decimal 1897), full value
     * 2130904937. Counting from index 0, the table holds 1898 attribute IDs. Adding one to this
     * value gives 0x7f03076a, which names nothing in this class, so code must not step past the
     * end by arithmetic. Any valid ID for this table lies between 0x7f030000 and 0x7f030769.
     */
    public static final int windowNoTitle = 0x7f030769;

    /**
     * The private constructor keeps the class from being created or subclassed through ordinary
     * Java code, and its empty body does no work. The constants are usable with no object in hand.
     * Each field is static and set from a literal, so reading one does not depend on the class
     * having been initialised first.
     */
    private R$attr() {
    }
}
