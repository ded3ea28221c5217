package qr.decode;

import com.google.zxing.ChecksumException;
import com.google.zxing.DecodeHintType;
import com.google.zxing.FormatException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.BitSource;
import com.google.zxing.common.CharacterSetECI;
import com.google.zxing.common.DecoderResult;

import com.google.zxing.common.reedsolomon.GenericGF;
import com.google.zxing.common.reedsolomon.ReedSolomonDecoder;
import com.google.zxing.common.reedsolomon.ReedSolomonException;

import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.google.zxing.qrcode.decoder.Mode;
import com.google.zxing.qrcode.decoder.Version;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * <p>The main class which implements QR Code decoding -- as opposed to locating and extracting
 * the QR Code from an image.</p>
 *
 */
public final class Decoder {

  /**
   * Built once per decoder and reused by both correctErrors overloads for every block.
   */
  public final ReedSolomonDecoder rsDecoder;

  /**
   * Constructs a new Decoder whose error correction field is chosen by {@code fieldType}.
   */
  public Decoder(int fieldType) {
      // Only fieldType 1 selects QR_CODE_FIELD_256; every other value, including 0 and negatives,
      // selects MAXICODE_FIELD_64.
      if (fieldType != 1) {
          rsDecoder = new ReedSolomonDecoder(GenericGF.MAXICODE_FIELD_64);
          return;
      }
      rsDecoder = new ReedSolomonDecoder(GenericGF.QR_CODE_FIELD_256);
  }

  /**
   * <p>Decodes a QR Code represented as a matrix of modules, retrying with a mirrored reading
   * if the first attempt fails.</p>
   *
   * @param bits matrix of white/black QR Code modules
   * @param hints decoding hints that should be used to influence decoding
   * @return text and bytes encoded within the QR Code
   * @throws FormatException if the QR Code cannot be decoded
   * @throws ChecksumException if error correction fails
   */
  public DecoderResult decode(BitMatrix bits, Map<DecodeHintType,?> hints)
      throws FormatException, ChecksumException {

    // Construct a parser
    BitMatrixParser parser = new BitMatrixParser(bits);
    // When the first attempt fails, exactly one of fe and ce is set, and that one is rethrown if
    // the mirrored attempt also fails.
    ChecksumException fe = null;
    FormatException ce = null;
    try {

      return decodeMatrix(parser, hints);

    } catch (ChecksumException e) {
      fe = e;
    } catch (FormatException e) {
      ce = e;
    }

    try {

      // Revert the bit matrix
      parser.remask();
      // Cleared before the mirrored reads below so nothing from the first reading is reused.
      parser.parsedVersion = null;
      parser.parsedFormatInfo = null;

      // Will be attempting a mirrored reading of the version and format info.
      parser.mirror = true;

      // Preemptively read the version.
      parser.readVersion();

      // Preemptively read the format information.
      parser.readFormatInformation();

      /*
       * Since we're here, this means we have successfully detected some kind
       * of version and format information when mirrored. This is a good sign,
       * that the QR code may be mirrored, and we should try once more with a
       * mirrored content.
       */
      // Prepare for a mirrored reading.
      parser.mirror();

      // Any failure from here on is discarded in favour of the first attempt's exception.
      DecoderResult result = decodeMatrix(parser, hints);

      // Success! Notify the caller that the code was mirrored.
      result.setOther(new MirroredMetaData(true));

      return result;
    } catch (FormatException | ChecksumException e) {
      // Throw the exception from the original reading
      if (ce != null) {
        // A ce from the first reading takes precedence over fe.
        throw ce;
      }
      throw fe;
    }

  }

