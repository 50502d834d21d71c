/*
 * Response body holding a list of Document, which starts as an empty list.
 */
package com.zalnolio.cobradirectbill.models;

import java.util.ArrayList;

public class DocumentsResponse {
    private ArrayList<Document> Documents = new ArrayList<>();

    public ArrayList<Document> getDocuments() {
        return Documents;
    }
}
