/*
 * Defines a protobuf message type, BytesType, holding a single bytes field numbered 1, together
 * with its file descriptor, Builder, parser and read interface. The static block turns the
 * embedded encoded descriptor into a FileDescriptor and derives the message descriptor and
 * reflection accessor table, which the message and Builder both read. Data comes in through the
 * parseFrom overloads, which all end in PARSER and the stream-reading constructor, or through
 * Builder.setValue then build. It leaves through writeTo, whose size getSerializedSize predicts;
 * both skip the field when the value is empty.
 */
package com.vivo.voiceassistant.broker.serialization;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.Descriptors;
import com.google.protobuf.ExtensionRegistry;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageV3;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Message;
import com.google.protobuf.MessageOrBuilder;
import com.google.protobuf.Parser;
import com.google.protobuf.UnknownFieldSet;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

public final class BytesTypePb {

    /**
     * Descriptor of the single message type, taken as entry 0 of the file's message types during
     * static initialisation.
     */
    private static final com.google.protobuf.Descriptors.Descriptor internal_static_tutorial_BytesType_descriptor;
    /**
     * Reflection table linking the field's camel-case name to the accessors of the message and
     * Builder; it is bound to those classes lazily by ensureFieldAccessorsInitialized.
     */
    private static final com.google.protobuf.GeneratedMessageV3.FieldAccessorTable internal_static_tutorial_BytesType_fieldAccessorTable;

    /**
     * Filled by the assigner callback inside the static block; null until that block has run.
     */
    private static Descriptors.FileDescriptor descriptor;

    private BytesTypePb() {
    }

    /**
     * The file declares no extensions, so there is nothing to add to the registry.
     */
    public static void registerAllExtensions(ExtensionRegistryLite registry) {
    }

    public static void registerAllExtensions(ExtensionRegistry registry) {
        registerAllExtensions((ExtensionRegistryLite) registry);
    }

    public static Descriptors.FileDescriptor getDescriptor() {
        return descriptor;
    }


    static {
        // Encoded file descriptor; the parsing, sizing and accessor code below depend on the field
        // layout it declares, so they must change together with it.
        String[] descriptorData = {
                "\n\024vrct/BytesType.proto\022\010tutorial\"\032\n\tBytesType\022\r\n\005value\030\001 \001(\014B;\n,com.vivo.voiceassistant.broker.serializationB\013BytesTypePbb\006proto3"
        };
        // The callback stores the built root descriptor in the static field; returning null
        // requests no extension registry, as there are no extensions.
        Descriptors.FileDescriptor.InternalDescriptorAssigner assigner = new Descriptors.FileDescriptor.InternalDescriptorAssigner() {
            public ExtensionRegistry assignDescriptors(Descriptors.FileDescriptor root) {
                descriptor = root;
                return null;
            }
        };
        // Builds the descriptor with no dependency files; it must run before the next line,
        // because getDescriptor returns the field the callback has just set.
        Descriptors.FileDescriptor.internalBuildGeneratedFileFrom(descriptorData, new Descriptors.FileDescriptor[]{}, assigner);
        internal_static_tutorial_BytesType_descriptor = getDescriptor().getMessageTypes().get(0);
        // Value is the camel-case field name the reflection layer uses to find getValue, setValue
        // and related accessors.
        internal_static_tutorial_BytesType_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(internal_static_tutorial_BytesType_descriptor,
                new String[]{"Value"});
    }

    /**
     * Immutable message holding one ByteString; an empty value is the proto3 default and is never
     * written to the wire.
     */
    public static final class BytesType extends GeneratedMessageV3 implements BytesTypeOrBuilder {

        private static final long serialVersionUID = 0L;

        public static final int VALUE_FIELD_NUMBER = 1;
        /**
         * Shared default with an empty value; toBuilder and Builder.mergeFrom compare against it
         * by reference to skip work.
         */
        private static final BytesType DEFAULT_INSTANCE = new BytesType();

        /**
         * Every parseFrom and parseDelimitedFrom overload routes through this parser, whose
         * parsePartialFrom runs the stream-reading constructor.
         */
        private static final com.google.protobuf.Parser<BytesType> PARSER = new com.google.protobuf.AbstractParser<BytesType>() {
            @Override
            public BytesType parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
                    throws InvalidProtocolBufferException {
                return new BytesType(input, extensionRegistry);
            }
        };

