/*
 * Acts on a drawer menu label by replacing the fragment in main_container with the matching
 * screen, or by opening the site URL. It then closes the drawer. The label is matched first by
 * hashCode and then by equals, so a different text with a colliding hash does nothing. Each
 * fragment swap is skipped when AppUtils.isFragmentWithTag reports that screen is already shown,
 * which prevents stacking the same screen twice. The profile and redemptions entries also require
 * SessionManager.isLoggedIn.
 */
package app.home;

import android.os.Bundle;
import android.view.Gravity;

import androidx.drawerlayout.widget.DrawerLayout;

import app.config.AppConfig;
import app.location.FragmentTransition;
import app.redeem.MyRedeemFragment;
import app.session.SessionManager;
import app.ui.card.AddCardFragment;
import app.ui.card.ProfileFragment;
import app.util.AppUtils;
import app.web.WebAppFragment;

import com.dalnovel.cargogas.R;
import com.dalnovel.eloyalty.ui.MainActivity;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Lambda;

import kotlin.Unit;

/**
 * Extends Kotlin's Lambda with arity 1, so it can be passed wherever a one-argument Kotlin
 * function is expected, such as a MenuAdapter listener.
 */
public final class MenuSelectionHandler extends Lambda<Unit> implements Function1<String, Unit> {

    public final MainActivity activity;

    public MenuSelectionHandler(MainActivity activity) {
        super(1);
        this.activity = activity;
    }

    @Override
    public Unit invoke(String tag) {
        String type;
        Bundle args;
        FragmentTransition transition = FragmentTransition.FADE;
        // Read once per call, so every branch sees the login state at the moment the label was
        // chosen.
        boolean loggedIn = SessionManager.isLoggedIn();
        // Each case value is the hashCode of one label, and each case checks equals again before
        // acting.
        switch (tag.hashCode()) {
            case -2100225403:
                if (!tag.equals("Inicio")) {
                    break;
                }
                // Logged-in users go to HomeFragment; otherwise this label opens AddCardFragment
                // with an empty argument bundle instead.
                if (loggedIn) {
                    if (!AppUtils.isFragmentWithTag(this.activity, R.id.main_container, "HomeFragment")) {
                        AppUtils.replaceFragment(this.activity, R.id.main_container, new HomeFragment(), true, transition);
                    }
                } else if (!AppUtils.isFragmentWithTag(this.activity, R.id.main_container, "AddCardFragment")) {
                    args = new Bundle();
                    AddCardFragment addCardFragment = new AddCardFragment();
                    addCardFragment.setArguments(args);
                    AppUtils.replaceFragment(this.activity, R.id.main_container, addCardFragment, true, transition);
                }
                break;
            case -1907862036:
                // The profile opens only for a logged-in user; otherwise this label just closes
                // the drawer.
                if (tag.equals("Perfil") && loggedIn && !AppUtils.isFragmentWithTag(this.activity, R.id.main_container, "ProfileFragment")) {
                    args = new Bundle();
                    ProfileFragment profileFragment = new ProfileFragment();
                    profileFragment.setArguments(args);
                    AppUtils.replaceFragment(this.activity, R.id.main_container, profileFragment, true, transition);
                }
                break;
            case -1354078426:
                if (!tag.equals("Ir al Sitio")) {
                    break;
                }
                // The site link opens outside the fragment stack, with no login or duplicate
                // check.
                AppUtils.openUrl(this.activity, AppConfig.SITE_URL);
                break;
            case 356392765:
                if (!tag.equals("Politica de Privacidad")) {
                    break;
                }
                // The duplicate check uses the page type as its tag rather than a class name,
                // because Policy and Terms are both WebAppFragment and differ only by pageType.
                type = "Policy";
                if (!AppUtils.isFragmentWithTag(this.activity, R.id.main_container, "Policy")) {
                    args = new Bundle();
                    WebAppFragment fragmentWeb = new WebAppFragment();
                    fragmentWeb.pageType = type;
                    fragmentWeb.setArguments(args);
                    AppUtils.replaceFragment(this.activity, R.id.main_container, fragmentWeb, true, transition);
                }
                break;
            case 682438948:
                // Like the profile, the redemptions screen needs a logged-in user.
                if (tag.equals("Mis Redenciones") && loggedIn && !AppUtils.isFragmentWithTag(this.activity, R.id.main_container, "MyRedeemFragment")) {
                    AppUtils.replaceFragment(this.activity, R.id.main_container, new MyRedeemFragment(), true, transition);
                }
                break;
            case 1134472492:
                if (!tag.equals("Términos y Condiciones")) {
                    break;
                }
                type = "Terms";
                if (!AppUtils.isFragmentWithTag(this.activity, R.id.main_container, "Terms")) {
                    args = new Bundle();
                    WebAppFragment fragmentWeb = new WebAppFragment();
                    fragmentWeb.pageType = type;
                    fragmentWeb.setArguments(args);
                    AppUtils.replaceFragment(this.activity, R.id.main_container, fragmentWeb, true, transition);
                }
                break;
            // An unmatched label changes nothing here but still reaches the drawer close below.
            default:
                break;
        }
        ((DrawerLayout) this.activity.findViewById(R.id.drawer_main)).closeDrawer(Gravity.START);
        return Unit.INSTANCE;
    }
}
