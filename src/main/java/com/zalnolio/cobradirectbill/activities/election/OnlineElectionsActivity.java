/*
 * Lets a signed-in member pick plans and coverage levels, keeps running dollar totals, and hands
 * the picks to an agreement screen. Plans and coverage levels come from the intent or, when those
 * are empty, from a refresh request. The election type from the intent decides the toolbar,
 * whether totals are prefilled from already elected plans, and which agreement screen follows. An
 * ElectionsAdapter draws the rows and, through its listener, reads coverage levels from this
 * activity and adds to or subtracts from the two totals it shares with it. Row states, list scroll
 * position and both totals survive recreation through the saved instance state.
 */
package com.zalnolio.cobradirectbill.activities.election;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zalnolio.cobradirectbill.R;
import com.zalnolio.cobradirectbill.activities.BaseActivity;
import com.zalnolio.cobradirectbill.activities.agreement.AddElectionAgreementActivity;
import com.zalnolio.cobradirectbill.activities.agreement.AgreementActivity;
import com.zalnolio.cobradirectbill.activities.agreement.UpdateElectionAgreementActivity;
import com.zalnolio.cobradirectbill.adapter.ElectionsAdapter;
import com.zalnolio.cobradirectbill.communication.retrofit.api.ElectionService;
import com.zalnolio.cobradirectbill.communication.retrofit.api.UserService;
import com.zalnolio.cobradirectbill.enums.AgreementType;
import com.zalnolio.cobradirectbill.models.CoverageLevelDto;
import com.zalnolio.cobradirectbill.models.PlanDto;
import com.zalnolio.cobradirectbill.models.PlanElection;
import com.zalnolio.cobradirectbill.models.PlanViewStateWrapper;
import com.zalnolio.cobradirectbill.models.PlansForElectionResponse;
import com.zalnolio.cobradirectbill.utils.Constants;
import com.zalnolio.cobradirectbill.utils.DialogUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class OnlineElectionsActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "OnlineElectionsActivity";

    /**
     * Bundle keys written in onSaveInstanceState and read back under the same names by
     * populateElectionsBasedOnSavedInstanceState.
     */
    private static final String ELECTIONS_LIST_EXTRA = "elections.list.extra";
    private static final String ELECTIONS_STATE_EXTRA = "elections.state.extra";
    private static final String ELECTIONS_TOTAL_AMOUNT_EXTRA = "elections.total.amount.extra";
    private static final String ELECTIONS_PRORATED_AMOUNT_EXTRA = "elections.prorated.amount.extra";

    /**
     * Running full and prorated totals: calculateAndDisplayAmount seeds them in update mode, the
     * adapter's listener adds and subtracts as rows change, and a saved bundle replaces them on
     * recreation.
     */
    private BigDecimal totalSum = BigDecimal.ZERO;
    private BigDecimal proratedTotalSum = BigDecimal.ZERO;
    private List<PlanDto> electionPlans = new ArrayList<>();
    private List<CoverageLevelDto> coverageLevels = new ArrayList<>();

    private ElectionsAdapter adapter;
    private ListView electionsListView;
    private TextView totalAmount;
    private TextView proratedTotalAmount;
    private Button submit;
    private Button refresh;

    /**
     * Read from the intent, compared against Constants.ELECTIONS_ADD_TYPE and
     * ELECTIONS_UPDATE_TYPE, and passed on to the agreement screen.
     */
    private int electionType;

    /**
     * Rebuilt from scratch on each submit by fillSelectedElectionPlans, so rows unchecked since an
     * earlier attempt never linger.
     */
    private ArrayList<PlanElection> selectedElectionPlans;

    /**
     * The extra keys written here are repeated as literals in initDataByIntentExtras, so a change
     * to one must be mirrored in the other.
     */
    public static Intent createIntent(Context context, int electionsType, PlansForElectionResponse plansForElection) {
        Intent intent = new Intent(context, OnlineElectionsActivity.class);
        intent.putExtra("elections.type.extra", electionsType);
        intent.putExtra("election.plans.response", plansForElection);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_online_elections);

        totalAmount = findViewById(R.id.total_value);
        proratedTotalAmount = findViewById(R.id.prorated_total_value);
        ImageView proratedTotalTooltip = findViewById(R.id.prorated_total_tooltip_image_view);
        submit = findViewById(R.id.elections_submit);
        refresh = findViewById(R.id.refresh);
        electionsListView = findViewById(R.id.elections_listview);

        submit.setOnClickListener(this);
        refresh.setOnClickListener(this);
        proratedTotalTooltip.setOnClickListener(this);

        // Must run before the check below, since it replaces the empty default lists with the ones
        // from the intent.
        initDataByIntentExtras();

        if (electionPlans != null && electionPlans.size() != 0 && coverageLevels != null && coverageLevels.size() != 0) {
            // The prorated total stays hidden unless at least one coverage level has a prorated
            // amount that differs from its full amount.
            if (shouldShowProratedAmount(coverageLevels)) {
                findViewById(R.id.prorated_total_title_container).setVisibility(View.VISIBLE);
                proratedTotalAmount.setVisibility(View.VISIBLE);
            }

            populateElectionsBasedOnSavedInstanceState(savedInstanceState);
        } else {
            // Without plans or coverage levels, refresh takes the place of submit and loads them.
            submit.setVisibility(View.GONE);
            refresh.setVisibility(View.VISIBLE);
        }
    }

    private void initDataByIntentExtras() {
        if (getIntent().hasExtra("election.plans.response")) {
            PlansForElectionResponse plansForElection = (PlansForElectionResponse) getIntent()
                .getSerializableExtra("election.plans.response");

            electionPlans = plansForElection.getPlans();
            coverageLevels = plansForElection.getCoverageLevels();
        }

        // 1 updates existing elections, 0 makes new ones
        if (getIntent().hasExtra("elections.type.extra")) {
            electionType = getIntent().getIntExtra("elections.type.extra", Constants.ELECTIONS_ADD_TYPE);
            // Update mode prefills the totals from plans already marked elected; this runs before
            // the adapter exists, and on recreation the saved totals overwrite these sums.
            if (electionType == Constants.ELECTIONS_UPDATE_TYPE) {
                setupToolbar(true);
                calculateAndDisplayAmount();
            } else if (electionType == Constants.ELECTIONS_ADD_TYPE) {
                // Add mode offers a not-now link that leads to the logout confirmation in onClick;
                // any other type value sets up neither toolbar nor link here.
                setupToolbar(false);
                TextView notNowTextView = findViewById(R.id.not_now_text_view);
                notNowTextView.setOnClickListener(this);
                notNowTextView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.refresh:
                // Reloads plans and coverage levels for the signed-in member, swaps the buttons
                // back, and builds the adapter with no saved state so every row starts from its
                // plan's initial state.
                apiManager.resolveService(ElectionService.class).getElections(getSignedInUser().getMemberType(), getSignedInUser().getMemberId()).subscribe(this, plansForElectionResponse -> {
                    electionPlans = plansForElectionResponse.getPlans();
                    coverageLevels = plansForElectionResponse.getCoverageLevels();

                    submit.setVisibility(View.VISIBLE);
                    refresh.setVisibility(View.GONE);

                    populateElectionsBasedOnSavedInstanceState(null);
                });
                break;
            case R.id.prorated_total_tooltip_image_view:
                showProratedTotalTooltip();
                break;
            case R.id.elections_submit:
                chooseElections();
                break;
            case R.id.not_now_text_view:
                // Confirming dismisses the dialog and logs out; declining only dismisses it and
                // leaves the user on this screen.
                Dialog confirmationDialog = DialogUtils.makeConfirmation(this,
                    R.string.elections_exit_confirmation_dialog_title,
                    R.string.elections_exit_confirmation_dialog_message,
                    getString(R.string.elections_exit_confirmation_dialog_positive_action),
                    getString(R.string.elections_exit_confirmation_dialog_negative_action),
                    (dialog, which) -> {
                        dialog.dismiss();
                        logout(false);
                    },
                    (dialog, which) -> dialog.dismiss());

                confirmationDialog.show();
                break;
        }
    }

    private void showProratedTotalTooltip() {
        new AlertDialog.Builder(this)
            .setTitle(R.string.tooltip_prorated_total_title)
            .setMessage(R.string.tooltip_prorated_total_description)
            .create()
            .show();
    }

    private void chooseElections() {
        // When no row qualifies nothing is requested and the user only sees a toast.
        fillSelectedElectionPlans();
        if (selectedElectionPlans.size() > 0) {
            // The election agreement is fetched first; the selected plans and election type ride
            // along in a bundle, and add mode opens AddElectionAgreementActivity while any other
            // type opens UpdateElectionAgreementActivity.
            apiManager.resolveService(UserService.class).getUserAgreement(AgreementType.UserElection).subscribe(this, agreementDto -> {
                Bundle bundle = new Bundle();
                bundle.putSerializable("agreement.bundle", selectedElectionPlans);
                bundle.putInt("elections.type.extra", electionType);
                startActivity(AgreementActivity.createIntent(this, electionType == Constants.ELECTIONS_ADD_TYPE ? AddElectionAgreementActivity.class : UpdateElectionAgreementActivity.class, agreementDto, bundle));
            });
        } else {
            showToast(R.string.elections_message_no_elected_plans);
        }
    }

    private void fillSelectedElectionPlans() {
        selectedElectionPlans = new ArrayList<>();
        List<PlanViewStateWrapper> wrappers = adapter.getPlansWithStates();
        for (PlanViewStateWrapper wrapper : wrappers) {
            // A checked row still needs a plan with a coverage level type id; a plan whose id is
            // null, as fillElectionByCoverageLevel leaves it when the id fails to parse, is left
            // out.
            if (wrapper.isChecked() && wrapper.getPlanDto() != null && wrapper.getPlanDto().getCoverageLevelTypeId() != null) {
                selectedElectionPlans.add(PlanElection.create(wrapper.getPlanDto()));
            }
        }
    }

    /**
     * Descriptions come out in the same display order as getCoverageLevels, so an index into this
     * list also indexes that list.
     */
    private ArrayList<String> getCoverageLevelNames(String planName) {
        ArrayList<CoverageLevelDto> coverageLevelDtos = getCoverageLevels(planName);
        ArrayList<String> coverageLevelNames = new ArrayList<>();
        for (CoverageLevelDto coverageLevelDto : coverageLevelDtos) {
            coverageLevelNames.add(coverageLevelDto.getCoverageLevelDescription());
        }

        return coverageLevelNames;
    }

    private ArrayList<CoverageLevelDto> getCoverageLevels(String planName) {
        ArrayList<CoverageLevelDto> coverageLevelDtos = new ArrayList<>();
        // Scans every coverage level and matches by exact plan name; a name with no levels gives
        // an empty list.
        for (CoverageLevelDto coverageLevelDto : coverageLevels) {
            if (coverageLevelDto.getPlanName().equals(planName)) {
                coverageLevelDtos.add(coverageLevelDto);
            }
        }

        // Sorts ascending by display order, e.g. orders 3, 1, 2 become 1, 2, 3.
        Collections.sort(coverageLevelDtos, (left, right) -> left.getDisplayOrder() - right.getDisplayOrder());

        return coverageLevelDtos;
    }

    /**
     * With no bundle, each plan gets a fresh row wrapper; with one, the saved wrappers, scroll
     * position and totals come back instead and the plan list is not read. Either way a new
     * adapter replaces any earlier one.
     */
    public void populateElectionsBasedOnSavedInstanceState(Bundle savedInstanceState) {
        ArrayList<PlanViewStateWrapper> priorChanges = new ArrayList<>();

        if (savedInstanceState == null) {
            for (PlanDto planDto : electionPlans) {
                priorChanges.add(PlanViewStateWrapper.createPlanViewStateWrapper(planDto));
            }
        } else {
            if (savedInstanceState.containsKey(ELECTIONS_LIST_EXTRA)) {
                priorChanges.addAll((ArrayList<PlanViewStateWrapper>) savedInstanceState.getSerializable(ELECTIONS_LIST_EXTRA));
            }

            if (savedInstanceState.containsKey(ELECTIONS_STATE_EXTRA)) {
                electionsListView.onRestoreInstanceState(savedInstanceState.getParcelable(ELECTIONS_STATE_EXTRA));
            }

            if (savedInstanceState.containsKey(ELECTIONS_TOTAL_AMOUNT_EXTRA)) {
                totalSum = (BigDecimal) savedInstanceState.getSerializable(ELECTIONS_TOTAL_AMOUNT_EXTRA);
            }

            if (savedInstanceState.containsKey(ELECTIONS_PRORATED_AMOUNT_EXTRA)) {
                proratedTotalSum = (BigDecimal) savedInstanceState.getSerializable(ELECTIONS_PRORATED_AMOUNT_EXTRA);
            }

            // Restored totals are written to the views here because no row change has triggered
            // updateTotal yet.
            totalAmount.setText(getString(R.string.dollar_amount_format, totalSum));
            proratedTotalAmount.setText(getString(R.string.dollar_amount_format, proratedTotalSum));
        }

        adapter = new ElectionsAdapter(this, priorChanges,
            new ElectionsAdapter.OnElectionsListener() {
                @Override
                public ArrayList<String> getCoverageLevelNames(String planName) {
                    return OnlineElectionsActivity.this.getCoverageLevelNames(planName);
                }

                @Override
                public ArrayList<CoverageLevelDto> getCoverageLevels(String planName) {
                    return OnlineElectionsActivity.this.getCoverageLevels(planName);
                }

                @Override
                public boolean isShouldShowProratedAmount() {
                    return shouldShowProratedAmount(coverageLevels);
                }

                // The adapter decides when amounts change and then calls updateTotal to redraw;
                // these methods only update the sums shared with this activity.
                @Override
                public void addTotalSum(BigDecimal sum) {
                    OnlineElectionsActivity.this.totalSum = OnlineElectionsActivity.this.totalSum.add(sum);
                }

                @Override
                public void subtractTotalSum(BigDecimal sum) {
                    OnlineElectionsActivity.this.totalSum = OnlineElectionsActivity.this.totalSum.subtract(sum);
                }

                @Override
                public void addProratedTotalSum(BigDecimal sum) {
                    OnlineElectionsActivity.this.proratedTotalSum = OnlineElectionsActivity.this.proratedTotalSum.add(sum);
                }

                @Override
                public void subtractProratedTotalSum(BigDecimal sum) {
                    OnlineElectionsActivity.this.proratedTotalSum = OnlineElectionsActivity.this.proratedTotalSum.subtract(sum);
                }

                @Override
                public void updateTotal() {
                    // Shows magnitudes only, e.g. a running sum of -12.50 displays as 12.50.
                    totalAmount.setText(getString(R.string.dollar_amount_format, totalSum.abs()));
                    proratedTotalAmount.setText(getString(R.string.dollar_amount_format, proratedTotalSum.abs()));
                }

                @Override
                public void smoothScrollToPosition(int position) {
                    electionsListView.smoothScrollToPosition(position);
                }
            });

        electionsListView.setAdapter(adapter);
    }

    /**
     * Adds the full and prorated amounts of every plan already marked elected, after
     * fillElectionByCoverageLevel has copied its chosen level's amounts onto it; the sums build on
     * whatever the fields already hold.
     */
    private void calculateAndDisplayAmount() {
        for (PlanDto planDto : electionPlans) {
            if (planDto.isElected()) {
                PlanDto filledPlanDto = fillElectionByCoverageLevel(planDto);
                totalSum = totalSum.add(filledPlanDto.getAmountOwed());
                proratedTotalSum = proratedTotalSum.add(filledPlanDto.getProratedAmountOwed());
            }
        }

        totalAmount.setText(getString(R.string.dollar_amount_format, totalSum.abs()));
        proratedTotalAmount.setText(getString(R.string.dollar_amount_format, proratedTotalSum.abs()));
    }

    private PlanDto fillElectionByCoverageLevel(PlanDto plan) {
        // Finds the plan's current description among the sorted names, then takes the level at
        // that index from the equally sorted level list, so the description must match one of that
        // plan's levels. E.g. levels ordered Single, Family with description Family give index 1,
        // the Family level.
        int selectedItemPosition = getCoverageLevelNames(plan.getPlanName()).indexOf(plan.getCoverageLevelDesc());

        CoverageLevelDto coverageLevel = getCoverageLevels(plan.getPlanName()).get(selectedItemPosition);
        plan.setCoverageLevelDesc(coverageLevel.getCoverageLevelDescription());

        Integer coverageLevelTypeId = null;

        // A type id that is not a whole number is logged and stored as null instead of stopping
        // the calculation.
        try {
            coverageLevelTypeId = Integer.parseInt(coverageLevel.getCoverageLevelTypeID());
        } catch (NumberFormatException e) {
            Log.e(TAG, "Can not parse Coverage Level Type ID to an integer number");
        }
        plan.setCoverageLevelTypeId(coverageLevelTypeId);

        // The plan passed in is changed in place and returned, so the caller's list entry carries
        // these amounts afterwards.
        plan.setAmountOwed(coverageLevel.getAmountOwed());
        plan.setProratedAmountOwed(coverageLevel.getProratedAmountOwed());

        return plan;
    }

    /**
     * Uses compareTo rather than equals, so amounts differing only in scale, such as 10.0 and
     * 10.00, count as equal; an empty list returns false.
     */
    private boolean shouldShowProratedAmount(List<CoverageLevelDto> coverageLevels) {
        for (CoverageLevelDto coverage : coverageLevels) {
            if (coverage.getProratedAmountOwed().compareTo(coverage.getAmountOwed()) != 0) {
                return true;
            }
        }

        return false;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Scroll position is saved even before a refresh, but it is read back only when onCreate
        // finds plans in the intent.
        outState.putParcelable(ELECTIONS_STATE_EXTRA, electionsListView.onSaveInstanceState());
        // Until refresh has loaded the plans there is no adapter, and no row states to save.
        if (adapter != null) {
            outState.putSerializable(ELECTIONS_LIST_EXTRA, adapter.getPlansWithStates());
        }

        // Totals are saved as signed BigDecimal values, not the absolute values shown on screen.
        outState.putSerializable(ELECTIONS_TOTAL_AMOUNT_EXTRA, totalSum);
        outState.putSerializable(ELECTIONS_PRORATED_AMOUNT_EXTRA, proratedTotalSum);
    }
}
