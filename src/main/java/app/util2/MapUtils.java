/*
 * Builds a new mutable HashMap holding exactly one entry, the given key and value.
 */
package app.util2;

import java.util.HashMap;

public abstract class MapUtils {

    public static HashMap<String, String> singletonMap(String key, String value) {
        HashMap<String, String> map = new HashMap<>();
        map.put(key, value);
        return map;
    }
}
