/*
 * Carries a remote media-player control interface over Thrift protocols. Client turns each Iface
 * call into a request message and decodes the reply, while Processor reads one request, runs it on
 * a local Iface and writes the reply. Each operation has an _args struct for the request body and
 * a _result struct for the reply body, and both sides use the same field ids and wire types, so
 * one side's write matches the other side's read. A reply carries either the return value in field
 * 0 or a SimplePlayerException in field 1. Failures outside that path travel as an
 * AppErrorException in an exception-type message, and the Client's seqid_ counter pairs each reply
 * with its request.
 */
package com.amazon.whisperlink.service.fling.media;

import rpc.AppErrorException;
import rpc.ClientFactory;
import rpc.ProtocolIoException;
import rpc.RequestProcessor;
import rpc.ServiceClient;
import rpcutil.StructWriter;

import com.amazon.whisperlink.service.DeviceCallback;

import java.io.Serializable;

import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TMessage;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolException;
import org.apache.thrift.protocol.TProtocolUtil;

/**
 * Holds the interface, its client stub, its request dispatcher and the per-operation message
 * structs as static nested types. Because they share one outer class, Client and Processor can
 * read and set the private isset flags of the result structs directly.
 */
public class SimplePlayer {
  /**
   * Operations a player exposes remotely. Processor forwards decoded requests to an implementation
   * of this interface, and Client implements it by sending them. Every method may throw
   * ProtocolIoException when encoding or transport fails. All methods but the two callback ones
   * may also throw SimplePlayerException, which the server returns inside the reply body instead
   * of as a protocol error.
   */
  public interface Iface {
    public double getVolume() throws SimplePlayerException, ProtocolIoException;
    public void setVolume(double volume) throws SimplePlayerException, ProtocolIoException;
    public boolean isMute() throws SimplePlayerException, ProtocolIoException;
    public void setMute(boolean mute) throws SimplePlayerException, ProtocolIoException;
    public long getPosition() throws SimplePlayerException, ProtocolIoException;
    public long getDuration() throws SimplePlayerException, ProtocolIoException;
    public SimplePlayerStatus getStatus() throws SimplePlayerException, ProtocolIoException;
    public boolean isMimeTypeSupported(String mimeType) throws SimplePlayerException, ProtocolIoException;
    public void pause() throws SimplePlayerException, ProtocolIoException;
    public void play() throws SimplePlayerException, ProtocolIoException;
    public void stop() throws SimplePlayerException, ProtocolIoException;
    /**
     * positionMilliseconds travels as a 64-bit field and seekMode as the enum's numeric value; how
     * the two combine is up to the implementation.
     */
    public void seek(SimplePlayerSeekMode seekMode, long positionMilliseconds) throws SimplePlayerException, ProtocolIoException;
    /**
     * The three strings are sent only when non-null and the two booleans always, so a null source
     * or info reaches the server's implementation as null.
     */
    public void setMediaSource(String source, String metadataJson, boolean autoPlay, boolean playInBg, String info) throws SimplePlayerException, ProtocolIoException;
    public void setPlayerStyle(String styleJson) throws SimplePlayerException, ProtocolIoException;
    /**
     * Declares no SimplePlayerException, and its reply struct has no error field, so only
     * protocol-level failures and AppErrorExceptions can reach a caller.
     */
    public void addStatusCallback(DeviceCallback cb) throws ProtocolIoException;
    public void removeStatusCallback(DeviceCallback cb) throws ProtocolIoException;
    public void setPositionUpdateInterval(long freqMs) throws SimplePlayerException, ProtocolIoException;
    public void sendCommand(String command) throws SimplePlayerException, ProtocolIoException;
    public SimplePlayerMediaInfo getMediaInfo() throws SimplePlayerException, ProtocolIoException;
  }

  /**
   * Client stub. Every method writes one call message on oprot_, flushes it, and then blocks
   * reading the matching reply on iprot_. The request and the reply are handled inside a single
   * method with no locking, so calls on one Client have to be made one at a time; otherwise
   * replies and seqids would not line up.
   */
  public static class Client implements ServiceClient, Iface {
    /**
     * Builds clients for a connection. The single-argument form uses the same protocol object for
     * both directions.
     */
    public static class Factory implements ClientFactory {
      public Factory() {}
      @Override
      public Client getClient(TProtocol prot) {
        return new Client(prot, prot);
      }
      public Client getClient(TProtocol iprot, TProtocol oprot) {
        return new Client(iprot, oprot);
      }
    }

    /**
     * Input and output may be one protocol object, as Factory.getClient(prot) passes, or two
     * separate ones.
     */
    public Client(TProtocol iprot, TProtocol oprot)
    {
      iprot_ = iprot;
      oprot_ = oprot;
    }

    protected TProtocol iprot_;
    protected TProtocol oprot_;

    /**
     * Sequence counter shared by all calls on this client. Each call pre-increments it, sends the
     * new value, and accepts only a reply that echoes it. It starts at 0, so the first call sends
     * 1. Past Integer.MAX_VALUE it wraps to a negative number, which still matches because the
     * reply echoes the same int.
     */
    protected int seqid_;

    public TProtocol getInputProtocol()
    {
      return this.iprot_;
    }

    public TProtocol getOutputProtocol()
    {
      return this.oprot_;
    }

    /**
     * Value-returning round trip. The call goes out with message type 1 (call) and the next seqid,
     * and the reply then passes three checks (exception message, sequence, result content) before
     * any value is returned.
     */
    public double getVolume() throws SimplePlayerException, ProtocolIoException
    {
      // Pre-incrementing makes the value sent the same one the reply check below compares against;
      // after two earlier calls this sends 3.
      oprot_.writeMessageBegin(new TMessage((byte) 1, ++seqid_, "getVolume"));
      getVolume_args args = new getVolume_args();
      args.write(oprot_);
      oprot_.writeMessageEnd();
      // Without the flush the request could stay buffered, and the read below would wait for a
      // reply to a request the server never received.
      oprot_.getTransport().flush();

      TMessage msg = iprot_.readMessageBegin();
      // Type 3 marks an exception message, such as the internal-error reply that Processor writes.
      // Its body is an AppErrorException rather than a result struct, so it is read, the message
      // is closed, and it is thrown. The seqid is not checked on this path.
      if (msg.type == 3) {
        AppErrorException x = AppErrorException.readFrom(iprot_);
        iprot_.readMessageEnd();
        throw x;
      }
      // A reply carrying a different seqid belongs to some other request. It is rejected with code
      // 4 before its body is read.
      if (msg.seqid != seqid_) {
        throw new AppErrorException( 4, "getVolume failed: out of sequence response" );
      }
      getVolume_result result = new getVolume_result();
        result.read(iprot_);
        iprot_.readMessageEnd();

        // The isset flag is needed because 0.0 is a valid volume, so success alone cannot tell a
        // returned value from an absent field. When both fields arrived, the value wins over ue.
        if (result.__isset_vector[0]) {
            return result.success;
        }
        if (null != result.ue) {
        throw result.ue;
      }
      // Reached when the reply body held neither a typed field 0 nor field 1, for example an empty
      // struct or a field 0 sent with the wrong type.
      throw new AppErrorException(5, "getVolume failed: unknown result");
    }

    /**
     * Void round trip. It follows the same steps as the value-returning calls, but there is no
     * success field, so an empty result struct means the call succeeded.
     */
    public void setVolume(double volume) throws SimplePlayerException, ProtocolIoException
    {
      oprot_.writeMessageBegin(new TMessage((byte) 1, ++seqid_, "setVolume"));
      setVolume_args args = new setVolume_args(volume);
      args.write(oprot_);
      oprot_.writeMessageEnd();
      oprot_.getTransport().flush();

      TMessage msg = iprot_.readMessageBegin();
      if (msg.type == 3) {
        AppErrorException x = AppErrorException.readFrom(iprot_);
        iprot_.readMessageEnd();
        throw x;
      }
      if (msg.seqid != seqid_) {
        throw new AppErrorException( 4, "setVolume failed: out of sequence response" );
      }
      setVolume_result result = new setVolume_result();
        result.read(iprot_);
        iprot_.readMessageEnd();

        // A SimplePlayerException raised by the server's implementation comes back inside the
        // result struct and is rethrown here as if it had been thrown locally.
        if (null != result.ue) {
        throw result.ue;
      }
      return;
    }

    /**
     * Same sequence as getVolume, with the answer carried as a boolean field. False is a real
     * answer, hence the isset check rather than a test of the value.
     */
    public boolean isMute() throws SimplePlayerException, ProtocolIoException
    {
      oprot_.writeMessageBegin(new TMessage((byte) 1, ++seqid_, "isMute"));
      isMute_args args = new isMute_args();
      args.write(oprot_);
      oprot_.writeMessageEnd();
      oprot_.getTransport().flush();

      TMessage msg = iprot_.readMessageBegin();
      if (msg.type == 3) {
        AppErrorException x = AppErrorException.readFrom(iprot_);
        iprot_.readMessageEnd();
        throw x;
      }
      if (msg.seqid != seqid_) {
        throw new AppErrorException( 4, "isMute failed: out of sequence response" );
      }
      isMute_result result = new isMute_result();
        result.read(iprot_);
        iprot_.readMessageEnd();

        if (result.__isset_vector[0]) {
            return result.success;
        }
        if (null != result.ue) {
        throw result.ue;
      }
      throw new AppErrorException(5, "isMute failed: unknown result");
    }

    /**
     * Sends the flag as field 1 of setMute_args. It returns normally unless the reply carries a
     * SimplePlayerException or the message exchange itself fails.
     */
    public void setMute(boolean mute) throws SimplePlayerException, ProtocolIoException
    {
      oprot_.writeMessageBegin(new TMessage((byte) 1, ++seqid_, "setMute"));
      setMute_args args = new setMute_args(mute);
      args.write(oprot_);
      oprot_.writeMessageEnd();
      oprot_.getTransport().flush();

      TMessage msg = iprot_.readMessageBegin();
      if (msg.type == 3) {
        AppErrorException x = AppErrorException.readFrom(iprot_);
        iprot_.readMessageEnd();
        throw x;
      }
      if (msg.seqid != seqid_) {
        throw new AppErrorException( 4, "setMute failed: out of sequence response" );
      }
      setMute_result result = new setMute_result();
        result.read(iprot_);
        iprot_.readMessageEnd();

        if (null != result.ue) {
        throw result.ue;
      }
      return;
    }

    /**
     * Returns a 64-bit value read from field 0. A reply with neither that field nor an exception
     * ends in code 5 rather than a silent 0.
     */
    public long getPosition() throws SimplePlayerException, ProtocolIoException
    {
      oprot_.writeMessageBegin(new TMessage((byte) 1, ++seqid_, "getPosition"));
      getPosition_args args = new getPosition_args();
      args.write(oprot_);
      oprot_.writeMessageEnd();
      oprot_.getTransport().flush();

      TMessage msg = iprot_.readMessageBegin();
      if (msg.type == 3) {
        AppErrorException x = AppErrorException.readFrom(iprot_);
        iprot_.readMessageEnd();
        throw x;
      }
      if (msg.seqid != seqid_) {
        throw new AppErrorException( 4, "getPosition failed: out of sequence response" );
      }
      getPosition_result result = new getPosition_result();
        result.read(iprot_);
        iprot_.readMessageEnd();

        if (result.__isset_vector[0]) {
            return result.success;
        }
        if (null != result.ue) {
        throw result.ue;
      }
      throw new AppErrorException(5, "getPosition failed: unknown result");
    }

    /**
     * Same shape as getPosition. Only the method name in the message header and the result class
     * differ, and the server routes the request by that name alone.
     */
    public long getDuration() throws SimplePlayerException, ProtocolIoException
    {
      oprot_.writeMessageBegin(new TMessage((byte) 1, ++seqid_, "getDuration"));
      getDuration_args args = new getDuration_args();
      args.write(oprot_);
      oprot_.writeMessageEnd();
      oprot_.getTransport().flush();

      TMessage msg = iprot_.readMessageBegin();
      if (msg.type == 3) {
        AppErrorException x = AppErrorException.readFrom(iprot_);
        iprot_.readMessageEnd();
        throw x;
      }
      if (msg.seqid != seqid_) {
        throw new AppErrorException( 4, "getDuration failed: out of sequence response" );
      }
      getDuration_result result = new getDuration_result();
        result.read(iprot_);
        iprot_.readMessageEnd();

        if (result.__isset_vector[0]) {
            return result.success;
        }
        if (null != result.ue) {
        throw result.ue;
      }
      throw new AppErrorException(5, "getDuration failed: unknown result");
    }

