/*
 * Wraps a single integer communication id for a document request. The constructor sets the id, and
 * the setter can reassign it.
 */
package com.zalnolio.cobradirectbill.models;

public class DocumentRequest {

    private int CommunicationID;

    public DocumentRequest(int communicationId) {
        this.CommunicationID = communicationId;
    }

    public int getCommunicationID() {
        return CommunicationID;
    }

    public void setCommunicationID(int communicationId) {
        CommunicationID = communicationId;
    }
}
