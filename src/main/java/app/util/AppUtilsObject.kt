/*
 * A single entry point for Java and Kotlin screens. Each member forwards to an extension or
 * top-level function in app.util, so the behaviour lives there. The @JvmStatic members let Java
 * call them as plain static methods.
 */
package app.util

import android.content.Context
import android.content.DialogInterface
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import app.base.BaseFragment
import app.location.FragmentTransition
import com.dalnovel.cargogas.R
import com.dalnovel.eloyalty.App

/**
 * The helpers as the screens call them (AppUtils.x(...)), each handing on to this package's
 * top-level function that does the work. Alert listeners may be Java lambdas of any result.
 */
object AppUtils {
    @JvmStatic
    fun replaceFragment(activity: FragmentActivity, containerId: Int, fragment: BaseFragment, addToBackstack: Boolean, transition: FragmentTransition) =
        activity.replaceFragment(containerId, fragment, addToBackstack, transition)

    @JvmStatic
    fun isFragmentWithTag(activity: FragmentActivity, containerId: Int, tag: String?) = activity.isFragmentWithTag(containerId, tag)

    @JvmStatic
    fun showDialogFromActivity(activity: FragmentActivity, dialog: DialogFragment, tag: String) = activity.openDialog(dialog, tag)

    @JvmStatic
    fun showDialogFromFragment(fragment: Fragment, dialog: DialogFragment, tag: String) = fragment.openDialog(dialog, tag)

    @JvmStatic
    fun showAcceptAlert(dialog: DialogFragment, context: Context?, message: String?, listener: (DialogInterface, Int) -> Any?) =
        dialog.showAcceptAlert(context, message) { d, which -> listener(d, which) }

    @JvmStatic
    fun showAcceptAlertFragment(fragment: Fragment, context: Context?, message: String?, listener: (DialogInterface, Int) -> Any?) =
        fragment.showAcceptAlert(context, message) { d, which -> listener(d, which) }

    @JvmStatic
    fun openChat(activity: FragmentActivity, phone: String, text: String) = activity.launchWa(phone, text)

    @JvmStatic
    fun openUrl(context: Context, url: String?) = context.openUrl(url)

    fun splitPipeSeparated(text: String?) = text.splitPipes()

    /** Called as the compiled default-argument form: bit 2 of mask means the default size. */
    fun isSizeMatching(list: List<*>, matcher: Int, mask: Int) =
        if (mask and 2 != 0) list.isSizeMatching() else list.isSizeMatching(matcher)

    fun isLengthInRange(text: String?) = app.util.isLengthInRange(text)

    fun isValidDate(date: String?) = app.util.isValidDate(date)

    fun isHourFormat(hour: String) = app.util.isHourFormat(hour)

    fun isPriceFormat(price: String?) = app.util.isPriceFormat(price)

    /** The message for a request that failed before an answer arrived. */
    fun toErrorMessage(cause: String?) =
        if (cause.isNullOrEmpty()) "No fue posible conectar con el servidor, intenta más tarde"
        else "No fue posible conectar con el servidor: $cause"

    /**
     * The message of an error body: its detail (the generic message when it has none) and its
     * email messages.
     */
    fun errorBodyMessage(detail: String?, emails: Array<String>?) =
        (detail ?: App.instance.getString(R.string.generic_error_message)) + " " + (emails?.joinToString(" ") ?: "")
}
