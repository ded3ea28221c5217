/*
 * Shared View.OnClickListener whose onClick does nothing, for spots that need a listener without
 * effect.
 */
package app.redeem;

import android.view.View;

public final class NoOpClickListener implements View.OnClickListener {
    public static final NoOpClickListener INSTANCE = new NoOpClickListener();

    @Override
    public final void onClick(View view) {
    }
}
