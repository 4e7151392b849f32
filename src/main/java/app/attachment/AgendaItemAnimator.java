package app.attachment;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Item animator of the agenda's calendar chip list. When a chip moves, the listener hears its new
 * position and how far it moves sideways, so a header flown from the selected chip starts where the
 * chip ends up.
 */
public class AgendaItemAnimator extends DefaultItemAnimator {
    public interface AnimationListener {
        void onItemPositionChanged(int itemPosition);

        void offsetHeaderLocation(int offset);
    }

    private AnimationListener animationListener;

    public void setAnimationListener(AnimationListener listener) {
        this.animationListener = listener;
    }

    @Override
    public boolean animateMove(RecyclerView.ViewHolder holder, int fromX, int fromY, int toX, int toY) {
        int offset = toX - fromX - (int) holder.itemView.getTranslationX();
        boolean result = super.animateMove(holder, fromX, fromY, toX, toY);
        if (animationListener != null) {
            animationListener.onItemPositionChanged(holder.getBindingAdapterPosition());
            animationListener.offsetHeaderLocation(offset);
        }
        return result;
    }
}