    /**
     * Object-valued result. Presence is judged by a non-null success rather than by an isset flag,
     * so a server implementation that returns null produces an empty reply, and this method then
     * throws code 5.
     */
    public SimplePlayerStatus getStatus() throws SimplePlayerException, ProtocolIoException
    {
      oprot_.writeMessageBegin(new TMessage((byte) 1, ++seqid_, "getStatus"));
      getStatus_args args = new getStatus_args();
      args.write(oprot_);
      oprot_.writeMessageEnd();
      oprot_.getTransport().flush();

      TMessage msg = iprot_.readMessageBegin();
      if (msg.type == 3) {
        AppErrorException x = AppErrorException.readFrom(iprot_);
        iprot_.readMessageEnd();
        throw x;
      }
      if (msg.seqid != seqid_) {
        throw new AppErrorException( 4, "getStatus failed: out of sequence response" );
      }
      getStatus_result result = new getStatus_result();
        result.read(iprot_);
        iprot_.readMessageEnd();

        // Example: the server's getStatus returns null and throws nothing, so the server's
        // result.write sends no field, both success and ue are null here, and the unknown-result
        // error below is thrown.
        if (result.success != null) {
            return result.success;
        }
        if (null != result.ue) {
        throw result.ue;
      }
      throw new AppErrorException(5, "getStatus failed: unknown result");
    }

    /**
     * The mime type is written only when non-null, so a null argument arrives at the server as
     * null. The boolean answer is checked by its isset flag, as in isMute.
     */
    public boolean isMimeTypeSupported(String mimeType) throws SimplePlayerException, ProtocolIoException
    {
      oprot_.writeMessageBegin(new TMessage((byte) 1, ++seqid_, "isMimeTypeSupported"));
      isMimeTypeSupported_args args = new isMimeTypeSupported_args(mimeType);
      args.write(oprot_);
      oprot_.writeMessageEnd();
      oprot_.getTransport().flush();

      TMessage msg = iprot_.readMessageBegin();
      if (msg.type == 3) {
        AppErrorException x = AppErrorException.readFrom(iprot_);
        iprot_.readMessageEnd();
        throw x;
      }
      if (msg.seqid != seqid_) {
        throw new AppErrorException( 4, "isMimeTypeSupported failed: out of sequence response" );
      }
      isMimeTypeSupported_result result = new isMimeTypeSupported_result();
        result.read(iprot_);
        iprot_.readMessageEnd();

        if (result.__isset_vector[0]) {
            return result.success;
        }
        if (null != result.ue) {
        throw result.ue;
      }
      throw new AppErrorException(5, "isMimeTypeSupported failed: unknown result");
    }

    /**
     * Has no request fields, but the empty args struct is still written so the server's read loop
     * finds the stop field that ends the body.
     */
    public void pause() throws SimplePlayerException, ProtocolIoException
    {
      oprot_.writeMessageBegin(new TMessage((byte) 1, ++seqid_, "pause"));
      pause_args args = new pause_args();
      args.write(oprot_);
      oprot_.writeMessageEnd();
      oprot_.getTransport().flush();

      TMessage msg = iprot_.readMessageBegin();
      if (msg.type == 3) {
        AppErrorException x = AppErrorException.readFrom(iprot_);
        iprot_.readMessageEnd();
        throw x;
      }
      if (msg.seqid != seqid_) {
        throw new AppErrorException( 4, "pause failed: out of sequence response" );
      }
      pause_result result = new pause_result();
        result.read(iprot_);
        iprot_.readMessageEnd();

        if (null != result.ue) {
        throw result.ue;
      }
      return;
    }

    /**
     * Same empty-request round trip as pause, under the name play. Success is signalled only by
     * the absence of ue in the reply.
     */
    public void play() throws SimplePlayerException, ProtocolIoException
    {
      oprot_.writeMessageBegin(new TMessage((byte) 1, ++seqid_, "play"));
      play_args args = new play_args();
      args.write(oprot_);
      oprot_.writeMessageEnd();
      oprot_.getTransport().flush();

      TMessage msg = iprot_.readMessageBegin();
      if (msg.type == 3) {
        AppErrorException x = AppErrorException.readFrom(iprot_);
        iprot_.readMessageEnd();
        throw x;
      }
      if (msg.seqid != seqid_) {
        throw new AppErrorException( 4, "play failed: out of sequence response" );
      }
      play_result result = new play_result();
        result.read(iprot_);
        iprot_.readMessageEnd();

        if (null != result.ue) {
        throw result.ue;
      }
      return;
    }

    /**
     * Identical to play and pause apart from the method name used to route the request on the
     * server.
     */
    public void stop() throws SimplePlayerException, ProtocolIoException
    {
      oprot_.writeMessageBegin(new TMessage((byte) 1, ++seqid_, "stop"));
      stop_args args = new stop_args();
      args.write(oprot_);
      oprot_.writeMessageEnd();
      oprot_.getTransport().flush();

      TMessage msg = iprot_.readMessageBegin();
      if (msg.type == 3) {
        AppErrorException x = AppErrorException.readFrom(iprot_);
        iprot_.readMessageEnd();
        throw x;
      }
      if (msg.seqid != seqid_) {
        throw new AppErrorException( 4, "stop failed: out of sequence response" );
      }
      stop_result result = new stop_result();
        result.read(iprot_);
        iprot_.readMessageEnd();

        if (null != result.ue) {
        throw result.ue;
      }
      return;
    }

    /**
     * Both arguments go into one seek_args struct. A null seekMode is left out of the request,
     * while the position is always sent, 0 included.
     */
    public void seek(SimplePlayerSeekMode seekMode, long positionMilliseconds) throws SimplePlayerException, ProtocolIoException
    {
      oprot_.writeMessageBegin(new TMessage((byte) 1, ++seqid_, "seek"));
      seek_args args = new seek_args(seekMode, positionMilliseconds);
      args.write(oprot_);
      oprot_.writeMessageEnd();
      oprot_.getTransport().flush();

      TMessage msg = iprot_.readMessageBegin();
      if (msg.type == 3) {
        AppErrorException x = AppErrorException.readFrom(iprot_);
        iprot_.readMessageEnd();
        throw x;
      }
      if (msg.seqid != seqid_) {
        throw new AppErrorException( 4, "seek failed: out of sequence response" );
      }
      seek_result result = new seek_result();
        result.read(iprot_);
        iprot_.readMessageEnd();

        if (null != result.ue) {
        throw result.ue;
      }
      return;
    }

    /**
     * Packs the five arguments into setMediaSource_args under field ids 1 to 5 in parameter order.
     * The server unpacks them in the same order into its Iface call.
     */
    public void setMediaSource(String source, String metadataJson, boolean autoPlay, boolean playInBg, String info) throws SimplePlayerException, ProtocolIoException
    {
      oprot_.writeMessageBegin(new TMessage((byte) 1, ++seqid_, "setMediaSource"));
      setMediaSource_args args = new setMediaSource_args(source, metadataJson, autoPlay, playInBg, info);
      args.write(oprot_);
      oprot_.writeMessageEnd();
      oprot_.getTransport().flush();

      TMessage msg = iprot_.readMessageBegin();
      if (msg.type == 3) {
        AppErrorException x = AppErrorException.readFrom(iprot_);
        iprot_.readMessageEnd();
        throw x;
      }
      if (msg.seqid != seqid_) {
        throw new AppErrorException( 4, "setMediaSource failed: out of sequence response" );
      }
      setMediaSource_result result = new setMediaSource_result();
        result.read(iprot_);
        iprot_.readMessageEnd();

        if (null != result.ue) {
        throw result.ue;
      }
      return;
    }

    /**
     * Sends the style string as field 1. Neither side of this code inspects its content; it is
     * passed through as it stands.
     */
    public void setPlayerStyle(String styleJson) throws SimplePlayerException, ProtocolIoException
    {
      oprot_.writeMessageBegin(new TMessage((byte) 1, ++seqid_, "setPlayerStyle"));
      setPlayerStyle_args args = new setPlayerStyle_args(styleJson);
      args.write(oprot_);
      oprot_.writeMessageEnd();
      oprot_.getTransport().flush();

      TMessage msg = iprot_.readMessageBegin();
      if (msg.type == 3) {
        AppErrorException x = AppErrorException.readFrom(iprot_);
        iprot_.readMessageEnd();
        throw x;
      }
      if (msg.seqid != seqid_) {
        throw new AppErrorException( 4, "setPlayerStyle failed: out of sequence response" );
      }
      setPlayerStyle_result result = new setPlayerStyle_result();
        result.read(iprot_);
        iprot_.readMessageEnd();

        if (null != result.ue) {
        throw result.ue;
      }
      return;
    }

    /**
     * Registers a DeviceCallback on the server. The reply struct has no fields, so after the
     * header checks the body is read only to consume it.
     */
    public void addStatusCallback(DeviceCallback cb) throws ProtocolIoException
    {
      oprot_.writeMessageBegin(new TMessage((byte) 1, ++seqid_, "addStatusCallback"));
      addStatusCallback_args args = new addStatusCallback_args(cb);
      args.write(oprot_);
      oprot_.writeMessageEnd();
      oprot_.getTransport().flush();

      TMessage msg = iprot_.readMessageBegin();
      if (msg.type == 3) {
        AppErrorException x = AppErrorException.readFrom(iprot_);
        iprot_.readMessageEnd();
        throw x;
      }
      if (msg.seqid != seqid_) {
        throw new AppErrorException( 4, "addStatusCallback failed: out of sequence response" );
      }
      // The fieldless result is still read so that its stop field and the message end are consumed
      // before the next call reads its own reply.
      addStatusCallback_result result = new addStatusCallback_result();
        result.read(iprot_);
        iprot_.readMessageEnd();

      return;
    }

    /**
     * Counterpart of addStatusCallback with the same fieldless reply. What the server does with
     * the callback it receives is left to its implementation.
     */
    public void removeStatusCallback(DeviceCallback cb) throws ProtocolIoException
    {
      oprot_.writeMessageBegin(new TMessage((byte) 1, ++seqid_, "removeStatusCallback"));
      removeStatusCallback_args args = new removeStatusCallback_args(cb);
      args.write(oprot_);
      oprot_.writeMessageEnd();
      oprot_.getTransport().flush();

      TMessage msg = iprot_.readMessageBegin();
      if (msg.type == 3) {
        AppErrorException x = AppErrorException.readFrom(iprot_);
        iprot_.readMessageEnd();
        throw x;
      }
      if (msg.seqid != seqid_) {
        throw new AppErrorException( 4, "removeStatusCallback failed: out of sequence response" );
      }
      removeStatusCallback_result result = new removeStatusCallback_result();
        result.read(iprot_);
        iprot_.readMessageEnd();

      return;
    }

    /**
     * The interval is always sent as a 64-bit field 1, including 0 or negative values. Any range
     * rule belongs to the server implementation, which can reject a value through
     * SimplePlayerException.
     */
    public void setPositionUpdateInterval(long freqMs) throws SimplePlayerException, ProtocolIoException
    {
      oprot_.writeMessageBegin(new TMessage((byte) 1, ++seqid_, "setPositionUpdateInterval"));
      setPositionUpdateInterval_args args = new setPositionUpdateInterval_args(freqMs);
      args.write(oprot_);
      oprot_.writeMessageEnd();
      oprot_.getTransport().flush();

      TMessage msg = iprot_.readMessageBegin();
      if (msg.type == 3) {
        AppErrorException x = AppErrorException.readFrom(iprot_);
        iprot_.readMessageEnd();
        throw x;
      }
      if (msg.seqid != seqid_) {
        throw new AppErrorException( 4, "setPositionUpdateInterval failed: out of sequence response" );
      }
      setPositionUpdateInterval_result result = new setPositionUpdateInterval_result();
        result.read(iprot_);
        iprot_.readMessageEnd();

        if (null != result.ue) {
        throw result.ue;
      }
      return;
    }

    /**
     * Sends a free-form command string. A null command is omitted from the request and reaches the
     * server as null.
     */
    public void sendCommand(String command) throws SimplePlayerException, ProtocolIoException
    {
      oprot_.writeMessageBegin(new TMessage((byte) 1, ++seqid_, "sendCommand"));
      sendCommand_args args = new sendCommand_args(command);
      args.write(oprot_);
      oprot_.writeMessageEnd();
      oprot_.getTransport().flush();

      TMessage msg = iprot_.readMessageBegin();
      if (msg.type == 3) {
        AppErrorException x = AppErrorException.readFrom(iprot_);
        iprot_.readMessageEnd();
        throw x;
      }
      if (msg.seqid != seqid_) {
        throw new AppErrorException( 4, "sendCommand failed: out of sequence response" );
      }
      sendCommand_result result = new sendCommand_result();
        result.read(iprot_);
        iprot_.readMessageEnd();

        if (null != result.ue) {
        throw result.ue;
      }
      return;
    }

