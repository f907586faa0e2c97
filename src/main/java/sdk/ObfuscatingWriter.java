/*
 * Writes the length unchanged but the payload through ByteFlipper.invertedCopy.
 */
package sdk;

class ObfuscatingWriter extends LengthPrefixedWriter {

  @Override
  protected void writeBytes(byte[] bytes) {
    byte[] inverted = ByteFlipper.invertedCopy(bytes);
    super.writeBytes(inverted);
  }

}
