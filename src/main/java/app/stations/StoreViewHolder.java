/*
 * Keeps a store row's view together with the selection callback that StoreClickListener invokes
 * for pin, map and container clicks.
 */
package app.stations;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.dalnovel.eloyalty.data.remote.services.loyalty.Store;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class StoreViewHolder extends RecyclerView.ViewHolder {
    public static final int ITEM_TYPE = 0;
    public final Function1<Store, Unit> listener;

    public StoreViewHolder(View view, Function1<Store, Unit> listener) {
        super(view);
        this.listener = listener;
    }
}
