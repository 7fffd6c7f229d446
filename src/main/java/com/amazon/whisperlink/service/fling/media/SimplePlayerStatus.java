/*
 * Holds player status values (state, condition, mute flag and volume) as a Thrift struct that can
 * be decoded from and encoded to a TProtocol, copied, compared, tested for equality and printed.
 * The two enum-typed fields count as present when non-null, while the primitive mute and volume
 * keep their presence in a two-slot boolean vector (slot 0 mute, slot 1 volume). The setters,
 * read, write, equals, compareTo and toString all consult that vector. read marks each primitive
 * present as it decodes it, and write emits only present fields, so a write-then-read round trip
 * keeps which fields were set.
 */
package com.amazon.whisperlink.service.fling.media;

import rpc.ProtocolIoException;
import rpc.ThriftStruct;

import com.bumptech.glide.e_2;

import common.StringConcat;

import java.io.Serializable;

import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TStruct;

public class SimplePlayerStatus implements ThriftStruct, Serializable {
    private static final TField CONDITION_FIELD_DESC;
    private static final TField MUTE_FIELD_DESC;
    private static final TField STATE_FIELD_DESC;
    private static final TField VOLUME_FIELD_DESC;
    private static final int __MUTE_ISSET_ID = 0;
    private static final int __VOLUME_ISSET_ID = 1;
    /**
     * Presence flags for the primitives, since a boolean or double cannot be null; the code
     * indexes it with literals 0 and 1, matching the two ISSET_ID constants.
     */
    private boolean[] __isset_vector;
    public SimplePlayerCondition condition;
    public boolean mute;
    public SimplePlayerState state;
    public double volume;

    static {
        // Wire descriptors using Thrift type codes (8 = I32 for the enum values, 2 = BOOL, 4 =
        // DOUBLE) and field ids 1 to 4; read's switch expects the same id and type pairs.
        STATE_FIELD_DESC = new TField((byte) 8, (short) 1);
        CONDITION_FIELD_DESC = new TField((byte) 8, (short) 2);
        MUTE_FIELD_DESC = new TField((byte) 2, (short) 3);
        VOLUME_FIELD_DESC = new TField((byte) 4, (short) 4);
    }

    public SimplePlayerStatus() {
        // Both flags start false, so a fresh instance has no field present and write emits an
        // empty struct.
        this.__isset_vector = new boolean[2];
    }

    /**
     * Only the enum fields are given; mute and volume stay unset until their setters are called.
     */
    public SimplePlayerStatus(SimplePlayerState state, SimplePlayerCondition condition) {
        this();
        this.state = state;
        this.condition = condition;
    }

    public SimplePlayerStatus(SimplePlayerStatus __this__source) {
        this.__isset_vector = new boolean[2];
        // Copying the flags first keeps presence identical to the source; state and condition are
        // taken as the same references, and a null source field simply leaves the new field null.
        System.arraycopy(__this__source.__isset_vector, 0, this.__isset_vector, 0, __this__source.__isset_vector.length);
        if (__this__source.state != null) {
            this.state = __this__source.state;
        }
        if (__this__source.condition != null) {
            this.condition = __this__source.condition;
        }
        this.mute = __this__source.mute;
        this.volume = __this__source.volume;
    }

    /**
     * Resets every field to absent; the primitives also get their default values back, so a later
     * setter call is needed to make them present again.
     */
    public void clear() {
        this.state = null;
        this.condition = null;
        setMuteIsSet(false);
        this.mute = false;
        setVolumeIsSet(false);
        this.volume = 0.0d;
    }

