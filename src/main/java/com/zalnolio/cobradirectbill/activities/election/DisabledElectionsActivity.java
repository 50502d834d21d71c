/*
 * Tells the member why elections are unavailable and offers only a sign-out button. createIntent
 * picks the reason from an ElectionStatus with a fixed priority: expired, then online election
 * disabled, then no plans. onCreate turns the chosen reason into its message string.
 */
package com.zalnolio.cobradirectbill.activities.election;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zalnolio.cobradirectbill.R;
import com.zalnolio.cobradirectbill.activities.BaseActivity;
import com.zalnolio.cobradirectbill.enums.ElectionsDisabledKind;
import com.zalnolio.cobradirectbill.models.election.ElectionStatus;

public class DisabledElectionsActivity extends BaseActivity implements View.OnClickListener{
    public static Intent createIntent(Context context, ElectionStatus electionStatus){
        Intent intent = new Intent(context, DisabledElectionsActivity.class);
        // Order matters: a status that is both expired and disabled is reported as EXPIRED.
        if (electionStatus.isElectionPeriodExpired()){
            intent.putExtra("ElectionsDisabledKind", ElectionsDisabledKind.EXPIRED);
        }else if (!electionStatus.isOnlineElectionEnabled()){
            intent.putExtra("ElectionsDisabledKind", ElectionsDisabledKind.DISABLED);
        }else if (!electionStatus.isHasPlansToElect()){
            intent.putExtra("ElectionsDisabledKind", ElectionsDisabledKind.NO_PLANS);
        }

        // If none of the three conditions holds, no reason extra is added and onCreate leaves the
        // reason text view unchanged.
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_disabled_election);
        setupToolbar(false);
        findViewById(R.id.signout_button).setOnClickListener(this);

        // Guarded because the intent may carry no reason.
        if (getIntent().hasExtra("ElectionsDisabledKind")){
            ElectionsDisabledKind reason = (ElectionsDisabledKind) getIntent().getSerializableExtra("ElectionsDisabledKind");
            ((TextView) findViewById(R.id.disabled_election_reason_text_view)).setText((getDisablingReasonResourceId(reason)));
        }
    }

    private int getDisablingReasonResourceId(ElectionsDisabledKind kind){
        switch (kind){
            case EXPIRED:
                return R.string.expired_period_election_disabling_reason;
            case NO_PLANS:
                return R.string.no_available_plans_election_disabling_reason;
            // DISABLED and any other value share the online-election-disabled message.
            case DISABLED:
            default:
                return R.string.online_election_disabled_election_disabling_reason;
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.signout_button){
            // Sign-out is the screen's only action.
            logout(false);
        }
    }
}
