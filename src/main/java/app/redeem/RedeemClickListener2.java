package app.redeem;

import android.view.View;

import androidx.fragment.app.DialogFragment;

import app.api.RedeemApiClient;
import app.session.SessionManager;
import app.state.AppState;
import app.util.AppUtils;

import com.dalnovel.cargogas.R;
import com.dalnovel.eloyalty.data.model.UserData;
import com.dalnovel.eloyalty.data.remote.services.loyalty.PerformRedeemParams;
import com.dalnovel.eloyalty.data.remote.services.loyalty.Redeem;
import com.dalnovel.eloyalty.data.remote.services.loyalty.Store;

import i8.i_2;

import io.github.ketzalv.validationedittext.ValidationEditText;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Click handler for RedeemPointsDialog. Mode 0 handles one button, and any other mode submits the
 * redeem request.
 */
public final class RedeemClickListener2 implements View.OnClickListener {
    public final int mode;
    public final RedeemPointsDialog fragment;

    public RedeemClickListener2(RedeemPointsDialog redeemPointsDialog, int i) {
        this.mode = i;
        this.fragment = redeemPointsDialog;
    }

    @Override
    public final void onClick(View view) {
        switch (this.mode) {
            case 0:
                DialogFragment dialogFragment = this.fragment;
                int companionState = RedeemPointsDialog.companionState;
                i_2.e(dialogFragment, "this$0");
                dialogFragment.w0(false, false);
                return;
            default:
                RedeemPointsDialog redeemPointsDialog = this.fragment;
                int companionState2 = RedeemPointsDialog.companionState;
                i_2.e(redeemPointsDialog, "this$0");
                View view2 = redeemPointsDialog.R;
                // Submission goes ahead only when the checks on both edit_input and
                // edit_input_station pass. Otherwise the click does nothing.
                if (((ValidationEditText) (view2 == null ? null : view2.findViewById(R.id.edit_input))).d()) {
                    View view3 = redeemPointsDialog.R;
                    if (((ValidationEditText) (view3 == null ? null : view3.findViewById(R.id.edit_input_station))).d()) {
                        Redeem redeem = redeemPointsDialog.redeem;
                        Float pointsRequired;
                        // With no selected redeem, or no point requirement, the cost counts as 0,
                        // so the balance check below passes for any non-negative balance.
                        float floatValue = redeem == null || (pointsRequired = redeem.getRedention_pts_req()) == null ? 0.0f : pointsRequired;
                        // Example: a balance of 80 and a cost of 100 give -20, so the alert shows
                        // and nothing is sent. A balance equal to the cost gives 0 and passes.
                        if ((SessionManager.getPoints() - floatValue) < 0.0f) {
                            AppUtils.showAcceptAlert(redeemPointsDialog, redeemPointsDialog.getActivity(), "No cuentas con los puntos suficientes para obtener el premio solicitado", DismissDialogListener.INSTANCE);
                            return;
                        }
                        // Progress is shown only after every check has passed, right before the
                        // request is sent.
                        redeemPointsDialog.showProgress();
                        // Reference made of "app-" and eight random digits
                        n8.c_2 digits = new n8.c_2('0', '9');
                        n8.d_2 i = new n8.f_2(1, 8);
                        ArrayList arrayList = new ArrayList(y7.l_2.a0(i, 10));
                        Iterator it = i.iterator();
                        while (((n8.e_2) it).o) {
                            ((y7.x_2) it).a();
                            arrayList.add(Character.valueOf(v7.a_2.N(digits, l8.c_2.o)));
                        }
                        // Example reference: app-40271935.
                        String j = i_2.j("app-", y7.p_2.s0(arrayList, "", null, null, 0, null, null, 62));
                        // Without user data, bec is sent as null.
                        UserData userData = SessionManager.getUserData();
                        String bec = userData == null ? null : userData.getBec();
                        Redeem redeem2 = redeemPointsDialog.redeem;
                        Float redention_pts_req = redeem2 != null ? redeem2.getRedention_pts_req() : null;
                        Redeem redeem3 = redeemPointsDialog.redeem;
                        Integer redention_id = redeem3 != null ? redeem3.getRedention_id() : null;
                        Redeem redeem4 = redeemPointsDialog.redeem;
                        Float redention_pts_req2 = redeem4 != null ? redeem4.getRedention_pts_req() : null;
                        Redeem redeem5 = redeemPointsDialog.redeem;
                        Integer product_id = redeem5 != null ? redeem5.getProduct_id() : null;
                        Store store = redeemPointsDialog.store;
                        // The store id is null when no store matched. The redeem fields are null
                        // when no redeem is selected. The point requirement is sent in two slots.
                        PerformRedeemParams performRedeemParams = new PerformRedeemParams(bec, "puntos", redention_pts_req, redention_id, j, redention_pts_req2, product_id, 484, 0, store != null ? store.getStore_id() : null, AppState.defaultId);
                        // The same reference goes to both the request and RedeemResultHandler, so
                        // the result can be tied to it.
                        RedeemApiClient.service.performRedeem(performRedeemParams, new RedeemResultHandler(redeemPointsDialog, j));
                        return;
                    }
                    return;
                }
                return;
        }
    }
}
