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

public final class MediaMessagePayloadPb {

    public interface MediaMessagePayloadOrBuilder extends MessageOrBuilder {
        ByteString getMedia();

        int getPayloadCount();

        boolean containsPayload(String key);

        @Deprecated
        Map<String, String> getPayload();

        Map<String, String> getPayloadMap();

        String getPayloadOrDefault(String key, String defaultValue);

        String getPayloadOrThrow(String key);
    }

    private static Descriptors.FileDescriptor descriptor;
    private static final Descriptors.Descriptor internal_static_tutorial_MediaMessagePayload_descriptor;
    private static final GeneratedMessageV3.FieldAccessorTable internal_static_tutorial_MediaMessagePayload_fieldAccessorTable;
    private static final Descriptors.Descriptor internal_static_tutorial_MediaMessagePayload_PayloadEntry_descriptor;
    private static final GeneratedMessageV3.FieldAccessorTable internal_static_tutorial_MediaMessagePayload_PayloadEntry_fieldAccessorTable;

    private MediaMessagePayloadPb() {
    }

    static {
        String[] descriptorData = {"\n\u001bMediaMessagePayloadPb.proto\u0012\btutorial\"\u0091\u0001\n\u0013MediaMessagePayload\u0012\r\n\u0005media\u0018\u0001 \u0001(\f\u0012;\n\u0007payload\u0018\u0002 \u0003(\u000b2*.tutorial.MediaMessagePayload.PayloadEntry\u001a.\n\fPayloadEntry\u0012\u000b\n\u0003key\u0018\u0001 \u0001(\t\u0012\r\n\u0005value\u0018\u0002 \u0001(\t:\u00028\u0001BE\n,com.vivo.voiceassistant.broker.serializationB\u0015MediaMessagePayloadPbb\u0006proto3"};
        Descriptors.FileDescriptor.InternalDescriptorAssigner assigner = new Descriptors.FileDescriptor.InternalDescriptorAssigner() {
            public ExtensionRegistry assignDescriptors(Descriptors.FileDescriptor fileDescriptor) {
                MediaMessagePayloadPb.descriptor = fileDescriptor;
                return null;
            }
        };
        Descriptors.FileDescriptor.internalBuildGeneratedFileFrom(descriptorData, new Descriptors.FileDescriptor[0], assigner);
        internal_static_tutorial_MediaMessagePayload_descriptor = getDescriptor().getMessageTypes().get(0);
        internal_static_tutorial_MediaMessagePayload_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(internal_static_tutorial_MediaMessagePayload_descriptor, new String[]{"Media", "Payload"});
        internal_static_tutorial_MediaMessagePayload_PayloadEntry_descriptor = internal_static_tutorial_MediaMessagePayload_descriptor.getNestedTypes().get(0);
        internal_static_tutorial_MediaMessagePayload_PayloadEntry_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(internal_static_tutorial_MediaMessagePayload_PayloadEntry_descriptor, new String[]{"Key", "Value"});
    }

    public static void registerAllExtensions(ExtensionRegistryLite registry) {
    }

    public static void registerAllExtensions(ExtensionRegistry registry) {
        registerAllExtensions((ExtensionRegistryLite) registry);
    }

    public static Descriptors.FileDescriptor getDescriptor() {
        return descriptor;
    }

    public static final class MediaMessagePayload extends GeneratedMessageV3 implements MediaMessagePayloadOrBuilder {
        public static final int MEDIA_FIELD_NUMBER = 1;
        public static final int PAYLOAD_FIELD_NUMBER = 2;
        private static final long serialVersionUID = 0;
        private static final MediaMessagePayload DEFAULT_INSTANCE = new MediaMessagePayload();
        private static final Parser<MediaMessagePayload> PARSER = new AbstractParser<MediaMessagePayload>() {
            public MediaMessagePayload parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) {
                return new MediaMessagePayload(input, extensionRegistry);
            }
        };
        private int bitField0_;
        private byte memoizedIsInitialized;
        private ByteString media_;
        private MapField<String, String> payload_;

        private MediaMessagePayload(GeneratedMessageV3.Builder<?> builder) {
            super(builder);
            this.memoizedIsInitialized = -1;
        }

        private MediaMessagePayload() {
            this.memoizedIsInitialized = -1;
            this.media_ = ByteString.EMPTY;
        }