  public DecoderResult decodeMatrix(BitMatrixParser parser, Map<DecodeHintType,?> hints)
      throws FormatException, ChecksumException {

      // Version and format are each read twice. version drives the block layout and count widths,
      // while readVersion drives the masked regions and codeword count, so the two must agree.
      Version version = parser.readVersion();
      ErrorCorrectionLevel errorCorrectionLevel = parser.readFormatInformation().errorCorrectionLevel;
      FormatInformation formatInfo = parser.readFormatInformation();
      Version readVersion =  parser.readVersion();
      // formatInfo.b must be a valid index into the mask values.
      DataMask mask = DataMask.values()[formatInfo.dataMask];
      int dimension = parser.bitMatrix.getHeight();
      // Changes parser.a in place and has to run before the modules are read.
      mask.unmaskBitMatrix(parser.bitMatrix, dimension);

      // Mark the regions that hold no data
      int versionDimension = readVersion.getDimensionForVersion();
      BitMatrix functionPattern = new BitMatrix(versionDimension, versionDimension);
      // With versionDimension 21, the second and third regions start at 13 on their shifted axis.
      functionPattern.setRegion(0, 0, 9, 9);
      functionPattern.setRegion(versionDimension - 8, 0, 8, 9);
      functionPattern.setRegion(0, versionDimension - 8, 9, 8);
      int centersCount = readVersion.getAlignmentPatternCenters().length;
      for (int x = 0; x < centersCount; x++) {
        // Subtracting 2 centres a 5 by 5 block on each listed coordinate.
        int top = readVersion.getAlignmentPatternCenters()[x] - 2;
        for (int y = 0; y < centersCount; y++) {
          // Skips the three pairs that coincide with the top-left, top-right and bottom-left
          // corner regions.
          if ((x != 0 || (y != 0 && y != centersCount - 1)) && (x != centersCount - 1 || y != 0)) {
            functionPattern.setRegion(readVersion.getAlignmentPatternCenters()[y] - 2, top, 5, 5);
          }
        }
      }
      // Length versionDimension - 17 spans the gap between corner regions; at 21 that is 4
      // modules, 9 to 12.
      functionPattern.setRegion(6, 9, 1, versionDimension - 17);
      functionPattern.setRegion(9, 6, versionDimension - 17, 1);
      // Only versions above 6 get the two extra 3 by 6 regions.
      if (readVersion.getVersionNumber() > 6) {
        functionPattern.setRegion(versionDimension - 11, 0, 3, 6);
        functionPattern.setRegion(0, versionDimension - 11, 6, 3);
      }

      // Read codewords
      byte[] codewords = new byte[readVersion.getTotalCodewords()];
      int codewordIndex = 0;

      // Get the codewords
      int bitsRead = 0;
      int currentByte = 0;
      int readingUp = 1;
      // Columns are consumed in pairs from the right edge, moving left two at a time.
      int firstColumn = dimension - 1;
      while (firstColumn > 0) {
        // Column 6 is skipped entirely, so the pairs after it are 5-4, 3-2 and 1-0.
        if (firstColumn == 6) {
          firstColumn--;
        }
        for (int count = 0; count < dimension; count++) {
          // Direction alternates per column pair, starting upward from the bottom row.
          int row = readingUp != 0 ? dimension - 1 - count : count;
          for (int col = 0; col < 2; col++) {
            if (!functionPattern.get(firstColumn - col, row)) {
              bitsRead++;
              // Bits fill each codeword most significant bit first.
              currentByte <<= 1;
              if (parser.bitMatrix.get(firstColumn - col, row)) {
                currentByte |= 1;
              }
              if (bitsRead == 8) {
                // Fewer than 8 leftover bits at the end are never stored.
                codewords[codewordIndex++] = (byte) currentByte;
                bitsRead = 0;
                currentByte = 0;
              }
            }
          }
        }
        firstColumn -= 2;
        readingUp ^= 1; // switch directions
      }
      // The count of whole codewords must equal readVersion.d exactly.
      if (codewordIndex != readVersion.getTotalCodewords()) {
        throw FormatException.getFormatInstance();
      }

      // Separate into data blocks
      if (codewords.length != version.getTotalCodewords()) {
        // Thrown outside the bit-reading try, so it reaches the caller unconverted.
        throw new IllegalArgumentException();
      }

      // Selected by the ordinal of the level read from the format information.
      Version.ECBlocks ecBlocks = version.getECBlocksForLevel(errorCorrectionLevel);

      // First count the total number of data blocks
      int numBlocks = 0;
      for (Version.ECB ecBlock : ecBlocks.getECBlocks()) {
        numBlocks += ecBlock.getCount();
      }

      // Now establish DataBlocks of the appropriate size and number of data codewords
      DataBlock[] dataBlocks = new DataBlock[numBlocks];
      int j = 0;
      for (Version.ECB ecBlock : ecBlocks.getECBlocks()) {
        for (int i = 0; i < ecBlock.getCount(); i++) {
          int numDataCodewords = ecBlock.getDataCodewords();
          // Every block gets the same ecBlocks.a extra codewords, so block lengths differ only by
          // data count.
          int numBlockCodewords = ecBlocks.getECCodewordsPerBlock() + numDataCodewords;
          dataBlocks[j++] = new DataBlock(numDataCodewords, new byte[numBlockCodewords]);
        }
      }

      // All blocks have the same amount of data, except that the last n
      // (where n may be 0) have 1 more byte. Figure out where these start.
      int shorterBlocksTotalCodewords = dataBlocks[0].codewords.length;
      // Scans back from the end; with lengths 20, 20, 21, 21 it stops at index 1, and the
      // increment gives 2.
      int longerBlocksStartAt = dataBlocks.length - 1;
      while (longerBlocksStartAt >= 0) {
        int numCodewords = dataBlocks[longerBlocksStartAt].codewords.length;
        if (numCodewords == shorterBlocksTotalCodewords) {
          break;
        }
        longerBlocksStartAt--;
      }
      longerBlocksStartAt++;

      int shorterBlocksNumDataCodewords = shorterBlocksTotalCodewords - ecBlocks.getECCodewordsPerBlock();
      // The last elements of result may be 0 if some blocks have less data
      int rawCodewordsOffset = 0;
      // Codewords are interleaved: the i-th data codeword of every block precedes the (i+1)-th of
      // any block.
      for (int i = 0; i < shorterBlocksNumDataCodewords; i++) {
        for (j = 0; j < numBlocks; j++) {
          dataBlocks[j].codewords[i] = codewords[rawCodewordsOffset++];
        }
      }
      // Fill out the last data block in the longer ones
      for (j = longerBlocksStartAt; j < numBlocks; j++) {
        // Only the longer blocks receive this extra data codeword.
        dataBlocks[j].codewords[shorterBlocksNumDataCodewords] = codewords[rawCodewordsOffset++];
      }
      // Now add in error correction blocks
      int max = dataBlocks[0].codewords.length;
      for (int i = shorterBlocksNumDataCodewords; i < max; i++) {
        for (j = 0; j < numBlocks; j++) {
          // Longer blocks hold one more data codeword, so their correction codewords sit one
          // position later.
          int iOffset = j < longerBlocksStartAt ? i : i + 1;
          dataBlocks[j].codewords[iOffset] = codewords[rawCodewordsOffset++];
        }
      }
    // Count total number of data bytes
    int totalBytes = 0;
    // Counts data codewords only; correction codewords are not returned.
    for (j = 0; j < dataBlocks.length; j++) {
        totalBytes += dataBlocks[j].numDataCodewords;
    }
    byte[] resultBytes = new byte[totalBytes];
    int resultOffset = 0;

    // Error-correct and copy data blocks together into a stream of bytes
    for (j = 0; j < dataBlocks.length; j++) {
        DataBlock dataBlock = dataBlocks[j];
        byte[] codewordBytes = dataBlock.codewords;
        int numDataCodewords = dataBlock.numDataCodewords;
        // Corrects in place before the data bytes are copied out.
        correctErrors(codewordBytes, numDataCodewords);
        for (int i = 0; i < numDataCodewords; i++) {
            resultBytes[resultOffset++] = codewordBytes[i];
        }
    }

  // Decode the contents of that stream of bytes

  StringBuilder result = new StringBuilder(50);
  // Returned as null rather than an empty list when no byte segments are collected.
  List<byte[]> byteSegments = new ArrayList<>(1);
  int symbolSequence = -1;
  int parityData = -1;

  try {
      CharacterSetECI characterSetECI = null;
      boolean fc1InEffect = false;
      Mode mode;
      Mode terminator = Mode.TERMINATOR;
      BitSource bits = new BitSource(resultBytes);
          do {
              // While still another segment to read...
              if (bits.available() < 4) {
                  // OK, assume we're done.
                  mode = terminator;
              } else {
                  int modeBits = bits.readBits(4);
                  switch (modeBits) {
                      case 0x0:
                          mode = terminator;
                          break;
                      case 0x1:
                          mode = Mode.NUMERIC;
                          break;
                      case 0x2:
                          mode = Mode.ALPHANUMERIC;
                          break;
                      case 0x4:
                          mode = Mode.BYTE;
                          break;
                      case 0x7:
                          mode = Mode.ECI;
                          break;
                      case 0x8:
                          mode = Mode.KANJI;
                          break;
                      case 0xd:
                          mode = Mode.HANZI;
                          break;
                      case 0x5:
                          mode = Mode.FNC1_FIRST_POSITION;
                          break;
                      case 0x9:
                          mode = Mode.FNC1_SECOND_POSITION;
                          break;
                      case 0x3:
                          mode = Mode.STRUCTURED_APPEND;
                          break;
                      default:
                          // Unknown indicators become FormatException through the catch at the bottom.
                          throw new IllegalArgumentException();
                  }
              }
              switch (mode) {
              case TERMINATOR:
                  break;
              case FNC1_FIRST_POSITION:
              case FNC1_SECOND_POSITION:
                  // Stays set for every later segment and is passed to alphanumeric decoding.
                  fc1InEffect = true;
                  break;
              case STRUCTURED_APPEND:
                  // Needs 16 bits for the sequence byte and the parity byte.
                  if (bits.available() < 16) {
                      throw FormatException.getFormatInstance();
                  }
                  // Read next 8 bits (symbol sequence #) and 8 bits (data: parity), then continue
                  symbolSequence = bits.readBits(8);
                  parityData = bits.readBits(8);
                  break;
              case ECI:
                  // Count doesn't apply to ECI
                  int eciValue = bits.readBits(8);
                  // The top bits of the first byte give the length; 0x81 then 0x23 yields 0x123,
                  // which is 291.
                  if ((eciValue & 0x80) == 0) {
                      // Single byte (7-bit) value
                      // just keep it;
                  } else if ((eciValue & 0xC0) == 0x80) {
                      // Two byte (14-bit) value
                      eciValue = (eciValue & 0x3f) << 8 | bits.readBits(8);
                  } else if ((eciValue & 0xE0) == 0xC0) {
                      // Three byte (21-bit) value
                      eciValue = (eciValue & 0x1f) << 16 | bits.readBits(16);
                  } else {
                      throw FormatException.getFormatInstance();
                  }
                  characterSetECI = CharacterSetECI.getCharacterSetECIByValue(eciValue);
                  // An unrecognised value fails the decode instead of falling back.
                  if (characterSetECI == null) {
                      throw FormatException.getFormatInstance();
                  }
                  break;
              case HANZI:
                  // Chinese mode contains a sub set indicator right after mode indicator
                  int subset = bits.readBits(4);
                  int countHanzi = bits.readBits(mode.getCharacterCountBits(version));
                  // The count is read for every subset, but only subset 1 is decoded.
                  if (subset == 1) {
                      DecodedBitStreamParser.decodeHanziSegment(bits, result, countHanzi);
                  }
                  break;
              default:
                  // "Normal" QR code modes:
                  // How many characters will follow, encoded in this mode?
                  int count = bits.readBits(mode.getCharacterCountBits(version));
                  switch (mode) {
                      case NUMERIC:
                          DecodedBitStreamParser.decodeNumericSegment(bits, result, count);
                          break;
                      case ALPHANUMERIC:
                          DecodedBitStreamParser.decodeAlphanumericSegment(bits, result, count, fc1InEffect);
                          break;
                      case BYTE:
                          DecodedBitStreamParser.decodeByteSegment(bits, result, count, characterSetECI, byteSegments, hints);
                          break;
                      case KANJI:
                          DecodedBitStreamParser.decodeKanjiSegment(bits, result, count);
                          break;
                      default:
                          throw FormatException.getFormatInstance();
                  }
                  break;
              }
          } while (mode != terminator);
  } catch (IllegalArgumentException iae) {
      // thrown while reading bits
      throw FormatException.getFormatInstance();
  }

  return new DecoderResult(resultBytes,
                                   result.toString(),
                                   byteSegments.isEmpty() ? null : byteSegments,
                                   errorCorrectionLevel.toString(),
                                   symbolSequence,
                                   parityData);

  }
  /**
   * Given data and error-correction codewords received, possibly corrupted by errors, attempts to
   * correct the errors in-place using R-S algorithm.
   *
   * @param codewordBytes data and error correction codewords
   * @param numDataCodewords number of codewords that are data bytes
   * @throws ChecksumException if error correction fails
   */
  public void correctErrors(byte[] codewordBytes, int numDataCodewords) throws ChecksumException {
    int numCodewords = codewordBytes.length;
    // First read into an array of ints
    int[] codewordsInts = new int[numCodewords];
    for (int i = 0; i < numCodewords; i++) {
      // Masked to 0-255 because Java bytes are signed.
      codewordsInts[i] = codewordBytes[i] & 0xFF;
    }
    // Everything after the data counts as correction codewords; 26 bytes with 19 data gives 7.
    int numECCodewords = codewordBytes.length - numDataCodewords;
    try {
      rsDecoder.decode(codewordsInts, numECCodewords);
    } catch (ReedSolomonException ignored) {
      // Rethrown as ChecksumException, the type callers declare.
      throw ChecksumException.getChecksumInstance();
    }
    // Copy back into array of bytes -- only need to worry about the bytes that were data
    // We don't care about errors in the error-correction codewords
    for (int i = 0; i < numDataCodewords; i++) {
      // Only data positions are copied back; correction bytes keep their received values.
      codewordBytes[i] = (byte) codewordsInts[i];
    }
  }

