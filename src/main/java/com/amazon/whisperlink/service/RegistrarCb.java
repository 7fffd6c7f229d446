/*
 * Carries the four discovery callbacks of Iface across a Thrift-style protocol in both directions.
 * Client turns each call into a call message whose body is one of the *_args structs. On the
 * receiving side, Processor reads the message name, decodes the matching *_args struct and invokes
 * a local Iface. Only discoveryComplete is a round trip: Client blocks for a reply and Processor
 * answers with an empty discoveryComplete_result. The other three calls are sent and flushed with
 * no reply. Client's sequence counter is what ties that single reply to the call that asked for
 * it.
 */
package com.amazon.whisperlink.service;

import rpc.AppErrorException;
import rpc.ProtocolIoException;
import rpc.RequestProcessor;
import rpc.ServiceClient;

import java.io.Serializable;

import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TMessage;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolException;
import rpc.ClientFactory;

/**
 * Callback Registrar Interface
 * Receives discovery events from an explorer.
 */
public class RegistrarCb {

  /**
   * Implemented both by Client, which forwards each call over the wire, and by the local receiver
   * that Processor dispatches decoded calls to.
   */
  public interface Iface {

    /**
     * A matching service has been discovered.
     *
     * @param device The properties of the remote device.
     * @param description The properties of the discovered service.
     * @param explorerId Identifier of the reporting explorer.
     */
    public void serviceAdded(Device device, Description description, String explorerId) throws ProtocolIoException;

    /**
     * A previously discovered service has been removed.
     *
     * @param device The properties of the remote device.
     * @param description The properties of the removed service.
     * @param explorerId Identifier of the reporting explorer.
     */
    public void serviceRemoved(Device device, Description description, String explorerId) throws ProtocolIoException;

    /**
    * The current search is completed.
    *
    * @param explorerId Identifier of the reporting explorer.
    */
    public void searchComplete(String explorerId) throws ProtocolIoException;

    /**
     * Discovery is completed.
     *
     * @param explorerId Identifier of the reporting explorer.
     */
    public void discoveryComplete(String explorerId) throws ProtocolIoException;

  }

  /**
   * All four methods share the one seqid_ counter and the two protocols. The class does no locking
   * of its own, so calls on one instance share ids and streams.
   */
  public static class Client implements ServiceClient, Iface {


    /**
     * iprot and oprot may be the same object, as Factory.getClient(iprot) arranges. Only
     * discoveryComplete ever reads from iprot.
     */
    public Client(TProtocol iprot, TProtocol oprot) {
      iprot_ = iprot;
      oprot_ = oprot;
    }

    protected TProtocol iprot_, oprot_;
    /**
     * Starts at 0 and is pre-incremented per call, so the first message carries id 1. For example,
     * serviceAdded followed by discoveryComplete sends ids 1 and 2, and the discoveryComplete
     * reply must then carry 2.
     */
    protected int seqid_;


    public TProtocol getInputProtocol() { return iprot_; }

    public TProtocol getOutputProtocol() { return oprot_; }

    // Message type 1 is a call, 3 an exception reply.

    @Override
    public void serviceAdded(Device device, Description description, String explorerId) throws ProtocolIoException
    {
      // Sends a call and returns after the flush without reading anything from iprot_, so the
      // caller learns nothing about how the receiver handled it. serviceRemoved and searchComplete
      // work the same way.
      oprot_.writeMessageBegin(new TMessage((byte) 1, ++seqid_, "serviceAdded"));
      serviceAdded_args args = new serviceAdded_args();
      args.device = device;
      args.descriprion = description;
      args.explorerId = explorerId;
      // A null argument is left out of the struct entirely, and the receiver's read then leaves
      // that field null.
      args.write(oprot_);
      oprot_.writeMessageEnd();
      // The flush pushes the message through the transport before the method returns.
      oprot_.getTransport().flush();
    }

    @Override
    public void serviceRemoved(Device device, Description description, String explorerId) throws ProtocolIoException
    {
      oprot_.writeMessageBegin(new TMessage((byte) 1, ++seqid_, "serviceRemoved"));
      serviceRemoved_args args = new serviceRemoved_args();
      args.device = device;
      args.descriprion = description;
      args.explorerId = explorerId;
      args.write(oprot_);
      oprot_.writeMessageEnd();
      oprot_.getTransport().flush();
    }

