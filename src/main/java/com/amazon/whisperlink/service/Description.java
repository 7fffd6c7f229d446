/*
 * Holds a service description record (sid, friendly name, access level, security, flags, version,
 * minimum supported version, app data) and moves it to and from a Thrift TProtocol. read fills the
 * public fields from the stream and write emits them, and both run validate. A field counts as
 * present when its String is non-null, or when its slot in __isset_vector is true for the five
 * numeric fields. compareTo, toString and write consult that presence state. equals and hashCode
 * ignore it for accessLevel, security, flags and version, and compare those four by value.
 */
package com.amazon.whisperlink.service;

import A4.g2_2;

import serialization.StructLike;
import serialization.ProtocolIoException;

import com.bumptech.glide.e_2;

import util.StringConcat;

import java.io.Serializable;

import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TStruct;

public class Description implements StructLike, Serializable {
    /**
     * Slot indices into __isset_vector, one per numeric field; the methods below index the array
     * with the matching literals 0 to 4 rather than these constants.
     */
    private static final int __ACCESSLEVEL_ISSET_ID = 0;
    private static final int __FLAGS_ISSET_ID = 2;
    private static final int __MINSUPPORTEDVERSION_ISSET_ID = 4;
    private static final int __SECURITY_ISSET_ID = 1;
    private static final int __VERSION_ISSET_ID = 3;
    /**
     * Wire descriptors: each pairs a field id (sid 1, friendlyName 2, accessLevel 3, version 4,
     * security 6, flags 7, minSupportedVersion 8, appData 9) with the type byte that read requires
     * before accepting that id.
     */
    private static final TField ACCESS_LEVEL_FIELD_DESC = new TField((byte) 8, (short) 3);
    private static final TField APP_DATA_FIELD_DESC = new TField((byte) 11, (short) 9);
    private static final TField FLAGS_FIELD_DESC = new TField((byte) 8, (short) 7);
    private static final TField FRIENDLY_NAME_FIELD_DESC = new TField((byte) 11, (short) 2);
    private static final TField MIN_SUPPORTED_VERSION_FIELD_DESC = new TField((byte) 6, (short) 8);
    private static final TField SECURITY_FIELD_DESC = new TField((byte) 8, (short) 6);
    private static final TField SID_FIELD_DESC = new TField((byte) 11, (short) 1);
    private static final TField VERSION_FIELD_DESC = new TField((byte) 6, (short) 4);
    /**
     * Presence bits for the five numeric fields, since a primitive has no null; the String fields
     * need no slot here.
     */
    private boolean[] __isset_vector;
    public int accessLevel;
    public String appData;
    public int flags;
    public String friendlyName;
    public short minSupportedVersion;
    public int security;
    public String sid;
    public short version;

    /**
     * All numbers start at zero with every presence bit false, so isSetAccessLevel() is false even
     * though getAccessLevel() returns 0.
     */
    public Description() {
        this.__isset_vector = new boolean[5];
        this.accessLevel = 0;
        this.security = 0;
        this.flags = 0;
        this.version = (short) 0;
    }

    /**
     * Copies another instance field by field, including its presence bits; the Strings are shared
     * references, which is harmless because Java Strings are immutable.
     */
    public Description(Description other) {
        this.__isset_vector = new boolean[5];
        // The bits are copied first so that the isSet checks and the numeric copies below leave
        // this instance matching the source.
        System.arraycopy(other.__isset_vector, 0, this.__isset_vector, 0, other.__isset_vector.length);
        if (other.isSetSid()) {
            this.sid = other.sid;
        }
        if (other.isSetFriendlyName()) {
            this.friendlyName = other.friendlyName;
        }
        // Numeric values are copied whether or not their bits are set, so an unset value in the
        // source carries over unchanged.
        this.accessLevel = other.accessLevel;
        this.security = other.security;
        this.flags = other.flags;
        this.version = other.version;
        this.minSupportedVersion = other.minSupportedVersion;
        if (other.isSetAppData()) {
            this.appData = other.appData;
        }
    }

