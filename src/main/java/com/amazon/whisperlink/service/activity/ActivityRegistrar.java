/*
 * Carries activity-registry operations over Thrift protocols: registering and deregistering
 * activities, searching, managing change subscriptions, reporting device changes and changing an
 * activity's access level. Iface lists the operations. Client turns each call into a call message
 * built from an _args struct, waits for the reply and decodes an _result struct. Processor reads
 * one incoming call, dispatches on its method name to an Iface implementation and writes a reply
 * with the same sequence number. Each _args and _result class encodes one side of one operation,
 * and both ends must agree on its field ids and wire types.
 */
package com.amazon.whisperlink.service.activity;

import rpc.AppErrorException;
import rpc.ClientFactory;
import rpc.ProtocolIoException;
import rpc.RequestProcessor;
import rpc.ServiceClient;

import support.ProtocolWriter;

import com.amazon.whisperlink.service.Device;
import com.amazon.whisperlink.service.DeviceCallback;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TList;
import org.apache.thrift.protocol.TMessage;

// Wire codes: field types 0 = stop, 8 = i32, 12 = struct, 15 = list;
// message types 1 = call, 2 = reply, 3 = exception;
// error codes 1 = unknown method, 4 = out of sequence, 5 = missing result, 7 = protocol error.
public class ActivityRegistrar {

   /**
    * The operations are shared by Client, which sends them over the wire, and by the service
    * object that Processor dispatches decoded calls to. Every method is declared to throw
    * ProtocolIoException.
    */
   public interface Iface {

      /**
       * The reply to this operation carries no fields, so on the client side returning without an
       * exception is the only sign of success.
       */
      public void registerActivity(Device sourceDevice, WPActivity activity) throws ProtocolIoException;

      public void deregisterActivity(Device sourceDevice, BasicActivityKey key) throws ProtocolIoException;

      /**
       * On the client side this returns only a non-null list. A reply without a list field raises
       * error code 5 instead of returning null.
       */
      public List<Device> searchActivities(DeviceCallback callback) throws ProtocolIoException;

      /**
       * Client never returns null here; a reply missing the subscription struct raises error code
       * 5.
       */
      public ActivityRegistrarSubscription subscribeToChanges(DeviceCallback callback) throws ProtocolIoException;

      public ActivityRegistrarSubscription renewSubscriptions(DeviceCallback callback) throws ProtocolIoException;

      /**
       * Void like registerActivity: the client sees success only as the absence of an exception.
       */
      public void cancelSubscriptions(DeviceCallback callback) throws ProtocolIoException;

      public void activityDevicesModified(Device sourceDevice, BasicActivityKey activityKey, List<Device> devices) throws ProtocolIoException;

      /**
       * The result is an enum decoded from an i32. Client raises code 5 rather than returning null
       * when it is absent.
       */
      public AccessLevelChangeCode changeActivityAccessLevel(Device origin, Device sourceDevice, BasicActivityKey key, ActivityAccessLevel newAccessLevel) throws ProtocolIoException;

   }

   /**
    * Synchronous caller: each method writes its request to oprot_, flushes, then blocks reading
    * the reply from iprot_. It shares seqid_ across calls, so one call must finish reading its
    * reply before the next starts.
    */
   public static class Client implements ServiceClient, Iface {
      /**
       * Builds clients over given protocols. The one-argument form uses a single protocol for both
       * directions.
       */
      public static class Factory implements ClientFactory {
         public Factory() {}
         @Override
         public Client getClient(org.apache.thrift.protocol.TProtocol prot) {
           // The same protocol object serves as input and output, so requests and replies go
           // through one instance.
           return new Client(prot, prot);
         }
         @Override
         public Client getClient(org.apache.thrift.protocol.TProtocol iprot, org.apache.thrift.protocol.TProtocol oprot) {
           return new Client(iprot, oprot);
         }
      }

      /**
       * Only stores the protocols; no I/O happens until the first call.
       */
      public Client(org.apache.thrift.protocol.TProtocol iprot, org.apache.thrift.protocol.TProtocol oprot)
      {
        iprot_ = iprot;
        oprot_ = oprot;
      }

      protected org.apache.thrift.protocol.TProtocol iprot_;
      protected org.apache.thrift.protocol.TProtocol oprot_;

      /**
       * Sequence number of the latest request. It starts at 0, so the first call sends 1, and each
       * reply must echo the current value or the call fails with code 4.
       */
      protected int seqid_;

      /**
       * Returns the protocol replies are read from, as passed to the constructor.
       */
      public org.apache.thrift.protocol.TProtocol getInputProtocol()
      {
        return this.iprot_;
      }

      public org.apache.thrift.protocol.TProtocol getOutputProtocol()
      {
        return this.oprot_;
      }

      @Override
      public void registerActivity(Device sourceDevice, WPActivity activity) throws ProtocolIoException
      {
        // Because of the pre-increment, the value written here is the same value the seqid check
        // compares later. For example, after two earlier calls seqid_ becomes 3, and the reply
        // must carry 3.
        oprot_.writeMessageBegin(new TMessage((byte) 1, ++seqid_, "registerActivity"));
        new registerActivity_args(sourceDevice, activity).write(oprot_);
        oprot_.writeMessageEnd();
        // Flushing pushes the buffered call out before blocking on the reply. Without it, the read
        // below could wait for bytes that were never sent.
        oprot_.getTransport().flush();
        TMessage msg = iprot_.readMessageBegin();
        // An exception message replaces the normal reply body. It is decoded and the message is
        // closed before throwing.
        if (msg.type == 3) {
          AppErrorException x = AppErrorException.readFrom(iprot_);
          iprot_.readMessageEnd();
          throw x;
        }
        // This check runs only after the exception case, so a remote error is thrown even when its
        // sequence number does not match.
        if (msg.seqid != seqid_) {
          throw new AppErrorException(4, "registerActivity failed: out of sequence response");
        }
        // The result struct has no fields, but it is still read so the reply body is consumed
        // through its stop marker.
        registerActivity_result result = new registerActivity_result();
        result.read(iprot_);
        iprot_.readMessageEnd();
      }