    /**
     * Struct-valued like getStatus. A non-null success is returned, otherwise a carried exception
     * is thrown, and otherwise code 5 is thrown.
     */
    public SimplePlayerMediaInfo getMediaInfo() throws SimplePlayerException, ProtocolIoException
    {
      oprot_.writeMessageBegin(new TMessage((byte) 1, ++seqid_, "getMediaInfo"));
      getMediaInfo_args args = new getMediaInfo_args();
      args.write(oprot_);
      oprot_.writeMessageEnd();
      oprot_.getTransport().flush();

      TMessage msg = iprot_.readMessageBegin();
      if (msg.type == 3) {
        AppErrorException x = AppErrorException.readFrom(iprot_);
        iprot_.readMessageEnd();
        throw x;
      }
      if (msg.seqid != seqid_) {
        throw new AppErrorException( 4, "getMediaInfo failed: out of sequence response" );
      }
      getMediaInfo_result result = new getMediaInfo_result();
        result.read(iprot_);
        iprot_.readMessageEnd();

        if (result.success != null) {
            return result.success;
        }
        if (null != result.ue) {
        throw result.ue;
      }
      throw new AppErrorException(5, "getMediaInfo failed: unknown result");
    }

  }
  /**
   * Server-side dispatcher. It reads one request message per process call, decodes its arguments,
   * invokes the wrapped Iface, and writes a reply with the request's seqid so that the Client's
   * sequence check passes. A SimplePlayerException becomes part of a normal reply. Any other
   * Throwable becomes an exception message with code 6 and makes process return false.
   */
  public static class Processor<I extends Iface> implements RequestProcessor {
    /**
     * Implementation that every decoded request is forwarded to. It is set once in the constructor
     * and never replaced.
     */
    private Iface iface_;
    public Processor(Iface iface)
    {
      iface_ = iface;
    }
    /**
     * Returns true when a normal or invalid-method reply was written, and false after an internal
     * or protocol error. It handles exactly one message, so a caller has to call it repeatedly to
     * serve a connection.
     */
    public boolean process(TProtocol iprot, TProtocol oprot) throws ProtocolIoException
    {
      // The seqid is captured before decoding so that every reply path, including the error paths,
      // can echo it back.
      TMessage msg = iprot.readMessageBegin();
      int seqid = msg.seqid;
      try {
        // Dispatch is a chain of exact, case-sensitive name comparisons. A name matching none of
        // them falls through to the invalid-method branch at the end.
        if (msg.name.equals("getVolume")) {
          getVolume_args args = new getVolume_args();
          args.read(iprot);
          // The request is fully consumed, including the message end, before the handler runs and
          // any reply is written.
          iprot.readMessageEnd();
          getVolume_result result = new getVolume_result();
          try {
          result.success = iface_.getVolume();
            // Set only after the call returns. If getVolume throws, the flag stays false and
            // result.write sends ue instead of a meaningless 0.0.
            result.__isset_vector[0] = true;
          } catch (SimplePlayerException x) {
          result.ue = x;
          } catch (Throwable th) {
            // Any other failure, such as a RuntimeException in the implementation, is reported as
            // an exception message (type 3) with code 6 instead of a reply, and the result struct
            // is dropped.
            AppErrorException appErr = new AppErrorException(6, "Internal error processing getVolume");
            oprot.writeMessageBegin(new TMessage((byte) 3, seqid, "getVolume"));
            appErr.write(oprot);
            oprot.writeMessageEnd();
            oprot.getTransport().flush();
            // Returning false tells the caller that this request ended in an internal error, even
            // though a response was sent.
            return false;
          }
          // Type 2 marks a normal reply. It carries success or ue but never both, as result.write
          // decides.
          oprot.writeMessageBegin(new TMessage((byte) 2, seqid, "getVolume"));
          result.write(oprot);
          oprot.writeMessageEnd();
          oprot.getTransport().flush();
        } else if (msg.name.equals("setVolume")) {
          setVolume_args args = new setVolume_args();
          args.read(iprot);
          iprot.readMessageEnd();
          setVolume_result result = new setVolume_result();
          try {
          // Void handler with nothing to store on success. An empty result struct is written, and
          // the Client then returns normally.
          iface_.setVolume(args.volume);
          } catch (SimplePlayerException x) {
          result.ue = x;
          } catch (Throwable th) {
            AppErrorException appErr = new AppErrorException(6, "Internal error processing setVolume");
            oprot.writeMessageBegin(new TMessage((byte) 3, seqid, "setVolume"));
            appErr.write(oprot);
            oprot.writeMessageEnd();
            oprot.getTransport().flush();
            return false;
          }
          oprot.writeMessageBegin(new TMessage((byte) 2, seqid, "setVolume"));
          result.write(oprot);
          oprot.writeMessageEnd();
          oprot.getTransport().flush();
        } else if (msg.name.equals("isMute")) {
          isMute_args args = new isMute_args();
          args.read(iprot);
          iprot.readMessageEnd();
          isMute_result result = new isMute_result();
          try {
          // Same pattern as getVolume: the boolean is stored and flagged only when the handler
          // returns normally.
          result.success = iface_.isMute();
            result.__isset_vector[0] = true;
          } catch (SimplePlayerException x) {
          result.ue = x;
          } catch (Throwable th) {
            AppErrorException appErr = new AppErrorException(6, "Internal error processing isMute");
            oprot.writeMessageBegin(new TMessage((byte) 3, seqid, "isMute"));
            appErr.write(oprot);
            oprot.writeMessageEnd();
            oprot.getTransport().flush();
            return false;
          }
          oprot.writeMessageBegin(new TMessage((byte) 2, seqid, "isMute"));
          result.write(oprot);
          oprot.writeMessageEnd();
          oprot.getTransport().flush();
        } else if (msg.name.equals("setMute")) {
          setMute_args args = new setMute_args();
          args.read(iprot);
          iprot.readMessageEnd();
          setMute_result result = new setMute_result();
          try {
          // args.mute is false when the request lacked field 1 or sent it with another type, so
          // the implementation cannot tell that case from an explicit false.
          iface_.setMute(args.mute);
          } catch (SimplePlayerException x) {
          result.ue = x;
          } catch (Throwable th) {
            AppErrorException appErr = new AppErrorException(6, "Internal error processing setMute");
            oprot.writeMessageBegin(new TMessage((byte) 3, seqid, "setMute"));
            appErr.write(oprot);
            oprot.writeMessageEnd();
            oprot.getTransport().flush();
            return false;
          }
          oprot.writeMessageBegin(new TMessage((byte) 2, seqid, "setMute"));
          result.write(oprot);
          oprot.writeMessageEnd();
          oprot.getTransport().flush();
        } else if (msg.name.equals("getPosition")) {
          getPosition_args args = new getPosition_args();
          args.read(iprot);
          iprot.readMessageEnd();
          getPosition_result result = new getPosition_result();
          try {
          // The long position is stored and flagged only on a normal return; the exception path
          // matches getVolume.
          result.success = iface_.getPosition();
            result.__isset_vector[0] = true;
          } catch (SimplePlayerException x) {
          result.ue = x;
          } catch (Throwable th) {
            AppErrorException appErr = new AppErrorException(6, "Internal error processing getPosition");
            oprot.writeMessageBegin(new TMessage((byte) 3, seqid, "getPosition"));
            appErr.write(oprot);
            oprot.writeMessageEnd();
            oprot.getTransport().flush();
            return false;
          }
          oprot.writeMessageBegin(new TMessage((byte) 2, seqid, "getPosition"));
          result.write(oprot);
          oprot.writeMessageEnd();
          oprot.getTransport().flush();
        } else if (msg.name.equals("getDuration")) {
          getDuration_args args = new getDuration_args();
          args.read(iprot);
          iprot.readMessageEnd();
          getDuration_result result = new getDuration_result();
          try {
          // Same handling as getPosition, with the duration stored in field 0 of the result.
          result.success = iface_.getDuration();
            result.__isset_vector[0] = true;
          } catch (SimplePlayerException x) {
          result.ue = x;
          } catch (Throwable th) {
            AppErrorException appErr = new AppErrorException(6, "Internal error processing getDuration");
            oprot.writeMessageBegin(new TMessage((byte) 3, seqid, "getDuration"));
            appErr.write(oprot);
            oprot.writeMessageEnd();
            oprot.getTransport().flush();
            return false;
          }
          oprot.writeMessageBegin(new TMessage((byte) 2, seqid, "getDuration"));
          result.write(oprot);
          oprot.writeMessageEnd();
          oprot.getTransport().flush();
        } else if (msg.name.equals("getStatus")) {
          getStatus_args args = new getStatus_args();
          args.read(iprot);
          iprot.readMessageEnd();
          getStatus_result result = new getStatus_result();
          try {
          // No isset flag here. A returned object is detected by being non-null, so a null return
          // produces a reply with no fields.
          result.success = iface_.getStatus();
          } catch (SimplePlayerException x) {
          result.ue = x;
          } catch (Throwable th) {
            AppErrorException appErr = new AppErrorException(6, "Internal error processing getStatus");
            oprot.writeMessageBegin(new TMessage((byte) 3, seqid, "getStatus"));
            appErr.write(oprot);
            oprot.writeMessageEnd();
            oprot.getTransport().flush();
            return false;
          }
          oprot.writeMessageBegin(new TMessage((byte) 2, seqid, "getStatus"));
          result.write(oprot);
          oprot.writeMessageEnd();
          oprot.getTransport().flush();
        } else if (msg.name.equals("isMimeTypeSupported")) {
          isMimeTypeSupported_args args = new isMimeTypeSupported_args();
          args.read(iprot);
          iprot.readMessageEnd();
          isMimeTypeSupported_result result = new isMimeTypeSupported_result();
          try {
          // args.mimeType is null when the request omitted field 1 or sent it with a type other
          // than string.
          result.success = iface_.isMimeTypeSupported(args.mimeType);
            result.__isset_vector[0] = true;
          } catch (SimplePlayerException x) {
          result.ue = x;
          } catch (Throwable th) {
            AppErrorException appErr = new AppErrorException(6, "Internal error processing isMimeTypeSupported");
            oprot.writeMessageBegin(new TMessage((byte) 3, seqid, "isMimeTypeSupported"));
            appErr.write(oprot);
            oprot.writeMessageEnd();
            oprot.getTransport().flush();
            return false;
          }
          oprot.writeMessageBegin(new TMessage((byte) 2, seqid, "isMimeTypeSupported"));
          result.write(oprot);
          oprot.writeMessageEnd();
          oprot.getTransport().flush();
        } else if (msg.name.equals("pause")) {
          pause_args args = new pause_args();
          args.read(iprot);
          iprot.readMessageEnd();
          pause_result result = new pause_result();
          try {
          iface_.pause();
          } catch (SimplePlayerException x) {
          result.ue = x;
          } catch (Throwable th) {
            AppErrorException appErr = new AppErrorException(6, "Internal error processing pause");
            oprot.writeMessageBegin(new TMessage((byte) 3, seqid, "pause"));
            appErr.write(oprot);
            oprot.writeMessageEnd();
            oprot.getTransport().flush();
            return false;
          }
          oprot.writeMessageBegin(new TMessage((byte) 2, seqid, "pause"));
          result.write(oprot);
          oprot.writeMessageEnd();
          oprot.getTransport().flush();
        } else if (msg.name.equals("play")) {
          play_args args = new play_args();
          args.read(iprot);
          iprot.readMessageEnd();
          play_result result = new play_result();
          try {
          iface_.play();
          } catch (SimplePlayerException x) {
          result.ue = x;
          } catch (Throwable th) {
            AppErrorException appErr = new AppErrorException(6, "Internal error processing play");
            oprot.writeMessageBegin(new TMessage((byte) 3, seqid, "play"));
            appErr.write(oprot);
            oprot.writeMessageEnd();
            oprot.getTransport().flush();
            return false;
          }
          oprot.writeMessageBegin(new TMessage((byte) 2, seqid, "play"));
          result.write(oprot);
          oprot.writeMessageEnd();
          oprot.getTransport().flush();
        } else if (msg.name.equals("stop")) {
          stop_args args = new stop_args();
          args.read(iprot);
          iprot.readMessageEnd();
          stop_result result = new stop_result();
          try {
          iface_.stop();
          } catch (SimplePlayerException x) {
          result.ue = x;
          } catch (Throwable th) {
            AppErrorException appErr = new AppErrorException(6, "Internal error processing stop");
            oprot.writeMessageBegin(new TMessage((byte) 3, seqid, "stop"));
            appErr.write(oprot);
            oprot.writeMessageEnd();
            oprot.getTransport().flush();
            return false;
          }
          oprot.writeMessageBegin(new TMessage((byte) 2, seqid, "stop"));
          result.write(oprot);
          oprot.writeMessageEnd();
          oprot.getTransport().flush();
        } else if (msg.name.equals("seek")) {
          seek_args args = new seek_args();
          args.read(iprot);
          iprot.readMessageEnd();
          seek_result result = new seek_result();
          try {
          // If the request lacked field 1 or it was not an i32, args.seekMode is null. If field 2
          // was missing, positionMilliseconds is 0.
          iface_.seek(args.seekMode, args.positionMilliseconds);
          } catch (SimplePlayerException x) {
          result.ue = x;
          } catch (Throwable th) {
            AppErrorException appErr = new AppErrorException(6, "Internal error processing seek");
            oprot.writeMessageBegin(new TMessage((byte) 3, seqid, "seek"));
            appErr.write(oprot);
            oprot.writeMessageEnd();
            oprot.getTransport().flush();
            return false;
          }
          oprot.writeMessageBegin(new TMessage((byte) 2, seqid, "seek"));
          result.write(oprot);
          oprot.writeMessageEnd();
          oprot.getTransport().flush();
        } else if (msg.name.equals("setMediaSource")) {
          setMediaSource_args args = new setMediaSource_args();
          args.read(iprot);
          iprot.readMessageEnd();
          setMediaSource_result result = new setMediaSource_result();
          try {
          // Fields absent from the request arrive here as null strings or false booleans, because
          // setMediaSource_args.read leaves them at their defaults.
          iface_.setMediaSource(args.source, args.metadataJson, args.autoPlay, args.playInBg, args.info);
          } catch (SimplePlayerException x) {
          result.ue = x;
          } catch (Throwable th) {
            AppErrorException appErr = new AppErrorException(6, "Internal error processing setMediaSource");
            oprot.writeMessageBegin(new TMessage((byte) 3, seqid, "setMediaSource"));
            appErr.write(oprot);
            oprot.writeMessageEnd();
            oprot.getTransport().flush();
            return false;
          }
          oprot.writeMessageBegin(new TMessage((byte) 2, seqid, "setMediaSource"));
          result.write(oprot);
          oprot.writeMessageEnd();
          oprot.getTransport().flush();
        } else if (msg.name.equals("setPlayerStyle")) {
          setPlayerStyle_args args = new setPlayerStyle_args();
          args.read(iprot);
          iprot.readMessageEnd();
          setPlayerStyle_result result = new setPlayerStyle_result();
          try {
          iface_.setPlayerStyle(args.styleJson);
          } catch (SimplePlayerException x) {
          result.ue = x;
          } catch (Throwable th) {
            AppErrorException appErr = new AppErrorException(6, "Internal error processing setPlayerStyle");
            oprot.writeMessageBegin(new TMessage((byte) 3, seqid, "setPlayerStyle"));
            appErr.write(oprot);
            oprot.writeMessageEnd();
            oprot.getTransport().flush();
            return false;
          }
          oprot.writeMessageBegin(new TMessage((byte) 2, seqid, "setPlayerStyle"));
          result.write(oprot);
          oprot.writeMessageEnd();
          oprot.getTransport().flush();
        } else if (msg.name.equals("addStatusCallback")) {
          addStatusCallback_args args = new addStatusCallback_args();
          args.read(iprot);
          iprot.readMessageEnd();
          addStatusCallback_result result = new addStatusCallback_result();
          // Called without the try block the other branches use. Anything the implementation
          // throws leaves this branch before a reply is written, and only a TProtocolException is
          // caught by the handler at the end of the method.
          iface_.addStatusCallback(args.cb);
          oprot.writeMessageBegin(new TMessage((byte) 2, seqid, "addStatusCallback"));
          result.write(oprot);
          oprot.writeMessageEnd();
          oprot.getTransport().flush();
        } else if (msg.name.equals("removeStatusCallback")) {
          removeStatusCallback_args args = new removeStatusCallback_args();
          args.read(iprot);
          iprot.readMessageEnd();
          removeStatusCallback_result result = new removeStatusCallback_result();
          // The same unguarded call as addStatusCallback. The reply is written only after the
          // implementation returns.
          iface_.removeStatusCallback(args.cb);
          oprot.writeMessageBegin(new TMessage((byte) 2, seqid, "removeStatusCallback"));
          result.write(oprot);
          oprot.writeMessageEnd();
          oprot.getTransport().flush();
        } else if (msg.name.equals("setPositionUpdateInterval")) {
          setPositionUpdateInterval_args args = new setPositionUpdateInterval_args();
          args.read(iprot);
          iprot.readMessageEnd();
          setPositionUpdateInterval_result result = new setPositionUpdateInterval_result();
          try {
          // args.freqMs is 0 when the request lacked an i64 field 1, and the implementation
          // receives that 0 unchanged.
          iface_.setPositionUpdateInterval(args.freqMs);
          } catch (SimplePlayerException x) {
          result.ue = x;
          } catch (Throwable th) {
            AppErrorException appErr = new AppErrorException(6, "Internal error processing setPositionUpdateInterval");
            oprot.writeMessageBegin(new TMessage((byte) 3, seqid, "setPositionUpdateInterval"));
            appErr.write(oprot);
            oprot.writeMessageEnd();
            oprot.getTransport().flush();
            return false;
          }
          oprot.writeMessageBegin(new TMessage((byte) 2, seqid, "setPositionUpdateInterval"));
          result.write(oprot);
          oprot.writeMessageEnd();
          oprot.getTransport().flush();
        } else if (msg.name.equals("sendCommand")) {
          sendCommand_args args = new sendCommand_args();
          args.read(iprot);
          iprot.readMessageEnd();
          sendCommand_result result = new sendCommand_result();
          try {
          iface_.sendCommand(args.command);
          } catch (SimplePlayerException x) {
          result.ue = x;
          } catch (Throwable th) {
            AppErrorException appErr = new AppErrorException(6, "Internal error processing sendCommand");
            oprot.writeMessageBegin(new TMessage((byte) 3, seqid, "sendCommand"));
            appErr.write(oprot);
            oprot.writeMessageEnd();
            oprot.getTransport().flush();
            return false;
          }
          oprot.writeMessageBegin(new TMessage((byte) 2, seqid, "sendCommand"));
          result.write(oprot);
          oprot.writeMessageEnd();
          oprot.getTransport().flush();
        } else if (msg.name.equals("getMediaInfo")) {
          getMediaInfo_args args = new getMediaInfo_args();
          args.read(iprot);
          iprot.readMessageEnd();
          getMediaInfo_result result = new getMediaInfo_result();
          try {
          // As with getStatus, a null return leads to an empty reply, which the Client reports as
          // an unknown result.
          result.success = iface_.getMediaInfo();
          } catch (SimplePlayerException x) {
          result.ue = x;
          } catch (Throwable th) {
            AppErrorException appErr = new AppErrorException(6, "Internal error processing getMediaInfo");
            oprot.writeMessageBegin(new TMessage((byte) 3, seqid, "getMediaInfo"));
            appErr.write(oprot);
            oprot.writeMessageEnd();
            oprot.getTransport().flush();
            return false;
          }
          oprot.writeMessageBegin(new TMessage((byte) 2, seqid, "getMediaInfo"));
          result.write(oprot);
          oprot.writeMessageEnd();
          oprot.getTransport().flush();
        } else {
          // Unknown method. The argument struct (type 12) is skipped so that the stream stays
          // aligned for the next message, then an exception message with code 1 naming the method
          // is sent. This still counts as handled, so process returns true.
          TProtocolUtil.skip(iprot, (byte) 12);
          iprot.readMessageEnd();
          AppErrorException x = new AppErrorException(1, "Invalid method name: \'"+msg.name+"\'");
          oprot.writeMessageBegin(new TMessage((byte) 3, seqid, msg.name));
          x.write(oprot);
          oprot.writeMessageEnd();
          oprot.getTransport().flush();
        }
        return true;
      } catch (TProtocolException ex) {
        iprot.readMessageEnd();
        String msgStr = ex.getMessage();
        AppErrorException x = new AppErrorException(7, msgStr);
        StructWriter.writeError(oprot, new TMessage((byte) 3, seqid, msg.name), x, oprot);
        return false;
      }
    }
  }

