package com.torviria.widget.components.indexbar;

import java.util.List;

/**
 * One entry of the index bar: its text, whether it is special (kept visible in simple mode), and for a "." placeholder
 * of simple mode the entries it stands for.
 */
public class VIndexBarContent {
    private final String content;
    private boolean special;
    private boolean placeHolder;
    private List<VIndexBarContent> placedContent;

    public VIndexBarContent(String content, boolean special) {
        this.content = content;
        this.special = special;
    }

    public String getContent() {
        return content;
    }

    public boolean isSpecial() {
        return special;
    }

    public void setSpecial(boolean special) {
        this.special = special;
    }

    public boolean isPlaceHolder() {
        return placeHolder;
    }

    public void setPlaceHolder(boolean placeHolder) {
        this.placeHolder = placeHolder;
    }

    public List<VIndexBarContent> getPlacedContent() {
        return placedContent;
    }

    public void setPlacedContent(List<VIndexBarContent> placedContent) {
        this.placedContent = placedContent;
    }

    @Override
    public String toString() {
        return content;
    }
}
