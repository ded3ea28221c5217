/*
 * Runs a station search when the keyboard's search action fires in the filter field. It passes the
 * edit_filter text to StationsFragment.filterStations, then asks the InputMethodManager to hide
 * the keyboard from that field's window. Returning true consumes the search action.
 */
package app.stations;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.dalnovel.cargogas.R;

public final class FilterEditorActionListener implements TextView.OnEditorActionListener {
    public final StationsFragment owner;

    public FilterEditorActionListener(StationsFragment stationsFragment) {
        this.owner = stationsFragment;
    }

    @Override
    public final boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
        StationsFragment fragment = this.owner;
        StationsFragment.Companion companion = StationsFragment.Companion;
        // Only IME_ACTION_SEARCH is handled; any other action id reaches the false return, so the
        // field's default handling goes on.
        if (i == EditorInfo.IME_ACTION_SEARCH) {
            View view = fragment.getView();
            // Needs the fragment's view: with getView() null the cast yields null and getText()
            // throws.
            fragment.filterStations(((EditText) (view == null ? null : view.findViewById(R.id.edit_filter))).getText().toString());
            Context context = fragment.getActivity();
            View view2 = fragment.getView();
            View findViewById = view2 == null ? null : view2.findViewById(R.id.edit_filter);
            // The instanceof test turns a null context or any other service object into null, so
            // hiding the keyboard is skipped rather than failing.
            Object systemService = context == null ? null : context.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (!(systemService instanceof InputMethodManager)) {
                systemService = null;
            }
            InputMethodManager inputMethodManager = (InputMethodManager) systemService;
            if (inputMethodManager != null) {
                inputMethodManager.hideSoftInputFromWindow(findViewById.getWindowToken(), 0);
            }
            return true;
        }
        return false;
    }
}
