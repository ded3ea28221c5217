/*
 * Shows one redeemed product's details and lets the user save a screenshot of the screen and share
 * it. newInstance stores the ProductRedeemed in the arguments, onCreate reads it back, and
 * onViewCreated fills the detail texts and wires the share button. onResume, only while logged in,
 * fills the card and points and colors the title. captureAndShare snapshots the screen_redeem
 * layout, inserts it into the media store and hands it to saveBitmap, which writes a PNG by an
 * API-dependent route and passes its uri to shareImage. An exception thrown anywhere in capture or
 * saving ends in the share-error alert.
 */
package app.redeem

import android.content.ContentValues
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.LinearGradient
import android.graphics.Shader
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.text.format.DateFormat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.coordinatorlayout.widget.CoordinatorLayout
import app.base.BaseFragment
import app.session.SessionManager
import app.state.AppState
import app.util.AppUtils
import com.dalnovel.cargogas.R
import com.dalnovel.eloyalty.data.remote.services.loyalty.ProductRedeemed
import java.io.File
import java.io.FileOutputStream
import java.io.OutputStream
import java.util.Date

class RedeemDetailFragment : BaseFragment() {

    companion object {
        /**
         * Index given to StorageClickListener for the share button; the two header buttons use 1
         * and 2.
         */
        const val DEFAULT_INDEX = 0

        @JvmStatic
        fun newInstance(productRedeemed: ProductRedeemed): RedeemDetailFragment {
            val arguments = Bundle()
            // The key, spelled as written, must match the one onCreate reads, or the product is
            // never recovered.
            arguments.putSerializable("arg_productRedeemdd", productRedeemed)

            val fragment = RedeemDetailFragment()
            fragment.arguments = arguments
            return fragment
        }
    }

    /**
     * Null until onCreate finds the argument; it stays null for a fragment built without
     * newInstance, and onViewCreated then leaves the detail texts unset.
     */
    private var productRedeemed: ProductRedeemed? = null

    private fun saveBitmap(bitmap: Bitmap, context: Context) {
        // API 29 and up writes through a MediaStore row; older versions write a file directly and
        // register its path afterwards.
        if (Build.VERSION.SDK_INT >= 29) {
            val values = createImageValues()

            // insert returns null when no row can be created, and then nothing is written or
            // shared.
            context.contentResolver.insert(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                values
            )?.let { uri ->
                context.contentResolver.openOutputStream(uri)?.let { stream ->
                    try {
                        val output: OutputStream = stream
                        // check turns a false result from compress into an IllegalStateException
                        // so the catch below handles it; quality 100 has no effect on PNG, which
                        // is lossless.
                        check(bitmap.compress(Bitmap.CompressFormat.PNG, 100, output))
                        output.close()
                    } catch (e: Exception) {
                        e.printStackTrace()
                        // The empty row is dropped and captureAndShare shows the share-error alert.
                        context.contentResolver.delete(uri, null, null)
                        // Rethrowing skips the update and the share below and lands in
                        // captureAndShare's catch.
                        throw e
                    }
                }
                // Writes the same values again once the data is in place; the uri is then shared
                // only while the fragment has an activity.
                context.contentResolver.update(uri, values, null, null)
                activity?.let { shareImage(uri) }
            }
        } else {
            // Saves at the root of external storage under the current time in milliseconds plus
            // .png.
            val directory =
                File(Environment.getExternalStorageDirectory().toString())
            if (!directory.exists()) {
                directory.mkdirs()
            }
            val fileName = System.currentTimeMillis().toString() + ".png"
            val file = File(directory, fileName)
            val output: OutputStream = FileOutputStream(file)
            try {
                // Same check as the API 29 branch, so a false result from compress also reaches
                // the catch.
                check(bitmap.compress(Bitmap.CompressFormat.PNG, 100, output))
                output.close()
            } catch (e: Exception) {
                e.printStackTrace()
                // The broken file is neither registered nor shared; captureAndShare shows the alert.
                file.delete()
                throw e
            }

            //following line is important to make it visible on gallery.
            file.absolutePath?.let {
                val values = createImageValues()
                // DATA carries the absolute path so the media store indexes the file already
                // written above.
                values.put(MediaStore.Images.Media.DATA, file.absolutePath)
                context.contentResolver.insert(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    values
                )
            }

            // A file:// uri in an intent throws on API 24 and up, so the file goes out through the
            // FileProvider declared in the manifest.
            val uri = FileProvider.getUriForFile(context, context.packageName + ".fileprovider", file)
            shareImage(uri)
        }
    }

    /**
     * Dialog callback with an empty body, so pressing the alert's button only closes it.
     */
    private object CaptureErrorHandler : (DialogInterface, Int) -> Unit {
        override fun invoke(dialog: DialogInterface, which: Int) {
        }
    }

