/*
 * Creates the route attribute key named IgnoreTrailingSlashAttributeKey once, when the class
 * initializes.
 */
package app.routing.match;

import attributes.RouteAttributeKey;

public abstract class TrailingSlashKeys {
    public static final RouteAttributeKey IgnoreTrailingSlashKey;

    static {
        IgnoreTrailingSlashKey = new RouteAttributeKey("IgnoreTrailingSlashAttributeKey");
        new RouteAttributeKey("IgnoreTrailingSlash");
    }
}
