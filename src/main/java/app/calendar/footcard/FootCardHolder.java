package app.calendar.footcard;

import android.view.View;

import cards.ItemViewHolder;

/**
 * Holder of the foot row; its layout alone makes the row.
 */
public class FootCardHolder extends ItemViewHolder {
    public FootCardHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void bind(Object object, int name, int pos) {
    }
}
