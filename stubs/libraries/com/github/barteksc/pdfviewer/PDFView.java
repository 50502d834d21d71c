// Stand-in for the pdf viewer library's PDFView: a View whose configurator records the options and
// on load counts the document's pages and reports them; it draws no pages.
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.github.barteksc.pdfviewer.scroll.DefaultScrollHandle;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A view for a PDF document. Loading reads the page count from the document's bytes; the pages
 * themselves are not rendered.
 */
public class PDFView extends View {

    /** A page object: "/Type /Page" or "/Type/Page", but not "/Type /Pages". */
    private static final Pattern PAGE_OBJECT = Pattern.compile("/Type\\s*/Page(?![A-Za-z0-9])");

    public PDFView(Context context) {
        super(context);
    }

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Starts configuring the loading of a PDF document from a file. Nothing is reported until
     * {@link Configurator#load()}; a file that can't be read loads as no pages.
     */
    public Configurator fromFile(File file) {
        try {
            return new Configurator(Files.readAllBytes(file.toPath()));
        } catch (IOException e) {
            return new Configurator(null);
        }
    }

    /**
     * Counts the page objects in the PDF text, read as ISO-8859-1. Pages kept only inside
     * compressed object streams are not seen.
     */
    private static int countPages(byte[] bytes) {
        if (bytes == null) {
            return 0;
        }
        Matcher matcher = PAGE_OBJECT.matcher(new String(bytes, StandardCharsets.ISO_8859_1));
        int pages = 0;
        while (matcher.find()) {
            pages++;
        }
        return pages;
    }

    /**
     * Records the loading options of one document; each setter returns this configurator.
     */
    public static class Configurator {

        private final byte[] bytes;
        private int defaultPage;
        private boolean annotationRendering;
        private OnLoadCompleteListener onLoadCompleteListener;
        private DefaultScrollHandle scrollHandle;

        private Configurator(byte[] bytes) {
            this.bytes = bytes;
        }

        public Configurator defaultPage(int defaultPage) {
            this.defaultPage = defaultPage;
            return this;
        }

        public Configurator enableAnnotationRendering(boolean annotationRendering) {
            this.annotationRendering = annotationRendering;
            return this;
        }

        public Configurator onLoad(OnLoadCompleteListener onLoadCompleteListener) {
            this.onLoadCompleteListener = onLoadCompleteListener;
            return this;
        }

        public Configurator scrollHandle(DefaultScrollHandle scrollHandle) {
            this.scrollHandle = scrollHandle;
            return this;
        }

        /**
         * Reads the page count from the document and reports it to the load listener, on the
         * calling thread.
         */
        public void load() {
            int pages = countPages(bytes);
            if (onLoadCompleteListener != null) {
                onLoadCompleteListener.loadComplete(pages);
            }
        }
    }
}
