/*
 * Describes the VSideSlipEditorMode attribute group for obtainStyledAttributes. The array lists
 * the attribute IDs, and each index constant gives that attribute's position in the array and
 * therefore in the returned TypedArray. CheckableRelativeLayout reads index 0 this way to get the
 * accessibility flag. If the array order changes, the index constants must change with it, or
 * reads will return the wrong attribute.
 */
package com.torviria.widget.sideslip;

public final class R$styleable {
    public static final int[] VSideSlipEditorMode = new int[]{2130970021 /* vSideSlipAccessibilityCheckable */, 2130970022 /* vSideSlipCheckMark */, 2130970023 /* vSideSlipLeftPadding */, 2130970024 /* vSideSlipLtr */, 2130970025 /* vSideSlipRightPadding */, 2130970026 /* vSideSlipTopPadding */};

    /**
     * vSideSlipAccessibilityCheckable 是否支持无障碍
     */

    public static final int VSideSlipEditorMode_vSideSlipAccessibilityCheckable = 0;

    /**
     * vSideSlipCheckMark 勾选框样式
     */

    public static final int VSideSlipEditorMode_vSideSlipCheckMark = 1;

    /**
     * vSideSlipLeftPadding 编辑模式左侧边距
     */

    public static final int VSideSlipEditorMode_vSideSlipLeftPadding = 2;

    /**
     * Index 3, which matches the vSideSlipLtr ID in the array.
     */
    public static final int VSideSlipEditorMode_vSideSlipLtr = 3;

    /**
     * vSideSlipRightPadding 编辑模式右侧边距
     */

    public static final int VSideSlipEditorMode_vSideSlipRightPadding = 4;

    /**
     * vSideSlipTopPadding 编辑模式上侧边距
     */

    public static final int VSideSlipEditorMode_vSideSlipTopPadding = 5;

    private R$styleable() {

    }
}