      @Override
      public void deregisterActivity(Device sourceDevice, BasicActivityKey key) throws ProtocolIoException
      {
        // Same request and reply sequence as registerActivity; only the method name and the
        // payload differ.
        oprot_.writeMessageBegin(new TMessage((byte) 1, ++seqid_, "deregisterActivity"));
        new deregisterActivity_args(sourceDevice, key).write(oprot_);
        oprot_.writeMessageEnd();
        oprot_.getTransport().flush();
        TMessage msg = iprot_.readMessageBegin();
        if (msg.type == 3) {
          AppErrorException x = AppErrorException.readFrom(iprot_);
          iprot_.readMessageEnd();
          throw x;
        }
        if (msg.seqid != seqid_) {
          throw new AppErrorException(4, "deregisterActivity failed: out of sequence response");
        }
        deregisterActivity_result result = new deregisterActivity_result();
        // Reading the empty result consumes the reply body, so the next call starts at a message
        // boundary.
        result.read(iprot_);
        iprot_.readMessageEnd();
      }

      @Override
      public List<Device> searchActivities(DeviceCallback callback) throws ProtocolIoException
      {
        // The argument struct carries only the callback, as field 1.
        oprot_.writeMessageBegin(new TMessage((byte) 1, ++seqid_, "searchActivities"));
        new searchActivities_args(callback).write(oprot_);
        oprot_.writeMessageEnd();
        oprot_.getTransport().flush();
        TMessage msg = iprot_.readMessageBegin();
        if (msg.type == 3) {
          AppErrorException x = AppErrorException.readFrom(iprot_);
          iprot_.readMessageEnd();
          throw x;
        }
        if (msg.seqid != seqid_) {
          throw new AppErrorException(4, "searchActivities failed: out of sequence response");
        }
        searchActivities_result result = new searchActivities_result();
        result.read(iprot_);
        iprot_.readMessageEnd();
        // A reply with no list field, or one of another type that the reader skipped, leaves
        // success null and falls through to code 5. An empty list is non-null and is returned
        // normally.
        if (result.success != null) {
          return result.success;
        }
        throw new AppErrorException(5, "searchActivities failed: unknown result");
      }

      @Override
      public ActivityRegistrarSubscription subscribeToChanges(DeviceCallback callback) throws ProtocolIoException
      {
        // Same sequence as searchActivities, but the expected result is a single subscription
        // struct.
        oprot_.writeMessageBegin(new TMessage((byte) 1, ++seqid_, "subscribeToChanges"));
        new subscribeToChanges_args(callback).write(oprot_);
        oprot_.writeMessageEnd();
        oprot_.getTransport().flush();
        TMessage msg = iprot_.readMessageBegin();
        if (msg.type == 3) {
          AppErrorException x = AppErrorException.readFrom(iprot_);
          iprot_.readMessageEnd();
          throw x;
        }
        if (msg.seqid != seqid_) {
          throw new AppErrorException(4, "subscribeToChanges failed: out of sequence response");
        }
        subscribeToChanges_result result = new subscribeToChanges_result();
        result.read(iprot_);
        iprot_.readMessageEnd();
        // A missing subscription struct is reported as code 5 rather than returned as null.
        if (result.success != null) {
          return result.success;
        }
        throw new AppErrorException(5, "subscribeToChanges failed: unknown result");
      }

      @Override
      public ActivityRegistrarSubscription renewSubscriptions(DeviceCallback callback) throws ProtocolIoException
      {
        // Sends the same callback-only payload as subscribeToChanges and expects the same
        // struct-typed result.
        oprot_.writeMessageBegin(new TMessage((byte) 1, ++seqid_, "renewSubscriptions"));
        new renewSubscriptions_args(callback).write(oprot_);
        oprot_.writeMessageEnd();
        oprot_.getTransport().flush();
        TMessage msg = iprot_.readMessageBegin();
        if (msg.type == 3) {
          AppErrorException x = AppErrorException.readFrom(iprot_);
          iprot_.readMessageEnd();
          throw x;
        }
        if (msg.seqid != seqid_) {
          throw new AppErrorException(4, "renewSubscriptions failed: out of sequence response");
        }
        renewSubscriptions_result result = new renewSubscriptions_result();
        result.read(iprot_);
        iprot_.readMessageEnd();
        // Same null rule as subscribeToChanges: an absent field 0 ends in code 5.
        if (result.success != null) {
          return result.success;
        }
        throw new AppErrorException(5, "renewSubscriptions failed: unknown result");
      }

      @Override
      public void cancelSubscriptions(DeviceCallback callback) throws ProtocolIoException
      {
        // There is no result value, so success shows only as the absence of an exception.
        oprot_.writeMessageBegin(new TMessage((byte) 1, ++seqid_, "cancelSubscriptions"));
        new cancelSubscriptions_args(callback).write(oprot_);
        oprot_.writeMessageEnd();
        oprot_.getTransport().flush();
        TMessage msg = iprot_.readMessageBegin();
        if (msg.type == 3) {
          AppErrorException x = AppErrorException.readFrom(iprot_);
          iprot_.readMessageEnd();
          throw x;
        }
        if (msg.seqid != seqid_) {
          throw new AppErrorException(4, "cancelSubscriptions failed: out of sequence response");
        }
        cancelSubscriptions_result result = new cancelSubscriptions_result();
        result.read(iprot_);
        iprot_.readMessageEnd();
      }

      @Override
      public void activityDevicesModified(Device sourceDevice, BasicActivityKey activityKey, List<Device> devices) throws ProtocolIoException
      {
        // The device list is sent whole as a list field. Passing null omits field 3 entirely
        // instead of sending an empty list.
        oprot_.writeMessageBegin(new TMessage((byte) 1, ++seqid_, "activityDevicesModified"));
        new activityDevicesModified_args(sourceDevice, activityKey, devices).write(oprot_);
        oprot_.writeMessageEnd();
        oprot_.getTransport().flush();
        TMessage msg = iprot_.readMessageBegin();
        if (msg.type == 3) {
          AppErrorException x = AppErrorException.readFrom(iprot_);
          iprot_.readMessageEnd();
          throw x;
        }
        if (msg.seqid != seqid_) {
          throw new AppErrorException(4, "activityDevicesModified failed: out of sequence response");
        }
        activityDevicesModified_result result = new activityDevicesModified_result();
        result.read(iprot_);
        iprot_.readMessageEnd();
      }

