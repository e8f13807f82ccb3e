// Stand-in helper (not a vendor class): the object mapping the Firebase Realtime Database and
// Firestore stand-ins share. It turns the app's values into a JSON-like tree (Map<String, Object>,
// List, String, Boolean, Long, Double) and back, Firebase style: public getters (getX, boolean isX)
// and public fields are written, public setters and fields are read (a private field is read when
// a getter names its property), @Exclude and @PropertyName are honoured, and a getter returning
// ServerValue.TIMESTAMP is written as the current time in milliseconds.
package standin;

import com.google.firebase.database.Exclude;
import com.google.firebase.database.PropertyName;

import java.lang.reflect.AnnotatedElement;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.GenericArrayType;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.WildcardType;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;

/**
 * Writing works recursively through toTree, which drops null map entries and null bean properties.
 * Reading goes through convert, which picks a branch by the target type's raw class and fills a
 * bean through its setters or, where no setter matches, through fields matched by lower-case name.
 * Each class's description is built by describe and cached in a static concurrent map shared by
 * all instances. Every mapping failure is raised through the exception factory the owning service
 * passes in.
 */
public final class BeanMapper {
    private static final Map<Class<?>, Bean> BEANS = new ConcurrentHashMap<>();

    private final Function<String, RuntimeException> error;

    /** @param error builds the exception the calling service throws for a value it cannot map */
    public BeanMapper(Function<String, RuntimeException> error) {
        this.error = error;
    }

    // ---------------------------------------------------------------- writing

    /** The tree form of a value: null, String, Boolean, Long, Double, List or Map<String, Object>. */
    public Object toTree(Object value) {
        if (value == null || value instanceof String || value instanceof Boolean) {
            return value;
        }
        if (value instanceof Character) {
            return value.toString();
        }
        if (value instanceof Double || value instanceof Float) {
            return ((Number) value).doubleValue();
        }
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        if (value instanceof Enum) {
            return ((Enum<?>) value).name();
        }
        if (value instanceof Map) {
            Map<?, ?> map = (Map<?, ?>) value;
            if (isServerTimestamp(map)) {
                return Long.valueOf(System.currentTimeMillis());
            }
            Map<String, Object> out = new LinkedHashMap<>();
            for (Map.Entry<?, ?> entry : map.entrySet()) {
                if (!(entry.getKey() instanceof String)) {
                    throw error.apply("Maps with non-string keys are not supported");
                }
                Object child = toTree(entry.getValue());
                if (child != null) {
                    out.put((String) entry.getKey(), child);
                }
            }
            return out;
        }
        if (value instanceof Collection) {
            List<Object> out = new ArrayList<>();
            for (Object item : (Collection<?>) value) {
                out.add(toTree(item));
            }
            return out;
        }
        if (value.getClass().isArray()) {
            throw error.apply("Serializing Arrays is not supported, please use Lists instead");
        }
        Bean bean = bean(value.getClass());
        Map<String, Object> out = new LinkedHashMap<>();
        for (Map.Entry<String, Method> getter : bean.getters.entrySet()) {
            Object child;
            try {
                child = getter.getValue().invoke(value);
            } catch (IllegalAccessException | InvocationTargetException e) {
                throw error.apply("Failed to read property " + getter.getKey() + " of "
                        + value.getClass().getName() + ": " + e);
            }
            child = toTree(child);
            if (child != null) {
                out.put(getter.getKey(), child);
            }
        }
        for (Map.Entry<String, Field> field : bean.publicFields.entrySet()) {
            try {
                Object child = toTree(field.getValue().get(value));
                if (child != null) {
                    out.put(field.getKey(), child);
                }
            } catch (IllegalAccessException e) {
                throw error.apply("Failed to read field " + field.getKey() + ": " + e);
            }
        }
        return out;
    }

    /** The placeholder ServerValue.TIMESTAMP: {".sv": "timestamp"}. */
    private static boolean isServerTimestamp(Map<?, ?> map) {
        return map.size() == 1 && "timestamp".equals(map.get(".sv"));
    }

    // ---------------------------------------------------------------- reading

    /** Converts a tree value (Maps, Lists and leaves) into the requested type. */
    @SuppressWarnings("unchecked")
    public <T> T fromTree(Object value, Class<T> type) {
        return (T) convert(value, type);
    }

