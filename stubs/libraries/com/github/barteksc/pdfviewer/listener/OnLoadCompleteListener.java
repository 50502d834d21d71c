// Stand-in for the pdf viewer library's OnLoadCompleteListener: told the page count once a
// document has loaded.
package com.github.barteksc.pdfviewer.listener;

/**
 * Called when a document has been loaded.
 */
public interface OnLoadCompleteListener {

    /**
     * @param nbPages number of pages in the document
     */
    void loadComplete(int nbPages);
}
