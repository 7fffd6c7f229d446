/*
 * Contract for objects that can produce their encoded form as a byte array.
 */
package app.util.text;

public interface Encodable {
    byte[] getEncoded();
}
