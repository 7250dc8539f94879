/*
 * Maps JSON to beans by reflection. fromJson parses the text into a JSONObject and passes it to
 * toBean, which creates the object through its no-arg constructor and fills each field through
 * convert, recursing into nested beans and lists; toJson goes the other way through toValue. Both
 * directions use fieldsOf and keyOf, so the same fields and keys are read and written. Any
 * exception is logged to FileLogger and becomes a null result.
 */
package app.http;

import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * JSON text to bean and back over org.json. A field's JSON key is its {@link FieldAlias} value,
 * else its name. Handles primitives and their boxes, String, nested beans, List of beans or of
 * plain values, and Object (kept as org.json gives it). Bad or null input gives null.
 */
public class JsonParser {

    public static <T> T fromJson(Class<T> clazz, String json) {
        if (clazz == null || json == null) {
            return null;
        }
        try {
            // Text that is not a JSON object, such as an array, makes the JSONObject constructor
            // throw and ends in the catch.
            return clazz.cast(toBean(clazz, new JSONObject(json)));
        } catch (Exception e) {
            FileLogger.logError("JsonParser", String.valueOf(e));
            return null;
        }
    }

    public static <T> T parse(Class<T> clazz, String json) {
        return fromJson(clazz, json);
    }

    public static String toJson(Object bean) {
        if (bean == null) {
            return null;
        }
        try {
            // String.valueOf of a JSONObject gives its JSON text, but a String, Number or Boolean
            // bean comes back as its plain text: toJson("a") gives a, not "a".
            return String.valueOf(toValue(bean));
        } catch (Exception e) {
            FileLogger.logError("JsonParser", String.valueOf(e));
            return null;
        }
    }

    static String keyOf(Field field) {
        FieldAlias alias = field.getAnnotation(FieldAlias.class);
        // An alias replaces the field name entirely, and that same key is used both when reading
        // and when writing.
        return alias != null ? alias.value() : field.getName();
    }

    static List<Field> fieldsOf(Class<?> clazz) {
        List<Field> fields = new ArrayList<Field>();
        // Walks up the superclasses, stopping before Object, so inherited fields are included; the
        // subclass's own fields come first.
        for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                int mod = field.getModifiers();
                // Synthetic fields, such as an inner class's reference to its outer instance, are
                // skipped along with static and transient ones.
                if (!Modifier.isStatic(mod) && !Modifier.isTransient(mod) && !field.isSynthetic()) {
                    field.setAccessible(true);
                    fields.add(field);
                }
            }
        }
        return fields;
    }

    static Object toBean(Class<?> clazz, JSONObject json) throws Exception {
        // Needs a no-arg constructor of any visibility; without one this throws, and the whole
        // parse returns null.
        Constructor<?> constructor = clazz.getDeclaredConstructor();
        constructor.setAccessible(true);
        Object bean = constructor.newInstance();
        for (Field field : fieldsOf(clazz)) {
            Object value = json.opt(keyOf(field));
            // Missing keys and JSON null leave the field at whatever value the constructor gave
            // it.
            if (value != null && value != JSONObject.NULL) {
                Object converted = convert(field.getType(), field.getGenericType(), value);
                // convert returns null for shapes it cannot map, so such a field also keeps its
                // default.
                if (converted != null) {
                    field.set(bean, converted);
                }
            }
        }
        return bean;
    }

    static Object convert(Class<?> type, Type generic, Object value) throws Exception {
        String text = String.valueOf(value);
        if (type == String.class) {
            return text;
        } else if (type == int.class || type == Integer.class) {
            // A Number is narrowed, so 3.9 into an int gives 3; a string is trimmed and parsed, so
            // " 42" gives 42, and non-numeric text throws and fails the whole parse.
            return value instanceof Number ? ((Number) value).intValue() : Integer.valueOf(text.trim());
        } else if (type == long.class || type == Long.class) {
            return value instanceof Number ? ((Number) value).longValue() : Long.valueOf(text.trim());
        } else if (type == double.class || type == Double.class) {
            return value instanceof Number ? ((Number) value).doubleValue() : Double.valueOf(text.trim());
        } else if (type == float.class || type == Float.class) {
            return value instanceof Number ? ((Number) value).floatValue() : Float.valueOf(text.trim());
        } else if (type == boolean.class || type == Boolean.class) {
            // From a string, only "true" in any case gives true; "1" or "yes" gives false.
            return value instanceof Boolean ? value : Boolean.valueOf(text.trim());
        } else if (type == Object.class) {
            return value;
        } else if (List.class.isAssignableFrom(type)) {
            if (!(value instanceof JSONArray)) {
                return null;
            }
            // A raw List, or an element type that is not a plain class, falls back to Object, so
            // its elements are kept as org.json gives them.
            Type item = generic instanceof ParameterizedType
                    ? ((ParameterizedType) generic).getActualTypeArguments()[0] : Object.class;
            Class<?> itemClass = item instanceof Class ? (Class<?>) item : Object.class;
            JSONArray array = (JSONArray) value;
            List<Object> list = new ArrayList<Object>();
            for (int i = 0; i < array.length(); i++) {
                Object element = array.opt(i);
                // Null elements stay in the list as null, so its size matches the array.
                list.add(element == null || element == JSONObject.NULL
                        ? null : convert(itemClass, item, element));
            }
            return list;
        } else if (value instanceof JSONObject) {
            return toBean(type, (JSONObject) value);
        }
        // For example, a bean field given a string, or an enum field, is reached here and left
        // unset.
        return null;
    }

    static Object toValue(Object value) throws Exception {
        if (value == null) {
            // A null only reaches here inside a collection, where it is written as
            // JSONObject.NULL; null fields are left out further down.
            return JSONObject.NULL;
        } else if (value instanceof String || value instanceof Number || value instanceof Boolean
                || value instanceof JSONObject || value instanceof JSONArray) {
            return value;
        } else if (value instanceof Collection) {
            JSONArray array = new JSONArray();
            for (Object element : (Collection<?>) value) {
                array.put(toValue(element));
            }
            return array;
        }
        // Anything that is not a plain value or a Collection is written as an object of its
        // fields.
        JSONObject json = new JSONObject();
        for (Field field : fieldsOf(value.getClass())) {
            Object fieldValue = field.get(value);
            // Null fields are omitted rather than written as null, so reading the text back leaves
            // them at their defaults.
            if (fieldValue != null) {
                json.put(keyOf(field), toValue(fieldValue));
            }
        }
        return json;
    }
}
