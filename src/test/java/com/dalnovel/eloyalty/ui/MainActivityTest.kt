/*
 * Drives MainActivity's navigation against the test backend: a logged-out start on the add-card
 * screen with tabs locked, back handling across drawer, tabs and Home, and the notifications
 * dialog. That dialog is opened from the toolbar bell and from a fragment's floating button. shown
 * reads the tag of the fragment in the main container through BaseFragment.fragmentTag. upShown
 * reports whether the action bar's home-as-up flag is set.
 */
package com.dalnovel.eloyalty.ui

import android.os.Looper
import android.view.Gravity
import android.view.View
import android.widget.ImageButton
import androidx.appcompat.app.ActionBar
import androidx.appcompat.widget.Toolbar
import androidx.drawerlayout.widget.DrawerLayout
import app.base.BaseFragment
import app.home.MenuSelectionHandler
import app.launchMain
import app.login
import app.startBackend
import app.waitFor
import com.dalnovel.cargogas.R
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    @Before
    fun setUp() = startBackend()

    /**
     * The cast fails the test if the container holds a fragment that is not a BaseFragment.
     */
    private fun MainActivity.shown() = (supportFragmentManager.findFragmentById(R.id.main_container) as BaseFragment).fragmentTag()
    private fun MainActivity.bottom() = findViewById<BottomNavigationView>(R.id.bottom_nav_bar)
    private fun MainActivity.upShown() = supportActionBar!!.displayOptions and ActionBar.DISPLAY_HOME_AS_UP != 0

    @Test
    fun loggedOutOpensAddCardAndTabsRefuseToSwitch() {
        val activity = launchMain()
        assertNotNull(activity.findViewById<DrawerLayout>(R.id.drawer_main))
        assertEquals("AddCardFragment", activity.shown())
        // While logged out, selecting a tab leaves the add-card screen in place and the bottom bar
        // returns to Home.
        activity.bottom().selectedItemId = R.id.action_station
        waitFor { true }
        assertEquals("AddCardFragment", activity.shown())
        assertEquals(R.id.action_home, activity.bottom().selectedItemId)
    }

    @Test
    fun backClosesDrawerReChecksTabAndFinishesOnLastEntry() {
        login("4000123412341234", 7, 150f)
        val activity = launchMain()
        assertEquals("HomeFragment", activity.shown())
        assertFalse(activity.upShown())
        val drawer = activity.findViewById<DrawerLayout>(R.id.drawer_main)
        // Opened without animation, so the drawer is fully open before back is pressed.
        drawer.openDrawer(Gravity.START, false)
        activity.onBackPressed()
        // The drawer closes by animation; idling 20 steps of 50 ms and calling computeScroll each
        // time lets it settle shut.
        repeat(20) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); drawer.computeScroll() }
        // Back with the drawer open must only close it and must not finish the activity.
        assertFalse(drawer.isDrawerOpen(Gravity.START) || activity.isFinishing)

        activity.bottom().selectedItemId = R.id.action_station
        waitFor { activity.shown() == "StationsFragment" }
        // Any tab other than Home shows the up arrow.
        assertTrue(activity.upShown())
        activity.bottom().selectedItemId = R.id.action_redeem
        waitFor { activity.shown() == "RedeemPointsFragment" }
        assertEquals(R.id.action_redeem, activity.bottom().selectedItemId)
        val toolbar = activity.findViewById<Toolbar>(R.id.main_toolbar)
        (0 until toolbar.childCount).map { toolbar.getChildAt(it) }.filterIsInstance<ImageButton>().single().performClick()
        waitFor { activity.shown() == "StationsFragment" }
        assertEquals(R.id.action_station, activity.bottom().selectedItemId)
        activity.onBackPressed()
        waitFor { activity.shown() == "HomeFragment" }
        assertEquals(R.id.action_home, activity.bottom().selectedItemId)
        assertFalse(activity.upShown())
        // Home is the last entry, so back there finishes the activity.
        activity.onBackPressed()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun bellOpensNotificationsOnceAndCloseClosesIt() {
        login("4000123412341234", 7, 150f)
        val activity = launchMain()
        val fm = activity.supportFragmentManager
        assertTrue(shadowOf(activity).clickMenuItem(R.id.action_notifications))
        waitFor { fm.findFragmentByTag("NotificationsFragment") != null }
        // A second bell click while the dialog is showing must not add another instance.
        shadowOf(activity).clickMenuItem(R.id.action_notifications)
        waitFor { true }
        assertEquals(1, fm.fragments.count { it.tag == "NotificationsFragment" })
        val dialog = fm.findFragmentByTag("NotificationsFragment") as androidx.fragment.app.DialogFragment
        dialog.requireView().findViewById<View>(R.id.image_close).performClick()
        waitFor { fm.findFragmentByTag("NotificationsFragment") == null }
        // A null dialog shows the DialogFragment was dismissed and its dialog released, not merely
        // hidden.
        assertNull(dialog.dialog)

        // The screen is opened by its menu title; that screen has the image_fab_notifications
        // button.
        MenuSelectionHandler(activity).invoke("Mis Redenciones")
        waitFor { true }
        val button = fm.findFragmentById(R.id.main_container)!!.requireView().findViewById<View>(R.id.image_fab_notifications)
        button.performClick()
        waitFor { true }
        // The second click comes while the dialog is already open, so the count below must still
        // be one.
        button.performClick()
        waitFor { true }
        assertEquals(1, fm.fragments.count { it.tag == "NotificationsFragment" })
    }
}