      @Override
      public AccessLevelChangeCode changeActivityAccessLevel(Device origin, Device sourceDevice, BasicActivityKey key, ActivityAccessLevel newAccessLevel) throws ProtocolIoException
      {
        // The four arguments map to field ids 1 to 4 in the order given. origin and sourceDevice
        // are separate fields even though both are Device.
        oprot_.writeMessageBegin(new TMessage((byte) 1, ++seqid_, "changeActivityAccessLevel"));
        new changeActivityAccessLevel_args(origin, sourceDevice, key, newAccessLevel).write(oprot_);
        oprot_.writeMessageEnd();
        oprot_.getTransport().flush();
        TMessage msg = iprot_.readMessageBegin();
        if (msg.type == 3) {
          AppErrorException x = AppErrorException.readFrom(iprot_);
          iprot_.readMessageEnd();
          throw x;
        }
        if (msg.seqid != seqid_) {
          throw new AppErrorException(4, "changeActivityAccessLevel failed: out of sequence response");
        }
        changeActivityAccessLevel_result result = new changeActivityAccessLevel_result();
        result.read(iprot_);
        iprot_.readMessageEnd();
        // success is the enum that findByValue mapped from the reply's i32. If field 0 was absent
        // or that mapping gave null, the call fails with code 5.
        if (result.success != null) {
          return result.success;
        }
        throw new AppErrorException(5, "changeActivityAccessLevel failed: unknown result");
      }

   }
   /**
    * Server-side dispatcher. Each process call reads one message, decodes its arguments, invokes
    * the matching Iface method and writes a reply that echoes the message's sequence number.
    */
   public static class Processor<I extends Iface> implements RequestProcessor {
     /**
      * Receives every decoded call; it is set only in the constructor.
      */
     private Iface iface;
     public Processor(Iface iface)
     {
       this.iface = iface;
     }

     @Override
     public boolean process(org.apache.thrift.protocol.TProtocol iprot, org.apache.thrift.protocol.TProtocol oprot) throws ProtocolIoException
     {
       // Passing null makes the three-argument form read the message header itself.
       return process(iprot, oprot, null);
     }

     /**
      * Takes a header that has already been read, so the stream is not read twice. When msg is
      * null, the header is read here.
      */
     public boolean process(org.apache.thrift.protocol.TProtocol iprot, org.apache.thrift.protocol.TProtocol oprot, TMessage msg) throws ProtocolIoException
     {
       if (msg == null) {
         msg = iprot.readMessageBegin();
       }
       // Captured up front so that every reply, including error replies, echoes the caller's
       // sequence number, which Client compares against its own counter.
       int seqid = msg.seqid;
       try {
         // Dispatch uses an exact, case-sensitive match on the method name. Each branch reads its
         // arguments and closes the input message before the service runs, so the request is fully
         // consumed before any reply is written.
         if (msg.name.equals("registerActivity")) {
           registerActivity_args args = new registerActivity_args();
           args.read(iprot);
           iprot.readMessageEnd();
           // The result object is created before the service call and written as the reply
           // afterwards. For void operations it stays empty.
           registerActivity_result result = new registerActivity_result();
           iface.registerActivity(args.sourceDevice, args.activity);
           // Message type 2 marks a normal reply; the method name and sequence number are echoed
           // back.
           oprot.writeMessageBegin(new TMessage((byte) 2, seqid, "registerActivity"));
           result.write(oprot);
           oprot.writeMessageEnd();
           oprot.getTransport().flush();
         } else if (msg.name.equals("deregisterActivity")) {
           deregisterActivity_args args = new deregisterActivity_args();
           args.read(iprot);
           iprot.readMessageEnd();
           deregisterActivity_result result = new deregisterActivity_result();
           iface.deregisterActivity(args.sourceDevice, args.key);
           oprot.writeMessageBegin(new TMessage((byte) 2, seqid, "deregisterActivity"));
           result.write(oprot);
           oprot.writeMessageEnd();
           oprot.getTransport().flush();
         } else if (msg.name.equals("searchActivities")) {
           searchActivities_args args = new searchActivities_args();
           args.read(iprot);
           iprot.readMessageEnd();
           searchActivities_result result = new searchActivities_result();
           // If the service returns a null list, the reply has no field 0, which Client turns into
           // error code 5.
           result.success = iface.searchActivities(args.callback);
           oprot.writeMessageBegin(new TMessage((byte) 2, seqid, "searchActivities"));
           result.write(oprot);
           oprot.writeMessageEnd();
           oprot.getTransport().flush();
         } else if (msg.name.equals("subscribeToChanges")) {
           subscribeToChanges_args args = new subscribeToChanges_args();
           args.read(iprot);
           iprot.readMessageEnd();
           subscribeToChanges_result result = new subscribeToChanges_result();
           // A null subscription from the service gives a reply without field 0, which Client
           // reports as code 5.
           result.success = iface.subscribeToChanges(args.callback);
           oprot.writeMessageBegin(new TMessage((byte) 2, seqid, "subscribeToChanges"));
           result.write(oprot);
           oprot.writeMessageEnd();
           oprot.getTransport().flush();
         } else if (msg.name.equals("renewSubscriptions")) {
           renewSubscriptions_args args = new renewSubscriptions_args();
           args.read(iprot);
           iprot.readMessageEnd();
           renewSubscriptions_result result = new renewSubscriptions_result();
           // Same null behaviour as subscribeToChanges.
           result.success = iface.renewSubscriptions(args.callback);
           oprot.writeMessageBegin(new TMessage((byte) 2, seqid, "renewSubscriptions"));
           result.write(oprot);
           oprot.writeMessageEnd();
           oprot.getTransport().flush();
         } else if (msg.name.equals("cancelSubscriptions")) {
           cancelSubscriptions_args args = new cancelSubscriptions_args();
           args.read(iprot);
           iprot.readMessageEnd();
           cancelSubscriptions_result result = new cancelSubscriptions_result();
           iface.cancelSubscriptions(args.callback);
           oprot.writeMessageBegin(new TMessage((byte) 2, seqid, "cancelSubscriptions"));
           result.write(oprot);
           oprot.writeMessageEnd();
           oprot.getTransport().flush();
         } else if (msg.name.equals("activityDevicesModified")) {
           activityDevicesModified_args args = new activityDevicesModified_args();
           args.read(iprot);
           iprot.readMessageEnd();
           activityDevicesModified_result result = new activityDevicesModified_result();
           // The devices argument is null if field 3 was absent or mistyped in the request.
           iface.activityDevicesModified(args.sourceDevice, args.activityKey, args.devices);
           oprot.writeMessageBegin(new TMessage((byte) 2, seqid, "activityDevicesModified"));
           result.write(oprot);
           oprot.writeMessageEnd();
           oprot.getTransport().flush();
         } else if (msg.name.equals("changeActivityAccessLevel")) {
           changeActivityAccessLevel_args args = new changeActivityAccessLevel_args();
           args.read(iprot);
           iprot.readMessageEnd();
           changeActivityAccessLevel_result result = new changeActivityAccessLevel_result();
           // A null code from the service gives a reply without field 0; Client then raises code
           // 5.
           result.success = iface.changeActivityAccessLevel(args.origin, args.sourceDevice, args.key, args.newAccessLevel);
           oprot.writeMessageBegin(new TMessage((byte) 2, seqid, "changeActivityAccessLevel"));
           result.write(oprot);
           oprot.writeMessageEnd();
           oprot.getTransport().flush();
         } else {
          // The unknown call's arguments are skipped as one struct so that the input stream stays
          // aligned for the next message.
          org.apache.thrift.protocol.TProtocolUtil.skip(iprot, (byte) 12);
           iprot.readMessageEnd();
           // Code 1 tells the caller the name was not recognised. The reply is sent as an
           // exception message of type 3 rather than a normal reply.
           AppErrorException x = new AppErrorException(1, "Invalid method name: '"+msg.name+"'");
           oprot.writeMessageBegin(new TMessage((byte) 3, seqid, msg.name));
          x.write(oprot);
          oprot.writeMessageEnd();
          oprot.getTransport().flush();
         }
         // true means the message was handled and a reply written, which includes the
         // unknown-method case.
         return true;
       } catch (org.apache.thrift.protocol.TProtocolException me) {
          // A malformed payload is reported back as protocol error code 7 with the parser's
          // message, written through ProtocolWriter.writeException. process then returns false so
          // the caller can tell this outcome from a handled call.
          iprot.readMessageEnd();
          AppErrorException x = new AppErrorException(7, me.getMessage());
          ProtocolWriter.writeException(oprot, new TMessage((byte) 3, seqid, msg.name), x, oprot);
         return false;
       }
     }
   }
   /**
    * Request payload for registerActivity: field 1 is the source Device and field 2 the
    * WPActivity, both as structs.
    */
   @SuppressWarnings("serial")
   public static final class registerActivity_args implements Serializable
   {
     /**
      * These descriptors fix each member's wire type and id, and the reader on the other end
      * matches on the same ids.
      */
     private static final TField SOURCE_DEVICE_FIELD_DESC = new TField((byte) 12, (short)1);
     private static final TField ACTIVITY_FIELD_DESC = new TField((byte) 12, (short)2);
     /**
      * Public and nullable; a null member is left out of the encoded struct.
      */
     public Device sourceDevice;
     public WPActivity activity;

