package app.stations;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.dalnovel.eloyalty.data.remote.services.loyalty.Store;

/**
 * Row holder that keeps the selection callback, so row click handlers can reach it.
 */
public final class StoreViewHolder extends RecyclerView.z_2 {
    public static final int ITEM_TYPE = 0;
    public final h8.l_2<Store, x7.n_2> listener;

    public StoreViewHolder(View view, h8.l_2<? super Store, x7.n_2> listener) {
        super(view);
        i8.i_2.e(listener, "listener");
        this.listener = (h8.l_2<Store, x7.n_2>) listener;
    }
}
