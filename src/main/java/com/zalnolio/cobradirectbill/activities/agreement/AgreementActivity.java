/*
 * Base screen for an agreement that must be accepted before anything is submitted. createIntent
 * packs the HTML text and an optional bundle, and the hosted AgreementFragment receives all intent
 * extras. The fragment reports acceptance through onAcceptedChanged. On continue, a serialized
 * model is read from the nested bundle and handed, with that bundle, to the subclass's
 * processSubmitHandling. Subclasses supply the button label and may replace the layout and toolbar
 * setup.
 */
package com.zalnolio.cobradirectbill.activities.agreement;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.zalnolio.cobradirectbill.R;
import com.zalnolio.cobradirectbill.activities.election.ElectionStatusForwarderActivity;
import com.zalnolio.cobradirectbill.fragments.AgreementFragment;

/**
 * A screen that displays some agreement text.
 * User must accept agreement and then agreement-specific submission process should be triggered.
 */
public abstract class AgreementActivity extends ElectionStatusForwarderActivity
        implements AgreementFragment.OnAcceptedChangedListener, View.OnClickListener {
    /**
     * Used twice: as the intent extra holding the bundle, and as the key of the serialized model
     * inside that same bundle.
     */
    protected static final String AGREEMENT_BUNDLE_EXTRA = "agreement.bundle";
    /**
     * Changed only through onAcceptedChanged and starts out false, so continue only warns until
     * the fragment reports acceptance.
     */
    protected boolean isAgreementAccepted;

    /**
     * The text goes under "agreement.text". With a null bundle no model extra is added, so
     * submitAction later does nothing.
     */
    public static Intent createIntent(Context context, Class activityClass,
                                      String agreementHtmlText, Bundle bundle) {
        Intent intent = new Intent(context, activityClass);
        intent.putExtra("agreement.text", agreementHtmlText);
        if (bundle != null) {
            intent.putExtra(AGREEMENT_BUNDLE_EXTRA, bundle);
        }
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before init, which looks up the container and the continue
        // button.
        setContentView(getLayoutId());
        init(savedInstanceState);
    }

    protected void init(Bundle savedInstanceState) {
        // The fragment is added only on first creation; on recreation Android restores it, and
        // adding it again would duplicate it.
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction()
                    .add(R.id.agreement_fragment_container,
                            AgreementFragment.create(this, getIntent().getExtras()))
                    .commit();
        }

        setupToolbar(true);
        initToolbar();

        Button continueButton = findViewById(R.id.continue_button);
        continueButton.setText(getContinueButtonResourceId());
        continueButton.setOnClickListener(this);
    }

    /**
     * Hook method that could be overridden in subclasses and setup necessary view components in
     * the toolbar.
     */
    protected void initToolbar() {
    }

    protected int getLayoutId() {
        return R.layout.activity_title_agreement;
    }

    @Override
    public void onClick(View v) {
        // Matched by view identity against the continue button found in the current layout.
        if (v == findViewById(R.id.continue_button)) {
            if (!isAgreementAccepted) {
                showToast(R.string.warning_accept);
            } else {
                submitAction();
            }
        }
    }

    /**
     * Silently does nothing if the outer bundle extra or the inner model key is missing.
     */
    private void submitAction() {
        if (getIntent().hasExtra(AGREEMENT_BUNDLE_EXTRA)) {
            Bundle bundle = getIntent().getBundleExtra(AGREEMENT_BUNDLE_EXTRA);
            if (bundle.containsKey(AGREEMENT_BUNDLE_EXTRA)) {
                processSubmitHandling(bundle.getSerializable(AGREEMENT_BUNDLE_EXTRA), bundle);
            }
        }
    }

    /**
     * model is the Serializable stored under AGREEMENT_BUNDLE_EXTRA. The bundle is passed too, so
     * subclasses can read further values such as the amount due.
     */
    protected abstract void processSubmitHandling(Object model, Bundle bundle);

    @Override
    public void onAcceptedChanged(boolean isAgreementAccepted) {
        this.isAgreementAccepted = isAgreementAccepted;
    }

    protected abstract int getContinueButtonResourceId();
}
