package com.vivo.voiceassistant.broker.serialization;

import com.google.protobuf.AbstractMessage;
import com.google.protobuf.AbstractParser;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.Descriptors;
import com.google.protobuf.ExtensionRegistry;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageV3;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MapEntry;
import com.google.protobuf.MapField;
import com.google.protobuf.Message;
import com.google.protobuf.MessageOrBuilder;
import com.google.protobuf.Parser;
import com.google.protobuf.UnknownFieldSet;
import com.google.protobuf.WireFormat;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.Map;
import java.util.Objects;

public final class ConnectMessagePayloadPb {
    private ConnectMessagePayloadPb() {
    }

    public static void registerAllExtensions(ExtensionRegistryLite registry) {
    }

    public static void registerAllExtensions(ExtensionRegistry registry) {
        registerAllExtensions((ExtensionRegistryLite) registry);
    }

    public interface ConnectMessagePayloadOrBuilder extends MessageOrBuilder {
        @Deprecated
        Map<String, String> getPayload();

        int getPayloadCount();

        Map<String, String> getPayloadMap();

        String getPayloadOrDefault(String key, String defaultValue);

        String getPayloadOrThrow(String key);

        boolean containsPayload(String key);
    }

    public static final class ConnectMessagePayload extends GeneratedMessageV3 implements ConnectMessagePayloadOrBuilder {
        public static final int PAYLOAD_FIELD_NUMBER = 1;
        private static final ConnectMessagePayload DEFAULT_INSTANCE = new ConnectMessagePayload();
        private static final Parser<ConnectMessagePayload> PARSER = new AbstractParser<ConnectMessagePayload>() {
            @Override
            public ConnectMessagePayload parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
                return new ConnectMessagePayload(input, extensionRegistry);
            }
        };
        private static final long serialVersionUID = 0;
        private byte memoizedIsInitialized;
        private MapField<String, String> payload_;

        private ConnectMessagePayload(GeneratedMessageV3.Builder<?> builder) {
            super(builder);
            this.memoizedIsInitialized = -1;
        }

        private ConnectMessagePayload() {
            this.memoizedIsInitialized = -1;
        }

        @Override
        public final UnknownFieldSet getUnknownFields() {
            return this.unknownFields;
        }

        private ConnectMessagePayload(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            this();
            Objects.requireNonNull(extensionRegistry);
            UnknownFieldSet.Builder unknownFields = UnknownFieldSet.newBuilder();
            boolean mutable_payload = false;
            boolean done = false;
            while (!done) {
                try {
                    try {
                        int tag = input.readTag();
                        if (tag != 0) {
                            if (tag == 10) {
                                if (!mutable_payload) {
                                    this.payload_ = MapField.newMapField(PayloadDefaultEntryHolder.defaultEntry);
                                    mutable_payload = true;
                                }
                                MapEntry<String, String> payload = input.readMessage(PayloadDefaultEntryHolder.defaultEntry.getParserForType(), extensionRegistry);
                                this.payload_.getMutableMap().put(payload.getKey(), payload.getValue());
                                continue;
                            }
                            if (parseUnknownFieldProto3(input, unknownFields, extensionRegistry, tag)) {
                                continue;
                            }
                        }
                        done = true;
                    } catch (InvalidProtocolBufferException e) {
                        throw e.setUnfinishedMessage(this);
                    } catch (IOException e) {
                        throw new InvalidProtocolBufferException(e).setUnfinishedMessage(this);
                    }
                } catch (Throwable t) {
                    this.unknownFields = unknownFields.build();
                    makeExtensionsImmutable();
                    throw t;
                }
            }
            this.unknownFields = unknownFields.build();
            makeExtensionsImmutable();
        }

        public static final Descriptors.Descriptor getDescriptor() {
            return ConnectMessagePayloadPb.internal_static_tutorial_ConnectMessagePayload_descriptor;
        }

        @Override
        public MapField internalGetMapField(int number) {
            if (number == 1) {
                return internalGetPayload();
            }
            throw new RuntimeException(StringConcatUtil.concatInt("Invalid map field number: ", number));
        }

