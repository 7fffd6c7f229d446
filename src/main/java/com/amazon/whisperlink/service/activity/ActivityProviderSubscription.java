/*
 * Holds one subscription record with an identifier, an expiration time in milliseconds and a
 * publisher Device, and moves it to and from a Thrift protocol stream. The presence of the string
 * and the Device is tracked by null. The primitive expiration time keeps its own flag in a
 * one-slot boolean array, which the constructors, setters, clear and read keep in step. read fills
 * the fields from whatever tagged fields arrive and then calls validate. write calls validate
 * first and then emits the fields in id order, always including the expiration time.
 */
package com.amazon.whisperlink.service.activity;

import hashing.HashAccumulator;

import thrift.ProtocolIoException;
import thrift.Record;

import com.amazon.whisperlink.service.Device;
import com.bumptech.glide.CompareUtil;

import util.StringConcat;

import java.io.Serializable;

import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TStruct;

public class ActivityProviderSubscription implements Record, Serializable {

    /**
     * Index of the expiration flag in __isset_vector; the accessors below index slot 0 directly
     * rather than through this constant.
     */
    private static final int __EXPIRATIONTIMEINMILLIS_ISSET_ID = 0;
    /**
     * Each descriptor pairs a Thrift type code with a field id: 11 is string, 10 is 64-bit integer
     * and 12 is nested struct. read checks incoming fields against the same pairs.
     */
    private static final TField SUBSCRIPTION_ID_FIELD_DESC = new TField((byte) 11, (short) 1);
    private static final TField EXPIRATION_TIME_IN_MILLIS_FIELD_DESC = new TField((byte) 10, (short) 2);
    private static final TField PUBLISHER_FIELD_DESC = new TField((byte) 12, (short) 3);
    /**
     * A long cannot be null, so this array is the only record of whether the expiration time was
     * given.
     */
    private boolean[] __isset_vector;
    public String subscriptionId;
    public long expirationTimeInMillis;
    public Device publisher;

    public ActivityProviderSubscription() {
        // The flag starts false, so a fresh instance reports the expiration time as unset even
        // though its value is 0.
        this.__isset_vector = new boolean[1];
    }

    public ActivityProviderSubscription(ActivityProviderSubscription activityProviderSubscription) {
        this.__isset_vector = new boolean[1];
        // Copies the presence flag as well as the values, so the copy reports the same fields as
        // set; the length used is the source's, which is 1 here.
        System.arraycopy(activityProviderSubscription.__isset_vector, 0, this.__isset_vector, 0, activityProviderSubscription.__isset_vector.length);
        if (activityProviderSubscription.subscriptionId != null) {
            // Strings are immutable, so sharing the reference is enough.
            this.subscriptionId = activityProviderSubscription.subscriptionId;
        }
        this.expirationTimeInMillis = activityProviderSubscription.expirationTimeInMillis;
        if (activityProviderSubscription.publisher != null) {
            // The publisher goes through Device's copy constructor, so the copy gets its own
            // Device instead of the source's reference.
            this.publisher = new Device(activityProviderSubscription.publisher);
        }
    }

    public ActivityProviderSubscription(String subscriptionId, long expirationTimeInMillis, Device publisher) {
        // Runs the no-arg constructor first so the flag array exists before
        // setExpirationTimeInMillisIsSet writes to it.
        this();
        this.subscriptionId = subscriptionId;
        this.expirationTimeInMillis = expirationTimeInMillis;
        // Always marks the expiration as set, even for 0, while a null subscriptionId or publisher
        // stays reported as unset.
        setExpirationTimeInMillisIsSet(true);
        this.publisher = publisher;
    }

    public void clear() {
        this.subscriptionId = null;
        // Resets the flag and the value together so the instance matches a fresh one.
        setExpirationTimeInMillisIsSet(false);
        this.expirationTimeInMillis = 0;
        this.publisher = null;
    }