    private Object convert(Object value, Type type) {
        if (value == null) {
            return null;
        }
        Class<?> raw = rawClass(type);
        if (raw == Object.class) {
            return value;
        }
        if (raw == String.class) {
            if (value instanceof String) {
                return value;
            }
            throw cannotConvert(value, raw);
        }
        if (raw == Boolean.class || raw == boolean.class) {
            if (value instanceof Boolean) {
                return value;
            }
            throw cannotConvert(value, raw);
        }
        if (raw.isPrimitive() || Number.class.isAssignableFrom(raw)) {
            if (!(value instanceof Number)) {
                throw cannotConvert(value, raw);
            }
            return number((Number) value, raw);
        }
        if (raw.isEnum()) {
            if (value instanceof String) {
                for (Object constant : raw.getEnumConstants()) {
                    if (((Enum<?>) constant).name().equals(value)) {
                        return constant;
                    }
                }
                throw error.apply("Could not find enum value of " + raw.getName() + " for value \"" + value + "\"");
            }
            throw cannotConvert(value, raw);
        }
        if (Map.class.isAssignableFrom(raw)) {
            if (!(value instanceof Map)) {
                throw cannotConvert(value, raw);
            }
            Type valueType = typeArgument(type, 1);
            Map<String, Object> out = new HashMap<>();
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                out.put((String) entry.getKey(), convert(entry.getValue(), valueType));
            }
            return out;
        }
        if (Collection.class.isAssignableFrom(raw)) {
            if (!(value instanceof List)) {
                throw cannotConvert(value, raw);
            }
            Type itemType = typeArgument(type, 0);
            List<Object> out = new ArrayList<>();
            for (Object item : (List<?>) value) {
                out.add(convert(item, itemType));
            }
            return out;
        }
        if (raw.isArray()) {
            throw error.apply("Converting to Arrays is not supported, please use Lists instead");
        }
        if (!(value instanceof Map)) {
            throw cannotConvert(value, raw);
        }
        return toBean((Map<?, ?>) value, raw);
    }

    private Object toBean(Map<?, ?> values, Class<?> type) {
        Bean bean = bean(type);
        if (bean.constructor == null) {
            throw error.apply("Class " + type.getName() + " does not define a no-argument constructor.");
        }
        Object instance;
        try {
            instance = bean.constructor.newInstance();
        } catch (ReflectiveOperationException e) {
            throw error.apply("Could not create " + type.getName() + ": " + e);
        }
        for (Map.Entry<?, ?> entry : values.entrySet()) {
            String name = (String) entry.getKey();
            Method setter = bean.setters.get(name);
            if (setter == null) {
                setter = bean.setters.get(name.toLowerCase(Locale.US));
            }
            try {
                if (setter != null) {
                    Object converted = convert(entry.getValue(), setter.getGenericParameterTypes()[0]);
                    if (converted != null || !setter.getParameterTypes()[0].isPrimitive()) {
                        setter.invoke(instance, converted);
                    }
                    continue;
                }
                Field field = bean.fields.get(name.toLowerCase(Locale.US));
                if (field != null) {
                    Object converted = convert(entry.getValue(), field.getGenericType());
                    if (converted != null || !field.getType().isPrimitive()) {
                        field.set(instance, converted);
                    }
                }
                // A stored key that no setter or field takes is ignored.
            } catch (IllegalAccessException | InvocationTargetException e) {
                throw error.apply("Failed to set property " + name + " of " + type.getName() + ": " + e);
            }
        }
        return instance;
    }

    private Object number(Number value, Class<?> type) {
        boolean integral = value instanceof Long || value instanceof Integer
                || value instanceof Short || value instanceof Byte;
        if (type == Double.class || type == double.class) {
            return value.doubleValue();
        }
        if (type == Float.class || type == float.class) {
            return value.floatValue();
        }
        if (type == Number.class) {
            return value;
        }
        if (!integral && value.doubleValue() != Math.rint(value.doubleValue())) {
            throw cannotConvert(value, type);
        }
        long whole = value.longValue();
        if (type == Long.class || type == long.class) {
            return whole;
        }
        if (type == Integer.class || type == int.class) {
            if (whole < Integer.MIN_VALUE || whole > Integer.MAX_VALUE) {
                throw error.apply("Numeric value out of 32-bit integer range: " + whole);
            }
            return (int) whole;
        }
        if (type == Short.class || type == short.class) {
            return (short) whole;
        }
        if (type == Byte.class || type == byte.class) {
            return (byte) whole;
        }
        throw cannotConvert(value, type);
    }

    private RuntimeException cannotConvert(Object value, Class<?> type) {
        return error.apply("Failed to convert value of type " + value.getClass().getName()
                + " to " + type.getName());
    }

    private static Class<?> rawClass(Type type) {
        if (type instanceof Class) {
            return (Class<?>) type;
        }
        if (type instanceof ParameterizedType) {
            return (Class<?>) ((ParameterizedType) type).getRawType();
        }
        if (type instanceof WildcardType) {
            return rawClass(((WildcardType) type).getUpperBounds()[0]);
        }
        if (type instanceof GenericArrayType) {
            return Object[].class;
        }
        return Object.class;
    }

    private static Type typeArgument(Type type, int index) {
        if (type instanceof ParameterizedType) {
            Type[] args = ((ParameterizedType) type).getActualTypeArguments();
            if (index < args.length) {
                return args[index];
            }
        }
        return Object.class;
    }

    // ---------------------------------------------------------------- class description

    /** The properties of a class, found once. */
    private static final class Bean {
        final Map<String, Method> getters = new LinkedHashMap<>();
        final Map<String, Field> publicFields = new LinkedHashMap<>();
        /** by property name and by its lower-case form */
        final Map<String, Method> setters = new HashMap<>();
        /** by lower-case property name */
        final Map<String, Field> fields = new HashMap<>();
        Constructor<?> constructor;
    }

    private static Bean bean(Class<?> type) {
        Bean found = BEANS.get(type);
        if (found == null) {
            found = describe(type);
            BEANS.put(type, found);
        }
        return found;
    }

    private static Bean describe(Class<?> type) {
        Bean bean = new Bean();
        for (Method method : type.getMethods()) {
            if (isGetter(method)) {
                bean.getters.putIfAbsent(propertyName(method), method);
            }
        }
        for (Field field : type.getFields()) {
            if (isProperty(field)) {
                String name = propertyName(field);
                if (!bean.getters.containsKey(name)) {
                    bean.publicFields.put(name, field);
                }
            }
        }
        for (Method method : type.getMethods()) {
            if (isSetter(method)) {
                String name = propertyName(method);
                Method getter = bean.getters.get(name);
                Method existing = bean.setters.get(name);
                // Of two setters for one property, the one taking what the getter returns wins.
                if (existing == null || (getter != null
                        && method.getParameterTypes()[0] == getter.getReturnType())) {
                    bean.setters.put(name, method);
                    bean.setters.put(name.toLowerCase(Locale.US), method);
                }
            }
        }
        Map<String, String> known = new HashMap<>();
        for (String name : bean.getters.keySet()) {
            known.put(name.toLowerCase(Locale.US), name);
        }
        for (String name : bean.publicFields.keySet()) {
            known.put(name.toLowerCase(Locale.US), name);
        }
        for (Class<?> current = type; current != null && current != Object.class;
                current = current.getSuperclass()) {
            for (Field field : current.getDeclaredFields()) {
                if (!isProperty(field)) {
                    continue;
                }
                String key = propertyName(field).toLowerCase(Locale.US);
                if (known.containsKey(key) && !bean.setters.containsKey(key)
                        && !bean.fields.containsKey(key)) {
                    field.setAccessible(true);
                    bean.fields.put(key, field);
                }
            }
        }
        try {
            Constructor<?> constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
            bean.constructor = constructor;
        } catch (NoSuchMethodException ignored) {
            // Reading into this class then fails with a mapping error.
        }
        return bean;
    }

    private static boolean isGetter(Method method) {
        if (Modifier.isStatic(method.getModifiers()) || method.isBridge() || method.isSynthetic()
                || method.getParameterTypes().length != 0 || method.getDeclaringClass() == Object.class
                || method.getReturnType() == void.class || excluded(method)) {
            return false;
        }
        String name = method.getName();
        if (name.startsWith("get") && name.length() > 3) {
            return true;
        }
        return name.startsWith("is") && name.length() > 2
                && (method.getReturnType() == boolean.class || method.getReturnType() == Boolean.class);
    }

    private static boolean isSetter(Method method) {
        String name = method.getName();
        return !Modifier.isStatic(method.getModifiers()) && !method.isBridge() && !method.isSynthetic()
                && name.startsWith("set") && name.length() > 3
                && method.getParameterTypes().length == 1 && method.getReturnType() == void.class
                && method.getDeclaringClass() != Object.class && !excluded(method);
    }

    private static boolean isProperty(Field field) {
        int modifiers = field.getModifiers();
        return !Modifier.isStatic(modifiers) && !Modifier.isTransient(modifiers)
                && !field.isSynthetic() && !excluded(field);
    }

    private static boolean excluded(AnnotatedElement element) {
        return element.isAnnotationPresent(Exclude.class);
    }

    /** getCreationTime → creationTime, isBuddy → buddy, getCCode → ccode (leading capitals lowered). */
    private static String propertyName(Method method) {
        PropertyName named = method.getAnnotation(PropertyName.class);
        if (named != null) {
            return named.value();
        }
        String name = method.getName();
        String bare = name.substring(name.startsWith("is") ? 2 : 3);
        char[] chars = bare.toCharArray();
        for (int i = 0; i < chars.length && Character.isUpperCase(chars[i]); i++) {
            chars[i] = Character.toLowerCase(chars[i]);
        }
        return new String(chars);
    }

    private static String propertyName(Field field) {
        PropertyName named = field.getAnnotation(PropertyName.class);
        return named != null ? named.value() : field.getName();
    }
}
