/*
 * Thrift-style record naming one subscribed property key with an optional notification policy. A
 * field counts as set when it is non-null, and the isSet, unset and copy logic, equals, hashCode
 * and compareTo all work from that presence test. read and write move the two fields as ids 1 and
 * 2. Both call validate, whose body is empty, so any combination of set and unset fields passes.
 */
package com.amazon.whisperlink.service.event;

import hash.HashCodeBuilder;

import thrift.ProtocolIoException;
import thrift.TBase;

import com.bumptech.glide.e_2;

import text.StringConcat;

import java.io.Serializable;

import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TStruct;
import org.apache.thrift.protocol.d_2;

public class PropertySubscriptionInfo implements TBase, Serializable {
    /**
     * Ids and codes here must match the case labels and code checks in read.
     */
    private static final d_2 KEY_FIELD_DESC = new d_2((byte) 11, (short) 1);
    private static final d_2 NOTIFICATION_POLICY_FIELD_DESC = new d_2((byte) 12, (short) 2);
    public String key;
    public NotificationPolicy notificationPolicy;

    public PropertySubscriptionInfo() {
    }

    public PropertySubscriptionInfo(String key) {
        this();
        this.key = key;
    }

    /**
     * Copy constructor: key is shared as the same String, while the policy goes through
     * NotificationPolicy's copy constructor; unset fields stay null.
     */
    public PropertySubscriptionInfo(PropertySubscriptionInfo other) {
        if (other.isSetKey()) {
            this.key = other.key;
        }
        if (other.isSetNotificationPolicy()) {
            this.notificationPolicy = new NotificationPolicy(other.notificationPolicy);
        }
    }

    /**
     * Returns a copy made by the copy constructor, with the same sharing of key.
     */
    public PropertySubscriptionInfo deepCopy() {
        return new PropertySubscriptionInfo(this);
    }

    /**
     * Resets both fields to unset; read can then refill the object.
     */
    public void clear() {
        this.key = null;
        this.notificationPolicy = null;
    }

