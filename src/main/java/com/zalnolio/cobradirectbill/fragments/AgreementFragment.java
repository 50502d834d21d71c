/*
 * Shows agreement HTML in a scroll view with an accept checkbox, and refuses a check until the
 * user has scrolled to the end of the text or the text fits without scrolling. The text comes from
 * the argument bundle under "agreement.text" and is read in onCreateView, where the views are
 * bound. The views are wired only in onActivityCreated, so init runs after inflation. A scroll
 * listener sets the read flag once the end is seen. The checkbox click handler reads that flag,
 * then reports the resulting checked state to an optional listener.
 */
package com.zalnolio.cobradirectbill.fragments;

import android.app.Fragment;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.NestedScrollView;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.zalnolio.cobradirectbill.R;

public class AgreementFragment extends Fragment {
    private final static String TAG = "AgreementFragment";

    private String agreementText;
    private ViewHolder viewHolder;
    private boolean isReadableAgreement;
    private OnAcceptedChangedListener agreementListener;

    public interface OnAcceptedChangedListener {
        void onAcceptedChanged(boolean isAccepted);
    }

    /**
     * The listener is kept only in a field, not in the bundle. A fragment the system recreates
     * from its arguments therefore has no listener until setAgreementListener is called again.
     */
    public static AgreementFragment create(OnAcceptedChangedListener agreementListener, Bundle agreementData) {
        AgreementFragment agreementFragment = new AgreementFragment();
        agreementFragment.setAgreementListener(agreementListener);
        agreementFragment.setArguments(agreementData);

        return agreementFragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // getArguments() must be non-null here, so the fragment needs an arguments bundle even
        // when the key is absent.
        if (getArguments().containsKey("agreement.text")) {
            agreementText = getArguments().getString("agreement.text");
        }

        final View view = inflater.inflate(R.layout.fragment_agreement, container, false);
        viewHolder = new ViewHolder(view);

        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        viewHolder.init();
    }

    /**
     * True when the text cannot scroll at all because it fits in view, or when the scroll listener
     * has already seen the end.
     */
    private boolean getDidReadAgreement() {
        return !viewHolder.getCanScrollAgreement() || isReadableAgreement;
    }

    public void setAgreementListener(OnAcceptedChangedListener agreementListener) {
        this.agreementListener = agreementListener;
    }

    private class ViewHolder {
        private final NestedScrollView agreementScrollView;
        private final TextView agreementDescriptionTextView;
        private final CheckBox agreementAcceptCheckBox;

        private ViewHolder(View v) {
            agreementScrollView = v.findViewById(R.id.agreement_scroll_view);
            agreementDescriptionTextView = v.findViewById(R.id.user_agreement_text_view);
            agreementAcceptCheckBox = v.findViewById(R.id.agreement_accept_checkbox);
        }

        private void init() {
            Spanned htmlText;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                htmlText = Html.fromHtml(agreementText, Html.FROM_HTML_MODE_LEGACY);
            } else {
                htmlText = Html.fromHtml(agreementText);
            }
            agreementDescriptionTextView.setText(htmlText);

            // Once set, isReadableAgreement stays true; scrolling back up does not clear it.
            agreementScrollView.setOnScrollChangeListener((NestedScrollView.OnScrollChangeListener) (nestedScrollView, scrollX, scrollY, oldScrollX, oldScrollY) -> {
                if (getDidScrollToEndOfAgreement()) {
                    isReadableAgreement = true;
                }
            });

            agreementAcceptCheckBox.setOnClickListener(view -> {
                // An unread agreement forces the box back to unchecked and shows a warning. The
                // listener call below still runs and receives false.
                if (!getDidReadAgreement()) {
                    agreementAcceptCheckBox.setChecked(false);
                    Toast.makeText(getActivity(), R.string.warning_read_accept, Toast.LENGTH_LONG).show();
                }

                if (agreementListener != null) {
                    agreementListener.onAcceptedChanged(agreementAcceptCheckBox.isChecked());
                }
            });
        }

        private boolean getCanScrollAgreement() {
            // If either checked direction reports room to scroll, the content is taller than the
            // viewport and must be scrolled before it counts as read.
            return agreementScrollView.canScrollVertically(0) ||
                    agreementScrollView.canScrollVertically(1);
        }

        private boolean getDidScrollToEndOfAgreement() {
            // At the end, the text view's bottom equals the viewport height plus the scroll
            // offset: bottom 1500, height 1000 and scrollY 500 give 0. Equality must be exact, so
            // a position one pixel short does not count.
            return isReadableAgreement ||
                    agreementDescriptionTextView.getBottom() - (agreementScrollView.getHeight() + agreementScrollView.getScrollY()) == 0;
        }
    }
}
