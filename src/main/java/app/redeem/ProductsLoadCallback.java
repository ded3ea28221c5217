/*
 * Completion callback for loading redeemable products into MyRedeemFragment. It receives a result
 * list and an error string and hides the MainActivity progress indicator. It then either refreshes
 * the fragment's MenuAdapter or shows the error in an alert.
 */
package app.redeem;

import androidx.fragment.app.FragmentActivity;

import app.home.MenuAdapter;
import app.util.AppUtils;

import com.dalnovel.eloyalty.data.remote.services.loyalty.Redeem;
import com.dalnovel.eloyalty.ui.MainActivity;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;

public final class ProductsLoadCallback extends Lambda<Unit> implements Function2<List, String, Unit> {
    public final MyRedeemFragment fragment;
    public ProductsLoadCallback(MyRedeemFragment fragment) {
        super(2);
        this.fragment= fragment;
    }

    @Override
    public Unit invoke(List redeem, String error) {
        MainActivity main;

        FragmentActivity activity = fragment.requireActivity();
        main = activity instanceof MainActivity ? (MainActivity)activity : null;
        if (main != null) {
            main.hideProgress();
        }
        // A null error means success; the adapter's items are replaced in full and redrawn, but a
        // null list with no error leaves the current items on screen.
        if (error == null) {
            MenuAdapter adapter = fragment.adapter;
            if (redeem != null) {
                adapter.items.clear();
                adapter.items.addAll(redeem);
                adapter.notifyDataSetChanged();
            }
        }
        else
            AppUtils.showAcceptAlertFragment(fragment, fragment.getActivity(), error, ConfirmDialogListener.INSTANCE);
        return Unit.INSTANCE;
    }

}
