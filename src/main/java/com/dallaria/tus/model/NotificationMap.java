/*
 * Holds notification strings in one process-wide static map, reached only through static methods.
 * The constructor holds no state, so every caller shares the same entries. A key with no entry
 * returns null from get and remove.
 */
package com.dallaria.tus.model;

import java.util.HashMap;

/**
 * Kullanıcıya iletilen bildirimi tutmak amacı ile oluşturulan sınıf.
 */
public class NotificationMap {
    private static HashMap<String, String> map = new HashMap<>();

    public NotificationMap() {

    }

    public static void put(String key, String value) {
        map.put(key, value);
    }

    public static String get(String key) {
        return map.get(key);
    }

    public static String remove(String key) {
        return map.remove(key);
    }

    public static void removeAll() {
        map.clear();
    }

}
