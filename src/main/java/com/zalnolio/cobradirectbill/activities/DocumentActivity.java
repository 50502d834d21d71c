package com.zalnolio.cobradirectbill.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.util.Base64;
import android.widget.TextView;

import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.github.barteksc.pdfviewer.scroll.DefaultScrollHandle;
import com.zalnolio.cobradirectbill.R;
import com.zalnolio.cobradirectbill.models.Document;

public class DocumentActivity extends BaseActivity implements OnLoadCompleteListener
{

    private final static String TAG = "PDFview";
    private static final String DOCUMENT_EXTRA = "document";

    public static Intent createIntent(Context context, Document document)
    {
        Intent intent = new Intent(context, DocumentActivity.class);
        intent.putExtra(DOCUMENT_EXTRA, document);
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

            // The content is a Base64-encoded PDF. The decoded bytes are rendered from the first
            // page, with annotations.
            byte[] decodedString = Base64.decode(document.getContent(), Base64.DEFAULT);
            PDFView pdfView = findViewById(R.id.pdf_view);
            pdfView.fromBytes(decodedString)
                    .defaultPage(0)
                    .enableAnnotationRendering(true)
                    .onLoad(this)
                    .scrollHandle(new DefaultScrollHandle(this))
                    .load();

            TextView docTextView = findViewById(R.id.document_name);
            docTextView.setText(document.getDescription());

            TextView dateTextView = findViewById(R.id.document_date);
            // Shows month and day only, with no year, for example "Mar 5".
            CharSequence dateString = DateFormat.format("MMM d", document.getDate());
            dateTextView.setText(dateString);
        }
    }

    @Override
    public void loadComplete(int nbPages)
    {
        // The title is set only once the PDF has loaded.
        setTitle("Communications");
    }
}
