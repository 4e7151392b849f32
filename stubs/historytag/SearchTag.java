package historytag;

// Stand-in for the outside UI toolkit's search-history entry (historytag), which no registry serves: only the
// members callers use. One history keyword (or the list-mode title) with the row state VSearchHistoryView sets
// and SearchHistoryAdapter reads when it binds the row.
public class SearchTag {
    private final String text;
    private boolean visible;
    private boolean startExpand;
    private boolean startCloseUp;
    private boolean deleteMode;
    private boolean expandedLayout;

    public SearchTag(String text, boolean visible) {
        this.text = text;
        this.visible = visible;
    }

    public String getText() {
        return text;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public boolean isStartExpand() {
        return startExpand;
    }

    public void setStartExpand(boolean startExpand) {
        this.startExpand = startExpand;
    }

    public boolean isStartCloseUp() {
        return startCloseUp;
    }

    public void setStartCloseUp(boolean startCloseUp) {
        this.startCloseUp = startCloseUp;
    }

    public void setDeleteMode(boolean deleteMode) {
        this.deleteMode = deleteMode;
    }

    public void setExpandedLayout(boolean expandedLayout) {
        this.expandedLayout = expandedLayout;
    }

    @Override
    public String toString() {
        return "SearchTag{text=" + text + ", visible=" + visible + ", deleteMode=" + deleteMode + ", expandedLayout=" + expandedLayout + "}";
    }
}
