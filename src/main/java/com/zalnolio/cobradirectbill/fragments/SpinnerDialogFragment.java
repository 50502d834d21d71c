/*
 * A dialog whose whole content is a bare ProgressBar, shown as a frameless loading spinner.
 */
package com.zalnolio.cobradirectbill.fragments;

import android.app.DialogFragment;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

public class SpinnerDialogFragment extends DialogFragment {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // STYLE_NO_FRAME drops the dialog frame, and theme 0 lets DialogFragment pick a theme
        // suited to that style.
        final int style = DialogFragment.STYLE_NO_FRAME;
        final int theme = 0;

        setStyle(style, theme);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        return new ProgressBar(getActivity());
    }
}
