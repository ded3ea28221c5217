/*
 * Records whether a decode only succeeded after the symbol was read transposed.
 */
package qr.decode;

/**
 * Set by {@link Decoder#decode} through {@code DecoderResult.setOther} when a symbol only decoded
 * after being read mirrored (transposed).
 */
public final class MirroredMetaData {

  private final boolean mirrored;

  public MirroredMetaData(boolean mirrored) {
    this.mirrored = mirrored;
  }

  /** True if the symbol was mirrored. */
  public boolean isMirrored() {
    return mirrored;
  }
}
