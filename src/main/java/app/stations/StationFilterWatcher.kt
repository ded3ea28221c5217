/*
 * Only afterTextChanged acts: it passes the whole current text to StationsFragment.filterStations
 * after every edit, including an empty string once the field is cleared.
 */
package app.stations

import android.text.Editable
import android.text.TextWatcher

/** Filters the station list as the search text changes. */
class StationFilterWatcher(private val fragment: StationsFragment) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    override fun afterTextChanged(s: Editable?) {
        fragment.filterStations(s?.toString())
    }
}
