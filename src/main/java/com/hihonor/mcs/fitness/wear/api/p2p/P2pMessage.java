/*
 * Plain data holder for one p2p request or answer: command type, message id, source and
 * destination package names and certificates, a text payload and a response code. Each field has a
 * bean getter and setter, which is what JSON mapping reads and writes. Unset int fields stay 0 and
 * unset strings null.
 */
package com.hihonor.mcs.fitness.wear.api.p2p;

/**
 * A p2p request or answer as it goes to and from the health service in JSON.
 */
public class P2pMessage {
    private int cmdType;
    private int messageId;
    private String sourcePkgName;
    private String destinationPkgName;
    private String sourceCertificate;
    private String destinationCertificate;
    /**
     * A String, so bytes or file content must be turned into text before being set here.
     */
    private String payload;
    /**
     * Stays 0 unless set, so this field alone does not tell an answer with response 0 from a
     * request.
     */
    private int response;

    public int getCmdType() {
        return cmdType;
    }

    public void setCmdType(int cmdType) {
        this.cmdType = cmdType;
    }

    public int getMessageId() {
        return messageId;
    }

    public void setMessageId(int messageId) {
        this.messageId = messageId;
    }

    public String getSourcePkgName() {
        return sourcePkgName;
    }

    public void setSourcePkgName(String sourcePkgName) {
        this.sourcePkgName = sourcePkgName;
    }

    public String getDestinationPkgName() {
        return destinationPkgName;
    }

    public void setDestinationPkgName(String destinationPkgName) {
        this.destinationPkgName = destinationPkgName;
    }

    public String getSourceCertificate() {
        return sourceCertificate;
    }

    public void setSourceCertificate(String sourceCertificate) {
        this.sourceCertificate = sourceCertificate;
    }

    public String getDestinationCertificate() {
        return destinationCertificate;
    }

    public void setDestinationCertificate(String destinationCertificate) {
        this.destinationCertificate = destinationCertificate;
    }

    public String getPayload() {
        return payload;
    }

    public void setPayload(String payload) {
        this.payload = payload;
    }

    public int getResponse() {
        return response;
    }

    public void setResponse(int response) {
        this.response = response;
    }
}
