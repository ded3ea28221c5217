/*
 * Recovers the error correction level and data mask from the two copies of a QR symbol's 15-bit
 * format code. It compares each copy with the masked code word of every 5-bit value and keeps the
 * closest one within three bits. bchCode builds those code words by appending the 10-bit remainder
 * modulo the generator.
 */
package qr.decode;

import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

/**
 * The five data bits of a QR symbol's format information: error correction level and data mask.
 */
final class FormatInformation {

  /** XOR pattern the symbology applies to the 15-bit format code word. */
  private static final int FORMAT_MASK = 0x5412;

  final ErrorCorrectionLevel errorCorrectionLevel;
  final byte dataMask;

  private FormatInformation(int data) {
    // Bits 4 and 3 of the five data bits give the level, and bits 2 to 0 give the mask.
    errorCorrectionLevel = ErrorCorrectionLevel.forBits((data >> 3) & 0x03);
    dataMask = (byte) (data & 0x07);
  }

  /**
   * Decodes the two read copies; either may carry up to 3 wrong bits. Codes written without the
   * mask are accepted too.
   *
   * @return the information, or null if no code word is close enough
   */
  static FormatInformation decodeFormatInformation(int first, int second) {
    for (int unmasked = 0; unmasked < 2; unmasked++) {
      // The first pass compares reads as they are. The second XORs them with the mask, which
      // amounts to comparing them with unmasked code words, so a masked match wins even when an
      // unmasked one is closer.
      int xor = unmasked == 0 ? 0 : FORMAT_MASK;
      int best = -1;
      // Starting at 4 accepts only distances of 0 to 3. On a tie the smaller data value wins
      // because the test is strict.
      int bestDistance = 4;
      for (int data = 0; data < 32; data++) {
        int code = bchCode(data, 0x537) ^ FORMAT_MASK;
        // The better of the two copies counts, so one clean copy is enough even if the other is
        // badly damaged.
        int distance = Math.min(Integer.bitCount((first ^ xor) ^ code), Integer.bitCount((second ^ xor) ^ code));
        if (distance < bestDistance) {
          best = data;
          bestDistance = distance;
        }
      }
      if (best >= 0) {
        return new FormatInformation(best);
      }
    }
    return null;
  }

  /** Appends to {@code data} its BCH check bits: the remainder of data * x^deg modulo {@code poly}. */
  static int bchCode(int data, int poly) {
    // For 0x537 the top bit is bit 10, so degree is 10 and five data bits become a 15-bit code.
    int degree = 31 - Integer.numberOfLeadingZeros(poly);
    int rest = data << degree;
    // Once rest is 0, numberOfLeadingZeros returns 32, top becomes -1 and the loop stops.
    for (int top = 31 - Integer.numberOfLeadingZeros(rest); top >= degree;
         top = 31 - Integer.numberOfLeadingZeros(rest)) {
      // Each step clears rest's highest bit by XOR with the shifted generator, which is polynomial
      // division over GF(2).
      rest ^= poly << (top - degree);
    }
    return (data << degree) | rest;
  }
}
