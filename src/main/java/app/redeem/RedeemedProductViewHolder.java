/*
 * Row holder that keeps the item view and a callback accepting a ProductRedeemed.
 */
package app.redeem;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.dalnovel.eloyalty.data.remote.services.loyalty.ProductRedeemed;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class RedeemedProductViewHolder extends RecyclerView.ViewHolder {
    public static final int VIEW_TYPE_ITEM = 0;
    public final Function1<ProductRedeemed, Unit> callback;
    public final View view;

    public RedeemedProductViewHolder(View view, Function1<? super ProductRedeemed, Unit> callback) {
        super(view);
        this.view = view;
        // The cast lets callers pass a function that accepts any supertype of ProductRedeemed
        // while the field keeps one concrete type.
        this.callback = (Function1<ProductRedeemed, Unit>) callback;
    }
}