  /**
   * Request body for getVolume, which has no fields. write emits an empty struct, and read
   * discards whatever fields arrive until the stop marker.
   */
  public static final class getVolume_args implements Serializable {

    public getVolume_args(
    ) {
    }

    public void read(TProtocol iprot) throws ProtocolIoException
    {
      iprot.readStructBegin();

      // Field type 0 is the stop marker that ends every struct. Any other field is skipped by its
      // type, so a sender that adds fields is still read without error.
      while (true)
      {
        TField field = iprot.readFieldBegin();
        if (field.type == 0) { 
          break;
        }


        TProtocolUtil.skip(iprot, field.type);
        iprot.readFieldEnd();
      }
      iprot.readStructEnd();

    }

    public void write(TProtocol oprot) throws ProtocolIoException
    {
      // This single call has to emit a complete struct, since nothing else here writes the stop
      // field that the server's read loop waits for.
      StructWriter.writeEmptyStruct(oprot);
    }

  }

  /**
   * Reply body for getVolume. Field 0 holds the double result and field 1 the
   * SimplePlayerException; write emits at most one of them, preferring the value.
   */
  public static final class getVolume_result implements Serializable {
    public double success;
    /**
     * Slot 0 records whether success was set, since a double has no null to mean absent. It is
     * private, but the nested Client and Processor read and set it directly.
     */
    private boolean[] __isset_vector = new boolean[1];
    public SimplePlayerException ue;

    /**
     * Field 0 with Thrift type 4 (double) carries the return value.
     */
    private static final TField SUCCESS_FIELD_DESC = new TField((byte) 4, (short)0);
    /**
     * Field 1 with Thrift type 12 (struct) carries the thrown exception.
     */
    private static final TField UE_FIELD_DESC = new TField((byte) 12, (short)1);

    public getVolume_result() {
    }

    /**
     * Marks success as set even if ue is also given, so write will then send only the value.
     */
    public getVolume_result(
      double success,
      SimplePlayerException ue
    ) {
      this.success = success;
      this.__isset_vector[0] = true;
      this.ue = ue;
    }

    public void read(TProtocol iprot) throws ProtocolIoException
    {
      iprot.readStructBegin();
      while (true)
      {
        TField field = iprot.readFieldBegin();
        if (field.type == 0) { 
          break;
        }
        // A field is accepted only when both its id and its type match. A matching id with another
        // type is skipped, which leaves success unset and makes the Client throw code 5.
        switch (field.id)
        {
          case 0:
            if (field.type == 4) {
              this.success = iprot.readDouble();
              this.__isset_vector[0] = true;
            } else { 
              TProtocolUtil.skip(iprot, field.type);
            }
            break;
          case 1:
            if (field.type == 12) {
              // A fresh exception object is created and filled from the nested struct on the wire.
              this.ue = new SimplePlayerException();
              this.ue.read(iprot);
            } else { 
              TProtocolUtil.skip(iprot, field.type);
            }
            break;
          default:
            TProtocolUtil.skip(iprot, field.type);
            break;
        }
        iprot.readFieldEnd();
      }
      iprot.readStructEnd();

    }

    public void write(TProtocol oprot) throws ProtocolIoException
    {
      StructWriter.writeStructBegin(oprot);

        // Example: Processor stored 0.5 and set the flag, so field 0 is written as a double and ue
        // is ignored. If the handler threw, the flag is false and field 1 carries the exception.
        // With neither, only the stop field is written.
        if (this.__isset_vector[0]) {
            oprot.writeFieldBegin(SUCCESS_FIELD_DESC);
            oprot.writeDouble(this.success);
            oprot.writeFieldEnd();
        } else if (null != this.ue) {
        oprot.writeFieldBegin(UE_FIELD_DESC);
        this.ue.write(oprot);
        oprot.writeFieldEnd();
      }
      oprot.writeFieldStop();
      oprot.writeStructEnd();
    }

  }

  /**
   * Request body for setVolume: one double at field 1.
   */
  public static final class setVolume_args implements Serializable {
    public double volume;
    /**
     * Set by the one-argument constructor and by read. write does not consult it and always sends
     * volume.
     */
    private boolean[] __isset_vector = new boolean[1];

    private static final TField VOLUME_FIELD_DESC = new TField((byte) 4, (short)1);

    public setVolume_args() {
    }

    public setVolume_args(
      double volume
    ) {
      this.volume = volume;
      this.__isset_vector[0] = true;
    }

    public void read(TProtocol iprot) throws ProtocolIoException
    {
      iprot.readStructBegin();
      while (true)
      {
        TField field = iprot.readFieldBegin();
        if (field.type == 0) { 
          break;
        }
        switch (field.id)
        {
          case 1:
            // Example: a volume sent as type 10 (i64) at id 1 is skipped, so volume stays 0.0 and
            // the server's setVolume receives 0.0.
            if (field.type == 4) {
              this.volume = iprot.readDouble();
              this.__isset_vector[0] = true;
            } else { 
              TProtocolUtil.skip(iprot, field.type);
            }
            break;
          default:
            TProtocolUtil.skip(iprot, field.type);
            break;
        }
        iprot.readFieldEnd();
      }
      iprot.readStructEnd();

    }

    public void write(TProtocol oprot) throws ProtocolIoException
    {
      StructWriter.writeStructBegin(oprot);

      // Written unconditionally, so an instance made with the no-argument constructor sends 0.0.
      oprot.writeFieldBegin(VOLUME_FIELD_DESC);
      oprot.writeDouble(this.volume);
      oprot.writeFieldEnd();
      oprot.writeFieldStop();
      oprot.writeStructEnd();
    }

  }

  /**
   * Reply body for setVolume. It holds only an optional exception at field 1, so an empty struct
   * means success.
   */
  public static final class setVolume_result implements Serializable {
    public SimplePlayerException ue;

    private static final TField UE_FIELD_DESC = new TField((byte) 12, (short)1);