     public registerActivity_args()
     {
     }

     public registerActivity_args(Device sourceDevice, WPActivity activity)
     {
       this();
       this.sourceDevice = sourceDevice;
       this.activity = activity;
     }


     /**
      * Reads fields in any order until the stop marker. A known id with an unexpected type, and
      * any unknown id, are skipped, so a member stays null if its field was absent or mistyped.
      */
     public void read(org.apache.thrift.protocol.TProtocol iprot) throws ProtocolIoException
     {
       iprot.readStructBegin();
       while (true)
       {
         TField fld = iprot.readFieldBegin();
         if (fld.type == 0) {
           break;
         }
         switch (fld.id)
         {
         case 1:
           if (fld.type == 12) {
             // A fresh Device is created on each read, so reading replaces any earlier value
             // rather than merging into it.
             sourceDevice = new Device();
             sourceDevice.read(iprot);
           } else {
             org.apache.thrift.protocol.TProtocolUtil.skip(iprot, fld.type);
           }
           break;
         case 2:
           if (fld.type == 12) {
             activity = new WPActivity();
             activity.read(iprot);
           } else {
             org.apache.thrift.protocol.TProtocolUtil.skip(iprot, fld.type);
           }
           break;
         // Unknown ids are skipped whole, so senders can include fields this reader ignores
         // without breaking the parse.
         default:
           org.apache.thrift.protocol.TProtocolUtil.skip(iprot, fld.type);
           break;
         }
         iprot.readFieldEnd();
       }
       iprot.readStructEnd();
     }

     /**
      * Writes only non-null members, in id order, then the stop marker. With both members null,
      * the struct has no fields at all.
      */
     public void write(org.apache.thrift.protocol.TProtocol oprot) throws ProtocolIoException
     {
     ProtocolWriter.beginStruct(oprot);
       if (sourceDevice != null) {
         oprot.writeFieldBegin(SOURCE_DEVICE_FIELD_DESC);
         sourceDevice.write(oprot);
         oprot.writeFieldEnd();
       }
       if (activity != null) {
         oprot.writeFieldBegin(ACTIVITY_FIELD_DESC);
         activity.write(oprot);
         oprot.writeFieldEnd();
       }
       // The stop marker ends the field loop in read on the receiving side. Without it, the reader
       // would consume the following bytes as more fields.
       oprot.writeFieldStop();
       oprot.writeStructEnd();
     }

   }

   /**
    * Empty reply body for registerActivity. It gives the reply a struct to read and write even
    * though nothing is returned.
    */
   @SuppressWarnings("serial")
   public static final class registerActivity_result implements Serializable
   {

     public registerActivity_result()
     {
     }


     /**
      * Skips every field up to the stop marker, so a reply that does carry fields is still
      * consumed without error.
      */
     public void read(org.apache.thrift.protocol.TProtocol iprot) throws ProtocolIoException
     {
       iprot.readStructBegin();
       while (true)
       {
         TField fld = iprot.readFieldBegin();
         if (fld.type == 0) {
           break;
         }
         org.apache.thrift.protocol.TProtocolUtil.skip(iprot, fld.type);
         iprot.readFieldEnd();
       }
       iprot.readStructEnd();
     }

     public void write(org.apache.thrift.protocol.TProtocol oprot) throws ProtocolIoException
     {
     // Goes through ProtocolWriter.writeEmptyStruct, unlike the structs with fields, which write
     // their own stop marker.
     ProtocolWriter.writeEmptyStruct(oprot);
     }

   }

   /**
    * Request payload for deregisterActivity: field 1 is the source Device and field 2 the
    * BasicActivityKey. Reading and writing follow the same skip and null rules as
    * registerActivity_args.
    */
   @SuppressWarnings("serial")
   public static final class deregisterActivity_args implements Serializable
   {
     private static final TField SOURCE_DEVICE_FIELD_DESC = new TField((byte) 12, (short)1);
     private static final TField KEY_FIELD_DESC = new TField((byte) 12, (short)2);
     public Device sourceDevice;
     public BasicActivityKey key;

     public deregisterActivity_args()
     {
     }

