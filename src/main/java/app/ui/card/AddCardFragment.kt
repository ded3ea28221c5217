/*
 * Builds the form for adding a card. onViewCreated collects the card, names, email and phone
 * inputs into cardFields in that order and attaches a FragmentClickListener holding this fragment
 * to the add button. onResume, once AppState is ready, hides the toolbar and the activity's bottom
 * navigation bar.
 */
package app.ui.card

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.dalnovel.eloyalty.ui.MainActivity
import com.dalnovel.cargogas.R
import app.notify.FragmentClickListener
import io.github.ketzalv.validationedittext.ValidationEditText
import app.base.BaseFragment
import app.state.AppState

class AddCardFragment: BaseFragment() {
    val cardFields = mutableListOf<ValidationEditText>()

    override fun screenName(): String = "AddCardFragment"

    override fun onResume() {
        super.onResume()
        if (AppState.isReady()) {
            hideToolbar()
            try {
                (activity as? MainActivity)?.findViewById<BottomNavigationView>(R.id.bottom_nav_bar)?.visibility =
                    View.GONE
            } catch (e: Exception) {
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        requireView().run {
            // The fragment instance can outlive its view, so the list is emptied before refilling;
            // otherwise a recreated view would append a second set of inputs after references to
            // the old ones.
            cardFields.clear()
            cardFields.add(findViewById(R.id.edit_card))
            cardFields.add(findViewById(R.id.edit_nombres))
            cardFields.add(findViewById(R.id.edit_email))
            cardFields.add(findViewById(R.id.edit_phoneNumber))
            findViewById<View>(R.id.button_add_card)?.setOnClickListener(FragmentClickListener(this@AddCardFragment))
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_add_card, container, false)
    }

    companion object {
        const val zeroValue = 0
    }
}
