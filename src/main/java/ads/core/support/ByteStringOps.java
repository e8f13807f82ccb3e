/*
 * Gives byte access and slicing over no3 byte arrays, producing new no3 values rather than views.
 */
package ads.core.support;

import ads_mobile_sdk.no3;

public final class ByteStringOps implements ByteSequenceOps {

    @Override
    public final ByteSequenceOps copy() {
        // The class has no fields, so each copy is an independent, equivalent instance.
        return new ByteStringOps();
    }

    @Override
    public final byte byteAt(no3 object, int part) {
        return object.a(part);
    }

    @Override
    public final no3 slice(no3 subject, int lower, int upper) {
        byte[] array = subject.a;
        // The range is half-open [lower, upper); lower 2 with upper 5 is accepted, but lower 5
        // with upper 2 throws.
        if (lower < 0 || lower > upper || upper > array.length) {
            throw new IndexOutOfBoundsException();
        }
        // Taking lower 2 and upper 5 gives a subArraySize of 3, so bytes 2, 3 and 4 are copied.
        int subArraySize = upper - lower;
        byte[] subArray =
                subArraySize == 0 ? new byte[0] : new byte[subArraySize];
        // An empty range skips the copy and yields a no3 around a zero-length array.
        if (subArraySize != 0) {
            System.arraycopy(array, lower, subArray, 0, subArraySize);
        }
        return new no3(subArray);
    }
}
