package com.hihonor.mcs.fitness.wear.api.p2p;

import java.io.File;

/**
 * Names a file that was sent, to cancel its transfer.
 */
public class FileIdentification {
    /**
     * Only this File object names the transfer to cancel.
     */
    private final File file;

    public FileIdentification(File file) {
        this.file = file;
    }

    public File getFile() {
        return file;
    }
}
