/*
 * Builds Thrift service clients as dynamic proxies: a factory proxy's getClient creates a client
 * proxy whose every call goes to one ClientInvocationHandler. That handler holds the client
 * interface, the input and output protocols, a sequence counter and an optional ConnectionV2,
 * which setClientProtocol_ and setConnection fill in before remote calls are made. A call to a
 * client-interface method carrying TFunctionMetadata is written as a call message with one field
 * per argument. Unless the method is one-way, the reply is then read back and returned as the
 * result or thrown as a declared exception. Other methods go to the inherited default handler.
 */
package com.amazon.whisperlink.thrift;

import service.ServiceClient;
import service.ServiceClientFactory;

import helper.ProtocolHelper;

import com.amazon.whisperlink.thrift.impl.EndpointSerializer;
import com.amazon.whisperlink.util.Log;
import com.amazon.whisperplay.thrift.TApplicationException;
import com.amazon.whisperplay.thrift.TFunctionMetadata;

import java.io.Closeable;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.lang.reflect.Type;

import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.l_2;

public final class ClientFactory {
    private static final String TAG = "ClientFactory";

    /**
     * Implemented by each client proxy so the factory can give it its interface class and
     * protocols.
     */
    public interface Client {
        void setClientProtocol_(Class<?> clientIFace, TProtocol iprot, TProtocol oprot);
    }

    /**
     * Also implemented by each client proxy; close closes the held connection, after a remote call
     * when the client interface declares its own close.
     */
    public interface Connectable<T> extends Closeable {
        ConnectionV2<T> getConnection();

        void setConnection(ConnectionV2<T> connection);
    }

    /**
     * One handler serves all four interfaces, so control and service methods share the same
     * protocols, sequence counter and connection.
     */
    private static <T> T createClient(Class<T> clientIFace) {
        return (T) Proxy.newProxyInstance(
                ClientFactory.class.getClassLoader(),
                new Class<?>[]{Client.class, ServiceClient.class, Connectable.class, clientIFace},
                new ClientInvocationHandler<T>());
    }

    public static <T> ServiceClientFactory createClientFactory(Class<T> clientIFace) {
        return (ServiceClientFactory) Proxy.newProxyInstance(
                ClientFactory.class.getClassLoader(),
                new Class<?>[]{ServiceClientFactory.class},
                new FactoryInvocationHandler<T>(clientIFace));
    }

    public static class ClientInvocationHandler<T> extends ObjectInvocationHandler {
        private Class<T> mClientIface;
        /**
         * Id of the last call written; incremented before each call and matched against the reply
         * in readResult.
         */
        private int mSeqid;
        private TProtocol mIprot;
        private TProtocol mOprot;
        /**
         * Optional; when null, calls skip reconnect, in-use marking and close, and marshalling
         * gets a null EndpointSerializer.
         */
        private ConnectionV2<T> mConnection;

        private ClientInvocationHandler() {}

        /**
         * Returns the decoded field 0 for a non-void method, otherwise throws the declared
         * exception matched by field id, or returns null. exceptionTypes and exceptionIds are
         * parallel: with ids {1, 2} and throws (A, B), a struct field with id 2 is decoded as B.
         */
        private Object readResult(Type resultType, Class<?>[] exceptionTypes, short[] exceptionIds) throws Throwable {
            l_2 msg = mIprot.readMessageBegin();
            // 3: exception message
            if (msg.b == 3) {
                TApplicationException x = TApplicationException.read(mIprot);
                mIprot.readMessageEnd();
                throw x;
            }
            // A reply whose msg.c differs from the id of the last written call is rejected, so a
            // reply to another call is not taken as this one's result.
            if (msg.c != mSeqid) {
                Log.debug(TAG, "mSeqid=" + Integer.toString(mSeqid)
                        + " msg seqid= " + Integer.toString(msg.c)
                        + " msg type="  + Integer.toString(msg.b));
                throw new TApplicationException(4,
                        msg.a + " failed: out of sequence response");
            }
            Object result = null;
            Exception exc = null;
            mIprot.readStructBegin();
            while (true) {
                TField f = mIprot.readFieldBegin();
                // 0: stop field
                if (f.type == 0) {
                    break;
                }
                if (!resultType.equals(Void.class) && !resultType.equals(void.class) && f.id == 0) {
                    Log.debug(TAG, "Found successful result, type:" + f.type + " resultType:" + resultType);
                    result = MarshalHelper.readElement(mIprot, f.type, resultType, mConnection != null ? mConnection
                            .getEndpointSerializer() : null);
                } else {
                    Log.debug(TAG, "Found exception, id:" + f.id);
                    // 12: struct field
                    if (exceptionIds != null && exceptionIds.length > 0 && f.type == 12) {
                        boolean matched = false;
                        for(int i = 0; i < exceptionIds.length; i++) {
                            if (f.id == exceptionIds[i]) {
                                exc = (Exception)MarshalHelper.readElement(mIprot, f.type, exceptionTypes[i], mConnection != null ? mConnection.getEndpointSerializer() : null);
                                matched = true;
                                break;
                            }
                        }
                        if (!matched) {
                            TProtocolUtil.skip(mIprot, f.type);
                        }
                    } else {
                        TProtocolUtil.skip(mIprot, f.type);
                    }
                }
                mIprot.readFieldEnd();
            }
            mIprot.readStructEnd();
            mIprot.readMessageEnd();

            // A result wins if the reply carried both; a null for a non-void method makes invoke
            // throw.
            if (result != null) return result;
            if (exc != null) throw exc;
            return null;
        }

