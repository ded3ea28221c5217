/*
 * Backs a RecyclerView in one of two modes chosen by kind: menu labels (0) or redeemed products
 * (1). onCreateViewHolder inflates the layout and holder for the mode, and onBindViewHolder fills
 * the row. The bind step also attaches an ItemClickListener that hands the row's label or product
 * to the single listener given at construction. The label list is filled in the constructor for
 * every kind except 1, and getItemCount reads that same list in both modes.
 */
package app.home;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.dalnovel.cargogas.R;
import com.dalnovel.eloyalty.data.remote.services.loyalty.ProductRedeemed;

import app.redeem.RedeemedProductViewHolder;

import kotlin.jvm.functions.Function1;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

/**
 * Lists the side menu options (kind 0) or the redeemed products (kind 1).
 */
public final class MenuAdapter extends RecyclerView.Adapter {

    public final int kind;
    public final Function1<String, Unit> listener;
    public final List<String> items;

    /**
     * The labels are passed unchanged to the listener, so a handler such as MenuSelectionHandler
     * must match them by their exact text, accents included.
     */
    public MenuAdapter(Function1 listener, int kind) {
        super();
        this.kind = kind;
        this.listener = listener;
        this.items = new ArrayList<>();
        if (kind != 1) {
            this.items.add("Inicio");
            this.items.add("Perfil");
            this.items.add("Mis Redenciones");
            this.items.add("Términos y Condiciones");
            this.items.add("Politica de Privacidad");
            this.items.add("Ir al Sitio");
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Only kind 0 gets the menu layout; every other kind gets the redeem layout and holder,
        // with the same listener cast to the holder's callback type.
        if (kind == 0) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.rv_item_menu_option, parent, false);
            return new MenuViewHolder(listener, view);
        }
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.rv_item_redeem, parent, false);
        return new RedeemedProductViewHolder(view, (Function1) listener);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (kind == 0) {
            MenuViewHolder menuHolder = (MenuViewHolder) holder;
            // A new ItemClickListener is created on every bind, so a recycled holder reports the
            // label at its current position, not the one it was first bound to.
            String tag = this.items.get(position);
            ((TextView) menuHolder.view.findViewById(R.id.text_menu)).setText(tag);
            ((TextView) menuHolder.view.findViewById(R.id.text_menu)).setOnClickListener(new ItemClickListener(menuHolder, tag));
            return;
        }
        RedeemedProductViewHolder redeemHolder = (RedeemedProductViewHolder) holder;
        // In the redeemed list the entries are ProductRedeemed objects
        ProductRedeemed redeemed = (ProductRedeemed) ((List) this.items).get(position);
        // Each view lookup is null-checked, so a layout missing one of these ids just skips that
        // field.
        TextView nameView = (TextView) redeemHolder.view.findViewById(R.id.text_name_redeem);
        if (nameView != null) {
            // A null product clears the name and description text.
            nameView.setText(redeemed == null ? null : redeemed.getProduct_name());
        }
        TextView descriptionView = (TextView) redeemHolder.view.findViewById(R.id.text_redeem_description);
        if (descriptionView != null) {
            descriptionView.setText(redeemed == null ? null : redeemed.getRedention_name());
        }
        TextView pointsView = (TextView) redeemHolder.view.findViewById(R.id.text_points_redeem);
        if (pointsView != null) {
            // String concatenation turns a null product or null points value into the text "null
            // pts".
            pointsView.setText((redeemed == null ? null : redeemed.getRedention_pts_req()) + " pts");
        }
        CardView card = (CardView) redeemHolder.view.findViewById(R.id.card_container_my_redeem);
        if (card != null) {
            card.setOnClickListener(new ItemClickListener(redeemHolder, redeemed));
        }
        // The code line is shown with the folio only when the status is exactly 1; null or any
        // other value sets GONE. Both branches are needed because a recycled row keeps the
        // visibility set by its previous bind.
        Integer status = redeemed == null ? null : redeemed.getAredention_status();
        if (status != null && status.intValue() == 1) {
            TextView codeView = (TextView) redeemHolder.view.findViewById(R.id.text_redeem_code);
            if (codeView != null) {
                codeView.setVisibility(View.VISIBLE);
            }
            TextView codeTextView = (TextView) redeemHolder.view.findViewById(R.id.text_redeem_code);
            if (codeTextView != null) {
                codeTextView.setText("Código: " + redeemed.getAredention_folio());
            }
        } else {
            TextView codeView = (TextView) redeemHolder.view.findViewById(R.id.text_redeem_code);
            if (codeView != null) {
                codeView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public int getItemCount() {
        // In kind 1 this is the size of the same list, which the constructor leaves empty, so no
        // rows appear until entries are in it.
        return this.items.size();
    }
}