    public String getKey() {
        return this.key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void unsetKey() {
        this.key = null;
    }

    public boolean isSetKey() {
        return this.key != null;
    }

    /**
     * Passing true changes nothing, since being set only means non-null; only false clears the
     * key.
     */
    public void setKeyIsSet(boolean value) {
        if (!value) {
            this.key = null;
        }
    }

    public NotificationPolicy getNotificationPolicy() {
        return this.notificationPolicy;
    }

    public void setNotificationPolicy(NotificationPolicy notificationPolicy) {
        this.notificationPolicy = notificationPolicy;
    }

    public void unsetNotificationPolicy() {
        this.notificationPolicy = null;
    }

    public boolean isSetNotificationPolicy() {
        return this.notificationPolicy != null;
    }

    public void setNotificationPolicyIsSet(boolean value) {
        if (!value) {
            this.notificationPolicy = null;
        }
    }

    @Override
    public void read(TProtocol iprot) throws ProtocolIoException {
        iprot.readStructBegin();
        while (true) {
            d_2 field = iprot.readFieldBegin();
            if (field.a == (byte) 0) {
                iprot.readStructEnd();
                validate();
                return;
            }
            switch (field.b) {
                case (short) 1:
                    if (field.a == (byte) 11) {
                        this.key = iprot.readString();
                        break;
                    }
                    TProtocolUtil.skip(iprot, field.a);
                    break;
                case (short) 2:
                    if (field.a == (byte) 12) {
                        // A fresh policy each time, so a repeated field 2 keeps the last one.
                        this.notificationPolicy = new NotificationPolicy();
                        this.notificationPolicy.read(iprot);
                        break;
                    }
                    TProtocolUtil.skip(iprot, field.a);
                    break;
                default:
                    TProtocolUtil.skip(iprot, field.a);
                    break;
            }
            iprot.readFieldEnd();
        }
    }

    @Override
    public void write(TProtocol oprot) throws ProtocolIoException {
        // Validation runs before anything is written, so a failure leaves the output untouched.
        validate();
        oprot.writeStructBegin(new TStruct());
        // Null fields are left out, so an unset key is read back as null.
        if (this.key != null) {
            oprot.writeFieldBegin(KEY_FIELD_DESC);
            oprot.writeString(this.key);
            oprot.writeFieldEnd();
        }
        if (this.notificationPolicy != null) {
            oprot.writeFieldBegin(NOTIFICATION_POLICY_FIELD_DESC);
            this.notificationPolicy.write(oprot);
            oprot.writeFieldEnd();
        }
        oprot.writeFieldStop();
        oprot.writeStructEnd();
    }

    @Override
    public String toString() {
        // The key is always printed, as null when unset, while the policy appears only when set,
        // e.g. PropertySubscriptionInfo(key:volume).
        StringBuffer sb = new StringBuffer("PropertySubscriptionInfo(");
        sb.append("key:");
        if (this.key == null) {
            sb.append("null");
        } else {
            sb.append(this.key);
        }
        if (isSetNotificationPolicy()) {
            sb.append(", ");
            sb.append("notificationPolicy:");
            if (this.notificationPolicy == null) {
                sb.append("null");
            } else {
                sb.append(this.notificationPolicy);
            }
        }
        sb.append(")");
        return sb.toString();
    }

    public void validate() throws ProtocolIoException {
    }

    @Override
    public boolean equals(Object that) {
        // Null and objects of any other class compare unequal.
        if (that == null) {
            return false;
        }
        if (that instanceof PropertySubscriptionInfo) {
            return equals((PropertySubscriptionInfo) that);
        }
        return false;
    }

    /**
     * Fields match when both are unset or both are set and equal; e.g. key "a" against an unset
     * key returns false, and two instances with both fields unset are equal.
     */
    public boolean equals(PropertySubscriptionInfo that) {
        if (that == null) {
            return false;
        }
        boolean this_present_key = isSetKey();
        boolean that_present_key = that.isSetKey();
        if ((this_present_key || that_present_key) && (!this_present_key || !that_present_key || !this.key.equals(that.key))) {
            return false;
        }
        boolean this_present_notificationPolicy = isSetNotificationPolicy();
        boolean that_present_notificationPolicy = that.isSetNotificationPolicy();
        if ((this_present_notificationPolicy || that_present_notificationPolicy) && (!this_present_notificationPolicy || !that_present_notificationPolicy || !this.notificationPolicy.equals(that.notificationPolicy))) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // A presence flag is appended before each value, so an unset field still contributes to
        // the hash.
        HashCodeBuilder builder = new HashCodeBuilder();
        boolean present_key = isSetKey();
        builder.appendBoolean(present_key);
        if (present_key) {
            builder.appendValue(this.key);
        }
        boolean present_notificationPolicy = isSetNotificationPolicy();
        builder.appendBoolean(present_notificationPolicy);
        if (present_notificationPolicy) {
            builder.appendValue(this.notificationPolicy);
        }
        return builder.result;
    }

    /**
     * Objects of another class are ordered through StringConcat.compareClassNames. Otherwise the
     * order compares key presence, then the key strings, then policy presence, then the policies,
     * and returns the first non-zero result. A null t throws at t.getClass().
     */
    public int compareTo(Object t) {
        if (!getClass().equals(t.getClass())) {
            return StringConcat.compareClassNames(t, getClass().getName());
        }
        PropertySubscriptionInfo typedOther = (PropertySubscriptionInfo) t;
        int lastComparison = e_2.n(isSetKey(), typedOther.isSetKey());
        if (lastComparison != 0) {
            return lastComparison;
        }
        // The key strings are compared only when both are set; the presence check above has
        // already returned if only one is set.
        if (isSetKey() && (lastComparison = this.key.compareTo(typedOther.key)) != 0) {
            return lastComparison;
        }
        int lastComparison2 = e_2.n(isSetNotificationPolicy(), typedOther.isSetNotificationPolicy());
        if (lastComparison2 != 0) {
            return lastComparison2;
        }
        // Returns 0 when neither has a policy or the two policies compare equal.
        if (!isSetNotificationPolicy() || (lastComparison2 = this.notificationPolicy.compareTo(typedOther.notificationPolicy)) == 0) {
            return 0;
        }
        return lastComparison2;
    }
}