        /**
         * Cache for isInitialized: -1 means not yet computed, 1 means initialized.
         */
        private byte memoizedIsInitialized = -1;

        private com.google.protobuf.ByteString value_;

        public static final com.google.protobuf.Descriptors.Descriptor getDescriptor() {
            return internal_static_tutorial_BytesType_descriptor;
        }

        public static BytesType getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public static Parser<BytesType> parser() {
            return PARSER;
        }

        @Override
        public boolean equals(final Object obj) {
            if (obj == this) {
                return true;
            }
            if (!(obj instanceof BytesType)) {
                return super.equals(obj);
            }
            BytesType other = (BytesType) obj;

            boolean result = true;
            result = result && (
                    getValue().equals(other.getValue()));
            result = result && unknownFields.equals(other.unknownFields);
            return result;
        }

        public Parser<BytesType> getParserForType() {
            return PARSER;
        }

        /**
         * The size is cached in memoizedSize after the first call, with -1 meaning not computed.
         * For a 3-byte value, computeBytesSize gives 1 tag byte + 1 length byte + 3 data bytes =
         * 5; an empty value adds 0, so a default message with no unknown fields has size 0.
         */
        public int getSerializedSize() {
            int size = memoizedSize;
            if (size != -1) {
                return size;
            }

            size = 0;
            if (!value_.isEmpty()) {
                size += com.google.protobuf.CodedOutputStream
                        .computeBytesSize(1, value_);
            }
            size += unknownFields.getSerializedSize();
            memoizedSize = size;
            return size;
        }

        public final UnknownFieldSet getUnknownFields() {
            return unknownFields;
        }

        public ByteString getValue() {
            return value_;
        }

        @Override
        public int hashCode() {
            if (memoizedHashCode != 0) {
                return memoizedHashCode;
            }
            int hash = 41;
            hash = (19 * hash) + getDescriptor().hashCode();
            hash = (37 * hash) + VALUE_FIELD_NUMBER;
            hash = (53 * hash) + getValue().hashCode();
            hash = (29 * hash) + unknownFields.hashCode();
            memoizedHashCode = hash;
            return hash;
        }

        public GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
            return internal_static_tutorial_BytesType_fieldAccessorTable.
                    ensureFieldAccessorsInitialized(
                            BytesType.class, Builder.class);
        }

        /**
         * No field is required and only 1 is ever stored in the cache here, so the first call
         * caches 1 and every call returns true.
         */
        public final boolean isInitialized() {
            byte isInitialized = memoizedIsInitialized;
            if (isInitialized == 1) return true;
            if (isInitialized == 0) return false;

            memoizedIsInitialized = 1;
            return true;
        }

        /**
         * Must agree with getSerializedSize: both skip an empty value, then append the unknown
         * fields unchanged.
         */
        public void writeTo(CodedOutputStream output)
                throws IOException {
            if (!value_.isEmpty()) {
                output.writeBytes(1, value_);
            }
            unknownFields.writeTo(output);
        }

        private BytesType() {
            // EMPTY rather than null, the proto3 default for a bytes field.
            value_ = com.google.protobuf.ByteString.EMPTY;
        }

        private BytesType(com.google.protobuf.GeneratedMessageV3.Builder<?> builder) {
            // value_ is left for buildPartial, which sets it right after this constructor returns.
            super(builder);

        }

        private BytesType(CodedInputStream input,
                          ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            // Reads tag after tag until readTag returns 0 at end of input. Tag 10 is field 1 with
            // wire type 2 (1 << 3 | 2), a length-delimited bytes value; if field 1 appears twice,
            // the later value overwrites the earlier one. Any other tag is kept in unknownFields,
            // and the loop also stops when parseUnknownFieldProto3 returns false.
            this();
            // A null registry is rejected before any bytes are consumed.
            if (extensionRegistry == null) {
                throw new NullPointerException();
            }
            com.google.protobuf.UnknownFieldSet.Builder unknownFields =
                    com.google.protobuf.UnknownFieldSet.newBuilder();
            try {
                boolean done = false;
                while (!done) {
                    int tag = input.readTag();
                    // Case order does not matter here: Java matches on value, so default only
                    // handles tags other than 0 and 10.
                    switch (tag) {
                        case 0:
                            done = true;
                            break;
                        default: {
                            if (!parseUnknownFieldProto3(
                                    input, unknownFields, extensionRegistry, tag)) {
                                done = true;
                            }
                            break;
                        }
                        case 10: {

                            value_ = input.readBytes();
                            break;
                        }
                    }
                }
            } catch (InvalidProtocolBufferException e) {
                // Errors carry the partly built message, so callers such as Builder.mergeFrom can
                // keep what was read before the failure.
                throw e.setUnfinishedMessage(this);
            } catch (IOException e) {
                throw new InvalidProtocolBufferException(e).setUnfinishedMessage(this);
            } finally {
                // Runs on success and failure alike, so a message attached to an exception still
                // has its unknown fields set.
                this.unknownFields = unknownFields.build();
                makeExtensionsImmutable();
            }
        }


