/*
 * Round-trips text through ZXing's QR Encoder into a bare BitMatrix and checks that Decoder reads
 * it back. The cases are numeric, alphanumeric and UTF-8 byte mode. A symbol transposed across its
 * diagonal must come back flagged through MirroredMetaData, a few flipped modules must be absorbed
 * by error correction, and a blank matrix must be rejected. The last test calls correctErrors
 * directly on a Reed-Solomon block over the MaxiCode field. Every symbol comes from qr, so all use
 * level M.
 */
package qr.decode;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.google.zxing.ChecksumException;
import com.google.zxing.EncodeHintType;
import com.google.zxing.FormatException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.DecoderResult;
import com.google.zxing.common.reedsolomon.GenericGF;
import com.google.zxing.common.reedsolomon.ReedSolomonEncoder;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.google.zxing.qrcode.encoder.ByteMatrix;
import com.google.zxing.qrcode.encoder.Encoder;
import java.util.Collections;
import java.util.Map;
import org.junit.Test;

public class DecoderTest {

  private static final String DIGITS = "0123456789".repeat(30); // version 7+, so version info is read

  /** The QR symbol for text at one module per pixel. */
  private static BitMatrix qr(String text, Map<EncodeHintType, ?> hints) throws Exception {
    ByteMatrix m = Encoder.encode(text, ErrorCorrectionLevel.M, hints).getMatrix();
    BitMatrix bits = new BitMatrix(m.getWidth(), m.getHeight());
    for (int y = 0; y < m.getHeight(); y++) {
      for (int x = 0; x < m.getWidth(); x++) {
        // Dark modules are 1, and Encoder adds no quiet zone, so the matrix edge is the symbol
        // edge.
        if (m.get(x, y) == 1) {
          bits.set(x, y);
        }
      }
    }
    return bits;
  }

  private static DecoderResult decode(BitMatrix bits) throws Exception {
    return new Decoder(1).decode(bits, null);
  }

  @Test
  public void decodesNumeric() throws Exception {
    DecoderResult r = decode(qr(DIGITS, null));
    assertEquals(DIGITS, r.getText());
    assertEquals("M", r.getECLevel());
    assertNull(r.getOther());
  }

  @Test
  public void decodesAlphanumeric() throws Exception {
    assertEquals("HELLO QR-CODE $42", decode(qr("HELLO QR-CODE $42", null)).getText());
  }

  @Test
  public void decodesByteModeWithUtf8Eci() throws Exception {
    String text = "Grüße, 世界 €";
    DecoderResult r = decode(qr(text, Collections.singletonMap(EncodeHintType.CHARACTER_SET, "UTF-8")));
    assertEquals(text, r.getText());
    assertNotNull(r.getByteSegments());
  }

  @Test
  public void decodesMirroredSymbol() throws Exception {
    BitMatrix bits = qr(DIGITS, null);
    // This constructor makes a square matrix, and setting (y, x) for each dark (x, y) transposes
    // the symbol.
    BitMatrix mirrored = new BitMatrix(bits.getWidth());
    for (int y = 0; y < bits.getHeight(); y++) {
      for (int x = 0; x < bits.getWidth(); x++) {
        if (bits.get(x, y)) {
          mirrored.set(y, x);
        }
      }
    }
    DecoderResult r = decode(mirrored);
    assertEquals(DIGITS, r.getText());
    assertTrue(((MirroredMetaData) r.getOther()).isMirrored());
  }

  @Test
  public void correctsFlippedModules() throws Exception {
    BitMatrix bits = qr("HELLO QR-CODE $42", null);
    int last = bits.getWidth() - 1;
    // The text fits version 1 (21×21), which has no alignment pattern, so all three are data
    // modules. (20,20) and (19,18) fall in the first codeword and (17,20) in a later one, which is
    // two bad codewords, within what level M's parity repairs.
    bits.flip(last, last);
    bits.flip(last - 1, last - 2);
    bits.flip(last - 3, last);
    assertEquals("HELLO QR-CODE $42", decode(bits).getText());
  }

  @Test
  public void rejectsMatrixThatIsNoQrCode() throws Exception {
    try {
      // 25 is the width of a version 2 symbol, so only its blank content makes it no QR code.
      decode(new BitMatrix(25));
      fail();
    } catch (FormatException | ChecksumException expected) {
      // either is acceptable
    }
  }

  @Test
  public void correctErrorsMendsMaxiCodeSlice() throws Exception {
    int[] words = {1, 2, 3, 4, 5, 6, 0, 0, 0, 0};
    // Fills the last 4 entries in place with parity for the first 6; values in this field run 0 to
    // 63, so each fits a byte.
    new ReedSolomonEncoder(GenericGF.MAXICODE_FIELD_64).encode(words, 4);
    byte[] bytes = new byte[words.length];
    for (int i = 0; i < words.length; i++) {
      bytes[i] = (byte) words[i];
    }
    // One wrong word (40 for 3); 4 parity words can correct up to 2.
    bytes[2] = 40;
    new Decoder(0).correctErrors(bytes, 0, 6, 4, 0);
    assertArrayEquals(new byte[] {1, 2, 3, 4, 5, 6}, java.util.Arrays.copyOf(bytes, 6));
  }
}