        private MediaMessagePayload(CodedInputStream input, ExtensionRegistryLite extensionRegistry) {
            this();
            try {
                Objects.requireNonNull(extensionRegistry);
                UnknownFieldSet.Builder unknownFields = UnknownFieldSet.newBuilder();
                boolean done = false;
                int mutable_bitField0_ = 0;
                try {
                    while (!done) {
                        int tag = input.readTag();
                        if (tag == 0) {
                            done = true;
                        } else if (tag == 10) {
                            this.media_ = input.readBytes();
                        } else if (tag == 18) {
                            if ((mutable_bitField0_ & 2) != 2) {
                                this.payload_ = MapField.newMapField(PayloadDefaultEntryHolder.defaultEntry);
                                mutable_bitField0_ |= 2;
                            }
                            MapEntry<String, String> payload__ = (MapEntry) input.readMessage(PayloadDefaultEntryHolder.defaultEntry.getParserForType(), extensionRegistry);
                            this.payload_.getMutableMap().put(payload__.getKey(), payload__.getValue());
                        } else if (!parseUnknownFieldProto3(input, unknownFields, extensionRegistry, tag)) {
                            done = true;
                        }
                    }
                } catch (InvalidProtocolBufferException e) {
                    throw e.setUnfinishedMessage(this);
                } catch (IOException e) {
                    throw new InvalidProtocolBufferException(e).setUnfinishedMessage(this);
                } finally {
                    this.unknownFields = unknownFields.build();
                    makeExtensionsImmutable();
                }
            } catch (Throwable th) {
                throw rethrowUnchecked(th);
            }
        }

        public static final Descriptors.Descriptor getDescriptor() {
            return internal_static_tutorial_MediaMessagePayload_descriptor;
        }

        public MapField internalGetMapField(int number) {
            if (number == 2) {
                return internalGetPayload();
            }
            throw new RuntimeException(StringConcatUtil.concatInt("Invalid map field number: ", number));
        }

        private MapField<String, String> internalGetPayload() {
            MapField<String, String> mapField = this.payload_;
            return mapField == null ? MapField.emptyMapField(PayloadDefaultEntryHolder.defaultEntry) : this.payload_;
        }