    public setVolume_result() {
    }

    public setVolume_result(
      SimplePlayerException ue
    ) {
      this.ue = ue;
    }

    public void read(TProtocol iprot) throws ProtocolIoException
    {
      iprot.readStructBegin();
      while (true)
      {
        TField field = iprot.readFieldBegin();
        if (field.type == 0) { 
          break;
        }
        switch (field.id)
        {
          case 1:
            if (field.type == 12) {
              this.ue = new SimplePlayerException();
              this.ue.read(iprot);
            } else { 
              TProtocolUtil.skip(iprot, field.type);
            }
            break;
          default:
            TProtocolUtil.skip(iprot, field.type);
            break;
        }
        iprot.readFieldEnd();
      }
      iprot.readStructEnd();

    }

    public void write(TProtocol oprot) throws ProtocolIoException
    {
      StructWriter.writeStructBegin(oprot);

        // When the handler returned normally, ue is null and only the stop field follows the
        // struct start.
        if (null != this.ue) {
        oprot.writeFieldBegin(UE_FIELD_DESC);
        this.ue.write(oprot);
        oprot.writeFieldEnd();
      }
      oprot.writeFieldStop();
      oprot.writeStructEnd();
    }

  }

  /**
   * Fieldless request for isMute. read consumes and discards any fields up to the stop marker.
   */
  public static final class isMute_args implements Serializable {

    public isMute_args(
    ) {
    }

    public void read(TProtocol iprot) throws ProtocolIoException
    {
      iprot.readStructBegin();

      while (true)
      {
        TField field = iprot.readFieldBegin();
        if (field.type == 0) { 
          break;
        }


        // Each unexpected field is skipped whole by its declared type, including any nested
        // struct, so the next readFieldBegin lands on a field boundary.
        TProtocolUtil.skip(iprot, field.type);
        iprot.readFieldEnd();
      }
      iprot.readStructEnd();

    }

    public void write(TProtocol oprot) throws ProtocolIoException
    {
      StructWriter.writeEmptyStruct(oprot);
    }

  }

  /**
   * Reply body for isMute: a boolean at field 0 (type 2) or an exception at field 1.
   */
  public static final class isMute_result implements Serializable {
    public boolean success;
    /**
     * Needed because false is both a valid answer and the default value of success.
     */
    private boolean[] __isset_vector = new boolean[1];
    public SimplePlayerException ue;

    private static final TField SUCCESS_FIELD_DESC = new TField((byte) 2, (short)0);
    private static final TField UE_FIELD_DESC = new TField((byte) 12, (short)1);

    public isMute_result() {
    }

    public isMute_result(
      boolean success,
      SimplePlayerException ue
    ) {
      this.success = success;
      this.__isset_vector[0] = true;
      this.ue = ue;
    }

    public void read(TProtocol iprot) throws ProtocolIoException
    {
      iprot.readStructBegin();
      while (true)
      {
        TField field = iprot.readFieldBegin();
        if (field.type == 0) { 
          break;
        }
        switch (field.id)
        {
          case 0:
            // Only a type 2 (bool) field 0 counts as the answer. Anything else is skipped and
            // leaves the flag false.
            if (field.type == 2) {
              this.success = iprot.readBool();
              this.__isset_vector[0] = true;
            } else { 
              TProtocolUtil.skip(iprot, field.type);
            }
            break;
          case 1:
            if (field.type == 12) {
              this.ue = new SimplePlayerException();
              this.ue.read(iprot);
            } else { 
              TProtocolUtil.skip(iprot, field.type);
            }
            break;
          default:
            TProtocolUtil.skip(iprot, field.type);
            break;
        }
        iprot.readFieldEnd();
      }
      iprot.readStructEnd();

    }

    public void write(TProtocol oprot) throws ProtocolIoException
    {
      StructWriter.writeStructBegin(oprot);

        // The answer wins over the exception. With neither set, the reply is an empty struct.
        if (this.__isset_vector[0]) {
            oprot.writeFieldBegin(SUCCESS_FIELD_DESC);
            oprot.writeBool(this.success);
            oprot.writeFieldEnd();
        } else if (null != this.ue) {
        oprot.writeFieldBegin(UE_FIELD_DESC);
        this.ue.write(oprot);
        oprot.writeFieldEnd();
      }
      oprot.writeFieldStop();
      oprot.writeStructEnd();
    }

  }

  /**
   * Request body for setMute: a boolean at field 1, written on every call.
   */
  public static final class setMute_args implements Serializable {
    public boolean mute;
    private boolean[] __isset_vector = new boolean[1];

    private static final TField MUTE_FIELD_DESC = new TField((byte) 2, (short)1);

    public setMute_args() {
    }

    public setMute_args(
      boolean mute
    ) {
      this.mute = mute;
      this.__isset_vector[0] = true;
    }

    public void read(TProtocol iprot) throws ProtocolIoException
    {
      iprot.readStructBegin();
      while (true)
      {
        TField field = iprot.readFieldBegin();
        if (field.type == 0) { 
          break;
        }
        switch (field.id)
        {
          case 1:
            // A missing or mistyped field leaves mute false, so the server's setMute then receives
            // false.
            if (field.type == 2) {
              this.mute = iprot.readBool();
              this.__isset_vector[0] = true;
            } else { 
              TProtocolUtil.skip(iprot, field.type);
            }
            break;
          default:
            TProtocolUtil.skip(iprot, field.type);
            break;
        }
        iprot.readFieldEnd();
      }
      iprot.readStructEnd();

    }

    public void write(TProtocol oprot) throws ProtocolIoException
    {
      StructWriter.writeStructBegin(oprot);

      oprot.writeFieldBegin(MUTE_FIELD_DESC);
      oprot.writeBool(this.mute);
      oprot.writeFieldEnd();
      oprot.writeFieldStop();
      oprot.writeStructEnd();
    }

  }

  /**
   * Reply body for setMute, limited to an optional exception at field 1.
   */
  public static final class setMute_result implements Serializable {
    public SimplePlayerException ue;

    private static final TField UE_FIELD_DESC = new TField((byte) 12, (short)1);

    public setMute_result() {
    }

    public setMute_result(
      SimplePlayerException ue
    ) {
      this.ue = ue;
    }

    public void read(TProtocol iprot) throws ProtocolIoException
    {
      iprot.readStructBegin();
      while (true)
      {
        TField field = iprot.readFieldBegin();
        if (field.type == 0) { 
          break;
        }
        switch (field.id)
        {
          case 1:
            if (field.type == 12) {
              this.ue = new SimplePlayerException();
              this.ue.read(iprot);
            } else { 
              TProtocolUtil.skip(iprot, field.type);
            }
            break;
          default:
            TProtocolUtil.skip(iprot, field.type);
            break;
        }
        iprot.readFieldEnd();
      }
      iprot.readStructEnd();

    }

    public void write(TProtocol oprot) throws ProtocolIoException
    {
      StructWriter.writeStructBegin(oprot);

        // The exception field is written only when the handler threw SimplePlayerException.
        if (null != this.ue) {
        oprot.writeFieldBegin(UE_FIELD_DESC);
        this.ue.write(oprot);
        oprot.writeFieldEnd();
      }
      oprot.writeFieldStop();
      oprot.writeStructEnd();
    }

  }

  /**
   * Fieldless request for getPosition. Any fields a sender includes are read and thrown away.
   */
  public static final class getPosition_args implements Serializable {

    public getPosition_args(
    ) {
    }

    public void read(TProtocol iprot) throws ProtocolIoException
    {
      iprot.readStructBegin();

      while (true)
      {
        TField field = iprot.readFieldBegin();
        if (field.type == 0) { 
          break;
        }


        TProtocolUtil.skip(iprot, field.type);
        iprot.readFieldEnd();
      }
      iprot.readStructEnd();

    }

    public void write(TProtocol oprot) throws ProtocolIoException
    {
      StructWriter.writeEmptyStruct(oprot);
    }

  }

  /**
   * Reply body for getPosition: a 64-bit value at field 0 (type 10) or an exception at field 1.
   */
  public static final class getPosition_result implements Serializable {
    public long success;
    /**
     * Distinguishes a real position of 0 from an absent one.
     */
    private boolean[] __isset_vector = new boolean[1];
    public SimplePlayerException ue;

    private static final TField SUCCESS_FIELD_DESC = new TField((byte) 10, (short)0);
    private static final TField UE_FIELD_DESC = new TField((byte) 12, (short)1);

    public getPosition_result() {
    }

    public getPosition_result(
      long success,
      SimplePlayerException ue
    ) {
      this.success = success;
      this.__isset_vector[0] = true;
      this.ue = ue;
    }

    public void read(TProtocol iprot) throws ProtocolIoException
    {
      iprot.readStructBegin();
      while (true)
      {
        TField field = iprot.readFieldBegin();
        if (field.type == 0) { 
          break;
        }
        switch (field.id)
        {
          case 0:
            // Only an i64 at id 0 is taken as the position, and reading it sets the flag that the
            // Client checks.
            if (field.type == 10) {
              this.success = iprot.readI64();
              this.__isset_vector[0] = true;
            } else { 
              TProtocolUtil.skip(iprot, field.type);
            }
            break;
          case 1:
            if (field.type == 12) {
              this.ue = new SimplePlayerException();
              this.ue.read(iprot);
            } else { 
              TProtocolUtil.skip(iprot, field.type);
            }
            break;
          default:
            TProtocolUtil.skip(iprot, field.type);
            break;
        }
        iprot.readFieldEnd();
      }
      iprot.readStructEnd();

    }

    public void write(TProtocol oprot) throws ProtocolIoException
    {
      StructWriter.writeStructBegin(oprot);

        // A position of 0 returned by the handler is still sent, because the flag rather than the
        // value decides.
        if (this.__isset_vector[0]) {
            oprot.writeFieldBegin(SUCCESS_FIELD_DESC);
            oprot.writeI64(this.success);
            oprot.writeFieldEnd();
        } else if (null != this.ue) {
        oprot.writeFieldBegin(UE_FIELD_DESC);
        this.ue.write(oprot);
        oprot.writeFieldEnd();
      }
      oprot.writeFieldStop();
      oprot.writeStructEnd();
    }

  }

  /**
   * Fieldless request for getDuration, read and written like the other empty request structs.
   */
  public static final class getDuration_args implements Serializable {

    public getDuration_args(
    ) {
    }

    public void read(TProtocol iprot) throws ProtocolIoException
    {
      iprot.readStructBegin();

      while (true)
      {
        TField field = iprot.readFieldBegin();
        if (field.type == 0) { 
          break;
        }


        TProtocolUtil.skip(iprot, field.type);
        iprot.readFieldEnd();
      }
      iprot.readStructEnd();

    }

    public void write(TProtocol oprot) throws ProtocolIoException
    {
      StructWriter.writeEmptyStruct(oprot);
    }

  }

  /**
   * Reply body for getDuration, laid out exactly like getPosition_result: an i64 at field 0 or an
   * exception at field 1.
   */
  public static final class getDuration_result implements Serializable {
    public long success;
    private boolean[] __isset_vector = new boolean[1];
    public SimplePlayerException ue;

    private static final TField SUCCESS_FIELD_DESC = new TField((byte) 10, (short)0);
    private static final TField UE_FIELD_DESC = new TField((byte) 12, (short)1);

    public getDuration_result() {
    }

    public getDuration_result(
      long success,
      SimplePlayerException ue
    ) {
      this.success = success;
      this.__isset_vector[0] = true;
      this.ue = ue;
    }

    public void read(TProtocol iprot) throws ProtocolIoException
    {
      iprot.readStructBegin();
      while (true)
      {
        TField field = iprot.readFieldBegin();
        if (field.type == 0) { 
          break;
        }
        switch (field.id)
        {
          case 0:
            if (field.type == 10) {
              // Setting the flag here lets the Client return a duration of 0 instead of treating
              // it as missing.
              this.success = iprot.readI64();
              this.__isset_vector[0] = true;
            } else { 
              TProtocolUtil.skip(iprot, field.type);
            }
            break;
          case 1:
            if (field.type == 12) {
              this.ue = new SimplePlayerException();
              this.ue.read(iprot);
            } else { 
              TProtocolUtil.skip(iprot, field.type);
            }
            break;
          default:
            TProtocolUtil.skip(iprot, field.type);
            break;
        }
        iprot.readFieldEnd();
      }
      iprot.readStructEnd();

    }

    public void write(TProtocol oprot) throws ProtocolIoException
    {
      StructWriter.writeStructBegin(oprot);

        // The value takes precedence over the exception, so at most one of the two fields is
        // written.
        if (this.__isset_vector[0]) {
            oprot.writeFieldBegin(SUCCESS_FIELD_DESC);
            oprot.writeI64(this.success);
            oprot.writeFieldEnd();
        } else if (null != this.ue) {
        oprot.writeFieldBegin(UE_FIELD_DESC);
        this.ue.write(oprot);
        oprot.writeFieldEnd();
      }
      oprot.writeFieldStop();
      oprot.writeStructEnd();
    }

  }

