/*
 * Reacts to clicks on a store row, chosen by kind. Kind 0, set by the two-argument constructor,
 * opens the phone dialer with the store's number. Kinds 1, 2 and any other value all pass the
 * store to the holder's listener, which is the adapter's onStoreSelected, so they differ only in
 * which view they were set on.
 */
package app.stations;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.dalnovel.eloyalty.data.remote.services.loyalty.Store;

public final class StoreClickListener implements View.OnClickListener {
    public final int kind; // 0: call / 1: pin / 2: map / otherwise: container
    public final StoreViewHolder holder;
    public final Store store;

    public StoreClickListener(Store store, StoreViewHolder holder) {
        this.kind = 0;
        this.store = store;
        this.holder = holder;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0: {
                Store store = this.store;
                StoreViewHolder holder = this.holder;
                // Nothing happens when the store or its phone number is null.
                if (store != null) {
                    String store_telefono = store.getStore_telefono();
                    if (store_telefono != null) {
                        Context context = holder.itemView.getContext();
                        // ACTION_DIAL only fills in the dialer with a tel URI built from the
                        // number; the user still starts the call.
                        context.startActivity(new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", store_telefono, null)));
                        return;
                    }
                    return;
                }
                return;
            }
            case 1: {
                StoreViewHolder holder = this.holder;
                Store store = this.store;
                // The store may be null here; it is passed on as is.
                holder.listener.invoke(store);
                return;
            }
            case 2: {
                StoreViewHolder holder = this.holder;
                Store store = this.store;
                holder.listener.invoke(store);
                return;
            }
            default: {
                StoreViewHolder holder = this.holder;
                Store store = this.store;
                holder.listener.invoke(store);
                return;
            }
        }
    }

    public StoreClickListener(StoreViewHolder holder, Store store, int kind) {
        this.kind = kind;
        this.holder = holder;
        this.store = store;
    }
}
