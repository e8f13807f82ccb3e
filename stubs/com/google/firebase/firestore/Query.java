// Stand-in for com.google.firebase.firestore.Query (Cloud Firestore, not served by the registry):
// equality filters, one ordering field with inclusive start/end bounds, and a limit, run against
// the in-process store.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import standin.MainThread;

public class Query {
    final String collectionPath;
    private final List<Object[]> equalities;
    private final String orderField;
    private final Object start;
    private final Object end;
    private final long limit;

    Query(String collectionPath) {
        this(collectionPath, new ArrayList<>(), null, null, null, -1);
    }

    private Query(String collectionPath, List<Object[]> equalities, String orderField,
            Object start, Object end, long limit) {
        this.collectionPath = collectionPath;
        this.equalities = equalities;
        this.orderField = orderField;
        this.start = start;
        this.end = end;
        this.limit = limit;
    }

    public Query whereEqualTo(String field, Object value) {
        List<Object[]> more = new ArrayList<>(equalities);
        more.add(new Object[]{field, Store.MAPPER.toTree(value)});
        return new Query(collectionPath, more, orderField, start, end, limit);
    }

    public Query orderBy(String field) {
        // A later orderBy replaces this one, while Firestore adds it as a further ordering.
        return new Query(collectionPath, equalities, field, start, end, limit);
    }

    /** Documents whose ordering field is at or after the value. */
    public Query startAt(Object... fieldValues) {
        // Only the first value counts, while Firestore rejects more values than there are orderBy
        // fields.
        return new Query(collectionPath, equalities, orderField, Store.MAPPER.toTree(fieldValues[0]), end, limit);
    }

    /** Documents whose ordering field is at or before the value. */
    public Query endAt(Object... fieldValues) {
        // As in startAt, only the first value counts.
        return new Query(collectionPath, equalities, orderField, start, Store.MAPPER.toTree(fieldValues[0]), limit);
    }

    public Query limit(long limit) {
        // Zero and negative limits pass here, and a negative one means no limit; Firestore
        // requires a positive limit.
        return new Query(collectionPath, equalities, orderField, start, end, limit);
    }

    public Task<QuerySnapshot> get() {
        List<DocumentSnapshot> matched = new ArrayList<>();
        for (DocumentSnapshot document : Store.collection(collectionPath)) {
            if (matches(document.fields())) {
                matched.add(document);
            }
        }
        if (orderField != null) {
            // Stable sort: equal values keep document id order.
            Collections.sort(matched, (a, b) -> compare(a.fields().get(orderField), b.fields().get(orderField)));
        }
        if (limit >= 0 && matched.size() > limit) {
            matched = new ArrayList<>(matched.subList(0, (int) limit));
        }
        return MainThread.succeed(new QuerySnapshot(matched));
    }

    private boolean matches(Map<String, Object> fields) {
        for (Object[] equality : equalities) {
            Object value = fields.get((String) equality[0]);
            if (value == null || !sameType(value, equality[1]) || compare(value, equality[1]) != 0) {
                return false;
            }
        }
        if (orderField != null) {
            Object value = fields.get(orderField);
            // Ordering by a field leaves out documents without it.
            if (value == null) {
                return false;
            }
            if (start != null && (!sameType(value, start) || compare(value, start) < 0)) {
                return false;
            }
            if (end != null && (!sameType(value, end) || compare(value, end) > 0)) {
                return false;
            }
        }
        return true;
    }

    private static boolean sameType(Object a, Object b) {
        return (a instanceof Number && b instanceof Number) || a.getClass() == b.getClass()
                || (a instanceof Map && b instanceof Map) || (a instanceof List && b instanceof List);
    }

    /** Values of one kind compare naturally; different kinds order by kind. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static int compare(Object a, Object b) {
        if (a instanceof Number && b instanceof Number) {
            // Numbers compare as doubles, so integers above 2^53 may tie, while Firestore compares
            // two integers exactly.
            return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        }
        if (a instanceof Comparable && a.getClass() == b.getClass()) {
            return ((Comparable) a).compareTo(b);
        }
        if (a.equals(b)) {
            return 0;
        }
        return Integer.compare(rank(a), rank(b));
    }

    private static int rank(Object value) {
        if (value instanceof Boolean) {
            return 1;
        }
        if (value instanceof Number) {
            return 2;
        }
        if (value instanceof String) {
            return 3;
        }
        if (value instanceof List) {
            return 4;
        }
        return 5;
    }
}

