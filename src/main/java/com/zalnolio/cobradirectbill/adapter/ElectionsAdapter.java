/*
 * Binds a list of plan wrappers to list rows. Plans already elected get a read-only layout and the
 * others an editable one. getItemViewType drives both createView and createViewHolder, so each
 * row's layout and holder always come from the same elected flag. The editable holder reuses the
 * read-only holder's binding and adds a checkbox and a coverage-level spinner. Both holders ask
 * the OnElectionsListener for coverage levels by plan name and report amount changes to it.
 * Expansion and check state are kept in the wrapper objects, so they survive rebinding and can be
 * read back through getPlansWithStates.
 */
package com.zalnolio.cobradirectbill.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.zalnolio.cobradirectbill.R;
import com.zalnolio.cobradirectbill.models.CoverageLevelDto;
import com.zalnolio.cobradirectbill.models.PlanDto;
import com.zalnolio.cobradirectbill.models.PlanViewStateWrapper;

import java.math.BigDecimal;
import java.util.ArrayList;

import net.cachapa.expandablelayout.ExpandableLayout;

public class ElectionsAdapter extends BaseAdapter<PlanViewStateWrapper> {
    private static final String TAG = ElectionsAdapter.class.getSimpleName();
    private static final int READ_ONLY_PLAN_ITEM_VIEW_TYPE = 0;
    private static final int EDIT_PLAN_ITEM_VIEW_TYPE = 1;
    /**
     * Android list adapters expect view types from 0 to getViewTypeCount() minus 1, so the two ids
     * are 0 and 1 and the array length supplies the count.
     */
    private static final int[] PLANS_VIEW_TYPES = new int[]{
            READ_ONLY_PLAN_ITEM_VIEW_TYPE,
            EDIT_PLAN_ITEM_VIEW_TYPE
    };
    private final OnElectionsListener listener;
    /**
     * This is the same list handed to the superclass, and the holders change its wrappers and
     * their plans in place.
     */
    private final ArrayList<PlanViewStateWrapper> planWrappers;

    public ElectionsAdapter(Context context, ArrayList<PlanViewStateWrapper> items, OnElectionsListener listener) {
        super(context, R.layout.item_election_list, items);
        this.planWrappers = items;
        this.listener = listener;
    }

    @Override
    protected View createView(ViewGroup parent, int position) {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // The layout is picked from the same elected flag that createViewHolder uses, so the
        // holder always looks up ids in the matching layout.
        int itemViewType = getItemViewType(position);
        return inflater.inflate(
                (itemViewType == READ_ONLY_PLAN_ITEM_VIEW_TYPE)
                        ? R.layout.item_election_read_only
                        : R.layout.item_election_list, parent, false);
    }

    @Override
    protected ViewHolder<PlanViewStateWrapper> createViewHolder(View view, int position) {
        return (getItemViewType(position) == READ_ONLY_PLAN_ITEM_VIEW_TYPE)
                ? new PlansReadOnlyViewHolder(view) : new PlansEditViewHolder(view);
    }

    @Override
    public boolean isEnabled(int position) {
        // Whole rows are never selectable; taps go to the plan name, details icon, checkbox and
        // arrow inside each row.
        return false;
    }

    @Override
    public int getItemViewType(int position) {
        // An elected plan can no longer be changed, so it maps to the read-only type; every other
        // plan is editable.
        return (getItem(position).getPlanDto().isElected() ? READ_ONLY_PLAN_ITEM_VIEW_TYPE : EDIT_PLAN_ITEM_VIEW_TYPE);
    }

    @Override
    public int getViewTypeCount() {
        return PLANS_VIEW_TYPES.length;
    }

    public ArrayList<PlanViewStateWrapper> getPlansWithStates() {
        // Returns the live list rather than a copy, so callers see the check, expansion and
        // coverage-level changes made by the rows.
        return planWrappers;
    }