    public int compareTo(Object obj) {
        int compareTo;
        int compareTo2;
        int compareTo3;
        // Objects of another class are ordered through StringConcat.compareClassName, given this
        // class's name. A null argument throws here because getClass is called on it.
        if (!getClass().equals(obj.getClass())) {
            return StringConcat.compareClassName(obj, getClass().getName());
        }
        ActivityProviderSubscription activityProviderSubscription = (ActivityProviderSubscription) obj;
        // For each field in id order, presence is compared before value, and the first difference
        // decides. Values are compared only when both sides have the field, so a null field is
        // never dereferenced.
        int subscriptionIdSet = CompareUtil.compareBooleans(isSetSubscriptionId(), activityProviderSubscription.isSetSubscriptionId());
        if (subscriptionIdSet != 0) {
            return subscriptionIdSet;
        }
        if (isSetSubscriptionId() && (compareTo2 = this.subscriptionId.compareTo(activityProviderSubscription.subscriptionId)) != 0) {
            return compareTo2;
        }
        int expirationSet = CompareUtil.compareBooleans(isSetExpirationTimeInMillis(), activityProviderSubscription.isSetExpirationTimeInMillis());
        if (expirationSet != 0) {
            return expirationSet;
        }
        // Expiration values are compared only when the flag is set on both sides; with both flags
        // unset, different numbers still compare as equal here.
        if (isSetExpirationTimeInMillis() && (compareTo = CompareUtil.compareLongs(this.expirationTimeInMillis, activityProviderSubscription.expirationTimeInMillis)) != 0) {
            return compareTo;
        }
        int publisherSet = CompareUtil.compareBooleans(isSetPublisher(), activityProviderSubscription.isSetPublisher());
        if (publisherSet != 0) {
            return publisherSet;
        }
        // Publisher order comes from Device.compareTo.
        if (isSetPublisher() && (compareTo3 = this.publisher.compareTo(activityProviderSubscription.publisher)) != 0) {
            return compareTo3;
        }
        return 0;
    }

    public ActivityProviderSubscription deepCopy() {
        return new ActivityProviderSubscription(this);
    }

    public boolean equals(ActivityProviderSubscription activityProviderSubscription) {
        if (activityProviderSubscription == null) {
            return false;
        }
        boolean isSetSubscriptionId = isSetSubscriptionId();
        boolean isSetSubscriptionId2 = activityProviderSubscription.isSetSubscriptionId();
        // Subscription ids must be both absent, or both present and equal. The expiration time is
        // compared by value alone, ignoring its flag, so equal numbers with different flags still
        // pass.
        if (((isSetSubscriptionId || isSetSubscriptionId2) && (!isSetSubscriptionId || !isSetSubscriptionId2 || !this.subscriptionId.equals(activityProviderSubscription.subscriptionId))) || this.expirationTimeInMillis != activityProviderSubscription.expirationTimeInMillis) {
            return false;
        }
        boolean isSetPublisher = isSetPublisher();
        boolean isSetPublisher2 = activityProviderSubscription.isSetPublisher();
        // Both publishers null means equal, since the earlier fields already matched.
        if (!isSetPublisher && !isSetPublisher2) {
            return true;
        }
        return isSetPublisher && isSetPublisher2 && this.publisher.equals(activityProviderSubscription.publisher);
    }

