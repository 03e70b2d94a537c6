package com.heytap.wearable.oms;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;

import java.io.InputStream;
import java.nio.ByteBuffer;

public final class Proto {
    private Proto() {
    }

    public static void registerAllExtensions(ExtensionRegistryLite extensionRegistryLite) {
    }

    public static final class HealthTotalResponse extends GeneratedMessageLite<HealthTotalResponse, HealthTotalResponse.Builder> implements HealthTotalResponseOrBuilder {
        private static final HealthTotalResponse DEFAULT_INSTANCE = new HealthTotalResponse();
        public static final int TIMESTAMP_FIELD_NUMBER = 6;
        public static final int TOTALCALORIE_FIELD_NUMBER = 1;
        public static final int TOTALDISTANCE_FIELD_NUMBER = 3;
        public static final int TOTALEXERCISE_FIELD_NUMBER = 5;
        public static final int TOTALFLOOR_FIELD_NUMBER = 4;
        public static final int TOTALSTEP_FIELD_NUMBER = 2;
        private static volatile Parser<HealthTotalResponse> PARSER;
        private int timestamp_;
        private int totalCalorie_;
        private int totalDistance_;
        private int totalExercise_;
        private int totalFloor_;
        private int totalStep_;

        private HealthTotalResponse() {
        }

        public int getTotalCalorie() {
            return this.totalCalorie_;
        }

        private void setTotalCalorie(int value) {
            this.totalCalorie_ = value;
        }

        private void clearTotalCalorie() {
            this.totalCalorie_ = 0;
        }

        public int getTotalStep() {
            return this.totalStep_;
        }

        private void setTotalStep(int value) {
            this.totalStep_ = value;
        }

        private void clearTotalStep() {
            this.totalStep_ = 0;
        }

        public int getTotalDistance() {
            return this.totalDistance_;
        }

        private void setTotalDistance(int value) {
            this.totalDistance_ = value;
        }

        private void clearTotalDistance() {
            this.totalDistance_ = 0;
        }

        public int getTotalFloor() {
            return this.totalFloor_;
        }

        private void setTotalFloor(int value) {
            this.totalFloor_ = value;
        }

        private void clearTotalFloor() {
            this.totalFloor_ = 0;
        }

        public int getTotalExercise() {
            return this.totalExercise_;
        }

        private void setTotalExercise(int value) {
            this.totalExercise_ = value;
        }

        private void clearTotalExercise() {
            this.totalExercise_ = 0;
        }

        public int getTimestamp() {
            return this.timestamp_;
        }

        private void setTimestamp(int value) {
            this.timestamp_ = value;
        }

        private void clearTimestamp() {
            this.timestamp_ = 0;
        }

        public static HealthTotalResponse parseFrom(ByteBuffer data) throws InvalidProtocolBufferException {
            return (HealthTotalResponse) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static HealthTotalResponse parseDelimitedFrom(InputStream inputStream) throws InvalidProtocolBufferException {
            return (HealthTotalResponse) GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, inputStream);
        }

        public static Builder newBuilder() {
            return (Builder) DEFAULT_INSTANCE.createBuilder();
        }

        public static Parser<HealthTotalResponse> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }

        protected final Object dynamicMethod(MethodToInvoke method, Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE:
                    return new HealthTotalResponse();
                case NEW_BUILDER:
                    return new Builder();
                case BUILD_MESSAGE_INFO:
                    return GeneratedMessageLite.newMessageInfo(DEFAULT_INSTANCE, "\u0000\u0006\u0000\u0000\u0001\u0006\u0006\u0000\u0000\u0000\u0001\u000b\u0002\u000b\u0003\u000b\u0004\u000b\u0005\u000b\u0006\u000b", new Object[]{"totalCalorie_", "totalStep_", "totalDistance_", "totalFloor_", "totalExercise_", "timestamp_"});
                case GET_DEFAULT_INSTANCE:
                    return DEFAULT_INSTANCE;
                case GET_PARSER:
                    Parser<HealthTotalResponse> parser = PARSER;
                    if (parser == null) {
                        synchronized (HealthTotalResponse.class) {
                            parser = PARSER;
                            if (parser == null) {
                                parser = new DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                                PARSER = parser;
                            }
                        }
                    }
                    return parser;
                case GET_MEMOIZED_IS_INITIALIZED:
                    return (byte) 1;
                case SET_MEMOIZED_IS_INITIALIZED:
                    return null;
                default:
                    throw new UnsupportedOperationException();
            }
        }

        public static final class Builder extends GeneratedMessageLite.Builder<HealthTotalResponse, Builder> implements HealthTotalResponseOrBuilder {
            private Builder() {
                super(HealthTotalResponse.DEFAULT_INSTANCE);
            }

            public int getTotalCalorie() {
                return ((HealthTotalResponse) this.instance).getTotalCalorie();
            }

            public Builder setTotalCalorie(int value) {
                copyOnWrite();
                ((HealthTotalResponse) this.instance).setTotalCalorie(value);
                return this;
            }

            public Builder clearTotalCalorie() {
                copyOnWrite();
                ((HealthTotalResponse) this.instance).clearTotalCalorie();
                return this;
            }

            public int getTotalStep() {
                return ((HealthTotalResponse) this.instance).getTotalStep();
            }

            public Builder setTotalStep(int value) {
                copyOnWrite();
                ((HealthTotalResponse) this.instance).setTotalStep(value);
                return this;
            }

            public Builder clearTotalStep() {
                copyOnWrite();
                ((HealthTotalResponse) this.instance).clearTotalStep();
                return this;
            }

            public int getTotalDistance() {
                return ((HealthTotalResponse) this.instance).getTotalDistance();
            }

            public Builder setTotalDistance(int value) {
                copyOnWrite();
                ((HealthTotalResponse) this.instance).setTotalDistance(value);
                return this;
            }

            public Builder clearTotalDistance() {
                copyOnWrite();
                ((HealthTotalResponse) this.instance).clearTotalDistance();
                return this;
            }

            public int getTotalFloor() {
                return ((HealthTotalResponse) this.instance).getTotalFloor();
            }

            public Builder setTotalFloor(int value) {
                copyOnWrite();
                ((HealthTotalResponse) this.instance).setTotalFloor(value);
                return this;
            }

            public Builder clearTotalFloor() {
                copyOnWrite();
                ((HealthTotalResponse) this.instance).clearTotalFloor();
                return this;
            }

            public int getTotalExercise() {
                return ((HealthTotalResponse) this.instance).getTotalExercise();
            }

            public Builder setTotalExercise(int value) {
                copyOnWrite();
                ((HealthTotalResponse) this.instance).setTotalExercise(value);
                return this;
            }

            public Builder clearTotalExercise() {
                copyOnWrite();
                ((HealthTotalResponse) this.instance).clearTotalExercise();
                return this;
            }

            public int getTimestamp() {
                return ((HealthTotalResponse) this.instance).getTimestamp();
            }

            public Builder setTimestamp(int value) {
                copyOnWrite();
                ((HealthTotalResponse) this.instance).setTimestamp(value);
                return this;
            }

            public Builder clearTimestamp() {
                copyOnWrite();
                ((HealthTotalResponse) this.instance).clearTimestamp();
                return this;
            }
        }

        public static Builder newBuilder(HealthTotalResponse prototype) {
            return (Builder) DEFAULT_INSTANCE.createBuilder(prototype);
        }

        public static HealthTotalResponse getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public static HealthTotalResponse parseDelimitedFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return (HealthTotalResponse) GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, inputStream, extensionRegistry);
        }

        public static HealthTotalResponse parseFrom(ByteBuffer data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return (HealthTotalResponse) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static HealthTotalResponse parseFrom(ByteString data) throws InvalidProtocolBufferException {
            return (HealthTotalResponse) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static HealthTotalResponse parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return (HealthTotalResponse) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static HealthTotalResponse parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return (HealthTotalResponse) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static HealthTotalResponse parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return (HealthTotalResponse) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static HealthTotalResponse parseFrom(InputStream inputStream) throws InvalidProtocolBufferException {
            return (HealthTotalResponse) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, inputStream);
        }

        public static HealthTotalResponse parseFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return (HealthTotalResponse) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, inputStream, extensionRegistry);
        }

        public static HealthTotalResponse parseFrom(CodedInputStream input) throws InvalidProtocolBufferException {
            return (HealthTotalResponse) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static HealthTotalResponse parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return (HealthTotalResponse) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        static {
            GeneratedMessageLite.registerDefaultInstance(HealthTotalResponse.class, DEFAULT_INSTANCE);
        }
    }

    public interface HealthTotalResponseOrBuilder extends MessageLiteOrBuilder {
        int getTimestamp();

        int getTotalCalorie();

        int getTotalDistance();

        int getTotalExercise();

        int getTotalFloor();

        int getTotalStep();
    }

    public static final class HealthTotalRequest extends GeneratedMessageLite<HealthTotalRequest, HealthTotalRequest.Builder> implements HealthTotalRequestOrBuilder {
        private static final HealthTotalRequest DEFAULT_INSTANCE = new HealthTotalRequest();
        private static volatile Parser<HealthTotalRequest> PARSER;
        public static final int TYPE_FIELD_NUMBER = 1;
        private int type_;

        private HealthTotalRequest() {
        }

        public int getType() {
            return this.type_;
        }

        private void setType(int value) {
            this.type_ = value;
        }

        private void clearType() {
            this.type_ = 0;
        }

        public static HealthTotalRequest parseFrom(ByteBuffer data) throws InvalidProtocolBufferException {
            return (HealthTotalRequest) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static HealthTotalRequest parseDelimitedFrom(InputStream inputStream) throws InvalidProtocolBufferException {
            return (HealthTotalRequest) GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, inputStream);
        }

        public static Builder newBuilder() {
            return (Builder) DEFAULT_INSTANCE.createBuilder();
        }

        public static Parser<HealthTotalRequest> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }

        protected final Object dynamicMethod(MethodToInvoke method, Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE:
                    return new HealthTotalRequest();
                case NEW_BUILDER:
                    return new Builder();
                case BUILD_MESSAGE_INFO:
                    return GeneratedMessageLite.newMessageInfo(DEFAULT_INSTANCE, "\u0000\u0001\u0000\u0000\u0001\u0001\u0001\u0000\u0000\u0000\u0001\u000b", new Object[]{"type_"});
                case GET_DEFAULT_INSTANCE:
                    return DEFAULT_INSTANCE;
                case GET_PARSER:
                    Parser<HealthTotalRequest> parser = PARSER;
                    if (parser == null) {
                        synchronized (HealthTotalRequest.class) {
                            parser = PARSER;
                            if (parser == null) {
                                parser = new DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                                PARSER = parser;
                            }
                        }
                    }
                    return parser;
                case GET_MEMOIZED_IS_INITIALIZED:
                    return (byte) 1;
                case SET_MEMOIZED_IS_INITIALIZED:
                    return null;
                default:
                    throw new UnsupportedOperationException();
            }
        }

        public static final class Builder extends GeneratedMessageLite.Builder<HealthTotalRequest, Builder> implements HealthTotalRequestOrBuilder {
            private Builder() {
                super(HealthTotalRequest.DEFAULT_INSTANCE);
            }

            public int getType() {
                return ((HealthTotalRequest) this.instance).getType();
            }

            public Builder setType(int value) {
                copyOnWrite();
                ((HealthTotalRequest) this.instance).setType(value);
                return this;
            }

            public Builder clearType() {
                copyOnWrite();
                ((HealthTotalRequest) this.instance).clearType();
                return this;
            }
        }

        public static Builder newBuilder(HealthTotalRequest prototype) {
            return (Builder) DEFAULT_INSTANCE.createBuilder(prototype);
        }

        public static HealthTotalRequest getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public static HealthTotalRequest parseDelimitedFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return (HealthTotalRequest) GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, inputStream, extensionRegistry);
        }

        public static HealthTotalRequest parseFrom(ByteBuffer data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return (HealthTotalRequest) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static HealthTotalRequest parseFrom(ByteString data) throws InvalidProtocolBufferException {
            return (HealthTotalRequest) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static HealthTotalRequest parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return (HealthTotalRequest) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static HealthTotalRequest parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return (HealthTotalRequest) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static HealthTotalRequest parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return (HealthTotalRequest) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static HealthTotalRequest parseFrom(InputStream inputStream) throws InvalidProtocolBufferException {
            return (HealthTotalRequest) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, inputStream);
        }

        public static HealthTotalRequest parseFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return (HealthTotalRequest) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, inputStream, extensionRegistry);
        }

        public static HealthTotalRequest parseFrom(CodedInputStream input) throws InvalidProtocolBufferException {
            return (HealthTotalRequest) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static HealthTotalRequest parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return (HealthTotalRequest) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        static {
            GeneratedMessageLite.registerDefaultInstance(HealthTotalRequest.class, DEFAULT_INSTANCE);
        }
    }

    public interface HealthTotalRequestOrBuilder extends MessageLiteOrBuilder {
        int getType();
    }
}