    /**
     * Marks accessLevel, security, flags and version present; minSupportedVersion and appData
     * remain absent until set separately.
     */
    public Description(String sid, String friendlyName, int accessLevel, int security, int flags, short version) {
        this();
        this.sid = sid;
        this.friendlyName = friendlyName;
        this.accessLevel = accessLevel;
        setAccessLevelIsSet(true);
        this.security = security;
        setSecurityIsSet(true);
        this.flags = flags;
        setFlagsIsSet(true);
        this.version = version;
        setVersionIsSet(true);
    }

    /**
     * Resets every value to its default, but only the minSupportedVersion bit is cleared; the bits
     * for accessLevel, security, flags and version keep their earlier state, so isSet calls on
     * those may still return true with a value of 0.
     */
    public void clear() {
        this.sid = null;
        this.friendlyName = null;
        this.accessLevel = 0;
        this.security = 0;
        this.flags = 0;
        this.version = (short) 0;
        setMinSupportedVersionIsSet(false);
        this.minSupportedVersion = (short) 0;
        this.appData = null;
    }

    /**
     * Orders by sid, friendlyName, accessLevel, security, flags, version, minSupportedVersion,
     * then appData. For each field the presence of both sides is compared first, and the values
     * only when that gives 0; the first nonzero result is returned.
     */
    public int compareTo(Object other) {
        if (getClass().equals(other.getClass())) {
            int i;
            Description typedOther = (Description) other;
            // The presence comparison decides ordering between a set and an unset field before any
            // value is read; once it returns 0 both sides agree, so the value comparison below
            // never sees a null on only one side.
            int lastComparison = e_2.n(isSetSid(), typedOther.isSetSid());
            if (lastComparison != 0) {
                return lastComparison;
            }
            if (this.sid != null) {
                lastComparison = this.sid.compareTo(typedOther.sid);
                if (lastComparison != 0) {
                    return lastComparison;
                }
            }
            lastComparison = e_2.n(isSetFriendlyName(), typedOther.isSetFriendlyName());
            if (lastComparison != 0) {
                return lastComparison;
            }
            if (this.friendlyName != null) {
                lastComparison = this.friendlyName.compareTo(typedOther.friendlyName);
                if (lastComparison != 0) {
                    return lastComparison;
                }
            }
            // Numeric fields use the __isset_vector slots as presence; an unset numeric value is
            // never looked at, whatever it holds.
            lastComparison = e_2.n(this.__isset_vector[0], typedOther.__isset_vector[0]);
            if (lastComparison != 0) {
                return lastComparison;
            }
            if (this.__isset_vector[0]) {
                lastComparison = e_2.i(this.accessLevel, typedOther.accessLevel);
                if (lastComparison != 0) {
                    return lastComparison;
                }
            }
            lastComparison = e_2.n(this.__isset_vector[1], typedOther.__isset_vector[1]);
            if (lastComparison != 0) {
                return lastComparison;
            }
            if (this.__isset_vector[1]) {
                lastComparison = e_2.i(this.security, typedOther.security);
                if (lastComparison != 0) {
                    return lastComparison;
                }
            }
            lastComparison = e_2.n(this.__isset_vector[2], typedOther.__isset_vector[2]);
            if (lastComparison != 0) {
                return lastComparison;
            }
            if (this.__isset_vector[2]) {
                lastComparison = e_2.i(this.flags, typedOther.flags);
                if (lastComparison != 0) {
                    return lastComparison;
                }
            }
            lastComparison = e_2.n(this.__isset_vector[3], typedOther.__isset_vector[3]);
            if (lastComparison != 0) {
                return lastComparison;
            }
            if (this.__isset_vector[3]) {
                // Manual three-way compare of shorts: version 3 against 5 gives -1, 5 against 3
                // gives 1, and equal values fall through to the next field.
                i = 0;
                if (this.version < typedOther.version) {
                    i = -1;
                } else if (typedOther.version < this.version) {
                    i = 1;
                }
                if (i != 0) {
                    return i;
                }
            }
            lastComparison = e_2.n(this.__isset_vector[4], typedOther.__isset_vector[4]);
            if (lastComparison != 0) {
                return lastComparison;
            }
            if (this.__isset_vector[4]) {
                i = 0;
                if (this.minSupportedVersion < typedOther.minSupportedVersion) {
                    i = -1;
                } else if (typedOther.minSupportedVersion < this.minSupportedVersion) {
                    i = 1;
                }
                if (i != 0) {
                    return i;
                }
            }
            lastComparison = e_2.n(isSetAppData(), typedOther.isSetAppData());
            if (lastComparison != 0) {
                return lastComparison;
            }
            if (this.appData != null) {
                lastComparison = this.appData.compareTo(typedOther.appData);
                if (lastComparison != 0) {
                    return lastComparison;
                }
            }
            return 0;
        }
        // A non-Description argument is handed to StringConcat.typeMismatch and its result is
        // returned, so ordering across types depends on that helper.
        return StringConcat.typeMismatch(other, getClass().getName());
    }