    /**
     * Orders by state, then condition, then mute, then volume, stopping at the first field that
     * differs; for each field presence is compared before value. A null argument throws
     * NullPointerException at getClass.
     */
    public int compareTo(Object that) {
        if (getClass().equals(that.getClass())) {
            SimplePlayerStatus typedThat = (SimplePlayerStatus) that;
            int lastComparison = e_2.n(this.state != null, typedThat.state != null);
            if (lastComparison != 0) {
                return lastComparison;
            }
            if (this.state != null) {
                lastComparison = e_2.k(this.state, typedThat.state);
                if (lastComparison != 0) {
                    return lastComparison;
                }
            }
            lastComparison = e_2.n(this.condition != null, typedThat.condition != null);
            if (lastComparison != 0) {
                return lastComparison;
            }
            if (this.condition != null) {
                lastComparison = e_2.k(this.condition, typedThat.condition);
                if (lastComparison != 0) {
                    return lastComparison;
                }
            }
            lastComparison = e_2.n(this.__isset_vector[0], typedThat.__isset_vector[0]);
            if (lastComparison != 0) {
                return lastComparison;
            }
            // Presence was equal to reach here, so checking this side alone means both values are
            // set.
            if (this.__isset_vector[0]) {
                lastComparison = e_2.n(this.mute, typedThat.mute);
                if (lastComparison != 0) {
                    return lastComparison;
                }
            }
            lastComparison = e_2.n(this.__isset_vector[1], typedThat.__isset_vector[1]);
            if (lastComparison != 0) {
                return lastComparison;
            }
            boolean lessThan;
            boolean greaterThan;
            // Volume is compared with two less-than tests instead of subtraction; for example 0.3
            // against 0.7 gives -1, and if either value is NaN both tests are false and the result
            // is 0.
            if (this.__isset_vector[1]) {
                lessThan = this.volume < typedThat.volume;
                greaterThan = typedThat.volume < this.volume;
                if (lessThan) {
                    lastComparison = -1;
                } else if (greaterThan) {
                    lastComparison = 1;
                } else {
                    lastComparison = 0;
                }
                if (lastComparison != 0) {
                    return lastComparison;
                }
            }
            return 0;
        }
        return StringConcat.compareClasses(that, getClass().getName());
    }

    public SimplePlayerStatus deepCopy() {
        return new SimplePlayerStatus(this);
    }

    /**
     * A field absent on both sides counts as equal, absent on one side only makes the result
     * false, and present on both compares values. An unset primitive's stored value is ignored, so
     * two instances with mute unset are equal even if one holds true.
     */
    public boolean equals(SimplePlayerStatus that) {
        boolean this_present_state = true;
        if (that == null) {
            return false;
        }
        boolean that_present_state = true;
        if (this.state == null) {
            this_present_state = false;
        }
        if (that.state == null) {
            that_present_state = false;
        }
        // False when exactly one side has state, or both have it and the values differ; the same
        // pattern repeats for the other three fields.
        if ((this_present_state || that_present_state) && (!this_present_state || !that_present_state || !this.state.equals(that.state))) {
            return false;
        }
        boolean this_present_condition = true;
        if (this.condition == null) {
            this_present_condition = false;
        }
        boolean that_present_condition = true;
        if (that.condition == null) {
            that_present_condition = false;
        }
        if ((this_present_condition || that_present_condition) && (!this_present_condition || !that_present_condition || !this.condition.equals(that.condition))) {
            return false;
        }
        boolean this_present_mute = this.__isset_vector[0];
        boolean that_present_mute = that.__isset_vector[0];
        if ((this_present_mute || that_present_mute) && (!this_present_mute || !that_present_mute || this.mute != that.mute)) {
            return false;
        }
        boolean this_present_volume = this.__isset_vector[1];
        boolean that_present_volume = that.__isset_vector[1];
        if ((this_present_volume || that_present_volume) && (!this_present_volume || !that_present_volume || this.volume != that.volume)) {
            return false;
        }
        return true;
    }

    @Override
    public boolean equals(Object that) {
        if (that == null) {
            return false;
        }
        if (that instanceof SimplePlayerStatus) {
            return equals((SimplePlayerStatus) that);
        }
        return false;
    }

    public SimplePlayerCondition getCondition() {
        return this.condition;
    }

    public SimplePlayerState getState() {
        return this.state;
    }

    public double getVolume() {
        return this.volume;
    }

    @Override
    public int hashCode() {
        // A constant keeps hashCode consistent with equals, since equal instances always share it,
        // but every instance falls into the same hash bucket.
        return 0;
    }

    public boolean isMute() {
        return this.mute;
    }

    public boolean isSetCondition() {
        return this.condition != null;
    }

    public boolean isSetMute() {
        return this.__isset_vector[0];
    }

    public boolean isSetState() {
        return this.state != null;
    }

    public boolean isSetVolume() {
        return this.__isset_vector[1];
    }

