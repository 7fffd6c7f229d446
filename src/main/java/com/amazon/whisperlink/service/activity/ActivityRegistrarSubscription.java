/*
 * Carries a subscription result, a SubscriptionCode return code plus an expiration time in
 * milliseconds, and serializes it over a Thrift protocol. The return code counts as present when
 * it is non-null. The primitive expiration time has a flag in a one-slot boolean array, which the
 * constructors, setters, clear and read maintain. equals, hashCode and compareTo walk the two
 * fields in id order. equals and hashCode use the expiration value regardless of its flag, while
 * compareTo gates it on the flag.
 */
package com.amazon.whisperlink.service.activity;

import thrift.ProtocolIoException;
import thrift.Record;

import com.bumptech.glide.CompareUtil;

import util.StringConcat;

import java.io.Serializable;

import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TStruct;

public class ActivityRegistrarSubscription implements Record, Serializable {
    /**
     * The type codes are Thrift's: 8 is a 32-bit integer, carrying the return code's numeric
     * value, and 10 is a 64-bit integer.
     */
    private static final TField RETURN_CODE_FIELD_DESC = new TField((byte) 8, (short) 1);
    private static final TField EXPIRATION_TIME_IN_MILLIS_FIELD_DESC = new TField((byte) 10, (short) 2);
    private static final int __EXPIRATIONTIMEINMILLIS_ISSET_ID = 0;


    /**
     * Slot 0 records whether expirationTimeInMillis was given, since a long has no null state. It
     * is created at declaration, so every constructor has it.
     */
    private boolean[] __isset_vector = new boolean[1];
    public long expirationTimeInMillis;
    public SubscriptionCode returnCode;

    public ActivityRegistrarSubscription() {
    }

    public ActivityRegistrarSubscription(ActivityRegistrarSubscription activityRegistrarSubscription) {
        // Copies the flag along with the values; the return code reference is shared rather than
        // copied.
        System.arraycopy(activityRegistrarSubscription.__isset_vector, 0, this.__isset_vector, 0, activityRegistrarSubscription.__isset_vector.length);
        if (activityRegistrarSubscription.returnCode != null) {
            this.returnCode = activityRegistrarSubscription.returnCode;
        }
        this.expirationTimeInMillis = activityRegistrarSubscription.expirationTimeInMillis;
    }

    public ActivityRegistrarSubscription(SubscriptionCode subscriptionCode, long expirationTimeInMillis) {
        this();
        this.returnCode = subscriptionCode;
        this.expirationTimeInMillis = expirationTimeInMillis;
        // Marks the expiration as set even when 0 is passed.
        setExpirationTimeInMillisIsSet(true);
    }

    public void clear() {
        this.returnCode = null;
        setExpirationTimeInMillisIsSet(false);
        // The flag and the value are reset together so the instance matches a fresh one.
        this.expirationTimeInMillis = 0L;
    }

    public int compareTo(Object obj) {
        // A null argument throws because getClass is called on it; an object of another class is
        // ordered through StringConcat.compareClassName with this class's name.
        if (!getClass().equals(obj.getClass())) {
            return StringConcat.compareClassName(obj, getClass().getName());
        }
        ActivityRegistrarSubscription activityRegistrarSubscription = (ActivityRegistrarSubscription) obj;
        // Presence is compared before value for each field, so a set field and an unset one differ
        // without their values being read.
        int returnCodeSet = CompareUtil.compareBooleans(isSetReturnCode(), activityRegistrarSubscription.isSetReturnCode());
        int result = returnCodeSet;
        if (returnCodeSet != 0) {
            return result;
        }
        if (isSetReturnCode()) {
            // Return codes are ordered by CompareUtil.compareValues only when both are non-null.
            int returnCodeCompare = CompareUtil.compareValues(this.returnCode, activityRegistrarSubscription.returnCode);
            result = returnCodeCompare;
            if (returnCodeCompare != 0) {
                return result;
            }
        }
        int expirationSet = CompareUtil.compareBooleans(isSetExpirationTimeInMillis(), activityRegistrarSubscription.isSetExpirationTimeInMillis());
        int expirationResult = expirationSet;
        if (expirationSet != 0) {
            return expirationResult;
        }
        // With both expiration flags false, different values still compare as 0.
        if (isSetExpirationTimeInMillis()) {
            int expirationCompare = CompareUtil.compareLongs(this.expirationTimeInMillis, activityRegistrarSubscription.expirationTimeInMillis);
            expirationResult = expirationCompare;
            if (expirationCompare != 0) {
                return expirationResult;
            }
        }
        return 0;
    }

    public ActivityRegistrarSubscription deepCopy() {
        return new ActivityRegistrarSubscription(this);
    }

    public boolean equals(ActivityRegistrarSubscription activityRegistrarSubscription) {
        if (activityRegistrarSubscription == null) {
            return false;
        }
        boolean isSetReturnCode = isSetReturnCode();
        boolean isSetReturnCode2 = activityRegistrarSubscription.isSetReturnCode();
        // Return codes must be both null, or both present and equal; after that only the
        // expiration number decides, and its flag is ignored.
        if ((!isSetReturnCode && !isSetReturnCode2) || (isSetReturnCode && isSetReturnCode2 && this.returnCode.equals(activityRegistrarSubscription.returnCode))) {
            return this.expirationTimeInMillis == activityRegistrarSubscription.expirationTimeInMillis;
        }
        return false;
    }

