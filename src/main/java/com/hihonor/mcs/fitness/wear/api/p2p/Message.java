/*
 * Immutable p2p message made through its Builder, carrying a type number and a byte payload, a
 * file, or both.
 */
package com.hihonor.mcs.fitness.wear.api.p2p;

import java.io.File;

/**
 * A p2p message: type 1 carries bytes of text, type 2 a file.
 */
public class Message {
    private final int type;
    private final byte[] data;
    private final File file;

    private Message(Builder builder) {
        this.type = builder.type;
        this.data = builder.data;
        this.file = builder.file;
    }

    public int getType() {
        return type;
    }

    public byte[] getData() {
        return data;
    }

    public File getFile() {
        return file;
    }

    public static class Builder {
        /**
         * Defaults to 1, so a message built without any payload is type 1 with null data and null
         * file.
         */
        private int type = 1;
        private byte[] data;
        private File file;

        public Builder setMessageType(int type) {
            this.type = type;
            return this;
        }

        public Builder setPayload(byte[] data) {
            // Each setPayload rewrites the type but does not clear the other payload, so after
            // both calls the message holds both and the type of the last call; a later
            // setMessageType overrides either.
            this.type = 1;
            this.data = data;
            return this;
        }

        public Builder setPayload(File file) {
            this.type = 2;
            this.file = file;
            return this;
        }

        public Message build() {
            return new Message(this);
        }
    }
}
