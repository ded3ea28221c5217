package app.addpoints

import android.content.DialogInterface

/**
 * Button action for the fragment's scan-cancelled alert; choosing it runs no code.
 */
object ScanCancelledListener : (DialogInterface, Int) -> Unit {
    override fun invoke(dialog: DialogInterface, which: Int) {
        // do nothing
    }
}
