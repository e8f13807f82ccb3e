// Stand-in part of the Firebase Realtime Database (not served by the registry): the one in-process
// JSON tree every FirebaseDatabase reference of the process reads and writes, with its value
// listeners. Nodes are TreeMaps in Firebase key order (32-bit integer keys first, numerically,
// then the rest as strings) holding String, Boolean, Long and Double leaves; empty nodes vanish.
// Events are delivered later on the main looper and read the tree when they are delivered.
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;
import java.util.regex.Pattern;

import standin.BeanMapper;
import standin.MainThread;

final class Repo {
    static final BeanMapper MAPPER = new BeanMapper(DatabaseException::new);

    private static final Pattern INT_KEY = Pattern.compile("-?(0|[1-9][0-9]{0,9})");

    static final Comparator<String> KEY_ORDER = (a, b) -> {
        Integer ia = intKey(a);
        Integer ib = intKey(b);
        if (ia != null && ib != null) {
            return ia.compareTo(ib);
        }
        if (ia != null) {
            return -1;
        }
        if (ib != null) {
            return 1;
        }
        return a.compareTo(b);
    };

    private static final Object LOCK = new Object();
    /** The whole tree; null while the database is empty. */
    private static Object root = initialContent();
    private static final List<Registration> registrations = new ArrayList<>();

    private Repo() {
    }

    /**
     * What the backend holds before any client writes: the quick match room counters that
     * QuickMatchRoomCreator increments in a transaction (it reserves no room id while a counter is
     * missing). This app's variants are -1 ("quick_match") and 2 ("2_quick_match").
     */
    private static Object initialContent() {
        Map<String, Object> content = new HashMap<>();
        content.put("quick_match", Collections.singletonMap("last_room_id_v2", 0L));
        content.put("2_quick_match", Collections.singletonMap("last_room_id_v2", 0L));
        return toNode(content);
    }

    private static Integer intKey(String key) {
        if (!INT_KEY.matcher(key).matches()) {
            return null;
        }
        long value = Long.parseLong(key);
        return value >= Integer.MIN_VALUE && value <= Integer.MAX_VALUE ? (int) value : null;
    }

    // ------------------------------------------------------------------ paths

    /** "/a//b/" → [a, b]; a segment holding . # $ [ ] or a control character is refused. */
    static List<String> parsePath(String path) {
        List<String> segments = new ArrayList<>();
        if (path == null) {
            return segments;
        }
        for (String segment : path.split("/")) {
            if (segment.isEmpty()) {
                continue;
            }
            if (!validKey(segment)) {
                throw new DatabaseException("Invalid Firebase Database path: " + path
                        + ". Firebase Database paths must not contain '.', '#', '$', '[', or ']'");
            }
            segments.add(segment);
        }
        return segments;
    }

    static boolean validKey(String key) {
        if (key.isEmpty()) {
            return false;
        }
        for (int i = 0; i < key.length(); i++) {
            char c = key.charAt(i);
            if (c == '.' || c == '#' || c == '$' || c == '[' || c == ']' || c == '/' || c < 32 || c == 127) {
                return false;
            }
        }
        return true;
    }

    private static boolean related(List<String> a, List<String> b) {
        int n = Math.min(a.size(), b.size());
        return a.subList(0, n).equals(b.subList(0, n));
    }

    // ------------------------------------------------------------------ values

    /** The stored form of a mapped value: Lists become index-keyed nodes, empty nodes vanish. */
    @SuppressWarnings("unchecked")
    static Object toNode(Object tree) {
        if (tree instanceof Map) {
            TreeMap<String, Object> node = new TreeMap<>(KEY_ORDER);
            for (Map.Entry<String, Object> entry : ((Map<String, Object>) tree).entrySet()) {
                if (!validKey(entry.getKey())) {
                    throw new DatabaseException("Invalid key: " + entry.getKey()
                            + ". Keys must not contain '/', '.', '#', '$', '[', or ']'");
                }
                Object child = toNode(entry.getValue());
                if (child != null) {
                    node.put(entry.getKey(), child);
                }
            }
            return node.isEmpty() ? null : node;
        }
        if (tree instanceof List) {
            TreeMap<String, Object> node = new TreeMap<>(KEY_ORDER);
            List<Object> list = (List<Object>) tree;
            for (int i = 0; i < list.size(); i++) {
                Object child = toNode(list.get(i));
                if (child != null) {
                    node.put(Integer.toString(i), child);
                }
            }
            return node.isEmpty() ? null : node;
        }
        return tree;
    }

