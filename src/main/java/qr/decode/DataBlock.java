/*
 * Holds one block's codewords: the first numDataCodewords entries are data and the rest are error
 * correction.
 */
package qr.decode;

/**
 * One Reed-Solomon block of a QR symbol: its data codewords followed by its error correction
 * codewords.
 */
final class DataBlock {

  final int numDataCodewords;
  final byte[] codewords;

  DataBlock(int numDataCodewords, byte[] codewords) {
    this.numDataCodewords = numDataCodewords;
    this.codewords = codewords;
  }
}
