package app.addpoints

import android.content.DialogInterface

/**
 * Button action for the station-mismatch alert; choosing it runs no code.
 */
object StationMismatchListener : (DialogInterface, Int) -> Unit {
    override fun invoke(dialog: DialogInterface, which: Int) {
        // do nothing
    }
}