    /**
     * Subclass of {@link ViewHolder} used for plans that has been already elected.
     */
    private class PlansReadOnlyViewHolder extends ViewHolder<PlanViewStateWrapper> {
        final View proratedAmountLayout;
        final TextView proratedAmountTextView;
        final TextView amountTextView;
        final TextView coverageLevelNameTextView;
        final TextView planNameTextView;
        final TextView endDateTextView;
        final TextView detailsVisibilityTextView;
        final ImageView detailsVisibilityImageView;
        final ExpandableLayout detailsExpandableLayout;

        PlansReadOnlyViewHolder(View itemView) {
            detailsVisibilityTextView = itemView.findViewById(R.id.details_visibility_text_view);
            detailsVisibilityImageView = itemView.findViewById(R.id.hide_see_details_image_view);
            planNameTextView = itemView.findViewById(R.id.election_item_title);
            endDateTextView = itemView.findViewById(R.id.election_end_date);
            proratedAmountTextView = itemView.findViewById(R.id.prorated_amount);
            amountTextView = itemView.findViewById(R.id.election_amount);
            coverageLevelNameTextView = itemView.findViewById(R.id.election_coverage_level_name);
            proratedAmountLayout = itemView.findViewById(R.id.prorated_amount_layout);
            detailsExpandableLayout = itemView.findViewById(R.id.details);
        }

        @Override
        protected void hold(PlanViewStateWrapper planViewStateWrapper) {
            // A wrapper without a plan leaves the recycled view exactly as it was last bound.
            if (planViewStateWrapper == null || planViewStateWrapper.getPlanDto() == null) {
                return;
            }
            initCommonPlanData(planViewStateWrapper);
            PlanDto electionsItemDto = planViewStateWrapper.getPlanDto();
            // Finds the label by matching the plan's stored coverage description against the
            // listener's name list for this plan.
            ArrayList<String> coverageLevelNames = listener.getCoverageLevelNames(electionsItemDto.getPlanName());
            int defaultCoverageLevelIndex = coverageLevelNames.indexOf(electionsItemDto.getCoverageLevelDesc());
            coverageLevelNameTextView.setText(coverageLevelNames.get(defaultCoverageLevelIndex));
            displayUpdatedAmount(proratedAmountTextView, amountTextView, electionsItemDto);
        }

        /**
         * Fills the fields shared by read-only and editable plan items: plan name, end date,
         * prorated amount visibility and the expandable details section.
         *
         * @param planViewStateWrapper plan together with its view state
         */
        void initCommonPlanData(PlanViewStateWrapper planViewStateWrapper) {
            // The prorated section is hidden only when the listener says so; otherwise the
            // layout's own visibility is left unchanged.
            if (!listener.isShouldShowProratedAmount()) {
                proratedAmountLayout.setVisibility(View.GONE);
            }
            PlanDto item = planViewStateWrapper.getPlanDto();
            // On each step of the expand or collapse animation, asks the listener to scroll to
            // this plan's position so the growing details stay in view.
            detailsExpandableLayout.setOnExpansionUpdateListener((expansionFraction,
                                                                  state) -> listener.smoothScrollToPosition(getPosition(planViewStateWrapper)));
            // The details icon and the plan name both toggle the same expansion through the
            // wrapper.
            detailsVisibilityImageView.setOnClickListener(view -> switchPlanDetailsVisibility(detailsExpandableLayout, detailsVisibilityTextView, detailsVisibilityImageView, planViewStateWrapper));
            planNameTextView.setText(item.getPlanName());
            planNameTextView.setOnClickListener(view -> switchPlanDetailsVisibility(detailsExpandableLayout, detailsVisibilityTextView, detailsVisibilityImageView, planViewStateWrapper));
            endDateTextView.setText(DateFormat.format("MM/dd/yyyy", item.getElectionPeriodEndDate()));
            // Applies the wrapper's saved flag without changing it, so a reused row shows the
            // expansion last chosen for this plan.
            setPlanDetailsVisibility(detailsExpandableLayout, detailsVisibilityTextView, detailsVisibilityImageView, planViewStateWrapper.isExtended());
        }