    public Description deepCopy() {
        return new Description(this);
    }

    /**
     * Two absent Strings count as equal and one absent String makes them unequal; the same rule
     * applies to minSupportedVersion through its bit.
     */
    public boolean equals(Description that) {
        if (that == null) {
            return false;
        }
        boolean this_present_sid = isSetSid();
        boolean that_present_sid = that.isSetSid();
        if ((this_present_sid || that_present_sid) && (!this_present_sid || !that_present_sid || !this.sid.equals(that.sid))) {
            return false;
        }
        boolean this_present_friendlyName = isSetFriendlyName();
        boolean that_present_friendlyName = that.isSetFriendlyName();
        if ((this_present_friendlyName || that_present_friendlyName) && (!this_present_friendlyName || !that_present_friendlyName || !this.friendlyName.equals(that.friendlyName))) {
            return false;
        }
        // These four are compared by value only and their presence bits are ignored, so an
        // instance built with the no-arg constructor equals one with the same zeros explicitly
        // set.
        if (this.accessLevel != that.accessLevel) {
            return false;
        }
        if (this.security != that.security) {
            return false;
        }
        if (this.flags != that.flags) {
            return false;
        }
        if (this.version != that.version) {
            return false;
        }
        // minSupportedVersion uses its bit: when both bits are false the stored shorts are ignored
        // even if they differ.
        boolean this_present_minSupportedVersion = this.__isset_vector[4];
        boolean that_present_minSupportedVersion = that.__isset_vector[4];
        if ((this_present_minSupportedVersion || that_present_minSupportedVersion) && (!this_present_minSupportedVersion || !that_present_minSupportedVersion || this.minSupportedVersion != that.minSupportedVersion)) {
            return false;
        }
        boolean this_present_appData = isSetAppData();
        boolean that_present_appData = that.isSetAppData();
        if ((this_present_appData || that_present_appData) && (!this_present_appData || !that_present_appData || !this.appData.equals(that.appData))) {
            return false;
        }
        return true;
    }

    @Override
    public boolean equals(Object that) {
        if (that == null) {
            return false;
        }
        if (that instanceof Description) {
            return equals((Description) that);
        }
        return false;
    }

    public int getAccessLevel() {
        return this.accessLevel;
    }

    public String getAppData() {
        return this.appData;
    }

    public int getFlags() {
        return this.flags;
    }

    public String getFriendlyName() {
        return this.friendlyName;
    }

    public short getMinSupportedVersion() {
        return this.minSupportedVersion;
    }

    public int getSecurity() {
        return this.security;
    }

