/*
 * Hosts the main screen: a toolbar with a notifications action, a side drawer menu, a bottom
 * navigation bar and one fragment container, main_container. onCreate wires these views, then
 * shows the card screen to logged-out users and the home screen otherwise. Bottom navigation
 * selections swap fragments in the container, or open add-points and redeem dialogs when the
 * layout policy does not use fragments. Back presses close the drawer first, finish on the last
 * back stack entry, and otherwise pop and re-check the bottom item matching the visible fragment's
 * tag. Completing add points refreshes the home screen's points when home is visible.
 */
package com.dalnovel.eloyalty.ui

import android.os.Bundle
import android.view.Gravity
import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.view.ViewCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.addpoints.AddPointsDialogFragment
import app.addpoints.AddPointsFragment
import app.base.BaseFragment
import app.home.HomeFragment
import app.home.MenuAdapter
import app.home.MenuSelectionHandler
import app.home.ToolbarNavigationUpdater
import app.location.FragmentTransition
import app.notify.NotificationsDialogFragment
import app.redeem.RedeemPointsDialog
import app.redeem.RedeemPointsFragment
import app.session.SessionManager
import app.state.AppState
import app.stations.StationsFragment
import app.ui.card.AddCardFragment
import app.util.AppUtils
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.dalnovel.cargogas.R
import com.dalnovel.eloyalty.utils.views.ProgressView

/**
 * The activity is its own bottom navigation listener, registered near the end of onCreate.
 */
class MainActivity : AppCompatActivity(), BottomNavigationView.OnNavigationItemSelectedListener {
	companion object {
		const val DEFAULT_INDEX = 0
	}
	
	/**
	 * Stays null until onCreate builds it, so callers of getDrawerToggle before then get null.
	 */
	private var drawerToggle: ActionBarDrawerToggle? = null
	
	fun getDrawerToggle() = drawerToggle
	
	/*------- Lifecycle callbacks --------------------------------------------------------------*/
	
	override fun onCreate(savedInstanceState: Bundle?) {
		
		// The theme is applied before super.onCreate and setContentView so the inflated views use
		// AppTheme.
		setTheme(R.style.AppTheme)
		super.onCreate(savedInstanceState)
		setContentView(R.layout.activity_main)

		val toolbar = findViewById<Toolbar>(R.id.main_toolbar)
		// After this, supportActionBar refers to the toolbar, which is why the null checks below
		// normally pass.
		delegate.setSupportActionBar(toolbar)
		
		if (supportActionBar != null)
			supportActionBar!!.setDisplayShowTitleEnabled(false)
		
		// The elevation of the app bar is set manually
		ViewCompat.setElevation(
			findViewById<AppBarLayout>(R.id.app_bar),
			resources.getDimension(R.dimen.toolbar_elevation)
		)
		
		// Setup drawer layout
		drawerToggle = ActionBarDrawerToggle(
			this,
			findViewById<DrawerLayout>(R.id.drawer_main),
			findViewById<Toolbar>(R.id.main_toolbar),
			R.string.navigation_drawer_open,
			R.string.navigation_drawer_closed
		)
		
		if (supportActionBar != null)
			// Home-as-up is switched off because the drawer toggle was handed the toolbar directly
			// and supplies its own icon.
			supportActionBar!!.setDisplayHomeAsUpEnabled(false)
		
		drawerToggle?.let {
			findViewById<DrawerLayout>(R.id.drawer_main).addDrawerListener(it)
			// syncState is called after the listener is added so the icon matches the drawer's
			// current open or closed state.
			it.syncState()
		}
		findViewById<RecyclerView>(R.id.recycler_drawer).layoutManager =
			LinearLayoutManager(applicationContext, LinearLayoutManager.VERTICAL, false)
		findViewById<RecyclerView>(R.id.recycler_drawer).adapter =
			MenuAdapter(MenuSelectionHandler(this), 0)

		findViewById<RecyclerView>(R.id.recycler_drawer).adapter?.notifyDataSetChanged()
		
		// Runs ToolbarNavigationUpdater on every back stack change, including pops from
		// onBackPressed.
		supportFragmentManager.addOnBackStackChangedListener(ToolbarNavigationUpdater(this))
		
		// The two start paths differ in the fragment shown and in the boolean passed to
		// replaceFragment.
		if (!SessionManager.isLoggedIn()) {
			AppUtils.replaceFragment(
				this, R.id.main_container,
				AddCardFragment().apply { arguments = Bundle() },
				false,
				FragmentTransition.FADE
			)
		} else {
			AppUtils.replaceFragment(
				this, R.id.main_container,
				HomeFragment(),
				true,
				FragmentTransition.FADE
			)
		}
		
		findViewById<BottomNavigationView>(R.id.bottom_nav_bar)
			?.setOnNavigationItemSelectedListener(this)
		
		// A null tint list lets the bottom bar icons draw in their own colours instead of a tint.
		if (AppState.layoutPolicy.usesFragments()) {
			findViewById<BottomNavigationView>(R.id.bottom_nav_bar)
				?.setItemIconTintList(null)
		}
	}
	
	
	/*------- onBackPressed helpers ------------------------------------------------------------*/
	