  /**
   * Fieldless request for getStatus; its write is a single empty-struct call.
   */
  public static final class getStatus_args implements Serializable {

    public getStatus_args(
    ) {
    }

    public void read(TProtocol iprot) throws ProtocolIoException
    {
      iprot.readStructBegin();

      while (true)
      {
        TField field = iprot.readFieldBegin();
        if (field.type == 0) { 
          break;
        }


        TProtocolUtil.skip(iprot, field.type);
        iprot.readFieldEnd();
      }
      iprot.readStructEnd();

    }

    public void write(TProtocol oprot) throws ProtocolIoException
    {
      StructWriter.writeEmptyStruct(oprot);
    }

  }

  /**
   * Reply body for getStatus: a SimplePlayerStatus struct at field 0 or an exception at field 1,
   * both type 12. Presence is judged by null, so no isset flags are kept.
   */
  public static final class getStatus_result implements Serializable {
    public SimplePlayerStatus success;
    public SimplePlayerException ue;

    private static final TField SUCCESS_FIELD_DESC = new TField((byte) 12, (short)0);
    private static final TField UE_FIELD_DESC = new TField((byte) 12, (short)1);

    public getStatus_result() {
    }

    public getStatus_result(
      SimplePlayerStatus success,
      SimplePlayerException ue
    ) {
      this.success = success;
      this.ue = ue;
    }

    public void read(TProtocol iprot) throws ProtocolIoException
    {
      iprot.readStructBegin();
      while (true)
      {
        TField field = iprot.readFieldBegin();
        if (field.type == 0) { 
          break;
        }
        switch (field.id)
        {
          case 0:
            if (field.type == 12) {
              // A new status object is filled from the nested struct, and its own read decides
              // which inner fields it keeps.
              this.success = new SimplePlayerStatus();
              this.success.read(iprot);
            } else { 
              TProtocolUtil.skip(iprot, field.type);
            }
            break;
          case 1:
            if (field.type == 12) {
              this.ue = new SimplePlayerException();
              this.ue.read(iprot);
            } else { 
              TProtocolUtil.skip(iprot, field.type);
            }
            break;
          default:
            TProtocolUtil.skip(iprot, field.type);
            break;
        }
        iprot.readFieldEnd();
      }
      iprot.readStructEnd();

    }

    public void write(TProtocol oprot) throws ProtocolIoException
    {
      StructWriter.writeStructBegin(oprot);

        // A non-null status is written in preference to the exception. With both null, the reply
        // has no fields and the Client throws code 5.
        if (null != this.success) {
        oprot.writeFieldBegin(SUCCESS_FIELD_DESC);
        this.success.write(oprot);
        oprot.writeFieldEnd();
      } else if (null != this.ue) {
        oprot.writeFieldBegin(UE_FIELD_DESC);
        this.ue.write(oprot);
        oprot.writeFieldEnd();
      }
      oprot.writeFieldStop();
      oprot.writeStructEnd();
    }

  }

  /**
   * Request body holding one optional string at field 1 (type 11).
   */
  public static final class isMimeTypeSupported_args implements Serializable {
    public String mimeType;

    private static final TField MIME_TYPE_FIELD_DESC = new TField((byte) 11, (short)1);

    public isMimeTypeSupported_args() {
    }

    public isMimeTypeSupported_args(
      String mimeType
    ) {
      this.mimeType = mimeType;
    }

    public void read(TProtocol iprot) throws ProtocolIoException
    {
      iprot.readStructBegin();
      while (true)
      {
        TField field = iprot.readFieldBegin();
        if (field.type == 0) { 
          break;
        }
        switch (field.id)
        {
          case 1:
            // A field 1 with a type other than string is skipped and mimeType stays null.
            if (field.type == 11) {
              this.mimeType = iprot.readString();
            } else { 
              TProtocolUtil.skip(iprot, field.type);
            }
            break;
          default:
            TProtocolUtil.skip(iprot, field.type);
            break;
        }
        iprot.readFieldEnd();
      }
      iprot.readStructEnd();

    }

    public void write(TProtocol oprot) throws ProtocolIoException
    {
      StructWriter.writeStructBegin(oprot);

        // A null mimeType writes no field, which the reader turns back into null.
        if (null != this.mimeType) {
        oprot.writeFieldBegin(MIME_TYPE_FIELD_DESC);
        oprot.writeString(this.mimeType);
        oprot.writeFieldEnd();
      }
      oprot.writeFieldStop();
      oprot.writeStructEnd();
    }

  }

  /**
   * Reply body for isMimeTypeSupported: a boolean at field 0 or an exception at field 1, with an
   * isset slot for the boolean.
   */
  public static final class isMimeTypeSupported_result implements Serializable {
    public boolean success;
    private boolean[] __isset_vector = new boolean[1];
    public SimplePlayerException ue;

    private static final TField SUCCESS_FIELD_DESC = new TField((byte) 2, (short)0);
    private static final TField UE_FIELD_DESC = new TField((byte) 12, (short)1);

    public isMimeTypeSupported_result() {
    }

    public isMimeTypeSupported_result(
      boolean success,
      SimplePlayerException ue
    ) {
      this.success = success;
      this.__isset_vector[0] = true;
      this.ue = ue;
    }

    public void read(TProtocol iprot) throws ProtocolIoException
    {
      iprot.readStructBegin();
      while (true)
      {
        TField field = iprot.readFieldBegin();
        if (field.type == 0) { 
          break;
        }
        switch (field.id)
        {
          case 0:
            // Reading a bool at id 0 is the only way the flag becomes set during decoding.
            if (field.type == 2) {
              this.success = iprot.readBool();
              this.__isset_vector[0] = true;
            } else { 
              TProtocolUtil.skip(iprot, field.type);
            }
            break;
          case 1:
            if (field.type == 12) {
              this.ue = new SimplePlayerException();
              this.ue.read(iprot);
            } else { 
              TProtocolUtil.skip(iprot, field.type);
            }
            break;
          default:
            TProtocolUtil.skip(iprot, field.type);
            break;
        }
        iprot.readFieldEnd();
      }
      iprot.readStructEnd();

    }

    public void write(TProtocol oprot) throws ProtocolIoException
    {
      StructWriter.writeStructBegin(oprot);

        // An unsupported type is a false answer that is still written, because the flag is true
        // whenever the handler returned.
        if (this.__isset_vector[0]) {
            oprot.writeFieldBegin(SUCCESS_FIELD_DESC);
            oprot.writeBool(this.success);
            oprot.writeFieldEnd();
        } else if (null != this.ue) {
        oprot.writeFieldBegin(UE_FIELD_DESC);
        this.ue.write(oprot);
        oprot.writeFieldEnd();
      }
      oprot.writeFieldStop();
      oprot.writeStructEnd();
    }

  }

  /**
   * Fieldless request for pause.
   */
  public static final class pause_args implements Serializable {

    public pause_args(
    ) {
    }

    public void read(TProtocol iprot) throws ProtocolIoException
    {
      iprot.readStructBegin();

      while (true)
      {
        TField field = iprot.readFieldBegin();
        if (field.type == 0) { 
          break;
        }


        TProtocolUtil.skip(iprot, field.type);
        iprot.readFieldEnd();
      }
      iprot.readStructEnd();

    }

    public void write(TProtocol oprot) throws ProtocolIoException
    {
      StructWriter.writeEmptyStruct(oprot);
    }

  }

  /**
   * Reply body for pause, limited to an optional exception at field 1.
   */
  public static final class pause_result implements Serializable {
    public SimplePlayerException ue;

    private static final TField UE_FIELD_DESC = new TField((byte) 12, (short)1);

    public pause_result() {
    }

    public pause_result(
      SimplePlayerException ue
    ) {
      this.ue = ue;
    }

    public void read(TProtocol iprot) throws ProtocolIoException
    {
      iprot.readStructBegin();
      while (true)
      {
        TField field = iprot.readFieldBegin();
        if (field.type == 0) { 
          break;
        }
        switch (field.id)
        {
          case 1:
            if (field.type == 12) {
              this.ue = new SimplePlayerException();
              this.ue.read(iprot);
            } else { 
              TProtocolUtil.skip(iprot, field.type);
            }
            break;
          default:
            TProtocolUtil.skip(iprot, field.type);
            break;
        }
        iprot.readFieldEnd();
      }
      iprot.readStructEnd();

    }

    public void write(TProtocol oprot) throws ProtocolIoException
    {
      StructWriter.writeStructBegin(oprot);

        // Writes the exception only when the handler threw it, so a successful pause produces an
        // empty struct.
        if (null != this.ue) {
        oprot.writeFieldBegin(UE_FIELD_DESC);
        this.ue.write(oprot);
        oprot.writeFieldEnd();
      }
      oprot.writeFieldStop();
      oprot.writeStructEnd();
    }

  }

  /**
   * Fieldless request for play.
   */
  public static final class play_args implements Serializable {

    public play_args(
    ) {
    }

    public void read(TProtocol iprot) throws ProtocolIoException
    {
      iprot.readStructBegin();

      while (true)
      {
        TField field = iprot.readFieldBegin();
        if (field.type == 0) { 
          break;
        }


        TProtocolUtil.skip(iprot, field.type);
        iprot.readFieldEnd();
      }
      iprot.readStructEnd();

    }

    public void write(TProtocol oprot) throws ProtocolIoException
    {
      StructWriter.writeEmptyStruct(oprot);
    }

  }

  /**
   * Reply body for play, limited to an optional exception at field 1.
   */
  public static final class play_result implements Serializable {
    public SimplePlayerException ue;

    private static final TField UE_FIELD_DESC = new TField((byte) 12, (short)1);

    public play_result() {
    }

    public play_result(
      SimplePlayerException ue
    ) {
      this.ue = ue;
    }

    public void read(TProtocol iprot) throws ProtocolIoException
    {
      iprot.readStructBegin();
      while (true)
      {
        TField field = iprot.readFieldBegin();
        if (field.type == 0) { 
          break;
        }
        switch (field.id)
        {
          case 1:
            // Field 1 is decoded only when it is a struct; a field 1 of another type is skipped
            // and the call counts as successful.
            if (field.type == 12) {
              this.ue = new SimplePlayerException();
              this.ue.read(iprot);
            } else { 
              TProtocolUtil.skip(iprot, field.type);
            }
            break;
          default:
            TProtocolUtil.skip(iprot, field.type);
            break;
        }
        iprot.readFieldEnd();
      }
      iprot.readStructEnd();

    }

    public void write(TProtocol oprot) throws ProtocolIoException
    {
      StructWriter.writeStructBegin(oprot);

        if (null != this.ue) {
        oprot.writeFieldBegin(UE_FIELD_DESC);
        this.ue.write(oprot);
        oprot.writeFieldEnd();
      }
      oprot.writeFieldStop();
      oprot.writeStructEnd();
    }

  }

  /**
   * Fieldless request for stop.
   */
  public static final class stop_args implements Serializable {

    public stop_args(
    ) {
    }

    public void read(TProtocol iprot) throws ProtocolIoException
    {
      iprot.readStructBegin();

      while (true)
      {
        TField field = iprot.readFieldBegin();
        if (field.type == 0) { 
          break;
        }


        TProtocolUtil.skip(iprot, field.type);
        iprot.readFieldEnd();
      }
      iprot.readStructEnd();

    }

    public void write(TProtocol oprot) throws ProtocolIoException
    {
      StructWriter.writeEmptyStruct(oprot);
    }

  }

  /**
   * Reply body for stop, limited to an optional exception at field 1.
   */
  public static final class stop_result implements Serializable {
    public SimplePlayerException ue;

    private static final TField UE_FIELD_DESC = new TField((byte) 12, (short)1);

    public stop_result() {
    }

    public stop_result(
      SimplePlayerException ue
    ) {
      this.ue = ue;
    }

    public void read(TProtocol iprot) throws ProtocolIoException
    {
      iprot.readStructBegin();
      while (true)
      {
        TField field = iprot.readFieldBegin();
        if (field.type == 0) { 
          break;
        }
        switch (field.id)
        {
          case 1:
            // As in the other void results, a mistyped field 1 is skipped rather than decoded,
            // leaving ue null.
            if (field.type == 12) {
              this.ue = new SimplePlayerException();
              this.ue.read(iprot);
            } else { 
              TProtocolUtil.skip(iprot, field.type);
            }
            break;
          default:
            TProtocolUtil.skip(iprot, field.type);
            break;
        }
        iprot.readFieldEnd();
      }
      iprot.readStructEnd();

    }

    public void write(TProtocol oprot) throws ProtocolIoException
    {
      StructWriter.writeStructBegin(oprot);

        if (null != this.ue) {
        oprot.writeFieldBegin(UE_FIELD_DESC);
        this.ue.write(oprot);
        oprot.writeFieldEnd();
      }
      oprot.writeFieldStop();
      oprot.writeStructEnd();
    }

  }

