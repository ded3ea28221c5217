package app.addpoints

import android.content.DialogInterface

/**
 * Button action for AddPointsFragment's error alerts; choosing it runs no code.
 */
object ErrorDialogListener : (DialogInterface, Int) -> Unit {
    override fun invoke(dialog: DialogInterface, which: Int) {
        // do nothing
    }
}
