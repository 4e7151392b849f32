package searchkit;

import androidx.recyclerview.widget.DefaultItemAnimator;

// Stand-in for the outside UI toolkit's item animator of the search history (searchkit.SearchTagItemAnimator), which
// no registry serves: RecyclerView's own animations; tags are not cross-faded when they change.
public class SearchTagItemAnimator extends DefaultItemAnimator {
    public SearchTagItemAnimator(boolean showTag) {
        setSupportsChangeAnimations(!showTag);
    }
}
