/*
 * Turns the bit stream of each QR segment mode into text appended to a shared StringBuilder; the
 * caller supplies the mode, the character count and, for byte mode, the ECI and hints. Numeric and
 * alphanumeric values are range-checked and rejected with FormatException. Byte, Kanji and Hanzi
 * segments first check that enough bits remain, so a short stream fails as FormatException before
 * anything is read. Kanji and Hanzi share one routine that rebuilds two-byte codes, which are then
 * decoded in their fixed charsets.
 */
package qr.decode;

import com.google.zxing.DecodeHintType;
import com.google.zxing.FormatException;
import com.google.zxing.common.BitSource;
import com.google.zxing.common.CharacterSetECI;
import com.google.zxing.common.StringUtils;

import java.io.UnsupportedEncodingException;
import java.util.List;
import java.util.Map;

/**
 * Decoders for the QR segment modes Decoder reads: numeric, alphanumeric, byte, Kanji and Hanzi.
 * Running out of bits surfaces as the IllegalArgumentException of {@link BitSource#readBits}.
 */
final class DecodedBitStreamParser {

  /** The 45 alphanumeric-mode characters, indexed by their value. */
  private static final String ALPHANUMERIC = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ $%*+-./:";

  private DecodedBitStreamParser() {
  }

  /** Digits come in groups of three (10 bits), with a final pair (7 bits) or single (4 bits). */
  static void decodeNumericSegment(BitSource bits, StringBuilder out, int count) throws FormatException {
    for (; count > 0; count -= 3) {
      // The last group may hold fewer than three digits: count 5 reads 10 bits for three digits,
      // then 7 bits for two.
      int digits = Math.min(count, 3);
      int value = bits.readBits(digits * 3 + 1);
      int limit = digits == 3 ? 1000 : digits == 2 ? 100 : 10;
      // Ten bits can reach 1023 but three digits only go to 999, so larger values are malformed.
      if (value >= limit) {
        throw FormatException.getFormatInstance();
      }
      // Adding the limit and dropping its leading 1 keeps leading zeros: value 7 with limit 100
      // gives "107", and "07" is appended.
      String text = Integer.toString(limit + value);
      out.append(text, 1, text.length());
    }
  }

  /**
   * Characters come in pairs (11 bits, value 45 * a + b) with a last single of 6 bits. Under FNC1,
   * "%%" stands for "%" and a lone "%" for the GS separator (0x1D).
   */
  static void decodeAlphanumericSegment(BitSource bits, StringBuilder out, int count, boolean fc1InEffect)
      throws FormatException {
    // Remembers where this segment begins, so the FNC1 pass rewrites only this segment's
    // characters.
    int start = out.length();
    for (; count > 1; count -= 2) {
      int pair = bits.readBits(11);
      // Example: pair 1234 gives 1234 / 45 = 27 and 1234 % 45 = 19, the characters 'R' and 'J'.
      out.append(alphanumeric(pair / 45)).append(alphanumeric(pair % 45));
    }
    if (count == 1) {
      out.append(alphanumeric(bits.readBits(6)));
    }
    if (fc1InEffect) {
      for (int i = start; i < out.length(); i++) {
        if (out.charAt(i) == '%') {
          // After the second '%' is deleted, i moves past the one that stays, so "A%%B%" becomes
          // "A%B" followed by GS.
          if (i + 1 < out.length() && out.charAt(i + 1) == '%') {
            out.deleteCharAt(i + 1);
          } else {
            out.setCharAt(i, (char) 0x1D);
          }
        }
      }
    }
  }

  private static char alphanumeric(int value) throws FormatException {
    // A six-bit single can reach 63 and an 11-bit pair's first value can reach 2047 / 45 = 45,
    // both beyond the 45 table entries.
    if (value >= ALPHANUMERIC.length()) {
      throw FormatException.getFormatInstance();
    }
    return ALPHANUMERIC.charAt(value);
  }

  /**
   * Reads count raw bytes, records them in byteSegments and appends them decoded in the ECI's
   * charset, or in the one guessed from the bytes and hints if no ECI was given.
   */
  static void decodeByteSegment(BitSource bits, StringBuilder out, int count, CharacterSetECI eci,
      List<byte[]> byteSegments, Map<DecodeHintType, ?> hints) throws FormatException {
    // The long product keeps a huge count from overflowing, and the check runs before the array is
    // allocated.
    if (8L * count > bits.available()) {
      throw FormatException.getFormatInstance();
    }
    byte[] raw = new byte[count];
    for (int i = 0; i < count; i++) {
      raw[i] = (byte) bits.readBits(8);
    }
    // The ECI name is used directly as the charset name, and an unknown name surfaces as
    // FormatException from decode.
    String charset = eci == null ? StringUtils.guessEncoding(raw, hints) : eci.name();
    out.append(decode(raw, charset));
    // The raw bytes are recorded only after decoding succeeds.
    byteSegments.add(raw);
  }

  /** Each 13-bit value v is the Shift JIS pair (v / 0xC0, v % 0xC0) offset by 0x8140 or 0xC140. */
  static void decodeKanjiSegment(BitSource bits, StringBuilder out, int count) throws FormatException {
    out.append(decode(doubleBytes(bits, count, 0xC0, 0x1F00, 0x8140, 0xC140), StringUtils.SHIFT_JIS));
  }

  /** Each 13-bit value v is the GB 2312 pair (v / 0x60, v % 0x60) offset by 0xA1A1 or 0xA6A1. */
  static void decodeHanziSegment(BitSource bits, StringBuilder out, int count) throws FormatException {
    out.append(decode(doubleBytes(bits, count, 0x60, 0xA00, 0xA1A1, 0xA6A1), StringUtils.GB2312));
  }

  /** Expands count 13-bit values into two-byte characters; {@code low} applies below {@code split}. */
  private static byte[] doubleBytes(BitSource bits, int count, int radix, int split, int low, int high)
      throws FormatException {
    // Like the byte check, this is done in long arithmetic and before allocating 2 * count bytes.
    if (13L * count > bits.available()) {
      throw FormatException.getFormatInstance();
    }
    byte[] raw = new byte[2 * count];
    for (int i = 0; i < count; i++) {
      int v = bits.readBits(13);
      // Splits v into a high and a low byte: for Kanji, v = 581 = 3 * 0xC0 + 5 gives 0x0305.
      int pair = ((v / radix) << 8) | (v % radix);
      // For Kanji, 0x0305 is below 0x1F00 and becomes 0x8445, while v = 0x1F * 0xC0 gives 0x1F00
      // and becomes 0xE040. For Hanzi, v = 98 gives 0x0102 + 0xA1A1 = 0xA2A3.
      pair += pair < split ? low : high;
      raw[2 * i] = (byte) (pair >> 8);
      raw[2 * i + 1] = (byte) pair;
    }
    return raw;
  }

  private static String decode(byte[] raw, String charset) throws FormatException {
    try {
      return new String(raw, charset);
    } catch (UnsupportedEncodingException e) {
      // An unsupported charset name is treated as a format error and keeps its cause.
      throw FormatException.getFormatInstance(e);
    }
  }
}