    public String getSid() {
        return this.sid;
    }

    public short getVersion() {
        return this.version;
    }

    @Override
    public int hashCode() {
        // Feeds the builder the same inputs that equals(Description) checks, so instances that are
        // equal there produce the same hash.
        g2_2 builder = new g2_2();
        boolean present_sid = isSetSid();
        builder.d(present_sid);
        if (present_sid) {
            builder.c(this.sid);
        }
        boolean present_friendlyName = isSetFriendlyName();
        builder.d(present_friendlyName);
        if (present_friendlyName) {
            builder.c(this.friendlyName);
        }
        // The four always-compared numerics are fed a constant true presence marker, matching
        // equals, which ignores their bits.
        builder.d(true);
        builder.a(this.accessLevel);
        builder.d(true);
        builder.a(this.security);
        builder.d(true);
        builder.a(this.flags);
        builder.d(true);
        // The short is folded straight into builder.b; for example, with b at 10 and version 2, b
        // becomes 10 * 37 + 2 = 372.
        builder.b = builder.b * 37 + this.version;
        boolean present_minSupportedVersion = this.__isset_vector[4];
        builder.d(present_minSupportedVersion);
        if (present_minSupportedVersion) {
            builder.b = builder.b * 37 + this.minSupportedVersion;
        }
        boolean present_appData = isSetAppData();
        builder.d(present_appData);
        if (present_appData) {
            builder.c(this.appData);
        }
        return builder.b;
    }

    /**
     * Numeric presence is read from the bit vector only; assigning the public field directly does
     * not change it.
     */
    public boolean isSetAccessLevel() {
        return this.__isset_vector[0];
    }

    /**
     * String presence means non-null, so setting a String field to null also unsets it.
     */
    public boolean isSetAppData() {
        return this.appData != null;
    }

    public boolean isSetFlags() {
        return this.__isset_vector[2];
    }

    public boolean isSetFriendlyName() {
        return this.friendlyName != null;
    }

    public boolean isSetMinSupportedVersion() {
        return this.__isset_vector[4];
    }

    public boolean isSetSecurity() {
        return this.__isset_vector[1];
    }

    public boolean isSetSid() {
        return this.sid != null;
    }

    public boolean isSetVersion() {
        return this.__isset_vector[3];
    }

