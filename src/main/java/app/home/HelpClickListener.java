/*
 * Routes a click either to AppUtils.openChat or to one of three HomeFragment action methods,
 * chosen by the kind passed to the constructor. One class can therefore serve several buttons,
 * each built with its own kind.
 */
package app.home;

import android.view.View;

import app.util.AppUtils;

public final class HelpClickListener implements View.OnClickListener {
    public final int kind;
    public final HomeFragment fragment;

    public HelpClickListener(HomeFragment homeFragment, int i) {
        this.kind = i;
        this.fragment = homeFragment;
    }

    @Override
    public final void onClick(View view) {
        // Kinds 2, 3 and 7 call onPrimaryAction, 5 and 6 call onTertiaryAction, and 4 or any
        // unlisted value (negatives included) calls onSecondaryAction; 0 and 1 differ only in the
        // number passed to openChat.
        switch (this.kind) {
            case 0:
                // requireActivity throws if the fragment is no longer attached to an activity when
                // the click arrives.
                AppUtils.openChat(this.fragment.requireActivity(), "+525550000001", "Hola");
                return;
            case 1:
                AppUtils.openChat(this.fragment.requireActivity(), "+525550000002", "Hola");
                return;
            case 2:
                this.fragment.onPrimaryAction();
                return;
            case 3:
                this.fragment.onPrimaryAction();
                return;
            case 4:
                this.fragment.onSecondaryAction();
                return;
            case 5:
                this.fragment.onTertiaryAction();
                return;
            case 6:
                this.fragment.onTertiaryAction();
                return;
            case 7:
                this.fragment.onPrimaryAction();
                return;
            default:
                this.fragment.onSecondaryAction();
                return;
        }
    }
}