  /**
   * Request body for seek: the seek mode as an i32 enum value at field 1 and the position as an
   * i64 at field 2.
   */
  public static final class seek_args implements Serializable {
    public SimplePlayerSeekMode seekMode;
    public long positionMilliseconds;
    /**
     * Its single slot tracks positionMilliseconds only. Whether a seek mode is present is shown by
     * its being non-null.
     */
    private boolean[] __isset_vector = new boolean[1];

    /**
     * Type 8 is Thrift's i32, and the enum travels as its numeric value from getValue.
     */
    private static final TField SEEK_MODE_FIELD_DESC = new TField((byte) 8, (short)1);
    private static final TField POSITION_MILLISECONDS_FIELD_DESC = new TField((byte) 10, (short)2);

    public seek_args() {
    }

    public seek_args(
      SimplePlayerSeekMode seekMode,
      long positionMilliseconds
    ) {
      this.seekMode = seekMode;
      this.positionMilliseconds = positionMilliseconds;
      this.__isset_vector[0] = true;
    }

    public void read(TProtocol iprot) throws ProtocolIoException
    {
      iprot.readStructBegin();
      while (true)
      {
        TField field = iprot.readFieldBegin();
        if (field.type == 0) { 
          break;
        }
        switch (field.id)
        {
          case 1:
            if (field.type == 8) {
              // The i32 is turned back into the enum through findByValue, and SimplePlayerSeekMode
              // decides what an unrecognised number yields.
              this.seekMode = SimplePlayerSeekMode.findByValue(iprot.readI32());
            } else { 
              TProtocolUtil.skip(iprot, field.type);
            }
            break;
          case 2:
            if (field.type == 10) {
              this.positionMilliseconds = iprot.readI64();
              this.__isset_vector[0] = true;
            } else { 
              TProtocolUtil.skip(iprot, field.type);
            }
            break;
          default:
            TProtocolUtil.skip(iprot, field.type);
            break;
        }
        iprot.readFieldEnd();
      }
      iprot.readStructEnd();

    }

    public void write(TProtocol oprot) throws ProtocolIoException
    {
      StructWriter.writeStructBegin(oprot);

        // A null seek mode is left out entirely rather than written as a number.
        if (null != this.seekMode) {
        oprot.writeFieldBegin(SEEK_MODE_FIELD_DESC);
        oprot.writeI32(this.seekMode.getValue());
        oprot.writeFieldEnd();
      }
      // The position is always written, 0 included, independent of the isset slot.
      oprot.writeFieldBegin(POSITION_MILLISECONDS_FIELD_DESC);
      oprot.writeI64(this.positionMilliseconds);
      oprot.writeFieldEnd();
      oprot.writeFieldStop();
      oprot.writeStructEnd();
    }

  }

  /**
   * Reply body for seek, limited to an optional exception at field 1.
   */
  public static final class seek_result implements Serializable {
    public SimplePlayerException ue;

    private static final TField UE_FIELD_DESC = new TField((byte) 12, (short)1);

    public seek_result() {
    }

    public seek_result(
      SimplePlayerException ue
    ) {
      this.ue = ue;
    }

    public void read(TProtocol iprot) throws ProtocolIoException
    {
      iprot.readStructBegin();
      while (true)
      {
        TField field = iprot.readFieldBegin();
        if (field.type == 0) { 
          break;
        }
        switch (field.id)
        {
          case 1:
            if (field.type == 12) {
              this.ue = new SimplePlayerException();
              this.ue.read(iprot);
            } else { 
              TProtocolUtil.skip(iprot, field.type);
            }
            break;
          default:
            TProtocolUtil.skip(iprot, field.type);
            break;
        }
        iprot.readFieldEnd();
      }
      iprot.readStructEnd();

    }

    public void write(TProtocol oprot) throws ProtocolIoException
    {
      StructWriter.writeStructBegin(oprot);

        // Only an exception from the handler adds a field; a completed seek leaves the struct
        // empty.
        if (null != this.ue) {
        oprot.writeFieldBegin(UE_FIELD_DESC);
        this.ue.write(oprot);
        oprot.writeFieldEnd();
      }
      oprot.writeFieldStop();
      oprot.writeStructEnd();
    }

  }

  /**
   * Request body for setMediaSource: three optional strings (source, metadataJson and info at ids
   * 1, 2 and 5) and two booleans (autoPlay and playInBg at ids 3 and 4).
   */
  public static final class setMediaSource_args implements Serializable {
    public String source;
    public String metadataJson;
    public boolean autoPlay;
    /**
     * Slot 0 tracks autoPlay and slot 1 tracks playInBg. The strings need no flags because null
     * marks them absent.
     */
    private boolean[] __isset_vector = new boolean[2];
    public boolean playInBg;
    public String info;

    private static final TField SOURCE_FIELD_DESC = new TField((byte) 11, (short)1);
    private static final TField METADATA_JSON_FIELD_DESC = new TField((byte) 11, (short)2);
    private static final TField AUTO_PLAY_FIELD_DESC = new TField((byte) 2, (short)3);
    private static final TField PLAY_IN_BG_FIELD_DESC = new TField((byte) 2, (short)4);
    private static final TField INFO_FIELD_DESC = new TField((byte) 11, (short)5);

    public setMediaSource_args() {
    }

    /**
     * Both booleans are flagged as set because the caller supplied them explicitly.
     */
    public setMediaSource_args(
      String source,
      String metadataJson,
      boolean autoPlay,
      boolean playInBg,
      String info
    ) {
      this.source = source;
      this.metadataJson = metadataJson;
      this.autoPlay = autoPlay;
      this.__isset_vector[0] = true;
      this.playInBg = playInBg;
      this.__isset_vector[1] = true;
      this.info = info;
    }

    public void read(TProtocol iprot) throws ProtocolIoException
    {
      iprot.readStructBegin();
      while (true)
      {
        TField field = iprot.readFieldBegin();
        if (field.type == 0) { 
          break;
        }
        // Each id is accepted only with its declared type. For example, a source sent as a bool at
        // id 1 is skipped and source stays null.
        switch (field.id)
        {
          case 1:
            if (field.type == 11) {
              this.source = iprot.readString();
            } else { 
              TProtocolUtil.skip(iprot, field.type);
            }
            break;
          case 2:
            if (field.type == 11) {
              this.metadataJson = iprot.readString();
            } else { 
              TProtocolUtil.skip(iprot, field.type);
            }
            break;
          case 3:
            if (field.type == 2) {
              this.autoPlay = iprot.readBool();
              this.__isset_vector[0] = true;
            } else { 
              TProtocolUtil.skip(iprot, field.type);
            }
            break;
          case 4:
            if (field.type == 2) {
              this.playInBg = iprot.readBool();
              this.__isset_vector[1] = true;
            } else { 
              TProtocolUtil.skip(iprot, field.type);
            }
            break;
          case 5:
            if (field.type == 11) {
              this.info = iprot.readString();
            } else { 
              TProtocolUtil.skip(iprot, field.type);
            }
            break;
          default:
            TProtocolUtil.skip(iprot, field.type);
            break;
        }
        iprot.readFieldEnd();
      }
      iprot.readStructEnd();

    }

    public void write(TProtocol oprot) throws ProtocolIoException
    {
      StructWriter.writeStructBegin(oprot);

        // Strings are written only when non-null, in id order 1 and 2, then the booleans 3 and 4,
        // then 5. Example: with source set, metadataJson null, autoPlay true, playInBg false and
        // info null, fields 1, 3 and 4 are sent.
        if (null != this.source) {
        oprot.writeFieldBegin(SOURCE_FIELD_DESC);
        oprot.writeString(this.source);
        oprot.writeFieldEnd();
      }
        if (null != this.metadataJson) {
        oprot.writeFieldBegin(METADATA_JSON_FIELD_DESC);
        oprot.writeString(this.metadataJson);
        oprot.writeFieldEnd();
      }
      // The booleans are written on every call, regardless of their isset slots.
      oprot.writeFieldBegin(AUTO_PLAY_FIELD_DESC);
      oprot.writeBool(this.autoPlay);
      oprot.writeFieldEnd();
      oprot.writeFieldBegin(PLAY_IN_BG_FIELD_DESC);
      oprot.writeBool(this.playInBg);
      oprot.writeFieldEnd();
        if (null != this.info) {
        oprot.writeFieldBegin(INFO_FIELD_DESC);
        oprot.writeString(this.info);
        oprot.writeFieldEnd();
      }
      oprot.writeFieldStop();
      oprot.writeStructEnd();
    }

  }

  /**
   * Reply body for setMediaSource, limited to an optional exception at field 1.
   */
  public static final class setMediaSource_result implements Serializable {
    public SimplePlayerException ue;

    private static final TField UE_FIELD_DESC = new TField((byte) 12, (short)1);

    public setMediaSource_result() {
    }

    public setMediaSource_result(
      SimplePlayerException ue
    ) {
      this.ue = ue;
    }

    public void read(TProtocol iprot) throws ProtocolIoException
    {
      iprot.readStructBegin();
      while (true)
      {
        TField field = iprot.readFieldBegin();
        if (field.type == 0) { 
          break;
        }
        switch (field.id)
        {
          case 1:
            if (field.type == 12) {
              this.ue = new SimplePlayerException();
              this.ue.read(iprot);
            } else { 
              TProtocolUtil.skip(iprot, field.type);
            }
            break;
          default:
            TProtocolUtil.skip(iprot, field.type);
            break;
        }
        iprot.readFieldEnd();
      }
      iprot.readStructEnd();

    }

    public void write(TProtocol oprot) throws ProtocolIoException
    {
      StructWriter.writeStructBegin(oprot);

        // An empty struct tells the Client the media source was accepted without error.
        if (null != this.ue) {
        oprot.writeFieldBegin(UE_FIELD_DESC);
        this.ue.write(oprot);
        oprot.writeFieldEnd();
      }
      oprot.writeFieldStop();
      oprot.writeStructEnd();
    }

  }

  /**
   * Request body for setPlayerStyle: one optional string at field 1.
   */
  public static final class setPlayerStyle_args implements Serializable {
    public String styleJson;

    private static final TField STYLE_JSON_FIELD_DESC = new TField((byte) 11, (short)1);

    public setPlayerStyle_args() {
    }

    public setPlayerStyle_args(
      String styleJson
    ) {
      this.styleJson = styleJson;
    }

    public void read(TProtocol iprot) throws ProtocolIoException
    {
      iprot.readStructBegin();
      while (true)
      {
        TField field = iprot.readFieldBegin();
        if (field.type == 0) { 
          break;
        }
        switch (field.id)
        {
          case 1:
            if (field.type == 11) {
              // A styleJson sent with a non-string type is skipped and stays null.
              this.styleJson = iprot.readString();
            } else { 
              TProtocolUtil.skip(iprot, field.type);
            }
            break;
          default:
            TProtocolUtil.skip(iprot, field.type);
            break;
        }
        iprot.readFieldEnd();
      }
      iprot.readStructEnd();

    }

    public void write(TProtocol oprot) throws ProtocolIoException
    {
      StructWriter.writeStructBegin(oprot);

        // A null style string writes no field and is read back on the server as null.
        if (null != this.styleJson) {
        oprot.writeFieldBegin(STYLE_JSON_FIELD_DESC);
        oprot.writeString(this.styleJson);
        oprot.writeFieldEnd();
      }
      oprot.writeFieldStop();
      oprot.writeStructEnd();
    }

  }

  /**
   * Reply body for setPlayerStyle, limited to an optional exception at field 1.
   */
  public static final class setPlayerStyle_result implements Serializable {
    public SimplePlayerException ue;

    private static final TField UE_FIELD_DESC = new TField((byte) 12, (short)1);

    public setPlayerStyle_result() {
    }

    public setPlayerStyle_result(
      SimplePlayerException ue
    ) {
      this.ue = ue;
    }

    public void read(TProtocol iprot) throws ProtocolIoException
    {
      iprot.readStructBegin();
      while (true)
      {
        TField field = iprot.readFieldBegin();
        if (field.type == 0) { 
          break;
        }
        switch (field.id)
        {
          case 1:
            if (field.type == 12) {
              this.ue = new SimplePlayerException();
              this.ue.read(iprot);
            } else { 
              TProtocolUtil.skip(iprot, field.type);
            }
            break;
          default:
            TProtocolUtil.skip(iprot, field.type);
            break;
        }
        iprot.readFieldEnd();
      }
      iprot.readStructEnd();

    }

    public void write(TProtocol oprot) throws ProtocolIoException
    {
      StructWriter.writeStructBegin(oprot);

        if (null != this.ue) {
        oprot.writeFieldBegin(UE_FIELD_DESC);
        this.ue.write(oprot);
        oprot.writeFieldEnd();
      }
      oprot.writeFieldStop();
      oprot.writeStructEnd();
    }

  }

  /**
   * Request body carrying one DeviceCallback struct at field 1. A null callback is omitted and
   * arrives at the server as null.
   */
  public static final class addStatusCallback_args implements Serializable {
    public DeviceCallback cb;

    private static final TField CB_FIELD_DESC = new TField((byte) 12, (short)1);

    public addStatusCallback_args() {
    }

