/*
 * Contract for reading a Record from a Protocol, or writing one to it.
 */
package app.codec.scheme;

import protocol.Protocol;

import records.Record;

public interface SchemeHandler {
    void read(Protocol protocol, Record record);

    void write(Protocol protocol, Record record);
}
