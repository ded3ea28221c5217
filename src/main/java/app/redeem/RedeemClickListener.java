/*
 * Click handler for RedeemPointsFragment whose action code selects going back (1), opening
 * notifications (0) or, for any other code, submitting a points redemption. Submission checks, in
 * order, that the prize input passes d(), that the station input passes d(), and that the session
 * points cover the prize cost; the first check that fails shows its Spanish alert. When all pass,
 * it shows progress and builds a random reference and PerformRedeemParams from the session user,
 * the selected redeem and the store. It sends these through RedeemApiClient with a
 * RedeemResultAction that receives the same reference.
 */
package app.redeem;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.api.RedeemApiClient;
import app.session.SessionManager;
import app.state.AppState;
import app.util.AppUtils;

import com.dalnovel.cargogas.R;
import com.dalnovel.eloyalty.data.model.UserData;
import com.dalnovel.eloyalty.data.remote.services.loyalty.PerformRedeemParams;
import com.dalnovel.eloyalty.data.remote.services.loyalty.Store;
import com.dalnovel.eloyalty.ui.MainActivity;

import io.github.ketzalv.validationedittext.ValidationEditText;

import kotlin.random.Random;
import kotlin.ranges.CharRange;
import kotlin.ranges.RangesKt;

public final class RedeemClickListener implements View.OnClickListener {
    public final int action;
    public final RedeemPointsFragment owner;


    public RedeemClickListener(RedeemPointsFragment owner, int v) {
        this.action = v;
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        FragmentActivity r;
        switch (this.action) {
            case 1: {
                Fragment fragment = owner;
                r = fragment.requireActivity();

                r.onBackPressed();
            }break;
            case 0: {
                RedeemPointsFragment fragment =owner;
                r = fragment.requireActivity();
                MainActivity main = r instanceof MainActivity ? (MainActivity)r : null;
                if (main != null) {
                    main.openNotifications();
                }
            }break;
            default: {

                RedeemPointsFragment fragment = owner;
                if (!((ValidationEditText)fragment.getView().findViewById(R.id.edit_input)).d()) {
                    r = fragment.getActivity();
                    AppUtils.showAcceptAlertFragment(fragment, r, "No has seleccionado un premio", CancelDialogAction.INSTANCE);

                } else if (!((ValidationEditText)fragment.getView().findViewById(R.id.edit_input_station)).d()) {
                    r = fragment.getActivity();
                    AppUtils.showAcceptAlertFragment(fragment, r, "No has seleccionado una estación de servicio", ConfirmDialogAction.INSTANCE);
                } else {
                    // The cost falls back to 0 when no redeem is selected or the redeem has no
                    // points requirement, so the check then only needs a non-negative balance.
                    float price = (float)((fragment.redeem == null || fragment.redeem.getRedention_pts_req() == null) ? 0 : fragment.redeem.getRedention_pts_req());
                    // Spending the exact balance is allowed: with 150 points, a 150-point prize
                    // gives 150 - 150 = 0, which is not below zero, while a 200-point prize gives
                    // -50 and the insufficient-points alert.
                    boolean canPurchase = !(SessionManager.getPoints() - price < 0);
                    if (canPurchase) {
                        // Progress is shown before the request is sent; this listener does not
                        // hide it again on any path.
                        fragment.showProgress();

                        // "app-" followed by 8 random digits
                        CharRange digitRange = new CharRange('0', '9');
                        StringBuilder digits = new StringBuilder();
                        // Each of the eight draws picks one character from '0' to '9', so a
                        // reference looks like app-30582716 and is always 12 characters long.
                        for (int i = 1; i <= 8; i++) {
                            digits.append(RangesKt.random(digitRange, Random.Default));
                        }
                        String reference = "app-" + digits;

                        UserData user = SessionManager.getUserData();
                        String bec = user == null ? null : user.getBec();
                        // The redeem cost is read here and again two lines down and goes into two
                        // argument slots; each value becomes null rather than failing when no
                        // redeem is selected.
                        Float points = fragment.redeem == null ? null : fragment.redeem.getRedention_pts_req();
                        Integer redentionId = fragment.redeem == null ? null : fragment.redeem.getRedention_id();
                        Float points1 = fragment.redeem == null ? null : fragment.redeem.getRedention_pts_req();
                        Integer productId = fragment.redeem == null ? null : fragment.redeem.getProduct_id();
                        final Integer productCategory = 484;
                        final Integer zeroValue = 0;

                        Store store = fragment.store;
                        Integer storeId = store == null ? null : store.getStore_id();
                        final Integer merchantId = AppState.merchantId;
                        final PerformRedeemParams params = new PerformRedeemParams(bec, "puntos", points, redentionId, reference, points1, productId, productCategory, zeroValue, storeId, merchantId);
                        // The generated reference goes both into the request parameters and to the
                        // result action, so both hold the same value.
                        RedeemApiClient.service.performRedeem(params, new RedeemResultAction(fragment, reference));

                    } else {
                        r = fragment.getActivity();
                        AppUtils.showAcceptAlertFragment(fragment, r, "No cuentas con los puntos suficientes para obtener el premio solicitado", InfoDialogAction.INSTANCE);
                    }
                }
            }
        }
    }
}