        @Override
        public GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
            return ConnectMessagePayloadPb.internal_static_tutorial_ConnectMessagePayload_fieldAccessorTable.ensureFieldAccessorsInitialized(ConnectMessagePayload.class, Builder.class);
        }

        private MapField<String, String> internalGetPayload() {
            MapField<String, String> mapField = this.payload_;
            return mapField == null ? MapField.emptyMapField(PayloadDefaultEntryHolder.defaultEntry) : mapField;
        }

        @Override // com.vivo.voiceassistant.broker.serialization.ConnectMessagePayloadPb.ConnectMessagePayloadOrBuilder
        public int getPayloadCount() {
            return internalGetPayload().getMap().size();
        }

        @Override // com.vivo.voiceassistant.broker.serialization.ConnectMessagePayloadPb.ConnectMessagePayloadOrBuilder
        public boolean containsPayload(String key) {
            Objects.requireNonNull(key);
            return internalGetPayload().getMap().containsKey(key);
        }

        @Override // com.vivo.voiceassistant.broker.serialization.ConnectMessagePayloadPb.ConnectMessagePayloadOrBuilder
        @Deprecated
        public Map<String, String> getPayload() {
            return getPayloadMap();
        }

        @Override // com.vivo.voiceassistant.broker.serialization.ConnectMessagePayloadPb.ConnectMessagePayloadOrBuilder
        public Map<String, String> getPayloadMap() {
            return internalGetPayload().getMap();
        }

        @Override // com.vivo.voiceassistant.broker.serialization.ConnectMessagePayloadPb.ConnectMessagePayloadOrBuilder
        public String getPayloadOrDefault(String key, String defaultValue) {
            Objects.requireNonNull(key);
            Map<String, String> map = internalGetPayload().getMap();
            return map.containsKey(key) ? map.get(key) : defaultValue;
        }

        @Override // com.vivo.voiceassistant.broker.serialization.ConnectMessagePayloadPb.ConnectMessagePayloadOrBuilder
        public String getPayloadOrThrow(String key) {
            Objects.requireNonNull(key);
            Map<String, String> map = internalGetPayload().getMap();
            if (map.containsKey(key)) {
                return map.get(key);
            }
            throw new IllegalArgumentException();
        }

        @Override
        public final boolean isInitialized() {
            byte isInitialized = this.memoizedIsInitialized;
            if (isInitialized == 1) {
                return true;
            }
            if (isInitialized == 0) {
                return false;
            }
            this.memoizedIsInitialized = 1;
            return true;
        }

        @Override
        public void writeTo(CodedOutputStream output) throws IOException {
            GeneratedMessageV3.serializeStringMapTo(output, internalGetPayload(), PayloadDefaultEntryHolder.defaultEntry, 1);
            this.unknownFields.writeTo(output);
        }

        @Override
        public int getSerializedSize() {
            int size = this.memoizedSize;
            if (size != -1) {
                return size;
            }
            int payloadSize = 0;
            for (Map.Entry<String, String> entry : internalGetPayload().getMap().entrySet()) {
                payloadSize += CodedOutputStream.computeMessageSize(1, PayloadDefaultEntryHolder.defaultEntry.newBuilderForType().setKey(entry.getKey()).setValue(entry.getValue()).build());
            }
            int totalSize = payloadSize + this.unknownFields.getSerializedSize();
            this.memoizedSize = totalSize;
            return totalSize;
        }

        @Override
        public boolean equals(Object obj) {
            if (obj == this) {
                return true;
            }
            if (!(obj instanceof ConnectMessagePayload)) {
                return super.equals(obj);
            }
            ConnectMessagePayload other = (ConnectMessagePayload) obj;
            if (!internalGetPayload().equals(other.internalGetPayload()) || !this.unknownFields.equals(other.unknownFields)) {
                return false;
            }
            return true;
        }

        @Override
        public int hashCode() {
            int i = this.memoizedHashCode;
            if (i != 0) {
                return i;
            }
            int hash = getDescriptor().hashCode() + 779;
            if (!internalGetPayload().getMap().isEmpty()) {
                hash = (((hash * 37) + 1) * 53) + internalGetPayload().hashCode();
            }
            int result = (hash * 29) + this.unknownFields.hashCode();
            this.memoizedHashCode = result;
            return result;
        }

        public static ConnectMessagePayload parseFrom(ByteBuffer data) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static ConnectMessagePayload parseFrom(ByteBuffer data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static ConnectMessagePayload parseFrom(ByteString data) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static ConnectMessagePayload parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static ConnectMessagePayload parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static ConnectMessagePayload parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static ConnectMessagePayload parseFrom(InputStream input) throws IOException {
            return GeneratedMessageV3.parseWithIOException(PARSER, input);
        }

        public static ConnectMessagePayload parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
        }

        public static ConnectMessagePayload parseDelimitedFrom(InputStream input) throws IOException {
            return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input);
        }

        public static ConnectMessagePayload parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input, extensionRegistry);
        }

        public static ConnectMessagePayload parseFrom(CodedInputStream input) throws IOException {
            return GeneratedMessageV3.parseWithIOException(PARSER, input);
        }

        public static ConnectMessagePayload parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
        }

        @Override
        public Builder newBuilderForType() {
            return newBuilder();
        }

        public static Builder newBuilder() {
            return DEFAULT_INSTANCE.toBuilder();
        }

        public static Builder newBuilder(ConnectMessagePayload prototype) {
            return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
        }

        @Override
        public Builder toBuilder() {
            if (this == DEFAULT_INSTANCE) {
                return new Builder();
            }
            return new Builder().mergeFrom(this);
        }

        @Override
        public Builder newBuilderForType(GeneratedMessageV3.BuilderParent parent) {
            return new Builder(parent);
        }

        public static ConnectMessagePayload getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public static Parser<ConnectMessagePayload> parser() {
            return PARSER;
        }

        @Override
        public Parser<ConnectMessagePayload> getParserForType() {
            return PARSER;
        }

        @Override
        public ConnectMessagePayload getDefaultInstanceForType() {
            return DEFAULT_INSTANCE;
        }

        public static final class Builder extends GeneratedMessageV3.Builder<Builder> implements ConnectMessagePayloadOrBuilder {
            private int bitField0_;
            private MapField<String, String> payload_;

            public static final Descriptors.Descriptor getDescriptor() {
                return ConnectMessagePayloadPb.internal_static_tutorial_ConnectMessagePayload_descriptor;
            }

            @Override
            public MapField internalGetMapField(int number) {
                if (number == 1) {
                    return internalGetPayload();
                }
                throw new RuntimeException(StringConcatUtil.concatInt("Invalid map field number: ", number));
            }

            @Override
            public MapField internalGetMutableMapField(int number) {
                if (number == 1) {
                    return internalGetMutablePayload();
                }
                throw new RuntimeException(StringConcatUtil.concatInt("Invalid map field number: ", number));
            }

            @Override
            public GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
                return ConnectMessagePayloadPb.internal_static_tutorial_ConnectMessagePayload_fieldAccessorTable.ensureFieldAccessorsInitialized(ConnectMessagePayload.class, Builder.class);
            }

            private Builder() {
                maybeForceBuilderInitialization();
            }

            private Builder(GeneratedMessageV3.BuilderParent parent) {
                super(parent);
                maybeForceBuilderInitialization();
            }

            private void maybeForceBuilderInitialization() {
                boolean useFieldBuilders = GeneratedMessageV3.alwaysUseFieldBuilders;
            }

            @Override
            public Builder clear() {
                super.clear();
                internalGetMutablePayload().clear();
                return this;
            }

            @Override
            public Descriptors.Descriptor getDescriptorForType() {
                return ConnectMessagePayloadPb.internal_static_tutorial_ConnectMessagePayload_descriptor;
            }

            @Override
            public ConnectMessagePayload getDefaultInstanceForType() {
                return ConnectMessagePayload.getDefaultInstance();
            }

            @Override
            public ConnectMessagePayload build() {
                ConnectMessagePayload result = buildPartial();
                if (result.isInitialized()) {
                    return result;
                }
                throw AbstractMessage.Builder.newUninitializedMessageException((Message) result);
            }

            @Override
            public ConnectMessagePayload buildPartial() {
                ConnectMessagePayload result = new ConnectMessagePayload(this);
                result.payload_ = internalGetPayload();
                result.payload_.makeImmutable();
                onBuilt();
                return result;
            }

            @Override
            public Builder clone() {
                return super.clone();
            }

            @Override
            public Builder setField(Descriptors.FieldDescriptor field, Object value) {
                return super.setField(field, value);
            }

            @Override
            public Builder clearField(Descriptors.FieldDescriptor field) {
                return super.clearField(field);
            }

            @Override
            public Builder clearOneof(Descriptors.OneofDescriptor oneof) {
                return super.clearOneof(oneof);
            }

            @Override
            public Builder setRepeatedField(Descriptors.FieldDescriptor field, int index, Object value) {
                return super.setRepeatedField(field, index, value);
            }

            @Override
            public Builder addRepeatedField(Descriptors.FieldDescriptor field, Object value) {
                return super.addRepeatedField(field, value);
            }

            @Override
            public Builder mergeFrom(Message other) {
                if (other instanceof ConnectMessagePayload) {
                    return mergeFrom((ConnectMessagePayload) other);
                }
                super.mergeFrom(other);
                return this;
            }

            public Builder mergeFrom(ConnectMessagePayload other) {
                if (other == ConnectMessagePayload.getDefaultInstance()) {
                    return this;
                }
                internalGetMutablePayload().mergeFrom(other.internalGetPayload());
                mergeUnknownFields(other.unknownFields);
                onChanged();
                return this;
            }

            @Override
            public final boolean isInitialized() {
                return true;
            }

            @Override
            public Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
                ConnectMessagePayload parsedMessage = null;
                try {
                    parsedMessage = ConnectMessagePayload.PARSER.parsePartialFrom(input, extensionRegistry);
                } catch (InvalidProtocolBufferException e) {
                    // keep whatever was read before the failure
                    parsedMessage = (ConnectMessagePayload) e.getUnfinishedMessage();
                    throw e.unwrapIOException();
                } finally {
                    if (parsedMessage != null) {
                        mergeFrom(parsedMessage);
                    }
                }
                return this;
            }

            @Override // com.vivo.voiceassistant.broker.serialization.ConnectMessagePayloadPb.ConnectMessagePayloadOrBuilder
            public int getPayloadCount() {
                return internalGetPayload().getMap().size();
            }

            @Override // com.vivo.voiceassistant.broker.serialization.ConnectMessagePayloadPb.ConnectMessagePayloadOrBuilder
            public boolean containsPayload(String key) {
                Objects.requireNonNull(key);
                return internalGetPayload().getMap().containsKey(key);
            }

            @Override // com.vivo.voiceassistant.broker.serialization.ConnectMessagePayloadPb.ConnectMessagePayloadOrBuilder
            @Deprecated
            public Map<String, String> getPayload() {
                return getPayloadMap();
            }

            @Override // com.vivo.voiceassistant.broker.serialization.ConnectMessagePayloadPb.ConnectMessagePayloadOrBuilder
            public Map<String, String> getPayloadMap() {
                return internalGetPayload().getMap();
            }

            @Override // com.vivo.voiceassistant.broker.serialization.ConnectMessagePayloadPb.ConnectMessagePayloadOrBuilder
            public String getPayloadOrDefault(String key, String defaultValue) {
                Objects.requireNonNull(key);
                Map<String, String> map = internalGetPayload().getMap();
                return map.containsKey(key) ? map.get(key) : defaultValue;
            }

            @Override // com.vivo.voiceassistant.broker.serialization.ConnectMessagePayloadPb.ConnectMessagePayloadOrBuilder
            public String getPayloadOrThrow(String key) {
                Objects.requireNonNull(key);
                Map<String, String> map = internalGetPayload().getMap();
                if (map.containsKey(key)) {
                    return map.get(key);
                }
                throw new IllegalArgumentException();
            }

            public Builder clearPayload() {
                internalGetMutablePayload().getMutableMap().clear();
                return this;
            }

            public Builder removePayload(String key) {
                Objects.requireNonNull(key);
                internalGetMutablePayload().getMutableMap().remove(key);
                return this;
            }

            @Deprecated
            public Map<String, String> getMutablePayload() {
                return internalGetMutablePayload().getMutableMap();
            }

            public Builder putPayload(String key, String value) {
                Objects.requireNonNull(key);
                Objects.requireNonNull(value);
                internalGetMutablePayload().getMutableMap().put(key, value);
                return this;
            }

            public Builder putAllPayload(Map<String, String> values) {
                internalGetMutablePayload().getMutableMap().putAll(values);
                return this;
            }

            private MapField<String, String> internalGetPayload() {
                MapField<String, String> mapField = this.payload_;
                return mapField == null ? MapField.emptyMapField(PayloadDefaultEntryHolder.defaultEntry) : mapField;
            }

            private MapField<String, String> internalGetMutablePayload() {
                onChanged();
                if (this.payload_ == null) {
                    this.payload_ = MapField.newMapField(PayloadDefaultEntryHolder.defaultEntry);
                }
                if (!this.payload_.isMutable()) {
                    this.payload_ = this.payload_.copy();
                }
                return this.payload_;
            }

            @Override
            public final Builder setUnknownFields(UnknownFieldSet unknownFields) {
                return super.setUnknownFieldsProto3(unknownFields);
            }

            @Override
            public final Builder mergeUnknownFields(UnknownFieldSet unknownFields) {
                return super.mergeUnknownFields(unknownFields);
            }
        }

        public static final class PayloadDefaultEntryHolder {
            static final MapEntry<String, String> defaultEntry = MapEntry.newDefaultInstance(ConnectMessagePayloadPb.internal_static_tutorial_ConnectMessagePayload_PayloadEntry_descriptor, WireFormat.FieldType.STRING, "", WireFormat.FieldType.STRING, "");

            private PayloadDefaultEntryHolder() {
            }
        }
    }

    private static Descriptors.FileDescriptor descriptor;

    // Builds the file descriptor first; the descriptor fields below depend on it.
    static {
        Descriptors.FileDescriptor.internalBuildGeneratedFileFrom(new String[]{"\n\u001bConnectMessagePayload.proto\u0012\btutorial\"\u0086\u0001\n\u0015ConnectMessagePayload\u0012=\n\u0007payload\u0018\u0001 \u0003(\u000b2,.tutorial.ConnectMessagePayload.PayloadEntry\u001a.\n\fPayloadEntry\u0012\u000b\n\u0003key\u0018\u0001 \u0001(\t\u0012\r\n\u0005value\u0018\u0002 \u0001(\t:\u00028\u0001BG\n,com.vivo.voiceassistant.broker.serializationB\u0017ConnectMessagePayloadPbb\u0006proto3"}, new Descriptors.FileDescriptor[0], new Descriptors.FileDescriptor.InternalDescriptorAssigner() {
            @Override
            public ExtensionRegistry assignDescriptors(Descriptors.FileDescriptor root) {
                descriptor = root;
                return null;
            }
        });
    }

    private static final Descriptors.Descriptor internal_static_tutorial_ConnectMessagePayload_descriptor = getDescriptor().getMessageTypes().get(0);
    private static final GeneratedMessageV3.FieldAccessorTable internal_static_tutorial_ConnectMessagePayload_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(internal_static_tutorial_ConnectMessagePayload_descriptor, new String[]{"Payload"});
    private static final Descriptors.Descriptor internal_static_tutorial_ConnectMessagePayload_PayloadEntry_descriptor = internal_static_tutorial_ConnectMessagePayload_descriptor.getNestedTypes().get(0);
    private static final GeneratedMessageV3.FieldAccessorTable internal_static_tutorial_ConnectMessagePayload_PayloadEntry_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(internal_static_tutorial_ConnectMessagePayload_PayloadEntry_descriptor, new String[]{"Key", "Value"});

    public static Descriptors.FileDescriptor getDescriptor() {
        return descriptor;
    }
}