     public deregisterActivity_args(Device sourceDevice, BasicActivityKey key)
     {
       this();
       this.sourceDevice = sourceDevice;
       this.key = key;
     }


     public void read(org.apache.thrift.protocol.TProtocol iprot) throws ProtocolIoException
     {
       iprot.readStructBegin();
       while (true)
       {
         TField fld = iprot.readFieldBegin();
         if (fld.type == 0) {
           break;
         }
         switch (fld.id)
         {
         case 1:
           if (fld.type == 12) {
             sourceDevice = new Device();
             sourceDevice.read(iprot);
           } else {
             org.apache.thrift.protocol.TProtocolUtil.skip(iprot, fld.type);
           }
           break;
         case 2:
           if (fld.type == 12) {
             // key is replaced, not updated, each time field 2 is read.
             key = new BasicActivityKey();
             key.read(iprot);
           } else {
             org.apache.thrift.protocol.TProtocolUtil.skip(iprot, fld.type);
           }
           break;
         default:
           org.apache.thrift.protocol.TProtocolUtil.skip(iprot, fld.type);
           break;
         }
         iprot.readFieldEnd();
       }
       iprot.readStructEnd();
     }

     public void write(org.apache.thrift.protocol.TProtocol oprot) throws ProtocolIoException
     {
     ProtocolWriter.beginStruct(oprot);
       if (sourceDevice != null) {
         oprot.writeFieldBegin(SOURCE_DEVICE_FIELD_DESC);
         sourceDevice.write(oprot);
         oprot.writeFieldEnd();
       }
       // A null key is omitted, and the receiving side then sees key as null.
       if (key != null) {
         oprot.writeFieldBegin(KEY_FIELD_DESC);
         key.write(oprot);
         oprot.writeFieldEnd();
       }
       oprot.writeFieldStop();
       oprot.writeStructEnd();
     }

   }

   /**
    * Has no fields; read drains whatever arrives up to the stop marker.
    */
   @SuppressWarnings("serial")
   public static final class deregisterActivity_result implements Serializable
   {

     public deregisterActivity_result()
     {
     }


     public void read(org.apache.thrift.protocol.TProtocol iprot) throws ProtocolIoException
     {
       iprot.readStructBegin();
       while (true)
       {
         TField fld = iprot.readFieldBegin();
         if (fld.type == 0) {
           break;
         }
         org.apache.thrift.protocol.TProtocolUtil.skip(iprot, fld.type);
         iprot.readFieldEnd();
       }
       iprot.readStructEnd();
     }

     public void write(org.apache.thrift.protocol.TProtocol oprot) throws ProtocolIoException
     {
     ProtocolWriter.writeEmptyStruct(oprot);
     }

   }

   /**
    * Request payload holding only the DeviceCallback, as struct field 1.
    */
   @SuppressWarnings("serial")
   public static final class searchActivities_args implements Serializable
   {
     private static final TField CALLBACK_FIELD_DESC = new TField((byte) 12, (short)1);
     public DeviceCallback callback;

     public searchActivities_args()
     {
     }

     public searchActivities_args(DeviceCallback callback)
     {
       this();
       this.callback = callback;
     }


     public void read(org.apache.thrift.protocol.TProtocol iprot) throws ProtocolIoException
     {
       iprot.readStructBegin();
       while (true)
       {
         TField fld = iprot.readFieldBegin();
         if (fld.type == 0) {
           break;
         }
         switch (fld.id)
         {
         case 1:
           if (fld.type == 12) {
             // A new callback object is built per read; a mistyped field 1 leaves callback null.
             callback = new DeviceCallback();
             callback.read(iprot);
           } else {
             org.apache.thrift.protocol.TProtocolUtil.skip(iprot, fld.type);
           }
           break;
         default:
           org.apache.thrift.protocol.TProtocolUtil.skip(iprot, fld.type);
           break;
         }
         iprot.readFieldEnd();
       }
       iprot.readStructEnd();
     }

     public void write(org.apache.thrift.protocol.TProtocol oprot) throws ProtocolIoException
     {
     ProtocolWriter.beginStruct(oprot);
       if (callback != null) {
         oprot.writeFieldBegin(CALLBACK_FIELD_DESC);
         callback.write(oprot);
         oprot.writeFieldEnd();
       }
       oprot.writeFieldStop();
       oprot.writeStructEnd();
     }

   }

   /**
    * Reply body for searchActivities, with the device list as field 0, the id used for return
    * values.
    */
   @SuppressWarnings("serial")
   public static final class searchActivities_result implements Serializable
   {
     /**
      * Type 15 marks a list. The element type is given separately, in the list header written by
      * write.
      */
     private static final TField SUCCESS_FIELD_DESC = new TField((byte) 15, (short)0);
     public List<Device> success;

     public searchActivities_result()
     {
     }

     public searchActivities_result(List<Device> success)
     {
       this();
       this.success = success;
     }


     public void read(org.apache.thrift.protocol.TProtocol iprot) throws ProtocolIoException
     {
       iprot.readStructBegin();
       while (true)
       {
         TField fld = iprot.readFieldBegin();
         if (fld.type == 0) {
           break;
         }
         switch (fld.id)
         {
         case 0:
           // The list header gives the element count, and exactly that many Device structs are
           // read. For a header of size 3, three Devices are read before readListEnd.
           if (fld.type == 15) {
             TList list = iprot.readListBegin();
             // A new list is built on every read, so an empty list on the wire yields an empty,
             // non-null list. An absent field, by contrast, leaves success null.
             success = new ArrayList<Device>();
             for (int i = 0; i < list.size; ++i)
             {
               Device device;
               device = new Device();
               device.read(iprot);
               success.add(device);
             }
             iprot.readListEnd();
           } else {
             org.apache.thrift.protocol.TProtocolUtil.skip(iprot, fld.type);
           }
           break;
         default:
           org.apache.thrift.protocol.TProtocolUtil.skip(iprot, fld.type);
           break;
         }
         iprot.readFieldEnd();
       }
       iprot.readStructEnd();
     }

     public void write(org.apache.thrift.protocol.TProtocol oprot) throws ProtocolIoException
     {
     ProtocolWriter.beginStruct(oprot);
       if (success != null) {
         oprot.writeFieldBegin(SUCCESS_FIELD_DESC);
         {
           // The header records element type 12 and the list's size at write time. For example,
           // two devices write TList(12, 2) followed by two Device structs.
           oprot.writeListBegin(new TList((byte) 12, success.size()));
           {
             Iterator<Device> iterator = success.iterator();
             while (iterator.hasNext())
             {
               Device device = iterator.next();
               // Each element is written through its own write method, so elements must be
               // non-null.
               device.write(oprot);
             }
           }
           oprot.writeListEnd();
         }
         oprot.writeFieldEnd();
       }
       oprot.writeFieldStop();
       oprot.writeStructEnd();
     }

   }