        public GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
            return internal_static_tutorial_MediaMessagePayload_fieldAccessorTable.ensureFieldAccessorsInitialized(MediaMessagePayload.class, Builder.class);
        }

        public final UnknownFieldSet getUnknownFields() {
            return this.unknownFields;
        }

        public ByteString getMedia() {
            return this.media_;
        }

        public int getPayloadCount() {
            return internalGetPayload().getMap().size();
        }

        public boolean containsPayload(String key) {
            Objects.requireNonNull(key);
            return internalGetPayload().getMap().containsKey(key);
        }

        @Deprecated
        public Map<String, String> getPayload() {
            return getPayloadMap();
        }

        public Map<String, String> getPayloadMap() {
            return internalGetPayload().getMap();
        }

        public String getPayloadOrDefault(String key, String defaultValue) {
            Objects.requireNonNull(key);
            Map<String, String> map = internalGetPayload().getMap();
            return map.containsKey(key) ? map.get(key) : defaultValue;
        }

        public String getPayloadOrThrow(String key) {
            Objects.requireNonNull(key);
            Map<String, String> map = internalGetPayload().getMap();
            if (map.containsKey(key)) {
                return map.get(key);
            }
            throw new IllegalArgumentException();
        }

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

        public void writeTo(CodedOutputStream output) throws IOException {
            if (!this.media_.isEmpty()) {
                output.writeBytes(1, this.media_);
            }
            GeneratedMessageV3.serializeStringMapTo(output, internalGetPayload(), PayloadDefaultEntryHolder.defaultEntry, 2);
            this.unknownFields.writeTo(output);
        }

        public int getSerializedSize() {
            int size = this.memoizedSize;
            if (size != -1) {
                return size;
            }
            int size2 = !this.media_.isEmpty() ? CodedOutputStream.computeBytesSize(1, this.media_) + 0 : 0;
            for (Map.Entry<String, String> entry : internalGetPayload().getMap().entrySet()) {
                size2 += CodedOutputStream.computeMessageSize(2, PayloadDefaultEntryHolder.defaultEntry.newBuilderForType().setKey(entry.getKey()).setValue(entry.getValue()).build());
            }
            int size3 = size2 + this.unknownFields.getSerializedSize();
            this.memoizedSize = size3;
            return size3;
        }

        public boolean equals(Object obj) {
            if (obj == this) {
                return true;
            }
            if (!(obj instanceof MediaMessagePayload)) {
                return super.equals(obj);
            }
            MediaMessagePayload other = (MediaMessagePayload) obj;
            if (getMedia().equals(other.getMedia()) && internalGetPayload().equals(other.internalGetPayload()) && this.unknownFields.equals(other.unknownFields)) {
                return true;
            }
            return false;
        }

        public int hashCode() {
            int i = this.memoizedHashCode;
            if (i != 0) {
                return i;
            }
            int hash = (((((779 + getDescriptor().hashCode()) * 37) + 1) * 53) + getMedia().hashCode());
            if (!internalGetPayload().getMap().isEmpty()) {
                hash = (((hash * 37) + 2) * 53) + internalGetPayload().hashCode();
            }
            int hash2 = (hash * 29) + this.unknownFields.hashCode();
            this.memoizedHashCode = hash2;
            return hash2;
        }

        public static MediaMessagePayload parseFrom(ByteBuffer data) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static MediaMessagePayload parseFrom(ByteBuffer data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static MediaMessagePayload parseFrom(ByteString data) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static MediaMessagePayload parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static MediaMessagePayload parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static MediaMessagePayload parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static MediaMessagePayload parseFrom(InputStream input) throws IOException {
            return GeneratedMessageV3.parseWithIOException(PARSER, input);
        }

        public static MediaMessagePayload parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
        }

        public static MediaMessagePayload parseDelimitedFrom(InputStream input) throws IOException {
            return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input);
        }

        public static MediaMessagePayload parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input, extensionRegistry);
        }

        public static MediaMessagePayload parseFrom(CodedInputStream input) throws IOException {
            return GeneratedMessageV3.parseWithIOException(PARSER, input);
        }

        public static MediaMessagePayload parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
        }

        public Builder newBuilderForType() {
            return newBuilder();
        }

        public static Builder newBuilder() {
            return DEFAULT_INSTANCE.toBuilder();
        }

        public static Builder newBuilder(MediaMessagePayload prototype) {
            return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
        }

        public Builder toBuilder() {
            return this == DEFAULT_INSTANCE ? new Builder() : new Builder().mergeFrom(this);
        }

        public Builder newBuilderForType(GeneratedMessageV3.BuilderParent parent) {
            return new Builder(parent);
        }

        public static MediaMessagePayload getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public static Parser<MediaMessagePayload> parser() {
            return PARSER;
        }

        public Parser<MediaMessagePayload> getParserForType() {
            return PARSER;
        }

        public MediaMessagePayload getDefaultInstanceForType() {
            return DEFAULT_INSTANCE;
        }

        // Rethrows any throwable without declaring it.
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
            throw (T) thrown;
        }

        public static final class PayloadDefaultEntryHolder {
            static final MapEntry<String, String> defaultEntry = MapEntry.newDefaultInstance(MediaMessagePayloadPb.internal_static_tutorial_MediaMessagePayload_PayloadEntry_descriptor, WireFormat.FieldType.STRING, "", WireFormat.FieldType.STRING, "");

            private PayloadDefaultEntryHolder() {
            }
        }

        public static final class Builder extends GeneratedMessageV3.Builder<Builder> implements MediaMessagePayloadOrBuilder {
            private int bitField0_;
            private MapField<String, String> payload_;
            private ByteString media_ = ByteString.EMPTY;

            private Builder() {
                maybeForceBuilderInitialization();
            }

            private Builder(GeneratedMessageV3.BuilderParent parent) {
                super(parent);
                maybeForceBuilderInitialization();
            }

            private void maybeForceBuilderInitialization() {
                boolean unused = GeneratedMessageV3.alwaysUseFieldBuilders;
            }

            public Builder clear() {
                super.clear();
                this.media_ = ByteString.EMPTY;
                internalGetMutablePayload().clear();
                return this;
            }

            public Descriptors.Descriptor getDescriptorForType() {
                return MediaMessagePayloadPb.internal_static_tutorial_MediaMessagePayload_descriptor;
            }

            public MediaMessagePayload getDefaultInstanceForType() {
                return MediaMessagePayload.getDefaultInstance();
            }

            public MediaMessagePayload build() {
                MediaMessagePayload result = buildPartial();
                if (result.isInitialized()) {
                    return result;
                }
                throw AbstractMessage.Builder.newUninitializedMessageException(result);
            }

            public MediaMessagePayload buildPartial() {
                MediaMessagePayload result = new MediaMessagePayload(this);
                result.media_ = this.media_;
                result.payload_ = internalGetPayload();
                result.payload_.makeImmutable();
                result.bitField0_ = 0;
                onBuilt();
                return result;
            }

            public Builder clone() {
                return super.clone();
            }

            public Builder setField(Descriptors.FieldDescriptor field, Object value) {
                return super.setField(field, value);
            }

            public Builder clearField(Descriptors.FieldDescriptor field) {
                return super.clearField(field);
            }

            public Builder clearOneof(Descriptors.OneofDescriptor oneof) {
                return super.clearOneof(oneof);
            }

            public Builder setRepeatedField(Descriptors.FieldDescriptor field, int index, Object value) {
                return super.setRepeatedField(field, index, value);
            }

            public Builder addRepeatedField(Descriptors.FieldDescriptor field, Object value) {
                return super.addRepeatedField(field, value);
            }

            public Builder mergeFrom(Message other) {
                if (other instanceof MediaMessagePayload) {
                    return mergeFrom((MediaMessagePayload) other);
                }
                super.mergeFrom(other);
                return this;
            }

            public Builder mergeFrom(MediaMessagePayload other) {
                if (other == MediaMessagePayload.getDefaultInstance()) {
                    return this;
                }
                if (other.getMedia() != ByteString.EMPTY) {
                    setMedia(other.getMedia());
                }
                internalGetMutablePayload().mergeFrom(other.internalGetPayload());
                mergeUnknownFields(other.unknownFields);
                onChanged();
                return this;
            }

            public final boolean isInitialized() {
                return true;
            }

            public Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) {
                MediaMessagePayload parsedMessage = null;
                try {
                    try {
                        parsedMessage = MediaMessagePayload.PARSER.parsePartialFrom(input, extensionRegistry);
                    } catch (InvalidProtocolBufferException e) {
                        parsedMessage = (MediaMessagePayload) e.getUnfinishedMessage();
                        throw e.unwrapIOException();
                    } finally {
                        if (parsedMessage != null) {
                            mergeFrom(parsedMessage);
                        }
                    }
                } catch (Throwable th) {
                    throw rethrowUnchecked(th);
                }
                return this;
            }

            public static final Descriptors.Descriptor getDescriptor() {
                return MediaMessagePayloadPb.internal_static_tutorial_MediaMessagePayload_descriptor;
            }

            public MapField internalGetMapField(int number) {
                if (number == 2) {
                    return internalGetPayload();
                }
                throw new RuntimeException(StringConcatUtil.concatInt("Invalid map field number: ", number));
            }

            public MapField internalGetMutableMapField(int number) {
                if (number == 2) {
                    return internalGetMutablePayload();
                }
                throw new RuntimeException(StringConcatUtil.concatInt("Invalid map field number: ", number));
            }

            public GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
                return MediaMessagePayloadPb.internal_static_tutorial_MediaMessagePayload_fieldAccessorTable.ensureFieldAccessorsInitialized(MediaMessagePayload.class, Builder.class);
            }

            public ByteString getMedia() {
                return this.media_;
            }

            public Builder setMedia(ByteString value) {
                Objects.requireNonNull(value);
                this.media_ = value;
                onChanged();
                return this;
            }

            public Builder clearMedia() {
                this.media_ = MediaMessagePayload.getDefaultInstance().getMedia();
                onChanged();
                return this;
            }

            private MapField<String, String> internalGetPayload() {
                MapField<String, String> mapField = this.payload_;
                return mapField == null ? MapField.emptyMapField(PayloadDefaultEntryHolder.defaultEntry) : this.payload_;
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

            public int getPayloadCount() {
                return internalGetPayload().getMap().size();
            }

            public boolean containsPayload(String key) {
                Objects.requireNonNull(key);
                return internalGetPayload().getMap().containsKey(key);
            }

            @Deprecated
            public Map<String, String> getPayload() {
                return getPayloadMap();
            }

            public Map<String, String> getPayloadMap() {
                return internalGetPayload().getMap();
            }

            public String getPayloadOrDefault(String key, String defaultValue) {
                Objects.requireNonNull(key);
                Map<String, String> map = internalGetPayload().getMap();
                return map.containsKey(key) ? map.get(key) : defaultValue;
            }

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

            // Rethrows any throwable without declaring it.
            @SuppressWarnings("unchecked")
            private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
                throw (T) thrown;
            }

            public final Builder setUnknownFields(UnknownFieldSet unknownFields) {
                return super.setUnknownFieldsProto3(unknownFields);
            }

            public final Builder mergeUnknownFields(UnknownFieldSet unknownFields) {
                return super.mergeUnknownFields(unknownFields);
            }
        }
    }
}
