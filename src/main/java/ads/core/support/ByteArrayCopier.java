package ads.core.support;

/** Copies a range of a byte array into a new array. */
public final class ByteArrayCopier implements ByteRangeCopier {

    @Override
    public final byte[] copy(byte[] bytes, int offset, int length) {
        byte[] data = new byte[length];
        System.arraycopy(bytes, offset, data, 0, length);
        return data;
    }
}