    /**
     * Public entry for the share action; with no view, requireView throws and the share-error
     * alert is shown.
     */
    fun captureAndShare() {
        // Create the bitmap from the view
        val date = DateFormat.format("yyyy-MM-dd", Date())

        // insertImage stores one copy titled redeem plus the yyyy-MM-dd date plus .jpg, described
        // as Redencion; its returned uri is not used, and saveBitmap then writes and shares a
        // separate PNG.
        try {
            // Create a bitmap from main view (coordinator layout)
            val bitmapView: CoordinatorLayout = requireView().findViewById(R.id.screen_redeem)
            // The drawing cache is on only while the bitmap is built from it.
            bitmapView.isDrawingCacheEnabled = true

            val bitmapScreen = Bitmap.createBitmap(bitmapView.drawingCache)
            bitmapView.isDrawingCacheEnabled = false

            // Save the bitmap to external storage
            MediaStore.Images.Media.insertImage(
                context?.contentResolver,
                bitmapScreen,
                "redeem" + date + ".jpg",
                "Redencion"
            )

            activity?.let { saveBitmap(bitmapScreen, it) }

        } catch (e: Exception) {
            // Catches failures from the capture, both saves and the FileProvider lookup;
            // CaptureErrorHandler just lets the alert close.
            e.printStackTrace()
            AppUtils.showAcceptAlertFragment(
                this@RedeemDetailFragment,
                activity,
                getString(R.string.text_error_share_coupon),
                CaptureErrorHandler
            )
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Recover redeemed product (if exists)
        arguments?.takeIf { it.containsKey("arg_productRedeemdd") }?.apply {
            // A missing key leaves productRedeemed null.
            productRedeemed = getSerializable("arg_productRedeemdd") as ProductRedeemed?
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ) =
        inflater.inflate(R.layout.modal_redeem_detail, container, false)

    override fun onResume() {
        super.onResume()
        // When logged out nothing here is filled, and the header buttons get no listeners.
        if (AppState.isLoggedIn()) {
            refreshHeader()
            refreshPoints()

            // Listeners are set again on each resume, replacing earlier ones; notifications gets
            // index 1 and back gets 2.
            requireView().apply {
                // Set buttons actions
                findViewById<ImageView>(R.id.image_fab_notifications)?.setOnClickListener(StorageClickListener(this@RedeemDetailFragment, 1))
                findViewById<ImageView>(R.id.image_fab_back)?.setOnClickListener(StorageClickListener(this@RedeemDetailFragment, 2))

                // Set user data (card and points)
                val userData = SessionManager.getUserData()
                // A null user sets null text, which shows an empty field.
                findViewById<TextView>(R.id.text_cards)?.text = userData?.bec
                findViewById<TextView>(R.id.text_last_points)?.text =
                    "${SessionManager.getPoints()} pts"

                // Vertical gradient from colorPrimary at y 0 to colorAccent at one line height,
                // repeated; with a 40 px line it runs 0 to 40 and starts over from 40 to 80, so
                // each title line gets the same fade.
                findViewById<TextView>(R.id.text_redeem_title)?.let { textView ->
                    // Set title color gradient
                    val shader = LinearGradient(
                        0f,
                        0f,
                        0f,
                        textView.lineHeight.toFloat(),
                        ContextCompat.getColor(requireContext(), R.color.colorPrimary),
                        ContextCompat.getColor(requireContext(), R.color.colorAccent),
                        Shader.TileMode.REPEAT
                    )
                    textView.paint.shader = shader
                }
            }
        }
    }

    /**
     * Same empty dialog callback as CaptureErrorHandler, used when starting the chooser fails.
     */
    private object ShareErrorHandler : (DialogInterface, Int) -> Unit {
        override fun invoke(dialog: DialogInterface, which: Int) {}
    }

    // Initiate share action
    private fun shareImage(uri: Uri) {

        // Does nothing when detached, since startActivity and getString need an attached fragment.
        activity?.let {
            val shareIntent = Intent().apply {
                action = Intent.ACTION_SEND
                type = "image/*"
                // Subject and text are empty; only the image stream carries content.
                putExtra(Intent.EXTRA_SUBJECT, "")
                putExtra(Intent.EXTRA_TEXT, "")
                putExtra(Intent.EXTRA_STREAM, uri)
                // Grants the receiving app read access to the content uri from either branch of
                // saveBitmap.
                addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            }

            // Any exception from starting the chooser shows the share-error alert instead of
            // escaping.
            try {
                startActivity(
                    Intent.createChooser(
                        shareIntent, getString(R.string.text_share_coupon)
                    )
                )
            } catch (e: Exception) {
                AppUtils.showAcceptAlertFragment(
                    this@RedeemDetailFragment,
                    activity,
                    getString(R.string.text_error_share_coupon),
                    ShareErrorHandler
                )
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        // Detail texts are filled only when a product came in the arguments; the share button
        // below is wired either way.
        productRedeemed?.let {
            requireView().apply {
                //titulo
                findViewById<TextView>(R.id.text_redeem_name)?.text =
                    it.product_name

                findViewById<TextView>(R.id.text_redeem_description)?.text =
                    it.redention_name

                findViewById<TextView>(R.id.text_redeem_points)?.text =
                    "${it.aredention_pts} pts"
                // Status 1 reads Pendiente de recoger; any other value, such as 0 or 2, reads
                // Procesado.
                findViewById<TextView>(R.id.text_redeem_status)?.text =
                    if (it.aredention_status == 1) "Pendiente de recoger" else "Procesado"
                findViewById<TextView>(R.id.text_redeem_date)?.text =
                    it.aredention_date_created
                findViewById<TextView>(R.id.text_redeem_code)?.text =
                    "Código: " + it.aredention_folio
            }
        }

        // The share button uses DEFAULT_INDEX 0 with the same listener type as the header buttons.
        requireView().findViewById<View?>(R.id.button_redeem_share)
            ?.setOnClickListener(StorageClickListener(this@RedeemDetailFragment, DEFAULT_INDEX))
    }

    /**
     * date_added is in seconds and datetaken in milliseconds, hence the division by 1000 only for
     * the first; each call builds fresh values.
     */
    private fun createImageValues() = ContentValues()
        .apply {
            put(MediaStore.Images.Media.MIME_TYPE, "image/png")
            put("date_added", System.currentTimeMillis() / 1000)
            put("datetaken", System.currentTimeMillis())
        }

    override fun screenName() = "RedeemDetailFragment"
}
