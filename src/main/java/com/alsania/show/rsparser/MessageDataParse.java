/*
 * Builds an object of a given class from a map of field names to values, for example a resource
 * record returned by DefaultResourceProvider. Reflection fills every declared field of the class
 * and its superclasses and converts a few common value types along the way.
 */
package com.alsania.show.rsparser;

import java.lang.reflect.Field;
import java.util.Date;
import java.util.Map;

public class MessageDataParse {
    public static <T> T of(Map<String, Object> values, Class<T> clazz) {
        // Void.class means no result is wanted, so nothing is created.
        if (clazz == Void.class) {
            return null;
        }
        try {
            // Needs an accessible no-argument constructor. Otherwise the outer catch returns null.
            T instance = clazz.newInstance();
            Class<?> tClass = clazz;
            // Superclass fields are filled too. A subclass field with the same name is set first
            // and the superclass field after it.
            while (tClass != Object.class) {
                for (Field field : tClass.getDeclaredFields()) {
                    field.setAccessible(true);
                    Object value = values.get(field.getName());
                    if (value == null) {
                        continue;
                    }

                    // JSON numbers often arrive as Integer. {"id": 12} sets a Long id to 12L.
                    if (value.getClass() == Integer.class && field.getType() == Long.class) { // int -> long
                        field.set(instance, (long) ((Integer) value));
                    } else if (value.getClass() == String.class && field.getType() == Integer.class) { // String -> Integer
                        // A string that does not parse, such as "abc", leaves the field unset and
                        // the rest of the fields are still filled.
                        try {
                            field.set(instance, Integer.parseInt((String) value));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (value.getClass() == String.class && field.getType() == Long.class) { // String -> Long
                        try {
                            field.set(instance, Long.parseLong((String) value));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (value.getClass() == String.class && field.getType() == Float.class) { // String -> Float
                        try {
                            field.set(instance, Float.parseFloat((String) value));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (value.getClass() == String.class && field.getType() == Double.class) { // String -> Double
                        try {
                            field.set(instance, Double.parseDouble((String) value));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (value.getClass() == Long.class && field.getType() == Date.class) { // Long -> Date
                        try {
                            field.set(instance, new Date((Long) value));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        // Any other value is stored as its text form in a String field.
                        if (field.getType() == String.class) {
                            field.set(instance, value.toString());
                        } else {
                            // A value whose type does not fit the field throws, and the outer
                            // catch then returns null for the whole object.
                            field.set(instance, values.get(field.getName()));
                        }
                    }
                }
                tClass = (Class<T>) tClass.getSuperclass();
            }

            return instance;
        } catch (Exception e) {
            return null;
        }
    }
}
