/*
 * Round-trips a fixed text through ZXing's DataMatrixWriter and the package's DataMatrixReader.
 * image scales the encoded matrix to 4 pixels per module inside a 12-pixel white border, writes
 * opaque black and white ARGB pixels, and binarizes them with HybridBinarizer. With the
 * pure-barcode hint a square symbol is read directly from the image. Without hints both a square
 * and a rectangular symbol must be found by detection, and each result must report four corner
 * points.
 */
package barcode.datamatrix;

import static org.junit.Assert.assertEquals;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.EncodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.datamatrix.DataMatrixWriter;
import com.google.zxing.datamatrix.encoder.SymbolShapeHint;
import java.util.Collections;
import org.junit.Test;

public class DataMatrixReaderTest {

  private static final String TEXT = "Data Matrix 0815";

  /** The symbol in the given shape at 4 pixels per module inside a 12-pixel white border. */
  private static BinaryBitmap image(SymbolShapeHint shape) {
    BitMatrix m = new DataMatrixWriter().encode(TEXT, BarcodeFormat.DATA_MATRIX, 0, 0,
        Collections.singletonMap(EncodeHintType.DATA_MATRIX_SHAPE, shape));
    // Width is modules times 4 plus 12 on each side; a 10-module matrix gives 10 × 4 + 24 = 64
    // pixels.
    int w = m.getWidth() * 4 + 24;
    int h = m.getHeight() * 4 + 24;
    int[] pixels = new int[w * h];
    for (int y = 0; y < h; y++) {
      for (int x = 0; x < w; x++) {
        // Inside the border, pixel x maps to module (x - 12) / 4; for example pixel 19 gives 7 / 4
        // = 1, the second module.
        boolean dark = x >= 12 && y >= 12 && x < w - 12 && y < h - 12 && m.get((x - 12) / 4, (y - 12) / 4);
        pixels[y * w + x] = dark ? 0xFF000000 : 0xFFFFFFFF;
      }
    }
    return new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels)));
  }

  @Test
  public void decodesPureBarcode() throws Exception {
    Result r = new DataMatrixReader().decode(image(SymbolShapeHint.FORCE_SQUARE),
        Collections.singletonMap(DecodeHintType.PURE_BARCODE, Boolean.TRUE));
    assertEquals(TEXT, r.getText());
    assertEquals(BarcodeFormat.DATA_MATRIX, r.getBarcodeFormat());
  }

  @Test
  public void decodesThroughDetector() throws Exception {
    for (SymbolShapeHint shape : new SymbolShapeHint[] {SymbolShapeHint.FORCE_SQUARE, SymbolShapeHint.FORCE_RECTANGLE}) {
      // No hints here, so the reader has to locate the symbol rather than assume it fills the
      // image.
      Result r = new DataMatrixReader().decode(image(shape));
      assertEquals(TEXT, r.getText());
      assertEquals(4, r.getResultPoints().length);
    }
  }
}
