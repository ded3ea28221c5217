/*
 * Shows the session user's card number, names, email and phone in the same inputs as the add-card
 * form, but read-only. onViewCreated fills and disables each input and attaches a
 * FragmentClickListener holding this fragment to the layout's button. onResume, once AppState is
 * ready, shows and refreshes the toolbar and tints the title with a gradient.
 */
package app.ui.card

import android.graphics.LinearGradient
import android.graphics.Shader
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.google.android.material.textfield.TextInputLayout
import com.dalnovel.cargogas.R
import app.notify.FragmentClickListener
import app.session.SessionManager
import app.state.AppState
import io.github.ketzalv.validationedittext.ValidationEditText
import app.base.BaseFragment

class ProfileFragment: BaseFragment() {
    override fun screenName(): String = "ProfileFragment"

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // With no user in session every field receives null, which a TextView shows as empty text.
        val user = SessionManager.user()
        requireView().run {
            findViewById<ValidationEditText>(R.id.edit_card)?.setText(user?.bec)
            findViewById<ValidationEditText>(R.id.edit_card).isEnabled = false
            // The input's TextInputLayout, label included, is dimmed to 80% opacity alongside its
            // disabled field, and the same fill, disable and dim steps repeat for the other three
            // fields.
            findViewById<TextInputLayout>(R.id.input_card_number).alpha = 0.8F
            findViewById<ValidationEditText>(R.id.edit_nombres).setText(user?.names)
            findViewById<ValidationEditText>(R.id.edit_nombres).isEnabled = false
            findViewById<TextInputLayout>(R.id.input_names).alpha = 0.8F
            findViewById<ValidationEditText>(R.id.edit_email).setText(user?.email)
            findViewById<ValidationEditText>(R.id.edit_email).isEnabled = false
            findViewById<TextInputLayout>(R.id.input_email).alpha = 0.8F
            findViewById<ValidationEditText>(R.id.edit_phoneNumber).setText(user?.celular)
            findViewById<ValidationEditText>(R.id.edit_phoneNumber).isEnabled = false
            findViewById<TextInputLayout>(R.id.input_phone_number).alpha = 0.8F
            findViewById<View>(R.id.button_add_card)?.setOnClickListener(FragmentClickListener(this@ProfileFragment))
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_profile, container, false)
    }

    override fun onResume() {
        super.onResume()
        if(AppState.isReady()) {
            showToolbar(); updateToolbar()
            view?.findViewById<TextView>(R.id.text_title_add_card)?.let {
                // Same vertical gradient as on the redeem screen: primary at the top of a line
                // blending to accent one line height down, repeating for each further line.
                val shader = LinearGradient(
                    0f, 0f, 0f, it.lineHeight.toFloat(),
                    ContextCompat.getColor(requireContext(), R.color.colorPrimary),
                    ContextCompat.getColor(requireContext(), R.color.colorAccent),
                    Shader.TileMode.REPEAT
                )
                it.paint.shader = shader
            }
        }
    }

    companion object {
        const val zeroValue = 0
    }
}
