/*
 * Shows stores in a RecyclerView, one inflated rv_item_stores row per entry of stores, filling in
 * name and address and wiring the row's controls. A call button gets a dial listener and
 * btnFacturar gets a FragmentClickListener. AppConfig then decides whether the pin and map icons
 * or the whole row container pass the store to onStoreSelected through StoreClickListener.
 */
package app.stations;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.dalnovel.cargogas.R;
import com.dalnovel.eloyalty.data.remote.services.loyalty.Store;

import app.config.AppConfig;
import app.notify.FragmentClickListener;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class StoreAdapter extends RecyclerView.Adapter {
    /**
     * StoresLoadedHandler fills it with the same sorted list as stores.
     */
    public final List<Store> filteredStores;
    public final Function1<Store, Unit> onStoreSelected;
    /**
     * The rows on screen: its size is the item count, and position i binds element i.
     */
    public final List<Store> stores;

    public StoreAdapter(Function1<Store, Unit> listener) {
        this.onStoreSelected = listener;
        this.stores = new ArrayList();
        this.filteredStores = new ArrayList();
    }

    @Override
    public int getItemCount() {
        return this.stores.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        StoreViewHolder holder = (StoreViewHolder) viewHolder;
        // A null store still binds: both texts are cleared and the call listener does nothing.
        Store store = this.stores.get(i);
        ((TextView) holder.itemView.findViewById(R.id.txtStationName)).setText(store == null ? null : store.getStore_nombre());
        ((TextView) holder.itemView.findViewById(R.id.txtStationAddress)).setText(store == null ? null : store.getStore_direccion());
        View view = (ImageView) holder.itemView.findViewById(R.id.btnCallStation);
        if (!(view instanceof View)) {
            view = null;
        }
        if (view != null) {
            view.setOnClickListener(new StoreClickListener(store, holder));
        }
        View view2 = (ImageView) holder.itemView.findViewById(R.id.btnFacturar);
        if (!(view2 instanceof View)) {
            view2 = null;
        }
        if (view2 != null) {
            view2.setOnClickListener(new FragmentClickListener(holder));
        }
        // With map buttons, the pin and map icons pass the store on with kinds 1 and 2 and the
        // container gets no listener here; without them, the whole container passes it with kind
        // 3. A missing icon or container in the layout is skipped.
        if (AppConfig.Companion.usesMapButtons()) {
            ImageView imageView = (ImageView) holder.itemView.findViewById(R.id.imgPin);
            if (imageView != null) {
                imageView.setOnClickListener(new StoreClickListener(holder, store, 1));
            }
            ImageView imageView2 = (ImageView) holder.itemView.findViewById(R.id.btnMap);
            if (imageView2 != null) {
                imageView2.setOnClickListener(new StoreClickListener(holder, store, 2));
                return;
            }
            return;
        }
        ConstraintLayout constraintLayout = (ConstraintLayout) holder.itemView.findViewById(R.id.store_container);
        if (constraintLayout != null) {
            constraintLayout.setOnClickListener(new StoreClickListener(holder, store, 3));
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        // attachToRoot is false because the RecyclerView attaches the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.rv_item_stores, parent, false);
        // Every holder shares the adapter's single onStoreSelected callback.
        return new StoreViewHolder(view, this.onStoreSelected);
    }
}
