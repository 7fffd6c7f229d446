/*
 * Looks up a named property in three steps: a privileged PropertyAction of kind 1, then this
 * thread's override map, then a PropertyAction of kind 2. The first non-null value wins.
 */
package app.util.text;

import java.security.AccessControlException;
import java.security.AccessController;
import java.util.Map;

import privileged.PropertyAction;

public abstract class SystemProperties {

    /**
     * Per-thread overrides, read only when the first lookup yields null; each thread sees its own
     * map, or null if none was set.
     */
    public static final ThreadLocal<Map<String, String>> localOverrides = new ThreadLocal<>();

    public static boolean getBooleanProperty(String name) {
        try {
            String propVal = getProperty(name);
            // Only a case-insensitive "true" counts. Null, any other text, or a denied access
            // check all give false.
            return null != propVal && "true".equalsIgnoreCase(propVal);
        } catch (AccessControlException e) {
            return false;
        }
    }

    public static String getProperty(final String propertyName) {
        String val = (String) AccessController.doPrivileged(new PropertyAction(1, propertyName));
        if (null != val) {
            return val;
        }

        Map<String, String> local = localOverrides.get();
        if (local != null) {
            val = local.get(propertyName);
            if (val != null) {
                return val;
            }
        }
        return (String) AccessController.doPrivileged(new PropertyAction(2, propertyName));
    }

}
