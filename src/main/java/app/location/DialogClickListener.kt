package app.location

import android.content.DialogInterface

/** Hands an alert button's click to the caller's listener; kind tells which alert made it. */
class DialogClickListener(
    val listener: (DialogInterface, Int) -> Unit,
    val kind: Int
) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        listener(dialog, which)
    }
}
