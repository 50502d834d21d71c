/*
 * Shows one PDF document. createIntent decodes the document's content into a fixed cache file and
 * passes the rest of the document as an extra; onCreate renders that file and shows the
 * description and date. Because the file name is fixed, each createIntent overwrites the previous
 * file, so the viewer shows whichever document was written last.
 */
package com.zalnolio.cobradirectbill.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.util.Base64;
import android.util.Log;
import android.widget.TextView;

import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.github.barteksc.pdfviewer.scroll.DefaultScrollHandle;
import com.zalnolio.cobradirectbill.R;
import com.zalnolio.cobradirectbill.models.Document;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class DocumentActivity extends BaseActivity implements OnLoadCompleteListener
{

    private final static String TAG = "PDFview";
    private static final String DOCUMENT_EXTRA = "document";
    /**
     * Shared by createIntent and onCreate; both resolve it in the app's cache directory.
     */
    private static final String DOCUMENT_FILE = "document.pdf";

    public static Intent createIntent(Context context, Document document)
    {
        Intent intent = new Intent(context, DocumentActivity.class);
        // The content is a Base64-encoded PDF that can pass the binder's limit for extras, so the
        // decoded PDF travels in a cache file and the extra holds the document without it.
        try (FileOutputStream out = new FileOutputStream(new File(context.getCacheDir(), DOCUMENT_FILE))) {
            // If writing fails, the error is only logged and the intent is still returned.
            out.write(Base64.decode(document.getContent(), Base64.DEFAULT));
        } catch (IOException e) {
            Log.e(TAG, "Can not save the document", e);
        }
        // A copy with null content, so the extra carries only the id, description and date.
        intent.putExtra(DOCUMENT_EXTRA, new Document(document.getId(), document.getDescription(), null, document.getDate()));
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_document);
        setupToolbar(true);

        Intent intent = getIntent();
        if(intent.hasExtra(DOCUMENT_EXTRA)) {
            Document document = (Document) intent.getSerializableExtra(DOCUMENT_EXTRA);

            // The PDF saved by createIntent is rendered from the first page, with annotations.
            PDFView pdfView = findViewById(R.id.pdf_view);
            pdfView.fromFile(new File(getCacheDir(), DOCUMENT_FILE))
                    .defaultPage(0)
                    .enableAnnotationRendering(true)
                    .onLoad(this)
                    .scrollHandle(new DefaultScrollHandle(this))
                    .load();

            TextView docTextView = findViewById(R.id.document_name);
            docTextView.setText(document.getDescription());

            TextView dateTextView = findViewById(R.id.document_date);
            // Abbreviated month name followed by the day of month, with no year.
            CharSequence dateString = DateFormat.format("MMM d", document.getDate());
            dateTextView.setText(dateString);
        }
    }

    @Override
    public void loadComplete(int nbPages)
    {
        // Called by the PDF view once the file has loaded; only the activity title is changed.
        setTitle("Communications");
    }
}