    @Override
    public void searchComplete(String explorerId) throws ProtocolIoException
    {
      oprot_.writeMessageBegin(new TMessage((byte) 1, ++seqid_, "searchComplete"));
      searchComplete_args args = new searchComplete_args();
      args.explorerId = explorerId;
      args.write(oprot_);
      oprot_.writeMessageEnd();
      oprot_.getTransport().flush();
    }

    @Override
    public void discoveryComplete(String explorerId) throws ProtocolIoException
    {
      oprot_.writeMessageBegin(new TMessage((byte) 1, ++seqid_, "discoveryComplete"));
      discoveryComplete_args args = new discoveryComplete_args();
      args.explorerId = explorerId;
      args.write(oprot_);
      oprot_.writeMessageEnd();
      oprot_.getTransport().flush();

      // Blocks until the receiver answers. This is the only Client method that reads iprot_.
      TMessage msg = iprot_.readMessageBegin();
      // An exception reply is decoded and its message ended before rethrowing, so nothing of it is
      // left on the input.
      if (msg.type == 3) {
        AppErrorException x = AppErrorException.readFrom(iprot_);
        iprot_.readMessageEnd();
        throw x;
      }
      // seqid_ still holds the id this call sent, unless another call on the same Client ran in
      // between.
      if (msg.seqid != seqid_) {
        // error code 4: bad sequence id
        throw new AppErrorException(4, "discoveryComplete failed: out of sequence response");
      }
      // The result struct has no fields, so reading it just consumes the reply body up to its stop
      // marker.
      discoveryComplete_result result = new discoveryComplete_result();
      result.read(iprot_);
      iprot_.readMessageEnd();
      return;
    }

    /**
     * Creates Clients over given protocols. The one-argument getClient reuses a single protocol
     * for both input and output.
     */
    public static class Factory implements ClientFactory {
        
      public ServiceClient getClient(TProtocol iprot,
                                     TProtocol oprot) {
        return createClient(iprot, oprot);
      }   
      
      @Override
      public Client getClient(TProtocol iprot) {
        return new Client(iprot, iprot);
      }   

      public Client createClient(TProtocol iprot,
                               TProtocol oprot) {
        return new Client(iprot, oprot);
      }           
    }    
  }
  
  /**
   * Processes requests received by the server.
   */
  public static class Processor<I extends Iface> implements RequestProcessor {

    /**
     * Receives every decoded call. Processor holds no other state, so one instance can serve any
     * number of messages in turn.
     */
    private Iface iface_;

    public Processor(Iface iface)
    {
      iface_ = iface;
    }

    @Override
    public boolean process(TProtocol iprot, TProtocol oprot) throws ProtocolIoException {
      // Passing null makes the three-argument form read the message header itself.
      return process(iprot, oprot, null);
    }