    /** A value as the app reads it: nodes become HashMaps, or Lists when their keys are indexes. */
    @SuppressWarnings("unchecked")
    static Object plain(Object node) {
        if (!(node instanceof Map)) {
            return node;
        }
        Map<String, Object> map = (Map<String, Object>) node;
        int max = -1;
        boolean indexes = true;
        for (String key : map.keySet()) {
            Integer index = intKey(key);
            if (index == null || index < 0) {
                indexes = false;
                break;
            }
            max = Math.max(max, index);
        }
        if (indexes && max < 2 * map.size()) {
            Object[] items = new Object[max + 1];
            for (Map.Entry<String, Object> entry : map.entrySet()) {
                items[Integer.parseInt(entry.getKey())] = plain(entry.getValue());
            }
            return new ArrayList<>(Arrays.asList(items));
        }
        Map<String, Object> out = new HashMap<>();
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            out.put(entry.getKey(), plain(entry.getValue()));
        }
        return out;
    }

    @SuppressWarnings("unchecked")
    static Object copy(Object node) {
        if (!(node instanceof Map)) {
            return node;
        }
        TreeMap<String, Object> out = new TreeMap<>(KEY_ORDER);
        for (Map.Entry<String, Object> entry : ((Map<String, Object>) node).entrySet()) {
            out.put(entry.getKey(), copy(entry.getValue()));
        }
        return out;
    }

    /** Maps an app value (bean, Map, List, leaf, ServerValue.TIMESTAMP) to its stored form. */
    static Object nodeOf(Object value) {
        return toNode(MAPPER.toTree(value));
    }

    // ------------------------------------------------------------------ tree

    @SuppressWarnings("unchecked")
    private static Object get(List<String> path) {
        Object node = root;
        for (String segment : path) {
            if (!(node instanceof Map)) {
                return null;
            }
            node = ((Map<String, Object>) node).get(segment);
        }
        return node;
    }

    @SuppressWarnings("unchecked")
    private static Object setIn(Object current, List<String> path, int index, Object value) {
        if (index == path.size()) {
            return value;
        }
        TreeMap<String, Object> node = current instanceof Map
                ? (TreeMap<String, Object>) current : new TreeMap<>(KEY_ORDER);
        String key = path.get(index);
        Object child = setIn(node.get(key), path, index + 1, value);
        if (child == null) {
            node.remove(key);
        } else {
            node.put(key, child);
        }
        return node.isEmpty() ? null : node;
    }

    /** A copy of the value stored at the path (null when nothing is there). */
    static Object read(List<String> path) {
        synchronized (LOCK) {
            return copy(get(path));
        }
    }

    /** Stores the node (null deletes) and schedules every listener above or below the path. */
    static void write(List<String> path, Object node) {
        synchronized (LOCK) {
            root = setIn(root, path, 0, copy(node));
            for (Registration registration : registrations) {
                if (!registration.single && related(registration.path, path)) {
                    schedule(registration);
                }
            }
        }
    }

    /** Stores the node only if the location still holds what the transaction read. */
    static boolean compareAndWrite(List<String> path, Object expected, Object node) {
        synchronized (LOCK) {
            if (!Objects.equals(get(path), expected)) {
                return false;
            }
            write(path, node);
            return true;
        }
    }

    // ------------------------------------------------------------------ listeners

    private static final class Registration {
        final List<String> path;
        final ValueEventListener listener;
        final boolean single;
        boolean active = true;
        boolean scheduled;
        boolean delivered;
        Object last;

        Registration(List<String> path, ValueEventListener listener, boolean single) {
            this.path = path;
            this.listener = listener;
            this.single = single;
        }
    }

    static void listen(List<String> path, ValueEventListener listener, boolean single) {
        synchronized (LOCK) {
            Registration registration = new Registration(path, listener, single);
            registrations.add(registration);
            schedule(registration);
        }
    }

    static void unlisten(List<String> path, ValueEventListener listener) {
        synchronized (LOCK) {
            for (int i = registrations.size() - 1; i >= 0; i--) {
                Registration registration = registrations.get(i);
                if (registration.listener == listener && registration.path.equals(path)) {
                    registration.active = false;
                    registrations.remove(i);
                }
            }
        }
    }

    private static void schedule(Registration registration) {
        if (registration.scheduled) {
            return;
        }
        registration.scheduled = true;
        MainThread.post(() -> deliver(registration));
    }

    /** Reads the location now; a live listener hears only values that differ from its last one. */
    private static void deliver(Registration registration) {
        DataSnapshot snapshot;
        synchronized (LOCK) {
            registration.scheduled = false;
            if (!registration.active) {
                return;
            }
            Object now = copy(get(registration.path));
            if (registration.single) {
                registration.active = false;
                registrations.remove(registration);
            } else if (registration.delivered && Objects.equals(now, registration.last)) {
                return;
            }
            registration.delivered = true;
            registration.last = now;
            snapshot = new DataSnapshot(registration.path, now);
        }
        registration.listener.onDataChange(snapshot);
    }

    // ------------------------------------------------------------------ transactions

    /** Runs later on the main looper: read, let the handler decide, commit if nothing changed meanwhile. */
    static void transaction(List<String> path, Transaction.Handler handler) {
        MainThread.post(() -> runTransaction(path, handler));
    }

    private static void runTransaction(List<String> path, Transaction.Handler handler) {
        for (int attempt = 0; attempt < 25; attempt++) {
            Object before = read(path);
            MutableData data = new MutableData(copy(before));
            Transaction.Result result;
            try {
                result = handler.doTransaction(data);
            } catch (RuntimeException e) {
                handler.onComplete(new DatabaseError(DatabaseError.USER_CODE_EXCEPTION,
                        "User code called from the Firebase Database runloop threw an exception:\n" + e),
                        false, new DataSnapshot(path, before));
                return;
            }
            if (result == null) {
                handler.onComplete(null, false, new DataSnapshot(path, before));
                return;
            }
            if (compareAndWrite(path, before, result.getData().node())) {
                handler.onComplete(null, true, new DataSnapshot(path, read(path)));
                return;
            }
        }
        handler.onComplete(new DatabaseError(DatabaseError.MAX_RETRIES, "The transaction had too many retries"),
                false, new DataSnapshot(path, read(path)));
    }
}
