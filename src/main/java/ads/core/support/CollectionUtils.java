/*
 * Helpers for presized maps, duplicate detection and lists sized up front.
 */
package ads.core.support;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;

public abstract class CollectionUtils {

  public static <K, V> LinkedHashMap<K, V> newLinkedHashMap(int elements) {
    // Fewer than 3 elements gives elements+1, for example 2→3. Otherwise elements/0.75+1, for
    // example 12→17. Counts of 2^30 or more get Integer.MAX_VALUE.
    return new LinkedHashMap<>(
        (elements < 3)
            ? elements + 1
            : (elements < 1 << 30) ? (int) (elements / 0.75F + 1.0F) : Integer.MAX_VALUE);
  }

  public static <T> boolean hasDuplicates(List<T> list) {
    // Lists of 0 or 1 items cannot hold duplicates.
    if (list.size() < 2) {
      return false;
    }

    // The check uses equals and hashCode; for [a, b, a] the sizes are 3 and 2, so it returns true.
    HashSet<T> uniqueValues = new HashSet<>(list);
    return list.size() != uniqueValues.size();
  }

  public static <E> List<E> newList(int size) {
    // A size of 0 returns the shared immutable empty list, which callers cannot add to.
    return size == 0 ? Collections.emptyList() : new ArrayList<>(size);
  }
}