   /**
    * Same layout as searchActivities_args: the callback is struct field 1.
    */
   @SuppressWarnings("serial")
   public static final class subscribeToChanges_args implements Serializable
   {
     private static final TField CALLBACK_FIELD_DESC = new TField((byte) 12, (short)1);
     public DeviceCallback callback;

     public subscribeToChanges_args()
     {
     }

     public subscribeToChanges_args(DeviceCallback callback)
     {
       this();
       this.callback = callback;
     }


     public void read(org.apache.thrift.protocol.TProtocol iprot) throws ProtocolIoException
     {
       iprot.readStructBegin();
       while (true)
       {
         TField fld = iprot.readFieldBegin();
         if (fld.type == 0) {
           break;
         }
         switch (fld.id)
         {
         case 1:
           if (fld.type == 12) {
             callback = new DeviceCallback();
             callback.read(iprot);
           } else {
             org.apache.thrift.protocol.TProtocolUtil.skip(iprot, fld.type);
           }
           break;
         default:
           org.apache.thrift.protocol.TProtocolUtil.skip(iprot, fld.type);
           break;
         }
         iprot.readFieldEnd();
       }
       iprot.readStructEnd();
     }

     public void write(org.apache.thrift.protocol.TProtocol oprot) throws ProtocolIoException
     {
     ProtocolWriter.beginStruct(oprot);
       if (callback != null) {
         oprot.writeFieldBegin(CALLBACK_FIELD_DESC);
         callback.write(oprot);
         oprot.writeFieldEnd();
       }
       oprot.writeFieldStop();
       oprot.writeStructEnd();
     }

   }

   /**
    * Reply body carrying the ActivityRegistrarSubscription as struct field 0. If that field is
    * absent or mistyped, success stays null.
    */
   @SuppressWarnings("serial")
   public static final class subscribeToChanges_result implements Serializable
   {
     private static final TField SUCCESS_FIELD_DESC = new TField((byte) 12, (short)0);
     public ActivityRegistrarSubscription success;

     public subscribeToChanges_result()
     {
     }

     public subscribeToChanges_result(ActivityRegistrarSubscription success)
     {
       this();
       this.success = success;
     }


     public void read(org.apache.thrift.protocol.TProtocol iprot) throws ProtocolIoException
     {
       iprot.readStructBegin();
       while (true)
       {
         TField fld = iprot.readFieldBegin();
         if (fld.type == 0) {
           break;
         }
         switch (fld.id)
         {
         case 0:
           if (fld.type == 12) {
             success = new ActivityRegistrarSubscription();
             success.read(iprot);
           } else {
             org.apache.thrift.protocol.TProtocolUtil.skip(iprot, fld.type);
           }
           break;
         default:
           org.apache.thrift.protocol.TProtocolUtil.skip(iprot, fld.type);
           break;
         }
         iprot.readFieldEnd();
       }
       iprot.readStructEnd();
     }

     public void write(org.apache.thrift.protocol.TProtocol oprot) throws ProtocolIoException
     {
     ProtocolWriter.beginStruct(oprot);
       if (success != null) {
         oprot.writeFieldBegin(SUCCESS_FIELD_DESC);
         success.write(oprot);
         oprot.writeFieldEnd();
       }
       oprot.writeFieldStop();
       oprot.writeStructEnd();
     }

   }

   /**
    * Same callback-only layout as subscribeToChanges_args.
    */
   @SuppressWarnings("serial")
   public static final class renewSubscriptions_args implements Serializable
   {
     private static final TField CALLBACK_FIELD_DESC = new TField((byte) 12, (short)1);
     public DeviceCallback callback;

     public renewSubscriptions_args()
     {
     }

     public renewSubscriptions_args(DeviceCallback callback)
     {
       this();
       this.callback = callback;
     }


     public void read(org.apache.thrift.protocol.TProtocol iprot) throws ProtocolIoException
     {
       iprot.readStructBegin();
       while (true)
       {
         TField fld = iprot.readFieldBegin();
         if (fld.type == 0) {
           break;
         }
         switch (fld.id)
         {
         case 1:
           if (fld.type == 12) {
             callback = new DeviceCallback();
             callback.read(iprot);
           } else {
             org.apache.thrift.protocol.TProtocolUtil.skip(iprot, fld.type);
           }
           break;
         default:
           org.apache.thrift.protocol.TProtocolUtil.skip(iprot, fld.type);
           break;
         }
         iprot.readFieldEnd();
       }
       iprot.readStructEnd();
     }

     public void write(org.apache.thrift.protocol.TProtocol oprot) throws ProtocolIoException
     {
     ProtocolWriter.beginStruct(oprot);
       if (callback != null) {
         oprot.writeFieldBegin(CALLBACK_FIELD_DESC);
         callback.write(oprot);
         oprot.writeFieldEnd();
       }
       oprot.writeFieldStop();
       oprot.writeStructEnd();
     }

   }

   /**
    * Same layout as subscribeToChanges_result: a subscription struct in field 0.
    */
   @SuppressWarnings("serial")
   public static final class renewSubscriptions_result implements Serializable
   {
     private static final TField SUCCESS_FIELD_DESC = new TField((byte) 12, (short)0);
     public ActivityRegistrarSubscription success;

     public renewSubscriptions_result()
     {
     }

     public renewSubscriptions_result(ActivityRegistrarSubscription success)
     {
       this();
       this.success = success;
     }


     public void read(org.apache.thrift.protocol.TProtocol iprot) throws ProtocolIoException
     {
       iprot.readStructBegin();
       while (true)
       {
         TField fld = iprot.readFieldBegin();
         if (fld.type == 0) {
           break;
         }
         switch (fld.id)
         {
         case 0:
           if (fld.type == 12) {
             success = new ActivityRegistrarSubscription();
             success.read(iprot);
           } else {
             org.apache.thrift.protocol.TProtocolUtil.skip(iprot, fld.type);
           }
           break;
         default:
           org.apache.thrift.protocol.TProtocolUtil.skip(iprot, fld.type);
           break;
         }
         iprot.readFieldEnd();
       }
       iprot.readStructEnd();
     }

