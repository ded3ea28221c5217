/*
 * Uses Robolectric with native graphics and a fixed 411×891 dp xxhdpi screen, so the activity's
 * decor view gets a real layout size that can be drawn. The run is ordered: backend first, then
 * the activity, then a depth-first walk of the view tree for visible text, then a render of the
 * whole decor view into an ARGB_8888 bitmap written as a lossless PNG.
 */
package start

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import app.launchMain
import app.startBackend
import app.waitFor
import com.google.android.material.textfield.TextInputLayout
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The start command (README): starts the stub server, launches MainActivity under Robolectric,
 * prints the texts the screen shows and writes target/screenshot.png. Not a test.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class AppStart {
    @Test
    fun start() {
        startBackend()
        val activity = launchMain()
        waitFor { true }
        val root = activity.window.decorView
        println("Screen texts:")
        printTexts(root)
        // At xxhdpi's 3 px per dp the decor view is at most 1233×2673 px; a zero width or height
        // would make createBitmap throw.
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        File("target/screenshot.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screenshot: target/screenshot.png")
    }

    private fun printTexts(view: View) {
        // isShown is false when this view or any ancestor is not visible, so a hidden subtree is
        // skipped whole.
        if (!view.isShown) return
        if (view is TextInputLayout && !view.hint.isNullOrBlank()) println("  [${view.hint}]")
        if (view is TextView) {
            val text = view.text?.toString().orEmpty().ifEmpty { if (view is EditText && view.hint != null) "[${view.hint}]" else "" }
            if (text.isNotBlank()) println("  $text")
        }
        if (view is ViewGroup) for (i in 0 until view.childCount) printTexts(view.getChildAt(i))
    }
}