    @Override
    public void read(TProtocol iprot) throws ProtocolIoException {
        iprot.readStructBegin();
        while (true) {
            TField field = iprot.readFieldBegin();
            if (field.type == (byte) 0) {
                iprot.readStructEnd();
                validate();
                return;
            }
            switch (field.id) {
                case 1:
                    if (field.type != (byte) 8) {
                        TProtocolUtil.skip(iprot, field.type);
                        break;
                    }
                    this.state = SimplePlayerState.findByValue(iprot.readI32());
                    break;
                case 2:
                    if (field.type != (byte) 8) {
                        TProtocolUtil.skip(iprot, field.type);
                        break;
                    }
                    this.condition = SimplePlayerCondition.findByValue(iprot.readI32());
                    break;
                case 3:
                    if (field.type != (byte) 2) {
                        TProtocolUtil.skip(iprot, field.type);
                        break;
                    }
                    this.mute = iprot.readBool();
                    // The flag is set only after a successful readBool, so a skipped field 3
                    // leaves mute unset.
                    setMuteIsSet(true);
                    break;
                case 4:
                    if (field.type != (byte) 4) {
                        TProtocolUtil.skip(iprot, field.type);
                        break;
                    }
                    this.volume = iprot.readDouble();
                    setVolumeIsSet(true);
                    break;
                default:
                    TProtocolUtil.skip(iprot, field.type);
                    break;
            }
            iprot.readFieldEnd();
        }
    }

    public void setCondition(SimplePlayerCondition condition) {
        this.condition = condition;
    }

    /**
     * Only false has an effect; true cannot mark condition present, because its presence is its
     * nullness and it must be given through setCondition.
     */
    public void setConditionIsSet(boolean value) {
        if (!value) {
            this.condition = null;
        }
    }

    /**
     * Marks mute present even when the value is false, so write will emit it.
     */
    public void setMute(boolean mute) {
        this.mute = mute;
        setMuteIsSet(true);
    }

    public void setMuteIsSet(boolean value) {
        this.__isset_vector[0] = value;
    }

    public void setState(SimplePlayerState state) {
        this.state = state;
    }

    public void setStateIsSet(boolean value) {
        if (!value) {
            this.state = null;
        }
    }

    public void setVolume(double volume) {
        this.volume = volume;
        setVolumeIsSet(true);
    }

    public void setVolumeIsSet(boolean value) {
        this.__isset_vector[1] = value;
    }

    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer("SimplePlayerStatus(");
        sb.append("state:");
        if (this.state == null) {
            sb.append("null");
        } else {
            sb.append(this.state);
        }
        sb.append(", ");
        sb.append("condition:");
        if (this.condition == null) {
            sb.append("null");
        } else {
            sb.append(this.condition);
        }
        // Mute and volume appear only when set, while state and condition always appear; a fresh
        // instance prints as SimplePlayerStatus(state:null, condition:null).
        if (this.__isset_vector[0]) {
            sb.append(", ");
            sb.append("mute:");
            sb.append(this.mute);
        }
        if (this.__isset_vector[1]) {
            sb.append(", ");
            sb.append("volume:");
            sb.append(this.volume);
        }
        sb.append(")");
        return sb.toString();
    }

    public void unsetCondition() {
        this.condition = null;
    }

    /**
     * Clears only the flag; the stored value is kept and isMute still returns it, but write,
     * equals, compareTo and toString treat mute as absent.
     */
    public void unsetMute() {
        this.__isset_vector[0] = false;
    }

    public void unsetState() {
        this.state = null;
    }

    public void unsetVolume() {
        this.__isset_vector[1] = false;
    }

    /**
     * No field is required, so this checks nothing, yet it runs at the end of read and at the
     * start of write.
     */
    public void validate() throws ProtocolIoException {
    }

    @Override
    public void write(TProtocol oprot) throws ProtocolIoException {
        validate();
        oprot.writeStructBegin(new TStruct());
        if (this.state != null) {
            oprot.writeFieldBegin(STATE_FIELD_DESC);
            oprot.writeI32(this.state.getValue());
            oprot.writeFieldEnd();
        }
        if (this.condition != null) {
            oprot.writeFieldBegin(CONDITION_FIELD_DESC);
            oprot.writeI32(this.condition.getValue());
            oprot.writeFieldEnd();
        }
        if (this.__isset_vector[0]) {
            oprot.writeFieldBegin(MUTE_FIELD_DESC);
            oprot.writeBool(this.mute);
            oprot.writeFieldEnd();
        }
        if (this.__isset_vector[1]) {
            oprot.writeFieldBegin(VOLUME_FIELD_DESC);
            oprot.writeDouble(this.volume);
            oprot.writeFieldEnd();
        }
        oprot.writeFieldStop();
        oprot.writeStructEnd();
    }
}