    @Override // java.lang.Object
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        // Only instances of this class or a subclass reach the typed overload; anything else is
        // unequal.
        if (obj instanceof ActivityProviderSubscription) {
            return equals((ActivityProviderSubscription) obj);
        }
        return false;
    }

    public long getExpirationTimeInMillis() {
        return this.expirationTimeInMillis;
    }

    public Device getPublisher() {
        return this.publisher;
    }

    public String getSubscriptionId() {
        return this.subscriptionId;
    }

    @Override // java.lang.Object
    public int hashCode() {
        HashAccumulator hashAccumulator = new HashAccumulator();
        boolean isSetSubscriptionId = isSetSubscriptionId();
        // Each field adds its presence flag and then, only when present, its value, following the
        // same field order as equals.
        hashAccumulator.addBoolean(isSetSubscriptionId);
        if (isSetSubscriptionId) {
            hashAccumulator.addObject(this.subscriptionId);
        }
        // expirationTimeInMillis always counts as present
        hashAccumulator.addBoolean(true);
        hashAccumulator.addLong(this.expirationTimeInMillis);
        boolean isSetPublisher = isSetPublisher();
        hashAccumulator.addBoolean(isSetPublisher);
        if (isSetPublisher) {
            hashAccumulator.addObject(this.publisher);
        }
        // The result is the accumulator's hash field after all three fields have been added.
        return hashAccumulator.hash;
    }

    public boolean isSetExpirationTimeInMillis() {
        // Slot 0 is the expiration flag; the other two fields need no slot because null marks them
        // absent.
        return this.__isset_vector[0];
    }

    public boolean isSetPublisher() {
        return this.publisher != null;
    }

    public boolean isSetSubscriptionId() {
        return this.subscriptionId != null;
    }

    @Override // thrift.Record
    public void read(TProtocol tProtocol) throws ProtocolIoException {
        // Reads tagged fields until one of type 0, Thrift's stop marker, ends the struct.
        tProtocol.readStructBegin();
        while (true) {
            TField readFieldBegin = tProtocol.readFieldBegin();
            byte fieldType = readFieldBegin.type;
            if (fieldType != 0) {
                short fieldId = readFieldBegin.id;
                // Dispatch is on field id, then type. A known id with a mismatched type, such as
                // id 2 arriving as a string, is skipped just like an unknown id, and the current
                // value stays in place.
                if (fieldId != 1) {
                    if (fieldId != 2) {
                        if (fieldId != 3) {
                            TProtocolUtil.skip(tProtocol, fieldType);
                        } else if (fieldType == 12) {
                            // publisher is assigned before device.read fills it, so if reading the
                            // nested struct throws, the field holds a partly read Device.
                            Device device = new Device();
                            this.publisher = device;
                            device.read(tProtocol);
                        } else {
                            TProtocolUtil.skip(tProtocol, fieldType);
                        }
                    } else if (fieldType == 10) {
                        this.expirationTimeInMillis = tProtocol.readI64();
                        // Only a received field 2 sets the flag; a stream without it leaves the
                        // flag and value as they were before read.
                        setExpirationTimeInMillisIsSet(true);
                    } else {
                        TProtocolUtil.skip(tProtocol, fieldType);
                    }
                } else if (fieldType == 11) {
                    this.subscriptionId = tProtocol.readString();
                } else {
                    TProtocolUtil.skip(tProtocol, fieldType);
                }
                tProtocol.readFieldEnd();
            } else {
                tProtocol.readStructEnd();
                // validate runs after the whole struct is consumed and holds no checks, so read
                // accepts any subset of the fields.
                validate();
                return;
            }
        }
    }

    public void setExpirationTimeInMillis(long expirationTimeInMillis) {
        this.expirationTimeInMillis = expirationTimeInMillis;
        // Setting the value also marks it present, so the isset check and compareTo treat it as
        // given.
        setExpirationTimeInMillisIsSet(true);
    }

    public void setExpirationTimeInMillisIsSet(boolean value) {
        this.__isset_vector[0] = value;
    }

    /**
     * Passing null leaves the publisher unset, since presence is a null check.
     */
    public void setPublisher(Device publisher) {
        this.publisher = publisher;
    }

    public void setPublisherIsSet(boolean value) {
        // Only false has an effect; true cannot supply a value, so presence follows only from
        // assigning a non-null publisher.
        if (!value) {
            this.publisher = null;
        }
    }

    public void setSubscriptionId(String subscriptionId) {
        this.subscriptionId = subscriptionId;
    }

    public void setSubscriptionIdIsSet(boolean value) {
        // Only false has an effect; presence follows only from assigning a non-null id.
        if (!value) {
            this.subscriptionId = null;
        }
    }

    @Override // java.lang.Object
    public String toString() {
        StringBuffer stringBuffer = new StringBuffer("ActivityProviderSubscription(");
        stringBuffer.append("subscriptionId:");
        String str = this.subscriptionId;
        if (str == null) {
            stringBuffer.append("null");
        } else {
            stringBuffer.append(str);
        }
        stringBuffer.append(", ");
        stringBuffer.append("expirationTimeInMillis:");
        // The expiration is printed even when its flag is unset; the separator and the publisher
        // label are handed to StringConcat.appendLong along with the number.
        StringConcat.appendLong(stringBuffer, this.expirationTimeInMillis, ", ", "publisher:");
        Device device = this.publisher;
        if (device == null) {
            stringBuffer.append("null");
        } else {
            stringBuffer.append(device);
        }
        stringBuffer.append(")");
        return stringBuffer.toString();
    }

    public void unsetExpirationTimeInMillis() {
        // Clears only the flag; the stored number stays, and equals, hashCode and write still use
        // it.
        this.__isset_vector[0] = false;
    }

    public void unsetPublisher() {
        this.publisher = null;
    }

    public void unsetSubscriptionId() {
        this.subscriptionId = null;
    }

    /**
     * Called by both read and write; with no checks inside, no field is required.
     */
    public void validate() throws ProtocolIoException {
    }

    @Override // thrift.Record
    public void write(TProtocol tProtocol) throws ProtocolIoException {
        // Validation runs before any bytes are written.
        validate();
        tProtocol.writeStructBegin(new TStruct());
        // Null fields are left out of the output, and a reader sees them as absent.
        if (this.subscriptionId != null) {
            tProtocol.writeFieldBegin(SUBSCRIPTION_ID_FIELD_DESC);
            tProtocol.writeString(this.subscriptionId);
            tProtocol.writeFieldEnd();
        }
        // The expiration field is written every time, whatever its flag, so a reader of this
        // output always finds it set.
        tProtocol.writeFieldBegin(EXPIRATION_TIME_IN_MILLIS_FIELD_DESC);
        tProtocol.writeI64(this.expirationTimeInMillis);
        tProtocol.writeFieldEnd();
        if (this.publisher != null) {
            tProtocol.writeFieldBegin(PUBLISHER_FIELD_DESC);
            this.publisher.write(tProtocol);
            tProtocol.writeFieldEnd();
        }
        // The stop marker closes the field list; read relies on it to leave its loop.
        tProtocol.writeFieldStop();
        tProtocol.writeStructEnd();
    }
}
