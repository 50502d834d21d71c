package com.zalnolio.cobradirectbill.utils;

import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.text.method.TransformationMethod;
import android.view.View;

/**
 * Shows only the last {@link Global#NUMBER_OF_VISIBLE_CHARACTERS} characters of a field and masks
 * the rest. The field's own text stays unmasked.
 */
public class TextObfuscator implements TransformationMethod {

    private static final char MASK_CHARACTER = '\u2022';

    @Override
    public CharSequence getTransformation(CharSequence source, View view) {
        return new MaskedCharSequence(source);
    }

    @Override
    public void onFocusChanged(View view, CharSequence sourceText, boolean focused, int direction, Rect previouslyFocusedRect) {
    }

    /**
     * Reads the source on every call, so the masked text follows the text being typed.
     */
    private static final class MaskedCharSequence implements CharSequence {

        private final CharSequence source;

        MaskedCharSequence(CharSequence source) {
            this.source = source;
        }

        @Override
        public int length() {
            return source.length();
        }

        @Override
        public char charAt(int index) {
            return index < source.length() - Global.NUMBER_OF_VISIBLE_CHARACTERS ? MASK_CHARACTER : source.charAt(index);
        }

        @Override
        public CharSequence subSequence(int start, int end) {
            StringBuilder builder = new StringBuilder(end - start);
            for (int i = start; i < end; i++) {
                builder.append(charAt(i));
            }
            return builder.toString();
        }

        @Override
        @NonNull
        public String toString() {
            return subSequence(0, length()).toString();
        }
    }
}
