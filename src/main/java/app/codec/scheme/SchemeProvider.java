/*
 * Contract for any type that can supply a SchemeHandler when asked.
 */
package app.codec.scheme;

public interface SchemeProvider {
    SchemeHandler getScheme();
}
