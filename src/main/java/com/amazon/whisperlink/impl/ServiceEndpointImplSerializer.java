/*
 * Converts a ServiceEndpointImpl to and from a flat JSON object. Each field has a JsonCodec that
 * writes it under a fixed name and, on reading, pushes it into a ServiceEndpointImpl.Builder. Both
 * directions share one name-keyed map of codecs that is built once. Serializing walks every codec,
 * and deserializing sends each JSON name to its codec before building. Only the seven coded fields
 * survive a round trip, so the service name and extended info other than appData are lost.
 */
package com.amazon.whisperlink.impl;

import android.util.JsonReader;
import android.util.JsonToken;
import android.util.JsonWriter;

import com.amazon.whisperlink.impl.ServiceEndpointImpl.Builder;
import com.amazon.whisperlink.thrift.impl.EndpointSerializer;
import com.amazon.whisperplay.ServiceEndpoint;

import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class ServiceEndpointImplSerializer implements EndpointSerializer {
    /**
     * Keyed by getName(), so each codec needs a distinct name or a later one replaces the earlier;
     * value iteration order is unspecified, so the serialized field order is not fixed.
     */
    private static final Map<String, JsonCodec> ENDPOINT_CODECS = createCodecMap(new UUIDCodec(), new ServiceIdCodec(), new AccessLevelCodec(), new SecurityCodec(), new FlagsCodec(), new VersionCodec(), new AppDataCodec());

    /**
     * encode writes one name and its value; decode must consume exactly one value from the reader,
     * leaving it at the next name.
     */
    public interface JsonCodec {
        void decode(JsonReader jsonReader, Builder builder) throws IOException;

        void encode(ServiceEndpointImpl serviceEndpointImpl, JsonWriter jsonWriter) throws IOException;

        String getName();
    }

    public static class AccessLevelCodec implements JsonCodec {
        private AccessLevelCodec() {
        }

        public void encode(ServiceEndpointImpl sei, JsonWriter out) throws IOException {
            out.name(getName()).value((long) sei.getAccessLevel());
        }

        public void decode(JsonReader in, Builder builder) throws IOException {
            builder.accessLevel(in.nextInt());
        }

        public String getName() {
            return "accessLevel";
        }
    }

    /**
     * appData lives in extended info rather than in a field, and its JSON name is the lowercase
     * "appdata", which differs from the extended info key.
     */
    public static class AppDataCodec implements JsonCodec {
        private AppDataCodec() {
        }

        public void encode(ServiceEndpointImpl sei, JsonWriter out) throws IOException {
            out.name(getName()).value(sei.getExtendedInfo().getValue("appData"));
        }

        public void decode(JsonReader in, Builder builder) throws IOException {
            // getNullableString lets a JSON null come back as a null appData value.
            builder.extendedInfo("appData", ServiceEndpointImplSerializer.getNullableString(in));
        }

        public String getName() {
            return "appdata";
        }
    }

    public static class FlagsCodec implements JsonCodec {
        private FlagsCodec() {
        }

        public void encode(ServiceEndpointImpl sei, JsonWriter out) throws IOException {
            out.name(getName()).value((long) sei.getFlags());
        }

        public void decode(JsonReader in, Builder builder) throws IOException {
            builder.flags(in.nextInt());
        }

        public String getName() {
            return "flags";
        }
    }

    public static class SecurityCodec implements JsonCodec {
        private SecurityCodec() {
        }

        public void encode(ServiceEndpointImpl sei, JsonWriter out) throws IOException {
            out.name(getName()).value((long) sei.getSecurity());
        }

        public void decode(JsonReader in, Builder builder) throws IOException {
            builder.security(in.nextInt());
        }

        public String getName() {
            return "security";
        }
    }

    public static class ServiceIdCodec implements JsonCodec {
        private ServiceIdCodec() {
        }

        public void encode(ServiceEndpointImpl sei, JsonWriter out) throws IOException {
            out.name(getName()).value(sei.getServiceId());
        }

        public void decode(JsonReader in, Builder builder) throws IOException {
            builder.serviceId(in.nextString());
        }

        public String getName() {
            return "sid";
        }
    }

    public static class UUIDCodec implements JsonCodec {
        private UUIDCodec() {
        }

        public void encode(ServiceEndpointImpl sei, JsonWriter out) throws IOException {
            out.name(getName()).value(sei.getUuid());
        }

        public void decode(JsonReader in, Builder builder) throws IOException {
            builder.uuid(in.nextString());
        }

        public String getName() {
            return "uuid";
        }
    }

    public static class VersionCodec implements JsonCodec {
        private VersionCodec() {
        }

        public void encode(ServiceEndpointImpl sei, JsonWriter out) throws IOException {
            out.name(getName()).value((long) sei.getVersion());
        }

        public void decode(JsonReader in, Builder builder) throws IOException {
            // The int is narrowed to short, so an input of 70000 comes back as 4464.
            builder.version((short) in.nextInt());
        }

        public String getName() {
            return "version";
        }
    }

    /**
     * Each codec's name is read once here, and the map is read-only afterwards, so it can be
     * shared as a static.
     */
    private static Map<String, JsonCodec> createCodecMap(JsonCodec... values) {
        Map<String, JsonCodec> codecMap = new HashMap();
        for (JsonCodec codec : values) {
            codecMap.put(codec.getName(), codec);
        }
        return Collections.unmodifiableMap(codecMap);
    }

    /**
     * peek lets a JSON null be consumed with nextNull, because nextString would not accept it.
     */
    private static String getNullableString(JsonReader in) throws IOException {
        if (in.peek().equals(JsonToken.NULL)) {
            in.nextNull();
            return null;
        }
        return in.nextString();
    }

    /**
     * Expects one top-level object in which every name has a registered codec; fields absent from
     * the input keep the Builder defaults of zero or null.
     */
    public ServiceEndpoint deserialize(String cereal) throws IOException {
        Builder builder = new Builder();
        JsonReader in = new JsonReader(new StringReader(cereal));
        in.beginObject();
        while (in.hasNext()) {
            ((JsonCodec) ENDPOINT_CODECS.get(in.nextName())).decode(in, builder);
        }
        in.close();
        return builder.build();
    }

    public String serialize(ServiceEndpoint endpoint) throws IOException {
        StringWriter out = new StringWriter();
        JsonWriter writer = new JsonWriter(out);
        // The codecs read ServiceEndpointImpl getters, so any other implementation gets an
        // IOException instead.
        if (endpoint instanceof ServiceEndpointImpl) {
            ServiceEndpointImpl asi = (ServiceEndpointImpl) endpoint;
            writer.beginObject();
            for (JsonCodec codec : ENDPOINT_CODECS.values()) {
                codec.encode(asi, writer);
            }
            writer.endObject();
            // JsonWriter.close throws IOException if the object is incomplete, so a partial
            // document is never returned.
            writer.close();
            return out.toString();
        }
        throw new IOException("No mechanism to serialize non ServiceEndpointImpl objects");
    }
}
