/*
 * Lists the documents handed in through the launching intent. On a tap, it fetches that document
 * by id through DocumentService and opens it in DocumentActivity.
 */
package com.zalnolio.cobradirectbill.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import com.zalnolio.cobradirectbill.R;
import com.zalnolio.cobradirectbill.adapter.DocumentListAdapter;
import com.zalnolio.cobradirectbill.communication.retrofit.api.DocumentService;
import com.zalnolio.cobradirectbill.models.Document;
import com.zalnolio.cobradirectbill.models.DocumentRequest;

import java.util.ArrayList;

public class CommunicationsActivity extends BaseActivity
{
    private static final String DOCUMENT_ITEMS_EXTRA = "document.items";

    /**
     * The list travels as a Serializable extra, so its size adds directly to the intent.
     */
    public static Intent createIntent(Context context, ArrayList<Document> documents)
    {
        Intent intent = new Intent(context, CommunicationsActivity.class);
        intent.putExtra(DOCUMENT_ITEMS_EXTRA, documents);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_communications);
        setupToolbar(true);

        // Without the extra, no adapter is set and the list stays empty.
        if (getIntent().hasExtra(DOCUMENT_ITEMS_EXTRA))
        {
            ArrayList<Document> documents =
                    (ArrayList<Document>) getIntent().getSerializableExtra(DOCUMENT_ITEMS_EXTRA);

            DocumentListAdapter documentsAdapter = new DocumentListAdapter(this, documents);

            ListView lvMain = findViewById(R.id.document_list);
            lvMain.setAdapter(documentsAdapter);

            lvMain.setOnItemClickListener((parent, view, position, id) -> {
                // The tapped position indexes the same list given to the adapter, and only the id
                // is sent; the full document, with its content, comes from the request.
                int documentId = documents.get(position).getId();
                launchNewDocument(documentId);
            });
        }
    }

    private void launchNewDocument(int documentId)
    {
        // Each tap sends a new request. The returned document is passed to the viewer as a
        // Serializable extra, its content in a cache file (see DocumentActivity.createIntent).
        apiManager.resolveService(DocumentService.class)
                .getDocument(new DocumentRequest(documentId))
                .subscribe(this, documentResponse -> startActivity(DocumentActivity.createIntent(this, documentResponse.getDocument())));
    }

}
