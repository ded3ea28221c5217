/*
 * Reads a QR symbol's function patterns from its module matrix. readFormatInformation and
 * readVersion cache what they decode. copyBit reads through the mirror flag, so setting mirror
 * before those calls reads the transposed layout without changing the matrix; mirror() instead
 * transposes the matrix itself. remask reapplies the data mask named in the format information.
 */
package qr.decode;

import com.google.zxing.FormatException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.decoder.Version;

/**
 * Reads the version and format information of a QR symbol's module matrix, and can undo the data
 * mask or transpose the matrix for a mirrored second reading.
 */
final class BitMatrixParser {

  final BitMatrix bitMatrix;
  Version parsedVersion;
  FormatInformation parsedFormatInfo;
  /** When set, every module is read at (y, x) instead of (x, y). */
  boolean mirror;

  BitMatrixParser(BitMatrix bitMatrix) throws FormatException {
    // Only the height is checked. For example, 25 passes, while 23 fails because 23 mod 4 is 3.
    int size = bitMatrix.getHeight();
    // Symbols are 21 to 177 modules wide in steps of 4.
    if (size < 21 || size % 4 != 1) {
      throw FormatException.getFormatInstance();
    }
    this.bitMatrix = bitMatrix;
  }

  /** Shifts {@code bits} left and appends the module at column x, row y. */
  private int copyBit(int x, int y, int bits) {
    boolean dark = mirror ? bitMatrix.get(y, x) : bitMatrix.get(x, y);
    // For example, bits 0b101 and a dark module give 0b1011.
    return (bits << 1) | (dark ? 1 : 0);
  }

  /** Reads both copies of the 15-bit format information, most significant bit first. */
  FormatInformation readFormatInformation() throws FormatException {
    if (parsedFormatInfo != null) {
      return parsedFormatInfo;
    }
    // Copy one wraps around the top-left finder: along row 8, then up column 8 (skipping timing).
    int first = 0;
    // Row 8 gives 8 bits (x 0 to 8 without 6) and column 8 gives 7 more (y 7 to 0 without 6),
    // making 15.
    for (int x = 0; x <= 8; x++) {
      if (x != 6) {
        first = copyBit(x, 8, first);
      }
    }
    for (int y = 7; y >= 0; y--) {
      if (y != 6) {
        first = copyBit(8, y, first);
      }
    }
    // Copy two: up column 8 under the bottom-left finder, then along row 8 under the top-right one.
    int size = bitMatrix.getHeight();
    int second = 0;
    for (int y = size - 1; y >= size - 7; y--) {
      second = copyBit(8, y, second);
    }
    for (int x = size - 8; x < size; x++) {
      second = copyBit(x, 8, second);
    }
    // A null result from FormatInformation becomes a FormatException.
    parsedFormatInfo = FormatInformation.decodeFormatInformation(first, second);
    if (parsedFormatInfo == null) {
      throw FormatException.getFormatInstance();
    }
    return parsedFormatInfo;
  }

  /** Derives the version from the size, or from the 18-bit version blocks for version 7 and up. */
  Version readVersion() throws FormatException {
    if (parsedVersion != null) {
      return parsedVersion;
    }
    int size = bitMatrix.getHeight();
    // For example, size 21 gives 1 and 41 gives 6, both returned directly, while 45 gives 7, which
    // needs the version blocks.
    int bySize = (size - 17) / 4;
    if (bySize <= 6) {
      return Version.getVersionForNumber(bySize);
    }
    // Try the 3x6 block beside the top-right finder, then its transposed twin at the bottom left.
    for (int block = 0; block < 2; block++) {
      int bits = 0;
      for (int a = 5; a >= 0; a--) {
        // Three columns by six rows, read bottom-up and right to left, give 18 bits; the second
        // block swaps x and y.
        for (int b = size - 9; b >= size - 11; b--) {
          bits = block == 0 ? copyBit(b, a, bits) : copyBit(a, b, bits);
        }
      }
      Version found = decodeVersionInformation(bits);
      if (found != null && found.getDimensionForVersion() == size) {
        parsedVersion = found;
        return found;
      }
    }
    throw FormatException.getFormatInstance();
  }

  /** Closest version (7 to 40) whose BCH(18,6) code word is within 3 bits of {@code bits}. */
  private static Version decodeVersionInformation(int bits) {
    int best = 0;
    // Starting at 4 accepts only distances of 3 or less, and a tie keeps the lower version because
    // the test is strict.
    int bestDistance = 4;
    for (int v = 7; v <= 40; v++) {
      int distance = Integer.bitCount(bits ^ FormatInformation.bchCode(v, 0x1F25));
      if (distance < bestDistance) {
        best = v;
        bestDistance = distance;
      }
    }
    return best == 0 ? null : Version.getVersionForNumber(best);
  }

  /** Applies the parsed data mask again, which restores the matrix after a failed reading. */
  void remask() {
    if (parsedFormatInfo != null) {
      // Does nothing until the format information has been parsed.
      DataMask.values()[parsedFormatInfo.dataMask].unmaskBitMatrix(bitMatrix, bitMatrix.getHeight());
    }
  }

  /** Transposes the matrix in place, turning a mirrored symbol into a normal one. */
  void mirror() {
    for (int x = 0; x < bitMatrix.getWidth(); x++) {
      for (int y = x + 1; y < bitMatrix.getHeight(); y++) {
        // Equal pairs are left alone, and flipping both modules of an unequal pair swaps them. y
        // starts above x, so each pair is visited once.
        if (bitMatrix.get(x, y) != bitMatrix.get(y, x)) {
          bitMatrix.flip(x, y);
          bitMatrix.flip(y, x);
        }
      }
    }
  }
}
