/*
 * Shows a full-screen dialog built from the notifications layout. Once the view is inflated, the
 * close image gets a FragmentClickListener that holds this fragment, and the theme override
 * applies the full-screen style.
 */
package app.notify

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.DialogFragment
import com.dalnovel.cargogas.R

internal class NotificationsDialogFragment : DialogFragment() {
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // By this point onCreateView has returned the inflated layout, so this.view is set; if the
        // layout has no image_close, no listener is attached.
        this.view?.findViewById<ImageView>(R.id.image_close)?.setOnClickListener(FragmentClickListener(this))
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_notifications, container, false)
    }

    override fun getTheme(): Int {
        return R.style.FullScreenDialog
    }

    companion object {
        const val DEFAULT_STYLE: Int = 0
    }
}
