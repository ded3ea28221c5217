/*
 * Adapts a Kotlin lambda to Android's DialogInterface.OnClickListener, passing on the dialog and
 * the clicked button or item unchanged.
 */
package app.location

import android.content.DialogInterface

/** Hands an alert button's click to the caller's listener. */
class DialogClickListener(val listener: (DialogInterface, Int) -> Unit) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        listener(dialog, which)
    }
}