	override fun onBackPressed() {
		// Order matters: an open drawer swallows the back press before any fragment is popped.
		when {
			findViewById<DrawerLayout>(R.id.drawer_main)
				.isDrawerOpen(Gravity.START) -> {
				findViewById<DrawerLayout>(R.id.drawer_main)
					.closeDrawer(Gravity.START)
			}
			// With exactly one back stack entry the activity finishes instead of popping that
			// entry.
			supportFragmentManager.backStackEntryCount == 1 -> finish()
			else -> {
				super.onBackPressed()
				
				// Correctly label bottom nav past backstack changes
				val tag = (supportFragmentManager.findFragmentById(R.id.main_container) as? BaseFragment)
					?.fragmentTag()
				// Maps the fragment now visible after the pop to a bottom bar position, e.g.
				// "AddPointsFragment" gives 2. A fragment that is not a BaseFragment gives a null
				// tag and falls to 0, the same as any unknown tag.
				val index = when (tag) {
					"RedeemPointsFragment", "MyRedeemFragment", "RedeemDetailFragment" -> 3
					"AddPointsFragment" -> 2
					"StationsFragment" -> 1
					else -> 0
				}
				selectBottomNavItem(index)
			}
		}
	}
	
	/**
	 * Sets the corresponding [BottomNavigationView] item to the position at [index]
	 */
	fun selectBottomNavItem(index: Int) {
		with(findViewById<BottomNavigationView>(R.id.bottom_nav_bar)) {
			// Menu.getItem throws if index is not below the menu's item count, so indexes must
			// match the bottom bar menu's order.
			menu.getItem(index).isChecked = true
		}
	}
	
	
	/*------- Toolbar methods --------------------------------------------------------------*/
	
	override fun onCreateOptionsMenu(menu: Menu): Boolean {
		menuInflater.inflate(R.menu.top_end_menu, menu)
		
		// Returning true makes the inflated menu visible.
		return true
	}
	
	override fun onOptionsItemSelected(item: MenuItem): Boolean =
		when (item.itemId) {
			// openNotifications' result becomes the handled flag, so a tap while the dialog is
			// already shown returns false.
			R.id.action_notifications -> openNotifications()
			else -> super.onOptionsItemSelected(item)
		}

	
	/*------- Module navigation methods --------------------------------------------------------*/
	
