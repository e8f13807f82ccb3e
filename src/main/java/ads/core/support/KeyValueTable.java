/*
 * Builds a static lookup from each Long code to its oo3 key. Codes are first added to a cf.b0_2
 * builder with two codes per key for the early keys and one for the rest. The built table is then
 * checked twice. The range pass rejects codes outside [-82, -1], and the reverse pass rejects a
 * code shared by two keys. Either check throws cp3 from the static initializer, which makes class
 * initialization fail with ExceptionInInitializerError, and keyByValue is assigned only after both
 * passes finish.
 */
package ads.core.support;

import ads_mobile_sdk.cp3;
import ads_mobile_sdk.lo3;
import ads_mobile_sdk.oo3;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

// Do not allow instantiation.
public abstract class KeyValueTable {

  /** Maps each code to its {@link oo3} key; codes must lie in [-82, -1] and be unique. */
  public static final HashMap keyByValue;

  static {
    // The size of each per-key array is computed here and reused for every multi-code key below.
    int size = IntOps.combine(~1638823523 & 0x15aa4006 | 0x520990dc, 0x61ae7663 & 0x25a64002 | 0x681487b4,
        -1100474093, 430778871) ^ 1829878520 % 1376539012;
    long firstCode = 464661174L % 209331367L ^ (~1818982353L & 0x7efa2150L | 0x1059217L)
        + (0x6c6b77d1L & ~0x1001ebfL | 0xffffffff8005d495L) - 46360878L;
    cf.b0_2.a_2 builder = cf.b0_2.v();

    // Only slots 0 and 1 are filled; if size is larger, the remaining slots stay null.
    Long[] codes = new Long[size];
    codes[0] = firstCode;
    codes[1] = -64L;
    // Each key gets a fresh array, because the builder receives the array itself.
    builder = builder.e(oo3.a, codes);

    codes = new Long[size];
    codes[0] = -6L;
    codes[1] = -53L;
    builder = builder.e(oo3.b_4, codes);

    codes = new Long[size];
    codes[0] = -41L;
    codes[1] = -31L;
    builder = builder.e(oo3.c, codes);

    codes = new Long[size];
    codes[0] = -40L;
    codes[1] = -28L;
    builder = builder.e(oo3.d, codes);

    codes = new Long[size];
    codes[0] = -29L;
    codes[1] = -37L;
    builder = builder.e(oo3.e, codes);

    codes = new Long[size];
    codes[0] = -80L;
    codes[1] = -32L;
    builder = builder.e(oo3.f, codes);

    codes = new Long[size];
    codes[0] = -17L;
    codes[1] = -36L;
    builder = builder.e(oo3.g, codes);

    codes = new Long[size];
    codes[0] = -82L;
    codes[1] = -35L;
    builder = builder.e(oo3.h, codes);

    codes = new Long[size];
    codes[0] = -63L;
    codes[1] = -52L;
    builder = builder.e(oo3.i, codes);

    codes = new Long[size];
    codes[0] = -23L;
    codes[1] = -11L;
    builder = builder.e(oo3.j, codes);

    codes = new Long[size];
    codes[0] = -69L;
    codes[1] = -68L;
    builder = builder.e(oo3.k, codes);

    codes = new Long[size];
    codes[0] = -62L;
    codes[1] = -55L;
    builder = builder.e(oo3.l, codes);

    codes = new Long[size];
    codes[0] = -78L;
    codes[1] = -25L;
    builder = builder.e(oo3.m, codes);

    codes = new Long[size];
    codes[0] = -71L;
    codes[1] = -3L;
    builder = builder.e(oo3.n, codes);

    codes = new Long[size];
    codes[0] = -18L;
    codes[1] = -4L;
    builder = builder.e(oo3.o, codes);

    codes = new Long[size];
    codes[0] = -67L;
    codes[1] = -19L;
    // From oo3.q onward each key is given a one-element array, and c() finishes the table.
    cf.b0_2 allValues = builder.e(oo3.p, codes)
        .e(oo3.q, new Long[]{-58L}).e(oo3.r, new Long[]{-2L}).e(oo3.s, new Long[]{-34L})
        .e(oo3.t, new Long[]{-30L}).e(oo3.u, new Long[]{-56L}).e(oo3.w, new Long[]{-57L})
        .e(oo3.x, new Long[]{-66L}).e(oo3.y, new Long[]{-60L}).e(oo3.z, new Long[]{-27L})
        .e(oo3.A, new Long[]{-26L}).e(oo3.B, new Long[]{-74L}).e(oo3.C, new Long[]{-77L})
        .e(oo3.E, new Long[]{-38L}).e(oo3.G, new Long[]{-79L}).e(oo3.H, new Long[]{-7L})
        .e(oo3.I, new Long[]{-51L}).e(oo3.J, new Long[]{-9L}).e(oo3.K, new Long[]{-47L})
        .e(oo3.L, new Long[]{-70L}).e(oo3.M, new Long[]{-14L}).e(oo3.N, new Long[]{-5L})
        .e(oo3.O, new Long[]{-39L}).e(oo3.P, new Long[]{-8L}).e(oo3.Q, new Long[]{-54L})
        .e(oo3.R, new Long[]{-15L}).e(oo3.S, new Long[]{-12L}).e(oo3.T, new Long[]{-21L})
        .e(oo3.U, new Long[]{-43L}).e(oo3.F, new Long[]{-20L}).e(oo3.D, new Long[]{-81L})
        .e(oo3.V, new Long[]{-46L}).e(oo3.W, new Long[]{-61L}).e(oo3.X, new Long[]{-44L})
        .e(oo3.v, new Long[]{-59L}).e(oo3.Y, new Long[]{-49L}).e(oo3.Z, new Long[]{-75L})
        .e(oo3.a0, new Long[]{-24L}).e(oo3.f0, new Long[]{-13L}).e(oo3.g0, new Long[]{-1L})
        .e(oo3.b0, new Long[]{-33L}).e(oo3.c0, new Long[]{-45L}).e(oo3.d0, new Long[]{-50L})
        .e(oo3.e0, new Long[]{-65L}).e(oo3.h0, new Long[]{-16L}).e(oo3.i0, new Long[]{-73L})
        .e(oo3.j0, new Long[]{-10L}).e(oo3.k0, new Long[]{-48L}).e(oo3.l0, new Long[]{-22L})
        .e(oo3.m0, new Long[]{-76L}).e(oo3.n0, new Long[]{-72L}).c();

    // The range pass covers every entry before any reverse mapping, so an out-of-range code is
    // reported ahead of any duplicate; -64 passes, while 0 fails because 0 > -1.
    Iterator iterator = allValues.d().q_4();
    while (iterator.hasNext()) {
      Map.Entry entry = (Map.Entry) iterator.next();
      if ((Long) entry.getValue() > -1L || (Long) entry.getValue() < -82L) {
        String string = String.valueOf(entry.getValue());
        String message = lo3.a("").concat(string);
        throw new cp3(message);
      }
    }

    // Later lookups use the boxed Long as the key.
    HashMap byValue = new HashMap<>();
    Iterator iterator2 = allValues.d().q_4();
    while (iterator2.hasNext()) {
      Map.Entry entry2 = (Map.Entry) iterator2.next();
      oo3 key = (oo3) entry2.getKey();
      Long value = (Long) entry2.getValue();
      long longValue = value;
      // The first key seen for a code is kept; a second key with the same code throws, naming both
      // keys.
      if (!byValue.containsKey(value)) {
        byValue.put(value, key);
        continue;
      }
      String existing = String.valueOf(byValue.get(value));
      String duplicate = String.valueOf(key);
      // The StringBuilder capacity is only a size hint: the code -64 gives 3+27=30, which is added
      // to both key lengths plus 5; the text itself does not depend on it.
      int length = String.valueOf(longValue).length() + 27;
      int capacity = existing.length() + length + 5 + duplicate.length();
      String message = new StringBuilder(capacity)
          .append(lo3.a(""))
          .append(longValue)
          .append(lo3.a(""))
          .append(existing)
          .append(lo3.a(""))
          .append(duplicate)
          .toString();
      throw new cp3(message);
    }
    // Reached only when every code is in range and unique.
    keyByValue = byValue;
  }
}
