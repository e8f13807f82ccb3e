/*
 * A segment slice that passes its parent, prefix and cq1 segments straight to aq1.
 */
package ads.core.support;

import ads_mobile_sdk.aq1;
import ads_mobile_sdk.cq1;

public final class ByteStringSlice extends aq1 {

    public ByteStringSlice(Segment parent, Segment prefix, cq1 segments) {
        super(parent, prefix, segments);
    }
}
