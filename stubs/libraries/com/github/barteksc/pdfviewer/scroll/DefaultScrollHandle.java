// Stand-in for the pdf viewer library's DefaultScrollHandle: a view the viewer's configurator
// accepts; the stand-in viewer never shows it.
package com.github.barteksc.pdfviewer.scroll;

import android.content.Context;
import android.view.View;

/**
 * The scroll handle of a pdf view. The stand-in viewer draws no pages, so the handle is never
 * attached or drawn.
 */
public class DefaultScrollHandle extends View {

    public DefaultScrollHandle(Context context) {
        super(context);
    }
}