	/**
	 * Switches to the corresponding action item in the bottom navigation view.
	 * `false` is returned to prohibit selection of the item.
	 */
	override fun onNavigationItemSelected(item: MenuItem): Boolean {
		
		val transition = FragmentTransition.FADE

		// Logged-out users get false for every item, so no navigation happens and the selection
		// does not move.
		if (!SessionManager.isLoggedIn()) {
			return false
		}
		
		return when (item.itemId) {
			R.id.action_home -> {
				var result = false
				// ProfileFragment also blocks navigation here, and in that case false is returned.
				if (!AppUtils.isFragmentWithTag(this, R.id.main_container, "HomeFragment") &&
					!AppUtils.isFragmentWithTag(this, R.id.main_container, "ProfileFragment")
				) {
					AppUtils.replaceFragment(
						
						this, R.id.main_container,
						HomeFragment(),
						true, transition
					)
					result = true
				}
				result
			}
			R.id.action_station -> {
				if (!AppUtils.isFragmentWithTag(this, R.id.main_container, "StationsFragment")
				) {
					val extras = Bundle()
					AppUtils.replaceFragment(
						this, R.id.main_container,
						StationsFragment().apply { arguments = extras },
						true,
						transition
					)
					// True lets the bar mark the station item as selected; false when it is
					// already shown.
					true
				} else {
					false
				}
			}
			R.id.action_accumulate_points -> {
				// With fragments, the item is selected and the screen replaces the container.
				// Otherwise a dialog opens and false leaves the previous item checked.
				if (AppState.layoutPolicy.usesFragments()) { // modal or nav?
					// The fragment is only navigated if it is not already the fragment shown
					if (!AppUtils.isFragmentWithTag(
							this,
							R.id.main_container,
							"AddPointsFragment"
						)
					) {
						// Both add-points paths hand over backStackListener so completion can
						// refresh home points.
						val listener = backStackListener
						val extras = Bundle()
						AppUtils.replaceFragment(
							this,
							R.id.main_container,
							AddPointsFragment().apply {
								arguments = extras
								modalCallback =
									listener
							},
							true,
							transition
						)
					}
					// Unlike the home and station branches, true is returned even when the screen
					// is already shown.
					true
				} else {
					val listener =
						backStackListener
					val extras = Bundle()
					AppUtils.showDialogFromActivity(this,
						AddPointsDialogFragment().apply {
							arguments =
								extras
							callback =
								listener
						}, "AddPointsModal"
					)
					false
				}
			}
			R.id.action_redeem -> {

				if (AppState.layoutPolicy.usesFragments()) { // modal or nav?
					// The fragment is only navigated if it is not already the fragment shown
					if (!AppUtils.isFragmentWithTag(this, R.id.main_container, "RedeemPointsFragment") &&
						!AppUtils.isFragmentWithTag(this, R.id.main_container, "MyRedeemFragment") &&
						!AppUtils.isFragmentWithTag(this, R.id.main_container, "RedeemDetailFragment")
					) {
						val extras = Bundle()
						AppUtils.replaceFragment(
							this, R.id.main_container,
							RedeemPointsFragment().apply { arguments = extras },
							true, transition
						)
					}
					true
				} else {
					val extras = Bundle()
					AppUtils.showDialogFromActivity(
						this,
						RedeemPointsDialog().apply { arguments = extras },
						"RedeemPointsModal"
					)
					false
				}
			}
			else -> false
		}
	}
	
	/**
	 * Refreshes the points of the [HomeFragment], if it is the fragment shown, once the
	 * add points screen reports completion.
	 */
	private val backStackListener =
		object : AddPointsDialogFragment.ModalCallback {
			override fun onComplete() {
				// The container is read when completion fires, not when the callback was handed
				// out, so a different fragment by then means no refresh.
				val navHostFragment = supportFragmentManager.findFragmentById(R.id.main_container)

				(navHostFragment as? HomeFragment)?.let { it.refreshPoints(it.userData) }
			}
		}
	
	/**
	 * Each of these three calls returns null when progress_main is not in the layout.
	 */
	fun showProgress() = findViewById<ProgressView>(R.id.progress_main)?.show()
	
	fun dismissProgress() = findViewById<ProgressView>(R.id.progress_main)?.dismiss()
	
	/**
	 * Sets GONE directly instead of going through ProgressView's dismiss.
	 */
	fun hideProgress() = findViewById<ProgressView>(R.id.progress_main)?.run { visibility = View.GONE }
	
	/**
	 * Shows the [NotificationsDialogFragment] unless it is already shown.
	 */
	fun openNotifications(): Boolean {
		// The same tag is used to show the dialog, so the check finds it while it is still
		// attached.
		if (supportFragmentManager.findFragmentByTag(
				"NotificationsFragment"
			) == null) {
			AppUtils.showDialogFromActivity(this, NotificationsDialogFragment().apply {
				arguments = Bundle()
			}, "NotificationsFragment")
			return true
		}
		return false
	}
	
}
