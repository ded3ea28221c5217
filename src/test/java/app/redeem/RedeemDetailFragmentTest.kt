/*
 * Opens the redemption detail screen for a fixed redeemed product in a logged-in session against
 * the test backend, checks the texts it shows, then drives its share button through the
 * storage-permission path. The first click may only request write-storage permission and start no
 * chooser. Once the shadow application grants that permission, a second click starts an
 * ACTION_CHOOSER whose wrapped intent carries an image stream. Output streams registered on the
 * shadow content resolver before any click capture the media rows the share writes, so the test
 * can read the bytes back.
 */
package app.redeem

import android.Manifest.permission.WRITE_EXTERNAL_STORAGE
import android.content.ContentUris
import android.content.Intent
import android.net.Uri
import android.provider.MediaStore
import android.view.View
import android.widget.TextView
import app.launchMain
import app.location.FragmentTransition
import app.login
import app.startBackend
import app.util.AppUtils
import app.waitFor
import com.dalnovel.cargogas.R
import com.dalnovel.eloyalty.data.remote.services.loyalty.ProductRedeemed
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.ByteArrayOutputStream

@RunWith(RobolectricTestRunner::class)
class RedeemDetailFragmentTest {
    @Before
    fun setUp() = startBackend()

    @Test
    fun showsTheRedemptionAndSharesItsImageOnceStorageIsAllowed() {
        login("4000888899990000")
        val activity = launchMain()
        val product = ProductRedeemed(1, 12, 120f, 12f, "app-1", "RD-ABC123", 2, "2024-05-01 10:00", 101, "10 litros de Magna", 120f, 1, "10 litros de Magna", 32011)
        AppUtils.replaceFragment(activity, R.id.main_container, RedeemDetailFragment.newInstance(product), true, FragmentTransition.FADE)
        waitFor { activity.findViewById<View?>(R.id.button_redeem_share) != null }
        fun text(id: Int) = activity.findViewById<TextView>(id).text.toString()
        assertEquals(listOf("10 litros de Magna", "120.0 pts", "Procesado", "2024-05-01 10:00", "Código: RD-ABC123"),
            listOf(R.id.text_redeem_name, R.id.text_redeem_points, R.id.text_redeem_status, R.id.text_redeem_date, R.id.text_redeem_code).map(::text))
        // Robolectric numbers inserted media rows from 1 (the gallery copy, then the shared image).
        val images = (1L..2L).associateWith { ByteArrayOutputStream() }
        // Registered before any click, so every write to either media URI lands in a buffer the
        // test can read afterwards.
        images.forEach { (id, out) -> shadowOf(activity.contentResolver).registerOutputStream(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id), out) }
        val share = activity.findViewById<View>(R.id.button_redeem_share)
        share.performClick()
        assertEquals(listOf(WRITE_EXTERNAL_STORAGE), shadowOf(activity).lastRequestedPermission.requestedPermissions.toList())
        // The safe call allows for no activity being started at all, which is the expected outcome
        // while permission is still missing.
        assertNotEquals(Intent.ACTION_CHOOSER, shadowOf(activity).nextStartedActivity?.action)
        shadowOf(activity.application).grantPermissions(WRITE_EXTERNAL_STORAGE)
        share.performClick()
        val chooser = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        // The chooser wraps the actual share intent under EXTRA_INTENT, so the type and stream are
        // read from that inner intent.
        val sent = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("image/*", sent.type)
        val uri = sent.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!
        // The numeric id at the end of the stream URI picks which of the two registered buffers
        // received the shared image.
        val png = images.getValue(ContentUris.parseId(uri)).toByteArray()
        // A PNG file starts with one signature byte followed by the ASCII letters P, N, G, so
        // bytes 1 to 3 decode to "PNG".
        assertEquals("PNG", String(png, 1, 3))
    }
}