    /**
     * smsg lets a caller that has already read the message header hand it in, so the header is not
     * read twice; with null it is read here. Returns true when the message was dispatched or
     * answered as unknown, and false after a TProtocolException.
     */
    public boolean process(TProtocol iprot, TProtocol oprot, TMessage smsg) throws ProtocolIoException {
      TMessage msg = smsg;
      if (msg == null ) {
          msg = iprot.readMessageBegin();
      }
      // Captured before the try so the catch handler can echo the same id in its exception reply.
      int seqid = msg.seqid;
      try {
        if (msg.name.equals("serviceAdded")) {
          // Read arguments
          serviceAdded_args args = new serviceAdded_args();
          args.read(iprot);
          // The message is ended before the handler runs, so the call's input is fully consumed
          // before any handler work starts.
          iprot.readMessageEnd();
          // No reply is written for serviceAdded, serviceRemoved or searchComplete, which matches
          // the Client, since it never reads one for these calls.
          iface_.serviceAdded(args.device, args.descriprion, args.explorerId);
        }
        else if (msg.name.equals("serviceRemoved")) {
            // Read arguments
            serviceRemoved_args args = new serviceRemoved_args();
            args.read(iprot);
            iprot.readMessageEnd();
            iface_.serviceRemoved(args.device, args.descriprion, args.explorerId);
          }
        else if (msg.name.equals("searchComplete")) {
            // Read arguments
            searchComplete_args args = new searchComplete_args();
            args.read(iprot);
            iprot.readMessageEnd();
            iface_.searchComplete(args.explorerId);
        }
        else if (msg.name.equals("discoveryComplete")) {
        // Read arguments
          discoveryComplete_args args = new discoveryComplete_args();
          args.read(iprot);
          iprot.readMessageEnd();
          // Written only after the handler returns. It echoes the incoming seqid so the Client's
          // sequence check accepts it.
          discoveryComplete_result result = new discoveryComplete_result();

          iface_.discoveryComplete(args.explorerId);
          // message type 2: reply
          oprot.writeMessageBegin(new TMessage((byte) 2, seqid, "discoveryComplete"));
          result.write(oprot);
          oprot.writeMessageEnd();
          oprot.getTransport().flush();
        }
        else {
          // skip the unknown call's argument struct (type 12)
          org.apache.thrift.protocol.TProtocolUtil.skip(iprot, (byte) 12);
          iprot.readMessageEnd();
          // error code 1: unknown method
          AppErrorException x = new AppErrorException(1, "Invalid method name: '" + msg.name + "'");
          // The exception reply keeps the caller's name and id so the sender can match it to its
          // call.
          oprot.writeMessageBegin(new TMessage((byte) 3, msg.seqid, msg.name));
          x.write(oprot);
          oprot.writeMessageEnd();
          oprot.getTransport().flush();
        }
        return true;
      } catch (TProtocolException x) {
        // After a decode failure the input message is ended, and the reply carries code 7 with the
        // exception's text.
        iprot.readMessageEnd();
        // error code 7: protocol error
        AppErrorException result = new AppErrorException(7, x.getMessage());
        rpcutil.ThriftWriters.writeException(oprot, new TMessage(
          (byte) 3, seqid, msg.name), result, oprot);
        // false signals that this message failed to decode, unlike the unknown-method case, which
        // still returns true.
        return false;
      }
    }
  }

  // Field type codes: 0 stop, 11 string, 12 struct.

  @SuppressWarnings("serial")
  public static final class serviceAdded_args implements Serializable {

    /**
     * Field id 1, a struct. It stays null when absent or when sent with any other type.
     */
    public Device device;

    /**
     * Field id 2, a struct, with the same null rule as device.
     */
    public Description descriprion;

    /**
     * Field id 3, a string.
     */
    public String explorerId;

    public serviceAdded_args() {
    }

    public serviceAdded_args(
        Device device,
        Description descriprion,
        String explorerId) {
      this.device = device;
      this.descriprion = descriprion;
      this.explorerId = explorerId;
    }

    /**
     * Each descriptor pairs a wire type code with a field id. These ids must match the case labels
     * in read, or the two sides will not agree on field layout.
     */
    private static final TField DEVICE_FIELD_DESC = new TField((byte)12, (short)1);
    private static final TField DESCRIPRION_FIELD_DESC = new TField((byte)12, (short)2);
    private static final TField EXPLORER_ID_FIELD_DESC = new TField((byte)11, (short)3);

    /**
     * Null fields are omitted and a stop marker always follows, so an all-null instance still
     * writes the field stop and closes the struct.
     */
    public void write(TProtocol oprot) throws ProtocolIoException {
      rpcutil.ThriftWriters.writeArgsStruct(oprot);
      if (this.device != null) {
        oprot.writeFieldBegin(DEVICE_FIELD_DESC);
        this.device.write(oprot);
        oprot.writeFieldEnd();
      }
      if (this.descriprion != null) {
        oprot.writeFieldBegin(DESCRIPRION_FIELD_DESC);
        this.descriprion.write(oprot);
        oprot.writeFieldEnd();
      }
      if (this.explorerId != null) {
        oprot.writeFieldBegin(EXPLORER_ID_FIELD_DESC);
        oprot.writeString(this.explorerId);
        oprot.writeFieldEnd();
      }
      oprot.writeFieldStop();
      oprot.writeStructEnd();
    }