        private void switchPlanDetailsVisibility(ExpandableLayout expandableLayout,
                                                 TextView detailsVisibilityTextView,
                                                 ImageView detailsVisibilityImageView,
                                                 PlanViewStateWrapper planViewStateWrapper) {
            // The wrapper's flag is flipped together with the animation, so the state holds when
            // the row is rebound.
            if (planViewStateWrapper.isExtended()) {
                planViewStateWrapper.setExtended(false);
                collapsePlanDetails(expandableLayout, detailsVisibilityTextView, detailsVisibilityImageView);
            } else {
                planViewStateWrapper.setExtended(true);
                expandPlanDetails(expandableLayout, detailsVisibilityTextView, detailsVisibilityImageView);
            }
        }

        private void setPlanDetailsVisibility(ExpandableLayout expandableLayout,
                                              TextView detailsVisibilityTextView,
                                              ImageView detailsVisibilityImageView,
                                              boolean isExtended) {
            if (isExtended) {
                expandPlanDetails(expandableLayout, detailsVisibilityTextView, detailsVisibilityImageView);
            } else {
                collapsePlanDetails(expandableLayout, detailsVisibilityTextView, detailsVisibilityImageView);
            }
        }

        private void collapsePlanDetails(ExpandableLayout expandableLayout,
                                         TextView detailsVisibilityTextView,
                                         ImageView detailsVisibilityImageView) {
            // Collapsing also swaps the label and icon to their "see details" versions;
            // expandPlanDetails does the reverse.
            expandableLayout.collapse();
            detailsVisibilityTextView.setText(R.string.election_plan_see_details);
            detailsVisibilityImageView.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_see_elections_details));
        }

        private void expandPlanDetails(ExpandableLayout expandableLayout,
                                       TextView detailsVisibilityTextView,
                                       ImageView detailsVisibilityImageView) {
            expandableLayout.expand();
            detailsVisibilityTextView.setText(R.string.election_plan_hide_details);
            detailsVisibilityImageView.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_hide_elections_details));
        }

        /**
         * Moves a checked plan's share of the totals from the old coverage level to the new one.
         * The old amounts are subtracted before updateCurrentElection overwrites them, and then
         * the new amounts are added. For example, switching a checked plan from 100.00 to 150.00
         * changes the total by -100 + 150 = +50. For an unchecked plan only the plan and its
         * displayed amounts change, and the listener's total is not refreshed.
         */
        void updateElections(CheckBox electCheckBox,
                             TextView proratedAmountTextView,
                             TextView amountTextView,
                             PlanDto electionsItemDto,
                             ArrayList<CoverageLevelDto> coverageLevels,
                             int currentCoverageLevelIndex) {
            if (electCheckBox.isChecked()) {
                listener.subtractTotalSum(electionsItemDto.getAmountOwed());
                listener.subtractProratedTotalSum(electionsItemDto.getProratedAmountOwed());
            }
            updateCurrentElection(proratedAmountTextView, amountTextView, electionsItemDto, coverageLevels, currentCoverageLevelIndex);
            if (electCheckBox.isChecked()) {
                listener.addTotalSum(electionsItemDto.getAmountOwed());
                listener.addProratedTotalSum(electionsItemDto.getProratedAmountOwed());
                listener.updateTotal();
            }
        }

        /**
         * Copies the chosen level's description, type id and amounts into the plan, so later
         * checkbox clicks add or subtract the new amounts. The index must point into
         * coverageLevels in the same order as the names shown in the spinner.
         */
        void updateCurrentElection(TextView proratedAmountTextView, TextView amountTextView, PlanDto electionsItemDto, ArrayList<CoverageLevelDto> coverageLevels, int indexOfSelectedCoverageLevel) {
            CoverageLevelDto selectedCoverageLevel = coverageLevels.get(indexOfSelectedCoverageLevel);

            electionsItemDto.setCoverageLevelDesc(selectedCoverageLevel.getCoverageLevelDescription());
            // If the type id is not an integer, it is logged and stored as null instead of
            // aborting the selection.
            Integer coverageLevelTypeId = null;
            try {
                coverageLevelTypeId = Integer.parseInt(selectedCoverageLevel.getCoverageLevelTypeID());
            } catch (NumberFormatException e) {
                Log.e(ElectionsAdapter.TAG, "Can not parse Coverage Level Type ID to an integer number");
            }
            electionsItemDto.setCoverageLevelTypeId(coverageLevelTypeId);
            electionsItemDto.setAmountOwed(selectedCoverageLevel.getAmountOwed());
            electionsItemDto.setProratedAmountOwed(selectedCoverageLevel.getProratedAmountOwed());

            // update view
            displayUpdatedAmount(proratedAmountTextView, amountTextView, electionsItemDto);
        }

        void displayUpdatedAmount(TextView proratedAmountTextView, TextView amountTextView, PlanDto electionsItemDto) {
            // Both amounts use the shared dollar format resource, with the plan's current values
            // as the format argument.
            proratedAmountTextView.setText(getContext().getString(R.string.dollar_amount_format, electionsItemDto.getProratedAmountOwed()));
            amountTextView.setText(getContext().getString(R.string.dollar_amount_format, electionsItemDto.getAmountOwed()));
        }
    }

    /**
     * Subclass of {@link PlansReadOnlyViewHolder} used for plans that can be elected
     */
    private class PlansEditViewHolder extends PlansReadOnlyViewHolder {
        final CheckBox electCheckBox;
        final Spinner coverageLevelSpinner;
        final ImageView coverageLevelArrowImageView;

        PlansEditViewHolder(View itemView) {
            // The parent constructor looks up the shared name, date, amount and details views in
            // this layout as well.
            super(itemView);
            coverageLevelSpinner = itemView.findViewById(R.id.election_spinner);
            coverageLevelArrowImageView = itemView.findViewById(R.id.dropdown_arrow);
            electCheckBox = itemView.findViewById(R.id.elections_item_checkbox);
        }

        @Override
        protected void hold(PlanViewStateWrapper planViewStateWrapper) {
            if (planViewStateWrapper == null || planViewStateWrapper.getPlanDto() == null) {
                return;
            }
            initCommonPlanData(planViewStateWrapper);
            PlanDto electionsItemDto = planViewStateWrapper.getPlanDto();
            // The check state comes from the wrapper because this view may last have shown a
            // different plan.
            boolean isCheckboxChecked = planViewStateWrapper.isChecked();
            electCheckBox.setChecked(isCheckboxChecked);
            // A click listener is used rather than a checked-change listener, so the setChecked
            // call above never touches the totals. When the click arrives the box is already
            // toggled: checked adds the plan's current amounts and unchecked subtracts them. The
            // new state is saved in the wrapper before the total is refreshed.
            electCheckBox.setOnClickListener(view -> {
                if (electCheckBox.isChecked()) {
                    listener.addTotalSum(electionsItemDto.getAmountOwed());
                    listener.addProratedTotalSum(electionsItemDto.getProratedAmountOwed());
                } else {
                    listener.subtractTotalSum(electionsItemDto.getAmountOwed());
                    listener.subtractProratedTotalSum(electionsItemDto.getProratedAmountOwed());

                }
                planViewStateWrapper.setChecked(electCheckBox.isChecked());
                listener.updateTotal();
            });
            // Levels and names are fetched separately by plan name, and positions in the two lists
            // are used interchangeably.
            ArrayList<CoverageLevelDto> coverageLevelsForCurrentPlan = listener.getCoverageLevels(electionsItemDto.getPlanName());
            ArrayList<String> coverageLevelNames = listener.getCoverageLevelNames(electionsItemDto.getPlanName());
            int defaultCoverageLevelIndex = coverageLevelNames.indexOf(electionsItemDto.getCoverageLevelDesc());
            // A spinner is shown only when there is more than one level to choose from; otherwise
            // a plain label takes its place.
            if (coverageLevelNames.size() > 1) {
                coverageLevelSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    // Starts at the plan's current level, so the selection made when the spinner
                    // is first populated is ignored and only a real change reaches
                    // updateElections.
                    private int currentCoverageLevelIndex = defaultCoverageLevelIndex;

                    @Override
                    public void onItemSelected(AdapterView<?> adapterView, View view, int index, long l) {
                        boolean isNewCoverageLevelSelected = index != currentCoverageLevelIndex;
                        if (isNewCoverageLevelSelected) {
                            currentCoverageLevelIndex = index;
                            // The spinner index doubles as the index into
                            // coverageLevelsForCurrentPlan.
                            updateElections(electCheckBox, proratedAmountTextView, amountTextView, electionsItemDto, coverageLevelsForCurrentPlan, index);
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> adapterView) {
                    }
                });
                ArrayAdapter<String> adapter = new ArrayAdapter<>(getContext(),
                        R.layout.spinner_item_text, coverageLevelNames.toArray(new String[0]));
                adapter.setDropDownViewResource(R.layout.spinner_item_text);
                coverageLevelSpinner.setAdapter(adapter);
                // Preselects the plan's stored level; this matches the listener's starting index
                // and so causes no update.
                coverageLevelSpinner.setSelection(defaultCoverageLevelIndex);
                coverageLevelSpinner.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.background_spinner));
                coverageLevelSpinner.setVisibility(View.VISIBLE);
                coverageLevelArrowImageView.setVisibility(View.VISIBLE);
                // The spinner replaces the static label, which is hidden here and shown again in
                // the branch below.
                coverageLevelNameTextView.setVisibility(View.GONE);
                // The separate arrow image opens the spinner's dropdown as if the spinner itself
                // had been tapped.
                coverageLevelArrowImageView.setOnClickListener(view -> coverageLevelSpinner.performClick());
                displayUpdatedAmount(proratedAmountTextView, amountTextView, electionsItemDto);
            } else {
                // With zero or one level there is nothing to choose, so the spinner and its arrow
                // are hidden.
                coverageLevelSpinner.setVisibility(View.GONE);
                coverageLevelArrowImageView.setVisibility(View.GONE);
                if (coverageLevelNames.size() == 1) {
                    coverageLevelNameTextView.setText(coverageLevelNames.get(0));
                    // update fields if there is only one coverage level option
                    displayUpdatedAmount(proratedAmountTextView, amountTextView, electionsItemDto);
                }
                // With no coverage levels, the label is blank and the amounts are the plan's own.
                if (coverageLevelNames.size() == 0) {
                    Log.i(ElectionsAdapter.TAG, "Election has not coverage levels");
                    coverageLevelNameTextView.setText("");
                    displayUpdatedAmount(proratedAmountTextView, amountTextView, electionsItemDto);
                }
                // The static label is made visible again in case this reused view last held a
                // spinner row.
                coverageLevelNameTextView.setVisibility(View.VISIBLE);
            }

        }
    }

    /**
     * Listener used for keeping totals and scrolling in sync with the plan items
     */
    public interface OnElectionsListener {
        /**
         * The add and subtract methods receive a plan's amounts as they stand; this adapter calls
         * updateTotal after changing the sums from a checkbox click or from a coverage-level
         * change on a checked plan.
         */
        void addTotalSum(BigDecimal addedPrice);
        void addProratedTotalSum(BigDecimal itemsProratedAmountOwed);
        void subtractTotalSum(BigDecimal subtractedPrice);
        void subtractProratedTotalSum(BigDecimal itemsProratedAmountOwed);
        void updateTotal();
        /**
         * Called with the plan's adapter position on each step of its details animation.
         */
        void smoothScrollToPosition(int planPosition);
        boolean isShouldShowProratedAmount();
        ArrayList<CoverageLevelDto> getCoverageLevels(String planName);
        /**
         * Expected to list names in the same order as getCoverageLevels returns levels for the
         * same plan.
         */
        ArrayList<String> getCoverageLevelNames(String planName);
    }
}