        /**
         * The ByteBuffer, ByteString and byte[] overloads throw only
         * InvalidProtocolBufferException; the InputStream and CodedInputStream overloads go
         * through parseWithIOException, so I/O failures surface as IOException.
         */
        public static BytesType parseFrom(
                ByteBuffer data)
                throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static BytesType parseFrom(
                ByteBuffer data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static BytesType parseFrom(
                ByteString data)
                throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static BytesType parseFrom(
                ByteString data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static BytesType parseFrom(byte[] data)
                throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static BytesType parseFrom(
                byte[] data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static BytesType parseFrom(InputStream input)
                throws IOException {
            return GeneratedMessageV3
                    .parseWithIOException(PARSER, input);
        }

        public static BytesType parseFrom(
                InputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageV3
                    .parseWithIOException(PARSER, input, extensionRegistry);
        }

        /**
         * Reads a varint length prefix first, then exactly that many bytes as one message, which
         * lets several messages share a stream.
         */
        public static BytesType parseDelimitedFrom(InputStream input)
                throws IOException {
            return GeneratedMessageV3
                    .parseDelimitedWithIOException(PARSER, input);
        }

        public static BytesType parseDelimitedFrom(
                InputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageV3
                    .parseDelimitedWithIOException(PARSER, input, extensionRegistry);
        }

        public static BytesType parseFrom(
                CodedInputStream input)
                throws IOException {
            return GeneratedMessageV3
                    .parseWithIOException(PARSER, input);
        }

        public static BytesType parseFrom(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageV3
                    .parseWithIOException(PARSER, input, extensionRegistry);
        }

        public static Builder newBuilder() {
            // Starts from the default instance, which toBuilder turns into a fresh empty Builder.
            return DEFAULT_INSTANCE.toBuilder();
        }

        public static Builder newBuilder(BytesType prototype) {
            return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
        }

        @Override
        public Builder newBuilderForType() {
            return newBuilder();
        }

        public Builder newBuilderForType(
                BuilderParent parent) {
            // A builder created with a parent reports its changes to that parent through
            // onChanged.
            Builder builder = new Builder(parent);
            return builder;
        }

        @Override
        public BytesType getDefaultInstanceForType() {
            return DEFAULT_INSTANCE;
        }

        @Override
        public Builder toBuilder() {
            // The default instance needs no merge; any other message is copied into the new
            // builder through mergeFrom.
            return this == DEFAULT_INSTANCE
                    ? new Builder() : new Builder().mergeFrom(this);
        }

        /**
         * Mutable counterpart of the message; value_ starts as EMPTY and is handed to the message
         * by buildPartial.
         */
        public static final class Builder extends
                GeneratedMessageV3.Builder<Builder> implements BytesTypeOrBuilder {
            private com.google.protobuf.ByteString value_ = com.google.protobuf.ByteString.EMPTY;

            public static final com.google.protobuf.Descriptors.Descriptor
            getDescriptor() {
                return BytesTypePb.internal_static_tutorial_BytesType_descriptor;
            }

            @Override
            public Builder addRepeatedField(Descriptors.FieldDescriptor field, Object value) {
                return super.addRepeatedField(field, value);
            }

            @Override
            public BytesType build() {
                // isInitialized is always true for this type, so the check never throws and build
                // returns the same result as buildPartial.
                BytesType result = buildPartial();
                if (!result.isInitialized()) {
                    throw newUninitializedMessageException(result);
                }
                return result;
            }

            @Override
            public BytesType buildPartial() {
                BytesType result = new BytesType(this);
                // ByteString is immutable, so the builder and the built message can share one
                // value object without copying.
                result.value_ = value_;
                onBuilt();
                return result;
            }

            @Override
            public Builder clear() {
                // Resets the superclass state, including unknown fields, and then the field back
                // to EMPTY.
                super.clear();
                value_ = com.google.protobuf.ByteString.EMPTY;

                return this;
            }

            @Override
            public Builder clearField(Descriptors.FieldDescriptor field) {
                return super.clearField(field);
            }

            public Builder clearValue() {

                // The default instance's value is EMPTY, so this resets the field like clear does
                // but leaves the unknown fields alone.
                value_ = getDefaultInstance().getValue();
                onChanged();
                return this;
            }

            @Override
            public Builder clearOneof(Descriptors.OneofDescriptor oneof) {
                return super.clearOneof(oneof);
            }

            @Override
            public Builder clone() {
                return super.clone();
            }

            @Override
            public BytesType getDefaultInstanceForType() {
                return BytesType.getDefaultInstance();
            }

            @Override
            public com.google.protobuf.Descriptors.Descriptor getDescriptorForType() {
                return BytesTypePb.internal_static_tutorial_BytesType_descriptor;
            }

            @Override
            public ByteString getValue() {
                return value_;
            }

            public FieldAccessorTable internalGetFieldAccessorTable() {
                return BytesTypePb.internal_static_tutorial_BytesType_fieldAccessorTable
                        .ensureFieldAccessorsInitialized(
                                BytesType.class, Builder.class);
            }

            public final boolean isInitialized() {
                return true;
            }

            public Builder mergeFrom(
                    CodedInputStream input,
                    ExtensionRegistryLite extensionRegistry)
                    throws IOException {
                // On a parse error, the finally block still merges whatever was parsed before the
                // failure, then unwrapIOException rethrows the underlying IOException when one
                // caused it; the builder can therefore hold partial data after an exception.
                BytesType parsedMessage = null;
                try {
                    parsedMessage = BytesType.PARSER.parsePartialFrom(input, extensionRegistry);
                } catch (InvalidProtocolBufferException e) {
                    parsedMessage = (BytesType) e.getUnfinishedMessage();
                    throw e.unwrapIOException();
                } finally {
                    if (parsedMessage != null) {
                        mergeFrom(parsedMessage);
                    }
                }
                return this;
            }

            public Builder mergeFrom(BytesType other) {
                // Merging the default instance changes nothing, so it returns early without
                // calling onChanged.
                if (other == BytesType.getDefaultInstance()) return this;
                // Proto3 merge rule: the other value replaces this builder's only when it is not
                // the shared EMPTY instance; the unknown fields of both are combined.
                if (other.getValue() != com.google.protobuf.ByteString.EMPTY) {
                    setValue(other.getValue());
                }
                this.mergeUnknownFields(other.unknownFields);
                onChanged();
                return this;
            }

            public Builder mergeFrom(Message other) {
                // Other message types go through the reflective merge in the superclass.
                if (other instanceof BytesType) {
                    return mergeFrom((BytesType) other);
                } else {
                    super.mergeFrom(other);
                    return this;
                }
            }

            @Override
            public final Builder mergeUnknownFields(
                    final UnknownFieldSet unknownFields) {

                return super.mergeUnknownFields(unknownFields);
            }

            public Builder setValue(ByteString value) {
                // Null is refused so that getValue and writeTo always have a ByteString;
                // clearValue is the way to reset the field.
                if (value == null) {
                    throw new NullPointerException();
                }

                value_ = value;
                onChanged();
                return this;
            }

            public final Builder setUnknownFields(
                    final UnknownFieldSet unknownFields) {
                // Uses the proto3 variant of the unknown-field setter.
                return super.setUnknownFieldsProto3(unknownFields);
            }

            private Builder() {
                maybeForceBuilderInitialization();
            }

            private Builder(
                    BuilderParent parent) {
                super(parent);
                maybeForceBuilderInitialization();
            }

            private void maybeForceBuilderInitialization() {
                if (com.google.protobuf.GeneratedMessageV3
                        .alwaysUseFieldBuilders) {
                }
            }
        }
    }

    /**
     * Read-only view shared by the message and its Builder, so code can read the value from either
     * one.
     */
    public interface BytesTypeOrBuilder extends
            MessageOrBuilder {

        ByteString getValue();
    }
}