    /**
     * Reads fields in any order until the stop marker, type 0. A known id with an unexpected type
     * is skipped, as is any unknown id; for example, id 3 arriving as a struct leaves explorerId
     * unset. Fields that are not present keep their previous values, which are null on a fresh
     * instance as the Processor uses.
     */
    public void read(TProtocol iprot) throws ProtocolIoException {
      iprot.readStructBegin();
      while (true) {
        TField field = iprot.readFieldBegin();
        if (field.type == 0) {
          break;
        }
        switch (field.id) {
          case 1:
            if (field.type == 12) {
              // A new Device is created for each occurrence of field 1, so a repeated field
              // replaces the earlier value rather than merging into it.
              this.device = new Device();
              this.device.read(iprot);
            } else { 
              org.apache.thrift.protocol.TProtocolUtil.skip(iprot, field.type);
            }
            break;
          case 2:
            if (field.type == 12) {
              this.descriprion = new Description();
              this.descriprion.read(iprot);
            } else { 
              org.apache.thrift.protocol.TProtocolUtil.skip(iprot, field.type);
            }
            break;
          case 3:
            if (field.type == 11) {
              this.explorerId = iprot.readString();
            } else { 
              org.apache.thrift.protocol.TProtocolUtil.skip(iprot, field.type);
            }
            break;
          default:
            org.apache.thrift.protocol.TProtocolUtil.skip(iprot, field.type);
            break;
        }
        // Runs for matched, mismatched and unknown fields alike, so each readFieldBegin is paired
        // with a readFieldEnd.
        iprot.readFieldEnd();
      }
      iprot.readStructEnd();
    }
  }

  /**
   * Same field ids, types and rules as serviceAdded_args. Only the message name tells the two
   * calls apart on the wire.
   */
  @SuppressWarnings("serial")
  public static final class serviceRemoved_args implements Serializable {

    public Device device;

    public Description descriprion;

    public String explorerId;

    public serviceRemoved_args() {
    }

    public serviceRemoved_args(
        Device device,
        Description descriprion,
        String explorerId) {
      this.device = device;
      this.descriprion = descriprion;
      this.explorerId = explorerId;
    }

    private static final TField DEVICE_FIELD_DESC = new TField((byte)12, (short)1);
    private static final TField DESCRIPRION_FIELD_DESC = new TField((byte)12, (short)2);
    private static final TField EXPLORER_ID_FIELD_DESC = new TField((byte)11, (short)3);

    public void write(TProtocol oprot) throws ProtocolIoException {
      rpcutil.ThriftWriters.writeArgsStruct(oprot);
      if (this.device != null) {
        oprot.writeFieldBegin(DEVICE_FIELD_DESC);
        this.device.write(oprot);
        oprot.writeFieldEnd();
      }
      if (this.descriprion != null) {
        oprot.writeFieldBegin(DESCRIPRION_FIELD_DESC);
        this.descriprion.write(oprot);
        oprot.writeFieldEnd();
      }
      if (this.explorerId != null) {
        oprot.writeFieldBegin(EXPLORER_ID_FIELD_DESC);
        oprot.writeString(this.explorerId);
        oprot.writeFieldEnd();
      }
      oprot.writeFieldStop();
      oprot.writeStructEnd();
    }

    /**
     * Must decode exactly what write above produces: ids 1 and 2 as structs, id 3 as a string.
     */
    public void read(TProtocol iprot) throws ProtocolIoException {
      iprot.readStructBegin();
      while (true) {
        TField field = iprot.readFieldBegin();
        if (field.type == 0) {
          break;
        }
        switch (field.id) {
          case 1:
            if (field.type == 12) {
              this.device = new Device();
              this.device.read(iprot);
            } else { 
              org.apache.thrift.protocol.TProtocolUtil.skip(iprot, field.type);
            }
            break;
          case 2:
            if (field.type == 12) {
              this.descriprion = new Description();
              this.descriprion.read(iprot);
            } else { 
              org.apache.thrift.protocol.TProtocolUtil.skip(iprot, field.type);
            }
            break;
          case 3:
            if (field.type == 11) {
              this.explorerId = iprot.readString();
            } else { 
              org.apache.thrift.protocol.TProtocolUtil.skip(iprot, field.type);
            }
            break;
          default:
            org.apache.thrift.protocol.TProtocolUtil.skip(iprot, field.type);
            break;
        }
        iprot.readFieldEnd();
      }
      iprot.readStructEnd();
    }
  }

