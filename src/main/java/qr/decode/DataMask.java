/*
 * Removes a QR data mask by flipping every module whose row and column meet the mask's condition.
 * Flipping undoes itself, so applying the same mask twice restores the matrix. The condition is
 * picked by ordinal, so the constants must stay in the order of their three-bit reference.
 */
package qr.decode;

import com.google.zxing.common.BitMatrix;

/**
 * The eight QR data mask patterns, in the order of their three-bit reference in the format
 * information. Each one decides from row r and column c whether a module is inverted.
 */
enum DataMask {
  M000, M001, M010, M011, M100, M101, M110, M111;

  /** Inverts, in place, every module of the top-left dimension x dimension area this mask covers. */
  void unmaskBitMatrix(BitMatrix bits, int dimension) {
    for (int r = 0; r < dimension; r++) {
      for (int c = 0; c < dimension; c++) {
        if (covers(r, c)) {
          // BitMatrix.flip takes x before y, so the column goes first.
          bits.flip(c, r);
        }
      }
    }
  }

  private boolean covers(int r, int c) {
    switch (ordinal()) {
      case 0: return (r + c) % 2 == 0;
      case 1: return r % 2 == 0;
      case 2: return c % 3 == 0;
      case 3: return (r + c) % 3 == 0;
      case 4: return (r / 2 + c / 3) % 2 == 0;
      // Example: r = 2, c = 3 gives r * c = 6, which 2 and 3 both divide, so both terms are 0 and
      // the module is flipped.
      case 5: return r * c % 2 + r * c % 3 == 0;
      case 6: return (r * c % 2 + r * c % 3) % 2 == 0;
      default: return ((r + c) % 2 + r * c % 3) % 2 == 0;
    }
  }
}