        private void setClientProtocol(Object[] args) {
            if (args[1] instanceof TProtocol && args[2] instanceof TProtocol) {
                mClientIface = (Class<T>) args[0];
                mIprot = (TProtocol) args[1];
                mOprot = (TProtocol) args[2];
                Log.debug(TAG, "setClientProtocol called on synthetic Client");
            }
        }

        /**
         * ids must have at least as many entries as args; the flush sends the request before the
         * reply is read.
         */
        private void writeInvokationData(Method method, TFunctionMetadata funcMeta, Object[] args) throws Throwable {
            String name = method.getName();
            Type typeArray2[] = method.getGenericParameterTypes();
            short[] ids = (short[])funcMeta.ids();
            EndpointSerializer endpointSerializer = null;
            if (mConnection != null) {
                endpointSerializer = mConnection.getEndpointSerializer();
            }
            // 1: call message
            mOprot.writeMessageBegin(new l_2((byte) 1, ++mSeqid, name));
            ProtocolHelper.writeStructBegin(mOprot);
            if (args != null) {
                for(int i = 0; i < args.length; i++) {
                    MarshalHelper.writeField(mOprot, ids[i], typeArray2[i], args[i], name, true, endpointSerializer);
                }
            }
            mOprot.writeFieldStop();
            mOprot.writeStructEnd();
            mOprot.writeMessageEnd();
            mOprot.getTransport().flush();
        }

        @Override
        public synchronized Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
            String mName = method.getName();
            boolean close = false;
            // Control methods from Client and Connectable are answered locally and never sent.
            if(mName.equals("setClientProtocol_") && (args != null) && (args.length == 3)) {
                setClientProtocol(args);
                return null;
            }

            if(mName.equals("setConnection") && (args != null) && (args.length == 1)) {
                Object connection = args[0];
                if (connection instanceof ConnectionV2<?>) {
                    mConnection = (ConnectionV2<T>)args[0];
                    return null;
                }
            } else if(mName.equals("getConnection") && (args == null || args.length == 0)) {
                return mConnection;
            } else if(mName.equals("close") && (args == null || args.length == 0)) {
                // close is only flagged; the lookup below decides whether it is also sent as a
                // remote call.
                close = true;
            } else if(mName.equals("getInputProtocol") && (args == null || args.length == 0)) {
                return mIprot;
            } else if(mName.equals("getOutputProtocol") && (args == null || args.length == 0)) {
                return mOprot;
            }

            Method m;
            try {
                // Requires setClientProtocol_ to have set mClientIface first.
                m = mClientIface.getMethod(mName, method.getParameterTypes());
            } catch (NoSuchMethodException e1) {
                if (close) {
                    if (mConnection != null) mConnection.close();
                    return null;
                }
                Log.debug(TAG, "Calling non-defined name on service - delegating to default handler.  Method:" + mName);
                return super.invoke(proxy, method, args);
            }

            // A closed connection is reopened before writing.
            if (mConnection != null && mConnection.isClosed()) {
                Log.debug(TAG, "Connecion was closed. Trying to reconnect.");
                mConnection.reconnect();
            }
            Log.debug(TAG,  "writing argument data for method: " + mName);

            TFunctionMetadata funcMeta = (TFunctionMetadata) m.getAnnotation(TFunctionMetadata.class);
            if (funcMeta == null) {
                if (close) {
                    if (mConnection != null) mConnection.close();
                }
                Log.info(TAG,  "Metadata not found for method " + mName
                        + ", delegating to default handler, see WP-6464");
                return super.invoke(proxy, method, args);
            }

            // In-use marking spans only the write, then only the read, and finally blocks release
            // it even when marshalling throws.
            if (mConnection != null) {
                mConnection.setInUse(true);
            }
            try {
                writeInvokationData(method, funcMeta, args);
            } finally {
                if (mConnection != null) {
                    mConnection.setInUse(false);
                }
            }

            // One-way calls return null right after the flush; no reply is read.
            if (funcMeta.oneway()) {
                Log.debug(TAG, "OneWay method called, not waiting for return");
                if (close) {
                    if (mConnection != null) mConnection.close();
                }
                return null;
            }

            if (mConnection != null) {
                mConnection.setInUse(true);
            }

            Type resultType = method.getGenericReturnType();
            Object result = null;
            try {
                result = readResult(resultType, method.getExceptionTypes(), funcMeta.exceptionIds());
            } finally {
                if (mConnection != null) {
                    mConnection.setInUse(false);
                }
                if (close) {
                    if (mConnection != null) mConnection.close();
                }
            }
            // A non-void method whose reply held neither a result nor a matched exception fails
            // here instead of returning null.
            if (result == null && !resultType.equals(Void.class) && !resultType.equals(void.class)) {
                throw new TApplicationException(5, mName + " failed: unknown result");
            }
            Log.debug(TAG,  mName + " method returning normally");
            return result;
        }
    }

    public static class FactoryInvocationHandler<T> implements InvocationHandler {
        Class<T> mClientClass;

        public FactoryInvocationHandler(Class<T> clientClass) {
            mClientClass = clientClass;
        }

        @Override
        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
            String mName = method.getName();
            // Only getClient with one or two arguments is handled, and a single protocol serves
            // both input and output; other calls return null.
            if (mName.equals("getClient") && (args.length == 1 || args.length == 2)) {
                Log.debug(TAG, "getClient called on synthetic Factory for " + mClientClass);
                Object newClient = ClientFactory.createClient(mClientClass);
                if (args.length == 1) {
                    ((Client)newClient).setClientProtocol_(mClientClass, (TProtocol)args[0], (TProtocol)args[0]);
                } else {
                    ((Client)newClient).setClientProtocol_(mClientClass, (TProtocol)args[0], (TProtocol)args[1]);
                }
                return newClient;
            }
            return null;
        }

    }

}
