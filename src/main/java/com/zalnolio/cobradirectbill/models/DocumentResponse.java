/*
 * Response body that holds one Document, null if none was read.
 */
package com.zalnolio.cobradirectbill.models;

public class DocumentResponse {
    private Document Document;

    public Document getDocument() {
        return Document;
    }
}
