/*
 * Base RecyclerView holder: subclasses must implement bind, while onRecycle and onDetach are empty
 * hooks to override as needed.
 */
package cards;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public abstract class ItemViewHolder extends RecyclerView.ViewHolder {
    public ItemViewHolder(View itemView){
        super(itemView);
    }

    public abstract void bind(Object object, int name, int pos);

    public void onRecycle(){

    }
    public void onDetach(){

    }

    public View getItemView(){
        return itemView;
    }
}