    /**
     * Reads fields until the stop marker and overwrites only the ones found, so values absent from
     * the stream keep whatever this instance already held; call clear first if a fresh record is
     * wanted.
     */
    @Override
    public void read(TProtocol iprot) throws ProtocolIoException {
        iprot.readStructBegin();
        while (true) {
            TField readFieldBegin = iprot.readFieldBegin();
            TField schemeField = readFieldBegin;
            // A field type byte of 0 is the stop marker that write emits through writeFieldStop;
            // only then is the struct closed and validate run.
            if (readFieldBegin.type == 0) {
                iprot.readStructEnd();
                validate();
                return;
            }
            // Unknown ids, including 5, which has no field here, are skipped so that newer senders
            // can add fields without breaking this reader.
            switch (schemeField.id) {
                case (short) 1:
                    // A known id whose type byte differs from the descriptor is skipped rather
                    // than read, and the field keeps its earlier value.
                    if (schemeField.type != (byte) 11) {
                        TProtocolUtil.skip(iprot, schemeField.type);
                        break;
                    }
                    this.sid = iprot.readString();
                    break;
                case (short) 2:
                    if (schemeField.type != (byte) 11) {
                        TProtocolUtil.skip(iprot, schemeField.type);
                        break;
                    }
                    this.friendlyName = iprot.readString();
                    break;
                case (short) 3:
                    if (schemeField.type != (byte) 8) {
                        TProtocolUtil.skip(iprot, schemeField.type);
                        break;
                    }
                    this.accessLevel = iprot.readI32();
                    // Each numeric read also sets its presence bit, so after read,
                    // isSetAccessLevel() tells whether the stream carried field 3.
                    setAccessLevelIsSet(true);
                    break;
                case (short) 4:
                    if (schemeField.type != (byte) 6) {
                        TProtocolUtil.skip(iprot, schemeField.type);
                        break;
                    }
                    this.version = iprot.readI16();
                    setVersionIsSet(true);
                    break;
                case (short) 6:
                    if (schemeField.type != (byte) 8) {
                        TProtocolUtil.skip(iprot, schemeField.type);
                        break;
                    }
                    this.security = iprot.readI32();
                    setSecurityIsSet(true);
                    break;
                case (short) 7:
                    if (schemeField.type != (byte) 8) {
                        TProtocolUtil.skip(iprot, schemeField.type);
                        break;
                    }
                    this.flags = iprot.readI32();
                    setFlagsIsSet(true);
                    break;
                case (short) 8:
                    if (schemeField.type != (byte) 6) {
                        TProtocolUtil.skip(iprot, schemeField.type);
                        break;
                    }
                    this.minSupportedVersion = iprot.readI16();
                    setMinSupportedVersionIsSet(true);
                    break;
                case (short) 9:
                    if (schemeField.type != (byte) 11) {
                        TProtocolUtil.skip(iprot, schemeField.type);
                        break;
                    }
                    this.appData = iprot.readString();
                    break;
                // TProtocolUtil.skip consumes the whole value of the given type, keeping the
                // stream aligned for the next field header.
                default:
                    TProtocolUtil.skip(iprot, schemeField.type);
                    break;
            }
            // Runs after every field header that is not the stop marker, whether the value was
            // read or skipped.
            iprot.readFieldEnd();
        }
    }

    public void setAccessLevel(int accessLevel) {
        this.accessLevel = accessLevel;
        setAccessLevelIsSet(true);
    }

    public void setAccessLevelIsSet(boolean value) {
        this.__isset_vector[0] = value;
    }

    public void setAppData(String appData) {
        this.appData = appData;
    }

    /**
     * Passing true does nothing, because a String becomes present only by being assigned a
     * non-null value.
     */
    public void setAppDataIsSet(boolean value) {
        if (!value) {
            this.appData = null;
        }
    }

    public void setFlags(int flags) {
        this.flags = flags;
        setFlagsIsSet(true);
    }

    public void setFlagsIsSet(boolean value) {
        this.__isset_vector[2] = value;
    }

    public void setFriendlyName(String friendlyName) {
        this.friendlyName = friendlyName;
    }

    public void setFriendlyNameIsSet(boolean value) {
        if (!value) {
            this.friendlyName = null;
        }
    }

    public void setMinSupportedVersion(short minSupportedVersion) {
        this.minSupportedVersion = minSupportedVersion;
        setMinSupportedVersionIsSet(true);
    }

    public void setMinSupportedVersionIsSet(boolean value) {
        this.__isset_vector[4] = value;
    }

    public void setSecurity(int security) {
        this.security = security;
        setSecurityIsSet(true);
    }