  /**
   * Here explorerId is field id 1, not 3 as in the added and removed args, so field ids are local
   * to each struct.
   */
  @SuppressWarnings("serial")
  public static final class searchComplete_args implements Serializable {
    public String explorerId;

    public searchComplete_args() {
    }

    public searchComplete_args(
        String explorerId) {
      this.explorerId = explorerId;
    }

    private static final TField EXPLORER_ID_FIELD_DESC = new TField((byte)11, (short)1);

    public void write(TProtocol oprot) throws ProtocolIoException {
      rpcutil.ThriftWriters.writeArgsStruct(oprot);
      if (this.explorerId != null) {
        oprot.writeFieldBegin(EXPLORER_ID_FIELD_DESC);
        oprot.writeString(this.explorerId);
        oprot.writeFieldEnd();
      }
      oprot.writeFieldStop();
      oprot.writeStructEnd();
    }

    /**
     * Anything other than id 1 as a string is skipped. An empty struct leaves explorerId null, and
     * the Processor passes that null on to the handler.
     */
    public void read(TProtocol iprot) throws ProtocolIoException {
      iprot.readStructBegin();
      while (true) {
        TField field = iprot.readFieldBegin();
        if (field.type == 0) {
          break;
        }
        switch (field.id) {
          case 1:
            if (field.type == 11) {
              this.explorerId = iprot.readString();
            } else {
              org.apache.thrift.protocol.TProtocolUtil.skip(iprot, field.type);
            }
            break;
          default:
            org.apache.thrift.protocol.TProtocolUtil.skip(iprot, field.type);
            break;
        }
        iprot.readFieldEnd();
      }
      iprot.readStructEnd();
    }
  }

  /**
   * Same layout as searchComplete_args. It is the argument struct for the one call that receives a
   * reply.
   */
  @SuppressWarnings("serial")
  public static final class discoveryComplete_args implements Serializable {

    public String explorerId;

    public discoveryComplete_args() {
    }

    public discoveryComplete_args(
        String explorerId) {
      this.explorerId = explorerId;
    }

    private static final TField EXPLORER_ID_FIELD_DESC = new TField((byte)11, (short)1);

    public void write(TProtocol oprot) throws ProtocolIoException {
      rpcutil.ThriftWriters.writeArgsStruct(oprot);
      if (this.explorerId != null) {
        oprot.writeFieldBegin(EXPLORER_ID_FIELD_DESC);
        oprot.writeString(this.explorerId);
        oprot.writeFieldEnd();
      }
      oprot.writeFieldStop();
      oprot.writeStructEnd();
    }

    public void read(TProtocol iprot) throws ProtocolIoException {
      iprot.readStructBegin();
      while (true) {
        TField field = iprot.readFieldBegin();
        if (field.type == 0) {
          break;
        }
        switch (field.id) {
          case 1:
            if (field.type == 11) {
              this.explorerId = iprot.readString();
            } else { 
              org.apache.thrift.protocol.TProtocolUtil.skip(iprot, field.type);
            }
            break;
          default:
            org.apache.thrift.protocol.TProtocolUtil.skip(iprot, field.type);
            break;
        }
        iprot.readFieldEnd();
      }
      iprot.readStructEnd();
    }
  }

  /**
   * Carries no data. Its presence in a reply is what tells the waiting Client that
   * discoveryComplete finished on the receiver.
   */
  @SuppressWarnings("serial")
  public static final class discoveryComplete_result implements Serializable {

    public discoveryComplete_result() {
    }

    /**
     * Every field is skipped until the stop marker, so a reply carrying extra fields still reads
     * cleanly.
     */
    public void read(TProtocol iprot) throws ProtocolIoException {
      byte ftype;
      iprot.readStructBegin();
      while (true) {
        TField field = iprot.readFieldBegin();
        if ((ftype = field.type) == 0) {
          break;
        }
        switch (field.id) {
          default:
            org.apache.thrift.protocol.TProtocolUtil.skip(iprot, ftype);
            break;
        }
        iprot.readFieldEnd();
      }
      iprot.readStructEnd();
    }

    public void write(TProtocol oprot) throws ProtocolIoException {
      // Delegates the whole empty body to the shared helper, unlike the args classes, which write
      // their own stop marker and struct end.
      rpcutil.ThriftWriters.writeEmptyStruct(oprot);
    }
  }

}
