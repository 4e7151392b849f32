package clip;

import android.content.ClipData;
import android.view.View;
import android.widget.EditText;

// Stand-in for the outside system SDK's clip helper (clip), which no registry serves: only the members callers
// use. Gives a text field the clip that a drag out of it carries: a long press drags the field's clip.
public class ClipDataHelper {
    private final EditText editText;

    public ClipDataHelper(EditText editText) {
        this.editText = editText;
    }

    public void setClipData(final ClipData clipData) {
        if (editText == null) {
            return;
        }
        editText.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return v.startDragAndDrop(clipData, new View.DragShadowBuilder(v), null, View.DRAG_FLAG_GLOBAL);
            }
        });
    }
}