    public void setSecurityIsSet(boolean value) {
        this.__isset_vector[1] = value;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public void setSidIsSet(boolean value) {
        if (!value) {
            this.sid = null;
        }
    }

    public void setVersion(short version) {
        this.version = version;
        setVersionIsSet(true);
    }

    public void setVersionIsSet(boolean value) {
        this.__isset_vector[3] = value;
    }

    /**
     * The four always-written numerics are always printed; minSupportedVersion appears only when
     * its bit is set, and appData only when it is non-null.
     */
    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer("Description(");
        sb.append("sid:");
        if (this.sid == null) {
            sb.append("null");
        } else {
            sb.append(this.sid);
        }
        sb.append(", ");
        sb.append("friendlyName:");
        if (this.friendlyName == null) {
            sb.append("null");
        } else {
            sb.append(this.friendlyName);
        }
        sb.append(", ");
        sb.append("accessLevel:");
        // StringConcat.appendField is given each value together with the separator and the label
        // of the next field, which is why the labels appear one call ahead.
        StringConcat.appendField(sb, this.accessLevel, ", ", "security:");
        StringConcat.appendField(sb, this.security, ", ", "flags:");
        StringConcat.appendField(sb, this.flags, ", ", "version:");
        sb.append(this.version);
        if (this.__isset_vector[4]) {
            sb.append(", ");
            sb.append("minSupportedVersion:");
            sb.append(this.minSupportedVersion);
        }
        if (isSetAppData()) {
            sb.append(", ");
            sb.append("appData:");
            if (this.appData == null) {
                sb.append("null");
            } else {
                sb.append(this.appData);
            }
        }
        sb.append(")");
        return sb.toString();
    }

    public void unsetAccessLevel() {
        this.__isset_vector[0] = false;
    }

    public void unsetAppData() {
        this.appData = null;
    }

    public void unsetFlags() {
        this.__isset_vector[2] = false;
    }

    public void unsetFriendlyName() {
        this.friendlyName = null;
    }

    public void unsetMinSupportedVersion() {
        this.__isset_vector[4] = false;
    }

    public void unsetSecurity() {
        this.__isset_vector[1] = false;
    }

    public void unsetSid() {
        this.sid = null;
    }

    public void unsetVersion() {
        this.__isset_vector[3] = false;
    }

    /**
     * Has no checks, so read and write never fail here; both call it, and any required-field rule
     * added later would run on every read and write.
     */
    public void validate() throws ProtocolIoException {
    }

    /**
     * Writes fields in ascending id order and ends with a stop marker, which is the layout read
     * expects.
     */
    @Override
    public void write(TProtocol oprot) throws ProtocolIoException {
        validate();
        oprot.writeStructBegin(new TStruct());
        // The Strings are omitted when null, so a reader sees them as absent and keeps its own
        // values.
        if (this.sid != null) {
            oprot.writeFieldBegin(SID_FIELD_DESC);
            oprot.writeString(this.sid);
            oprot.writeFieldEnd();
        }
        if (this.friendlyName != null) {
            oprot.writeFieldBegin(FRIENDLY_NAME_FIELD_DESC);
            oprot.writeString(this.friendlyName);
            oprot.writeFieldEnd();
        }
        // accessLevel, version, security and flags are written unconditionally, even when their
        // bits are false, so a reader always receives them and marks them present.
        oprot.writeFieldBegin(ACCESS_LEVEL_FIELD_DESC);
        oprot.writeI32(this.accessLevel);
        oprot.writeFieldEnd();
        oprot.writeFieldBegin(VERSION_FIELD_DESC);
        oprot.writeI16(this.version);
        oprot.writeFieldEnd();
        oprot.writeFieldBegin(SECURITY_FIELD_DESC);
        oprot.writeI32(this.security);
        oprot.writeFieldEnd();
        oprot.writeFieldBegin(FLAGS_FIELD_DESC);
        oprot.writeI32(this.flags);
        oprot.writeFieldEnd();
        // minSupportedVersion is sent only when its bit is set; otherwise the reader keeps its own
        // bit and value unchanged.
        if (this.__isset_vector[4]) {
            oprot.writeFieldBegin(MIN_SUPPORTED_VERSION_FIELD_DESC);
            oprot.writeI16(this.minSupportedVersion);
            oprot.writeFieldEnd();
        }
        if (this.appData != null) {
            oprot.writeFieldBegin(APP_DATA_FIELD_DESC);
            oprot.writeString(this.appData);
            oprot.writeFieldEnd();
        }
        // The stop field must come before writeStructEnd; without it read's loop would go on
        // reading past the struct.
        oprot.writeFieldStop();
        oprot.writeStructEnd();
    }
}
