/*
 * Turns a byte array into an instance of a given struct class, reading through a protocol from the
 * chosen factory, by default a VersionedProtocolFactory built with 3.
 */
package com.amazon.whisperlink.thrift;

import com.amazon.whisperplay.thrift.TException;

import java.io.ByteArrayInputStream;

import protocol.VersionedProtocolFactory;

import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolFactory;
import org.apache.thrift.transport.TIOStreamTransport;

public class Deserializer<T> {

    private final TProtocolFactory mProtocolFactory;

    public Deserializer() {
        this(new VersionedProtocolFactory(3));
    }

    public Deserializer(TProtocolFactory protocolFactory) {
        mProtocolFactory = protocolFactory;
    }

    /**
     * Each call wraps the blob in a fresh stream transport and protocol, so calls share no read
     * state.
     */
    public T deserialize(Class<T> clazz, byte[] blob) throws TException {
        TProtocol prot;
        prot = mProtocolFactory.getProtocol(new TIOStreamTransport(new ByteArrayInputStream(blob)));
        // 12: struct type
        T obj = (T) MarshalHelper.readElement(prot, 12, clazz);
        return obj;
    }

}
