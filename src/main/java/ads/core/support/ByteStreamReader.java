/*
 * Reads from a byte buffer through pu, with both x() and y() sending reads to z().
 */
package ads.core.support;

import ads_mobile_sdk.dg1;
import ads_mobile_sdk.pu;

public final class ByteStreamReader extends pu {
  public ByteStreamReader(byte[] buffer, int offset, int limit, boolean originalBufferExposed) {
    // The buffer, offset, limit and exposure flag are passed unchanged to pu.
    super(buffer, offset, limit, originalBufferExposed);
  }

  @Override
  public final int x() throws dg1 {
    // x() and y() share z(), so both return the same kind of value.
    return z();
  }

  @Override
  public final int y() throws dg1 {
    return z();
  }
}