     public void write(org.apache.thrift.protocol.TProtocol oprot) throws ProtocolIoException
     {
     ProtocolWriter.beginStruct(oprot);
       if (success != null) {
         oprot.writeFieldBegin(SUCCESS_FIELD_DESC);
         success.write(oprot);
         oprot.writeFieldEnd();
       }
       oprot.writeFieldStop();
       oprot.writeStructEnd();
     }

   }

   /**
    * Callback-only payload, field 1, as in the other subscription requests.
    */
   @SuppressWarnings("serial")
   public static final class cancelSubscriptions_args implements Serializable
   {
     private static final TField CALLBACK_FIELD_DESC = new TField((byte) 12, (short)1);
     public DeviceCallback callback;

     public cancelSubscriptions_args()
     {
     }

     public cancelSubscriptions_args(DeviceCallback callback)
     {
       this();
       this.callback = callback;
     }


     public void read(org.apache.thrift.protocol.TProtocol iprot) throws ProtocolIoException
     {
       iprot.readStructBegin();
       while (true)
       {
         TField fld = iprot.readFieldBegin();
         if (fld.type == 0) {
           break;
         }
         switch (fld.id)
         {
         case 1:
           if (fld.type == 12) {
             callback = new DeviceCallback();
             callback.read(iprot);
           } else {
             org.apache.thrift.protocol.TProtocolUtil.skip(iprot, fld.type);
           }
           break;
         default:
           org.apache.thrift.protocol.TProtocolUtil.skip(iprot, fld.type);
           break;
         }
         iprot.readFieldEnd();
       }
       iprot.readStructEnd();
     }

     public void write(org.apache.thrift.protocol.TProtocol oprot) throws ProtocolIoException
     {
     ProtocolWriter.beginStruct(oprot);
       if (callback != null) {
         oprot.writeFieldBegin(CALLBACK_FIELD_DESC);
         callback.write(oprot);
         oprot.writeFieldEnd();
       }
       oprot.writeFieldStop();
       oprot.writeStructEnd();
     }

   }

   /**
    * Has no fields; read skips everything up to the stop marker.
    */
   @SuppressWarnings("serial")
   public static final class cancelSubscriptions_result implements Serializable
   {

     public cancelSubscriptions_result()
     {
     }


     public void read(org.apache.thrift.protocol.TProtocol iprot) throws ProtocolIoException
     {
       iprot.readStructBegin();
       while (true)
       {
         TField fld = iprot.readFieldBegin();
         if (fld.type == 0) {
           break;
         }
         org.apache.thrift.protocol.TProtocolUtil.skip(iprot, fld.type);
         iprot.readFieldEnd();
       }
       iprot.readStructEnd();
     }

     public void write(org.apache.thrift.protocol.TProtocol oprot) throws ProtocolIoException
     {
     ProtocolWriter.writeEmptyStruct(oprot);
     }

   }

   /**
    * Request payload with three fields: the source Device (1), the BasicActivityKey (2) and a list
    * of Devices (3).
    */
   @SuppressWarnings("serial")
   public static final class activityDevicesModified_args implements Serializable
   {
     private static final TField SOURCE_DEVICE_FIELD_DESC = new TField((byte) 12, (short)1);
     private static final TField ACTIVITY_KEY_FIELD_DESC = new TField((byte) 12, (short)2);
     /**
      * Field 3 is a list; its element type 12 appears in the list header, not in this descriptor.
      */
     private static final TField DEVICES_FIELD_DESC = new TField((byte) 15, (short)3);
     public Device sourceDevice;
     public BasicActivityKey activityKey;
     public List<Device> devices;

     public activityDevicesModified_args()
     {
     }

     public activityDevicesModified_args(Device sourceDevice, BasicActivityKey activityKey, List<Device> devices)
     {
       this();
       this.sourceDevice = sourceDevice;
       this.activityKey = activityKey;
       this.devices = devices;
     }


     public void read(org.apache.thrift.protocol.TProtocol iprot) throws ProtocolIoException
     {
       iprot.readStructBegin();
       while (true)
       {
         TField fld = iprot.readFieldBegin();
         if (fld.type == 0) {
           break;
         }
         switch (fld.id)
         {
         case 1:
           if (fld.type == 12) {
             sourceDevice = new Device();
             sourceDevice.read(iprot);
           } else {
             org.apache.thrift.protocol.TProtocolUtil.skip(iprot, fld.type);
           }
           break;
         case 2:
           if (fld.type == 12) {
             activityKey = new BasicActivityKey();
             activityKey.read(iprot);
           } else {
             org.apache.thrift.protocol.TProtocolUtil.skip(iprot, fld.type);
           }
           break;
         case 3:
           // Field 3 is decoded only when it is list-typed; any other type is skipped and devices
           // stays null.
           if (fld.type == 15) {
             TList list = iprot.readListBegin();
             devices = new ArrayList<Device>();
             for (int i = 0; i < list.size; ++i)
             {
               Device device;
               device = new Device();
               device.read(iprot);
               devices.add(device);
             }
             iprot.readListEnd();
           } else {
             org.apache.thrift.protocol.TProtocolUtil.skip(iprot, fld.type);
           }
           break;
         default:
           org.apache.thrift.protocol.TProtocolUtil.skip(iprot, fld.type);
           break;
         }
         iprot.readFieldEnd();
       }
       iprot.readStructEnd();
     }

     public void write(org.apache.thrift.protocol.TProtocol oprot) throws ProtocolIoException
     {
     ProtocolWriter.beginStruct(oprot);
       if (sourceDevice != null) {
         oprot.writeFieldBegin(SOURCE_DEVICE_FIELD_DESC);
         sourceDevice.write(oprot);
         oprot.writeFieldEnd();
       }
       if (activityKey != null) {
         oprot.writeFieldBegin(ACTIVITY_KEY_FIELD_DESC);
         activityKey.write(oprot);
         oprot.writeFieldEnd();
       }
       // A null list omits field 3, while an empty list writes a header of size 0. The reader
       // turns these into null and an empty list respectively.
       if (devices != null) {
         oprot.writeFieldBegin(DEVICES_FIELD_DESC);
         {
           oprot.writeListBegin(new TList((byte) 12, devices.size()));
           {
             Iterator<Device> iterator = devices.iterator();
             while (iterator.hasNext())
             {
               Device device = iterator.next();
               device.write(oprot);
             }
           }
           oprot.writeListEnd();
         }
         oprot.writeFieldEnd();
       }
       oprot.writeFieldStop();
       oprot.writeStructEnd();
     }

   }