  /**
   * Corrects a slice starting at dataOffset, either whole or only its even or odd positions.
   */
  public void correctErrors(byte[] codewordBytes,
                            int dataOffset,
                            int numDataCodewords,
                            int numECCodewords,
                            int step) throws ChecksumException {
    int numCodewords = numDataCodewords + numECCodewords;
    // step 0 takes every codeword; 1 and 2 take only the even or the odd positions
    int divisor = step == 0 ? 1 : 2;
    // First read into an array of ints
    int[] codewordsInts = new int[numCodewords / divisor];
    for (int i = 0; i < numCodewords; i++) {
      if (step == 0 || (i % 2) == (step - 1)) {
        // Positions of one parity are packed together; with step 2, position 5 lands in slot 2.
        codewordsInts[i / divisor] = codewordBytes[i + dataOffset] & 0xFF;
      }
    }
    try {
      // The correction count is halved as well; 10 correction codewords give 5 for one parity.
      rsDecoder.decode(codewordsInts, numECCodewords / divisor);
    } catch (ReedSolomonException ignored) {
      throw ChecksumException.getChecksumInstance();
    }
    // Copy back into array of bytes -- only need to worry about the bytes that were data
    // We don't care about errors in the error-correction codewords
    for (int i = 0; i < numDataCodewords; i++) {
      // Only data positions of the chosen parity are written back.
      if (step == 0 || (i % 2) == (step - 1)) {
        codewordBytes[i + dataOffset] = (byte) codewordsInts[i / divisor];
      }
    }
  }

}