    @Override // java.lang.Object
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (obj instanceof ActivityRegistrarSubscription) {
            return equals((ActivityRegistrarSubscription) obj);
        }
        return false;
    }

    public long getExpirationTimeInMillis() {
        return this.expirationTimeInMillis;
    }

    public SubscriptionCode getReturnCode() {
        return this.returnCode;
    }

    @Override // java.lang.Object
    public int hashCode() {
        boolean isSetReturnCode = isSetReturnCode();
        // Starts from 17 and folds each part in with a multiplier of 37; the return code
        // contributes its getValue number. With no return code and expiration 0: 17*37+1=630, then
        // 630*37=23310, then 23310*37+0=862470.
        int hash = 17 * 37 + (isSetReturnCode ? 0 : 1);
        if (isSetReturnCode) {
            hash = hash * 37 + this.returnCode.getValue();
        }
        // expirationTimeInMillis always counts as present
        hash = hash * 37;
        long expirationTimeInMillis = this.expirationTimeInMillis;
        // The long is folded to an int by XORing its high and low halves with a signed shift. The
        // int multiplications wrap silently on overflow.
        return hash * 37 + (int) (expirationTimeInMillis ^ (expirationTimeInMillis >> 32));
    }

    public boolean isSetExpirationTimeInMillis() {
        return this.__isset_vector[0];
    }

    public boolean isSetReturnCode() {
        return this.returnCode != null;
    }

    @Override // thrift.Record
    public void read(TProtocol iprot) throws ProtocolIoException {
        iprot.readStructBegin();
        while (true) {
            TField readFieldBegin = iprot.readFieldBegin();
            TField schemeField = readFieldBegin;
            // Type 0 is Thrift's stop marker, which ends the field loop.
            if (readFieldBegin.type != 0) {
                switch (schemeField.id) {
                    case 1:
                        if (schemeField.type != 8) {
                            TProtocolUtil.skip(iprot, schemeField.type);
                            break;
                        } else {
                            // The integer read from the wire is mapped through
                            // SubscriptionCode.findByValue, and whatever that returns becomes the
                            // return code.
                            this.returnCode = SubscriptionCode.findByValue(iprot.readI32());
                            break;
                        }
                    case 2:
                        // A field with the right id but the wrong type is skipped, as are unknown
                        // ids, leaving earlier values intact.
                        if (schemeField.type != 10) {
                            TProtocolUtil.skip(iprot, schemeField.type);
                            break;
                        } else {
                            this.expirationTimeInMillis = iprot.readI64();
                            // Only a received field 2 sets the flag.
                            setExpirationTimeInMillisIsSet(true);
                            break;
                        }
                    default:
                        TProtocolUtil.skip(iprot, schemeField.type);
                        break;
                }
                iprot.readFieldEnd();
            } else {
                iprot.readStructEnd();
                // validate has no checks, so any subset of the fields is accepted.
                validate();
                return;
            }
        }
    }

    public void setExpirationTimeInMillis(long expirationTimeInMillis) {
        this.expirationTimeInMillis = expirationTimeInMillis;
        setExpirationTimeInMillisIsSet(true);
    }

    public void setExpirationTimeInMillisIsSet(boolean value) {
        this.__isset_vector[0] = value;
    }

    public void setReturnCode(SubscriptionCode subscriptionCode) {
        // Passing null marks the return code absent.
        this.returnCode = subscriptionCode;
    }

    public void setReturnCodeIsSet(boolean value) {
        // Only false has an effect; presence follows only from assigning a non-null code.
        if (!value) {
            this.returnCode = null;
        }
    }

    @Override // java.lang.Object
    public String toString() {
        StringBuffer stringBuffer = new StringBuffer("ActivityRegistrarSubscription(");
        stringBuffer.append("returnCode:");
        if (this.returnCode == null) {
            stringBuffer.append("null");
        } else {
            stringBuffer.append(this.returnCode);
        }
        stringBuffer.append(", ");
        stringBuffer.append("expirationTimeInMillis:");
        // The number is printed even when its flag is unset.
        stringBuffer.append(this.expirationTimeInMillis);
        stringBuffer.append(")");
        return stringBuffer.toString();
    }

    public void unsetExpirationTimeInMillis() {
        // Clears the flag only; the number is kept and still used by equals, hashCode and write.
        this.__isset_vector[0] = false;
    }

    public void unsetReturnCode() {
        this.returnCode = null;
    }

    public void validate() throws ProtocolIoException {
    }

    @Override // thrift.Record
    public void write(TProtocol oprot) throws ProtocolIoException {
        validate();
        oprot.writeStructBegin(new TStruct());
        // A null return code is omitted; otherwise its getValue number goes out as a 32-bit
        // integer.
        if (this.returnCode != null) {
            oprot.writeFieldBegin(RETURN_CODE_FIELD_DESC);
            oprot.writeI32(this.returnCode.getValue());
            oprot.writeFieldEnd();
        }
        // The expiration is written every time, so a reader of this output always sees its flag
        // set.
        oprot.writeFieldBegin(EXPIRATION_TIME_IN_MILLIS_FIELD_DESC);
        oprot.writeI64(this.expirationTimeInMillis);
        oprot.writeFieldEnd();
        // The stop marker lets read's loop finish.
        oprot.writeFieldStop();
        oprot.writeStructEnd();
    }
}