   /**
    * Has no fields; the reply only confirms that the call completed.
    */
   @SuppressWarnings("serial")
   public static final class activityDevicesModified_result implements Serializable
   {

     public activityDevicesModified_result()
     {
     }


     public void read(org.apache.thrift.protocol.TProtocol iprot) throws ProtocolIoException
     {
       iprot.readStructBegin();
       while (true)
       {
         TField fld = iprot.readFieldBegin();
         if (fld.type == 0) {
           break;
         }
         org.apache.thrift.protocol.TProtocolUtil.skip(iprot, fld.type);
         iprot.readFieldEnd();
       }
       iprot.readStructEnd();
     }

     public void write(org.apache.thrift.protocol.TProtocol oprot) throws ProtocolIoException
     {
     ProtocolWriter.writeEmptyStruct(oprot);
     }

   }

   /**
    * Request payload with two Device fields, the activity key, and the new access level encoded as
    * an i32.
    */
   @SuppressWarnings("serial")
   public static final class changeActivityAccessLevel_args implements Serializable
   {
     private static final TField ORIGIN_FIELD_DESC = new TField((byte) 12, (short)1);
     private static final TField SOURCE_DEVICE_FIELD_DESC = new TField((byte) 12, (short)2);
     private static final TField KEY_FIELD_DESC = new TField((byte) 12, (short)3);
     /**
      * The access level travels as type 8, a 32-bit integer holding the enum's value, not as a
      * struct.
      */
     private static final TField NEW_ACCESS_LEVEL_FIELD_DESC = new TField((byte) 8, (short)4);
     public Device origin;
     public Device sourceDevice;
     public BasicActivityKey key;
     public ActivityAccessLevel newAccessLevel;

     public changeActivityAccessLevel_args()
     {
     }

     public changeActivityAccessLevel_args(Device origin, Device sourceDevice, BasicActivityKey key, ActivityAccessLevel newAccessLevel)
     {
       this();
       this.origin = origin;
       this.sourceDevice = sourceDevice;
       this.key = key;
       this.newAccessLevel = newAccessLevel;
     }


     public void read(org.apache.thrift.protocol.TProtocol iprot) throws ProtocolIoException
     {
       iprot.readStructBegin();
       while (true)
       {
         TField fld = iprot.readFieldBegin();
         if (fld.type == 0) {
           break;
         }
         switch (fld.id)
         {
         case 1:
           if (fld.type == 12) {
             origin = new Device();
             origin.read(iprot);
           } else {
             org.apache.thrift.protocol.TProtocolUtil.skip(iprot, fld.type);
           }
           break;
         case 2:
           if (fld.type == 12) {
             sourceDevice = new Device();
             sourceDevice.read(iprot);
           } else {
             org.apache.thrift.protocol.TProtocolUtil.skip(iprot, fld.type);
           }
           break;
         case 3:
           if (fld.type == 12) {
             key = new BasicActivityKey();
             key.read(iprot);
           } else {
             org.apache.thrift.protocol.TProtocolUtil.skip(iprot, fld.type);
           }
           break;
         case 4:
           if (fld.type == 8) {
             // The raw integer is mapped back to ActivityAccessLevel through findByValue, so the
             // enum's value numbering must match on both ends.
             newAccessLevel = ActivityAccessLevel.findByValue(iprot.readI32());
           } else {
             org.apache.thrift.protocol.TProtocolUtil.skip(iprot, fld.type);
           }
           break;
         default:
           org.apache.thrift.protocol.TProtocolUtil.skip(iprot, fld.type);
           break;
         }
         iprot.readFieldEnd();
       }
       iprot.readStructEnd();
     }

     public void write(org.apache.thrift.protocol.TProtocol oprot) throws ProtocolIoException
     {
     ProtocolWriter.beginStruct(oprot);
       if (origin != null) {
         oprot.writeFieldBegin(ORIGIN_FIELD_DESC);
         origin.write(oprot);
         oprot.writeFieldEnd();
       }
       if (sourceDevice != null) {
         oprot.writeFieldBegin(SOURCE_DEVICE_FIELD_DESC);
         sourceDevice.write(oprot);
         oprot.writeFieldEnd();
       }
       if (key != null) {
         oprot.writeFieldBegin(KEY_FIELD_DESC);
         key.write(oprot);
         oprot.writeFieldEnd();
       }
       if (newAccessLevel != null) {
         oprot.writeFieldBegin(NEW_ACCESS_LEVEL_FIELD_DESC);
         // Writes the integer from getValue, the inverse of the findByValue mapping in read.
         oprot.writeI32(newAccessLevel.getValue());
         oprot.writeFieldEnd();
       }
       oprot.writeFieldStop();
       oprot.writeStructEnd();
     }

   }

   /**
    * Reply body whose field 0 is the AccessLevelChangeCode, sent as an i32.
    */
   @SuppressWarnings("serial")
   public static final class changeActivityAccessLevel_result implements Serializable
   {
     private static final TField SUCCESS_FIELD_DESC = new TField((byte) 8, (short)0);
     public AccessLevelChangeCode success;

     public changeActivityAccessLevel_result()
     {
     }

     public changeActivityAccessLevel_result(AccessLevelChangeCode success)
     {
       this();
       this.success = success;
     }


     public void read(org.apache.thrift.protocol.TProtocol iprot) throws ProtocolIoException
     {
       iprot.readStructBegin();
       while (true)
       {
         TField fld = iprot.readFieldBegin();
         if (fld.type == 0) {
           break;
         }
         switch (fld.id)
         {
         case 0:
           if (fld.type == 8) {
             // The value is mapped through findByValue. Client treats a resulting null success the
             // same as a missing result, code 5.
             success = AccessLevelChangeCode.findByValue(iprot.readI32());
           } else {
             org.apache.thrift.protocol.TProtocolUtil.skip(iprot, fld.type);
           }
           break;
         default:
           org.apache.thrift.protocol.TProtocolUtil.skip(iprot, fld.type);
           break;
         }
         iprot.readFieldEnd();
       }
       iprot.readStructEnd();
     }

     public void write(org.apache.thrift.protocol.TProtocol oprot) throws ProtocolIoException
     {
     ProtocolWriter.beginStruct(oprot);
       if (success != null) {
         oprot.writeFieldBegin(SUCCESS_FIELD_DESC);
         // Sends the enum's integer value, so both ends must share the same numbering of
         // AccessLevelChangeCode.
         oprot.writeI32(success.getValue());
         oprot.writeFieldEnd();
       }
       oprot.writeFieldStop();
       oprot.writeStructEnd();
     }

   }

}
