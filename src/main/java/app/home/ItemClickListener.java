/*
 * Forwards a row click to its view holder's callback, along with the data bound to that row. The
 * constructor used sets kind, and kind decides how target and payload are cast back in onClick.
 */
package app.home;

import android.view.View;

import app.redeem.RedeemedProductViewHolder;

import com.dalnovel.eloyalty.data.remote.services.loyalty.ProductRedeemed;

public final class ItemClickListener implements View.OnClickListener {
    public final int kind;
    public final Object target;
    public final Object payload;

    public ItemClickListener(MenuViewHolder holder, String tag) {
        this.kind = 0;
        this.target = holder;
        this.payload = tag;
    }

    public ItemClickListener(RedeemedProductViewHolder holder, ProductRedeemed item) {
        this.kind = 1;
        this.target = holder;
        this.payload = item;
    }

    @Override
    public final void onClick(View v) {
        // Kind 0 is set only by the MenuViewHolder constructor and kind 1 only by the
        // RedeemedProductViewHolder one, so each cast matches what was stored.
        if (kind == 0) {
            MenuViewHolder holder = (MenuViewHolder) target;
            String tag = (String) payload;
            holder.listener.invoke(tag);
            return;
        }

        RedeemedProductViewHolder holder = (RedeemedProductViewHolder) target;
        ProductRedeemed item = (ProductRedeemed) payload;
        // Any kind other than 0 is handled as the redeemed-product case.
        holder.callback.invoke(item);
    }
}
