/*
 * Template for error screens with one action: subclasses supply the message and the action run
 * when the OK view is tapped, and the toolbar shows no back arrow.
 */
package com.zalnolio.cobradirectbill.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zalnolio.cobradirectbill.R;

public abstract class ErrorActivity extends BaseActivity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_error_with_one_action);
        setupToolbar(false);

        TextView errorTitleText = findViewById(R.id.error_title);
        errorTitleText.setText(getErrorTitle());

        TextView errorText = findViewById(R.id.error_text);
        errorText.setText(getErrorMessage());

        View okTextView = findViewById(R.id.ok_text_view);
        okTextView.setOnClickListener(v -> onAction());
    }

    /**
     * Defaults to the generic error title; subclasses override it for a specific one.
     */
    protected String getErrorTitle()
    {
        return getString(R.string.title_error);
    }

    protected abstract String getErrorMessage();

    protected abstract void onAction();
}