    public addStatusCallback_args(
      DeviceCallback cb
    ) {
      this.cb = cb;
    }

    public void read(TProtocol iprot) throws ProtocolIoException
    {
      iprot.readStructBegin();
      while (true)
      {
        TField field = iprot.readFieldBegin();
        if (field.type == 0) { 
          break;
        }
        switch (field.id)
        {
          case 1:
            if (field.type == 12) {
              // A new DeviceCallback is built and filled from the nested struct, so the server
              // works with its own decoded instance.
              this.cb = new DeviceCallback();
              this.cb.read(iprot);
            } else { 
              TProtocolUtil.skip(iprot, field.type);
            }
            break;
          default:
            TProtocolUtil.skip(iprot, field.type);
            break;
        }
        iprot.readFieldEnd();
      }
      iprot.readStructEnd();

    }

    public void write(TProtocol oprot) throws ProtocolIoException
    {
      StructWriter.writeStructBegin(oprot);

        if (null != this.cb) {
        oprot.writeFieldBegin(CB_FIELD_DESC);
        this.cb.write(oprot);
        oprot.writeFieldEnd();
      }
      oprot.writeFieldStop();
      oprot.writeStructEnd();
    }

  }

  /**
   * Reply body for addStatusCallback with no fields at all, not even an exception slot. Its only
   * job is to mark the call as complete.
   */
  public static final class addStatusCallback_result implements Serializable {

    public addStatusCallback_result(
    ) {
    }

    public void read(TProtocol iprot) throws ProtocolIoException
    {
      iprot.readStructBegin();

      while (true)
      {
        TField field = iprot.readFieldBegin();
        if (field.type == 0) { 
          break;
        }


        // Any fields a peer sends are skipped, so the Client still completes the call.
        TProtocolUtil.skip(iprot, field.type);
        iprot.readFieldEnd();
      }
      iprot.readStructEnd();

    }

    public void write(TProtocol oprot) throws ProtocolIoException
    {
      StructWriter.writeEmptyStruct(oprot);
    }

  }

  /**
   * Request body for removeStatusCallback, encoded the same way as addStatusCallback_args with the
   * callback at field 1.
   */
  public static final class removeStatusCallback_args implements Serializable {
    public DeviceCallback cb;

    private static final TField CB_FIELD_DESC = new TField((byte) 12, (short)1);

    public removeStatusCallback_args() {
    }

    public removeStatusCallback_args(
      DeviceCallback cb
    ) {
      this.cb = cb;
    }

    public void read(TProtocol iprot) throws ProtocolIoException
    {
      iprot.readStructBegin();
      while (true)
      {
        TField field = iprot.readFieldBegin();
        if (field.type == 0) { 
          break;
        }
        switch (field.id)
        {
          case 1:
            if (field.type == 12) {
              // A field 1 of any type other than struct is skipped, leaving cb null for the
              // implementation.
              this.cb = new DeviceCallback();
              this.cb.read(iprot);
            } else { 
              TProtocolUtil.skip(iprot, field.type);
            }
            break;
          default:
            TProtocolUtil.skip(iprot, field.type);
            break;
        }
        iprot.readFieldEnd();
      }
      iprot.readStructEnd();

    }

    public void write(TProtocol oprot) throws ProtocolIoException
    {
      StructWriter.writeStructBegin(oprot);

        if (null != this.cb) {
        oprot.writeFieldBegin(CB_FIELD_DESC);
        this.cb.write(oprot);
        oprot.writeFieldEnd();
      }
      oprot.writeFieldStop();
      oprot.writeStructEnd();
    }

  }

  /**
   * Fieldless reply body for removeStatusCallback.
   */
  public static final class removeStatusCallback_result implements Serializable {

    public removeStatusCallback_result(
    ) {
    }

    public void read(TProtocol iprot) throws ProtocolIoException
    {
      iprot.readStructBegin();

      while (true)
      {
        TField field = iprot.readFieldBegin();
        if (field.type == 0) { 
          break;
        }


        TProtocolUtil.skip(iprot, field.type);
        iprot.readFieldEnd();
      }
      iprot.readStructEnd();

    }

    public void write(TProtocol oprot) throws ProtocolIoException
    {
      StructWriter.writeEmptyStruct(oprot);
    }

  }

  /**
   * Request body holding the interval as an i64 at field 1.
   */
  public static final class setPositionUpdateInterval_args implements Serializable {
    public long freqMs;
    private boolean[] __isset_vector = new boolean[1];

    private static final TField FREQ_MS_FIELD_DESC = new TField((byte) 10, (short)1);

    public setPositionUpdateInterval_args() {
    }

    public setPositionUpdateInterval_args(
      long freqMs
    ) {
      this.freqMs = freqMs;
      this.__isset_vector[0] = true;
    }

    public void read(TProtocol iprot) throws ProtocolIoException
    {
      iprot.readStructBegin();
      while (true)
      {
        TField field = iprot.readFieldBegin();
        if (field.type == 0) { 
          break;
        }
        switch (field.id)
        {
          case 1:
            if (field.type == 10) {
              // Only an i64 at id 1 sets freqMs; otherwise the server receives 0.
              this.freqMs = iprot.readI64();
              this.__isset_vector[0] = true;
            } else { 
              TProtocolUtil.skip(iprot, field.type);
            }
            break;
          default:
            TProtocolUtil.skip(iprot, field.type);
            break;
        }
        iprot.readFieldEnd();
      }
      iprot.readStructEnd();

    }

    public void write(TProtocol oprot) throws ProtocolIoException
    {
      StructWriter.writeStructBegin(oprot);

      // The interval is written unconditionally, whatever its value or isset slot.
      oprot.writeFieldBegin(FREQ_MS_FIELD_DESC);
      oprot.writeI64(this.freqMs);
      oprot.writeFieldEnd();
      oprot.writeFieldStop();
      oprot.writeStructEnd();
    }

  }

  /**
   * Reply body for setPositionUpdateInterval, limited to an optional exception at field 1, through
   * which the implementation can reject an interval.
   */
  public static final class setPositionUpdateInterval_result implements Serializable {
    public SimplePlayerException ue;

    private static final TField UE_FIELD_DESC = new TField((byte) 12, (short)1);

    public setPositionUpdateInterval_result() {
    }

    public setPositionUpdateInterval_result(
      SimplePlayerException ue
    ) {
      this.ue = ue;
    }

    public void read(TProtocol iprot) throws ProtocolIoException
    {
      iprot.readStructBegin();
      while (true)
      {
        TField field = iprot.readFieldBegin();
        if (field.type == 0) { 
          break;
        }
        switch (field.id)
        {
          case 1:
            if (field.type == 12) {
              this.ue = new SimplePlayerException();
              this.ue.read(iprot);
            } else { 
              TProtocolUtil.skip(iprot, field.type);
            }
            break;
          default:
            TProtocolUtil.skip(iprot, field.type);
            break;
        }
        iprot.readFieldEnd();
      }
      iprot.readStructEnd();

    }

    public void write(TProtocol oprot) throws ProtocolIoException
    {
      StructWriter.writeStructBegin(oprot);

        if (null != this.ue) {
        oprot.writeFieldBegin(UE_FIELD_DESC);
        this.ue.write(oprot);
        oprot.writeFieldEnd();
      }
      oprot.writeFieldStop();
      oprot.writeStructEnd();
    }

  }

  /**
   * Request body for sendCommand: one optional string at field 1.
   */
  public static final class sendCommand_args implements Serializable {
    public String command;

    private static final TField COMMAND_FIELD_DESC = new TField((byte) 11, (short)1);

    public sendCommand_args() {
    }

    public sendCommand_args(
      String command
    ) {
      this.command = command;
    }

    public void read(TProtocol iprot) throws ProtocolIoException
    {
      iprot.readStructBegin();
      while (true)
      {
        TField field = iprot.readFieldBegin();
        if (field.type == 0) { 
          break;
        }
        switch (field.id)
        {
          case 1:
            if (field.type == 11) {
              this.command = iprot.readString();
            } else { 
              TProtocolUtil.skip(iprot, field.type);
            }
            break;
          default:
            TProtocolUtil.skip(iprot, field.type);
            break;
        }
        iprot.readFieldEnd();
      }
      iprot.readStructEnd();

    }

    public void write(TProtocol oprot) throws ProtocolIoException
    {
      StructWriter.writeStructBegin(oprot);

        // A null command writes no field, so the server's sendCommand receives null.
        if (null != this.command) {
        oprot.writeFieldBegin(COMMAND_FIELD_DESC);
        oprot.writeString(this.command);
        oprot.writeFieldEnd();
      }
      oprot.writeFieldStop();
      oprot.writeStructEnd();
    }

  }

  /**
   * Reply body for sendCommand, limited to an optional exception at field 1.
   */
  public static final class sendCommand_result implements Serializable {
    public SimplePlayerException ue;

    private static final TField UE_FIELD_DESC = new TField((byte) 12, (short)1);

    public sendCommand_result() {
    }

    public sendCommand_result(
      SimplePlayerException ue
    ) {
      this.ue = ue;
    }

    public void read(TProtocol iprot) throws ProtocolIoException
    {
      iprot.readStructBegin();
      while (true)
      {
        TField field = iprot.readFieldBegin();
        if (field.type == 0) { 
          break;
        }
        switch (field.id)
        {
          case 1:
            if (field.type == 12) {
              this.ue = new SimplePlayerException();
              this.ue.read(iprot);
            } else { 
              TProtocolUtil.skip(iprot, field.type);
            }
            break;
          default:
            TProtocolUtil.skip(iprot, field.type);
            break;
        }
        iprot.readFieldEnd();
      }
      iprot.readStructEnd();

    }

    public void write(TProtocol oprot) throws ProtocolIoException
    {
      StructWriter.writeStructBegin(oprot);

        if (null != this.ue) {
        oprot.writeFieldBegin(UE_FIELD_DESC);
        this.ue.write(oprot);
        oprot.writeFieldEnd();
      }
      oprot.writeFieldStop();
      oprot.writeStructEnd();
    }

  }

  /**
   * Fieldless request for getMediaInfo.
   */
  public static final class getMediaInfo_args implements Serializable {

    public getMediaInfo_args(
    ) {
    }

    public void read(TProtocol iprot) throws ProtocolIoException
    {
      iprot.readStructBegin();

      while (true)
      {
        TField field = iprot.readFieldBegin();
        if (field.type == 0) { 
          break;
        }


        TProtocolUtil.skip(iprot, field.type);
        iprot.readFieldEnd();
      }
      iprot.readStructEnd();

    }

    public void write(TProtocol oprot) throws ProtocolIoException
    {
      StructWriter.writeEmptyStruct(oprot);
    }

  }

  /**
   * Reply body for getMediaInfo, shaped like getStatus_result: a SimplePlayerMediaInfo struct at
   * field 0 or an exception at field 1, with null meaning absent.
   */
  public static final class getMediaInfo_result implements Serializable {
    public SimplePlayerMediaInfo success;
    public SimplePlayerException ue;

    private static final TField SUCCESS_FIELD_DESC = new TField((byte) 12, (short)0);
    private static final TField UE_FIELD_DESC = new TField((byte) 12, (short)1);

    public getMediaInfo_result() {
    }

    public getMediaInfo_result(
      SimplePlayerMediaInfo success,
      SimplePlayerException ue
    ) {
      this.success = success;
      this.ue = ue;
    }

    public void read(TProtocol iprot) throws ProtocolIoException
    {
      iprot.readStructBegin();
      while (true)
      {
        TField field = iprot.readFieldBegin();
        if (field.type == 0) { 
          break;
        }
        switch (field.id)
        {
          case 0:
            if (field.type == 12) {
              // The media-info object is created only when field 0 arrives as a struct, so a
              // mistyped field 0 leaves success null and the Client throws code 5.
              this.success = new SimplePlayerMediaInfo();
              this.success.read(iprot);
            } else { 
              TProtocolUtil.skip(iprot, field.type);
            }
            break;
          case 1:
            if (field.type == 12) {
              this.ue = new SimplePlayerException();
              this.ue.read(iprot);
            } else { 
              TProtocolUtil.skip(iprot, field.type);
            }
            break;
          default:
            TProtocolUtil.skip(iprot, field.type);
            break;
        }
        iprot.readFieldEnd();
      }
      iprot.readStructEnd();

    }

    public void write(TProtocol oprot) throws ProtocolIoException
    {
      StructWriter.writeStructBegin(oprot);

        // Example: if the handler returned a media-info object, only field 0 is written. If it
        // threw SimplePlayerException, success is null and field 1 is written. If it returned
        // null, neither field is written.
        if (null != this.success) {
        oprot.writeFieldBegin(SUCCESS_FIELD_DESC);
        this.success.write(oprot);
        oprot.writeFieldEnd();
      } else if (null != this.ue) {
        oprot.writeFieldBegin(UE_FIELD_DESC);
        this.ue.write(oprot);
        oprot.writeFieldEnd();
      }
      oprot.writeFieldStop();
      oprot.writeStructEnd();
    }

  }

}
