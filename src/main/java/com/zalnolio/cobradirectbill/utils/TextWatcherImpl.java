package com.zalnolio.cobradirectbill.utils;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Empty text watcher, so that subclasses override only the events they need.
 */
public class TextWatcherImpl implements TextWatcher {

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
