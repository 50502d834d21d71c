/*
 * Walks the election flows against Backend. These are first elections from the welcome screen,
 * updating existing elections from home, reloading when the screen opens with no plans, and the
 * reasons shown when elections are closed. Each flow that submits ends by checking the plan state
 * Backend recorded, so both the screen and what it sent are covered. Row helpers idle the main
 * looper before reading views, because list layout and spinner callbacks run as posted work.
 */
package com.zalnolio.cobradirectbill.activities.election;

import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.zalnolio.cobradirectbill.AppTestCase;
import com.zalnolio.cobradirectbill.R;
import com.zalnolio.cobradirectbill.activities.LoginActivity;
import com.zalnolio.cobradirectbill.activities.MainActivity;
import com.zalnolio.cobradirectbill.activities.agreement.AddElectionAgreementActivity;
import com.zalnolio.cobradirectbill.activities.agreement.UpdateElectionAgreementActivity;
import com.zalnolio.cobradirectbill.adapter.ElectionsAdapter;
import com.zalnolio.cobradirectbill.models.PlansForElectionResponse;
import com.zalnolio.cobradirectbill.utils.Constants;
import com.zalnolio.cobradirectbill.utils.OAuth.AuthStateManager;

import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import stubs.Backend;
import stubs.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The tall screen lets all three plan rows lay out as children of the list.
 */
@Config(qualifiers = "h1000dp")
public class ElectionsTest extends AppTestCase {

    /**
     * One day in milliseconds, used to set an election deadline a day before or after now.
     */
    private static final long DAY = 24 * 3600 * 1000L;

    @Test
    public void makesInitialElections() throws Exception {
        // Leaves the third plan with a single coverage level, which the recycled-row check below
        // depends on.
        backend.member(Backend.MEMBER_ELECT).plans.get(2).levels.remove(1);
        WelcomeElectionsActivity welcome = (WelcomeElectionsActivity) signInWithPin(Backend.USER_ELECT);
        assertTrue(Host.screenText(welcome).contains("You have plans available to elect"));
        welcome.findViewById(R.id.continue_button).performClick();
        OnlineElectionsActivity elections = Host.next(OnlineElectionsActivity.class);
        View medical = row(elections, 0);
        View dental = row(elections, 1);
        ListAdapter rows = ((ListView) elections.findViewById(R.id.elections_listview)).getAdapter();
        // The view built for row 2, the single-level plan, is reused for row 0. The spinner must
        // come back and the fixed level name must hide, so the adapter has to reset both on every
        // bind.
        View recycled = rows.getView(0, rows.getView(2, null, null), null);
        assertEquals(View.VISIBLE, recycled.findViewById(R.id.election_spinner).getVisibility());
        assertEquals(View.GONE, recycled.findViewById(R.id.election_coverage_level_name).getVisibility());

        // Submitting with nothing checked is refused with a toast.
        elections.findViewById(R.id.elections_submit).performClick();
        assertEquals(elections.getString(R.string.elections_message_no_elected_plans), ShadowToast.getTextOfLatestToast());

        TextView details = medical.findViewById(R.id.details_visibility_text_view);
        assertEquals("See details", details.getText().toString());
        // Both the title and the arrow icon toggle the details section together with its label.
        medical.findViewById(R.id.election_item_title).performClick();
        assertEquals("Hide details", details.getText().toString());
        assertEquals(View.VISIBLE, medical.findViewById(R.id.details).getVisibility());
        medical.findViewById(R.id.hide_see_details_image_view).performClick();
        assertEquals("See details", details.getText().toString());
        assertEquals(View.GONE, medical.findViewById(R.id.details).getVisibility());

        // The second medical level costs $900.00. Checking both rows totals $938.50, so dental's
        // initial level adds $38.50. Moving dental to its third level raises the total to
        // $1015.25, that is $115.25 for dental.
        select(medical, 1);
        assertEquals("$900.00", text(medical, R.id.election_amount));
        medical.findViewById(R.id.elections_item_checkbox).performClick();
        dental.findViewById(R.id.elections_item_checkbox).performClick();
        assertEquals("$938.50", text(elections, R.id.total_value));
        select(dental, 2);
        assertEquals("$1015.25", text(elections, R.id.total_value));
        ((ElectionsAdapter) rows).getPlansWithStates().get(1).getPlanDto().setInsuranceTypePlanId(null);

        elections.findViewById(R.id.elections_submit).performClick();
        accept(Host.next(AddElectionAgreementActivity.class));
        Host.next(MainActivity.class);

        // Medical ends with level type 2 and dental with 3, from the spinner picks above; the
        // unchecked third plan stays unelected.
        List<Backend.Plan> plans = backend.member(Backend.MEMBER_ELECT).plans;
        assertEquals(2, plans.get(0).levelTypeId);
        assertEquals(3, plans.get(1).levelTypeId);
        assertTrue(plans.get(0).isElected() && plans.get(1).isElected());
        assertFalse(plans.get(2).isElected());
    }

    @Test
    public void updatesElectionsFromHome() throws Exception {
        // Marks medical as already elected with a postmark, so home lists it and shows the update
        // link.
        Backend.Plan medical = backend.member(Backend.MEMBER_ELECT).plans.get(0);
        medical.status = "E";
        medical.postmark = new Date();
        MainActivity main = (MainActivity) signInWithPin(Backend.USER_ELECT);
        assertEquals("Medical PPO $450.00", listRow(main, 0));
        assertEquals(View.VISIBLE, main.findViewById(R.id.update_elections_text_view).getVisibility());

        main.findViewById(R.id.update_elections_text_view).performClick();
        OnlineElectionsActivity elections = Host.next(OnlineElectionsActivity.class);
        assertEquals("$450.00", text(elections, R.id.total_value));
        // Checking the third plan adds $9.75 to the existing $450.00.
        row(elections, 2).findViewById(R.id.elections_item_checkbox).performClick();
        assertEquals("$459.75", text(elections, R.id.total_value));
        elections.findViewById(R.id.elections_submit).performClick();
        // An update goes through the update agreement, not the add agreement used for first
        // elections.
        accept(Host.next(UpdateElectionAgreementActivity.class));

        main = Host.next(MainActivity.class);
        assertEquals("Vision Plus $9.75", listRow(main, 1));
        assertTrue(backend.member(Backend.MEMBER_ELECT).plans.get(2).isElected());
        // Dental was never checked, so it stays unelected after the update.
        assertFalse(backend.member(Backend.MEMBER_ELECT).plans.get(1).isElected());
    }

    @Test
    public void withoutPlansRefreshTakesThePlaceOfSubmitAndLoadsThem() throws Exception {
        signInWithPin(Backend.USER_ELECT);
        // Opens the add screen with an empty plans response. recreate() then checks that the empty
        // state, with submit hidden, also holds after a rebuild.
        ActivityController<OnlineElectionsActivity> controller = Robolectric.buildActivity(OnlineElectionsActivity.class,
                OnlineElectionsActivity.createIntent(Host.app(), Constants.ELECTIONS_ADD_TYPE, new PlansForElectionResponse())).setup().recreate();
        OnlineElectionsActivity elections = controller.get();
        assertEquals(View.GONE, elections.findViewById(R.id.elections_submit).getVisibility());
        elections.findViewById(R.id.refresh).performClick();
        // Refresh loads plans asynchronously; once submit is visible again, refresh must be hidden
        // and the list must hold Backend's three plans.
        Host.await(() -> elections.findViewById(R.id.elections_submit).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, elections.findViewById(R.id.refresh).getVisibility());
        assertEquals(3, ((ListView) elections.findViewById(R.id.elections_listview)).getAdapter().getCount());
    }

    @Test
    public void showsWhyElectionsAreUnavailableAndSignsOut() throws Exception {
        // With the plan list emptied, a past deadline gives the expired reason. A future deadline
        // with the flag false gives the disabled reason. A future deadline with the flag true
        // leaves the empty plan list as the only reason.
        backend.member(Backend.MEMBER_ELECT).plans.clear();
        Object[][] cases = {
            {false, new Date(System.currentTimeMillis() - DAY), R.string.expired_period_election_disabling_reason},
            {false, new Date(System.currentTimeMillis() + DAY), R.string.online_election_disabled_election_disabling_reason},
            {true, new Date(System.currentTimeMillis() + DAY), R.string.no_available_plans_election_disabling_reason},
        };
        for (Object[] c : cases) {
            backend.setElectionSettings(Backend.MEMBER_ELECT, true, (Boolean) c[0], (Date) c[1]);
            // Each round signs in again, since the previous round signed out.
            DisabledElectionsActivity disabled = (DisabledElectionsActivity) signInWithPin(Backend.USER_ELECT);
            assertEquals(disabled.getString((Integer) c[2]), text(disabled, R.id.disabled_election_reason_text_view));

            // The token is read before sign-out so the test can confirm that Backend no longer
            // maps it to a user, not just that local auth state was cleared.
            String token = AuthStateManager.getInstance().getCurrent().getAccessToken();
            disabled.findViewById(R.id.signout_button).performClick();
            Host.next(LoginActivity.class);
            assertFalse(AuthStateManager.getInstance().isLoggedIn());
            assertNull(backend.userForAccessToken(token));
        }
    }

    /**
     * Idles the main looper so the list lays out, then returns the row view at a laid-out
     * position.
     */
    private static View row(OnlineElectionsActivity elections, int position) {
        ListView list = elections.findViewById(R.id.elections_listview);
        shadowOf(Looper.getMainLooper()).idle();
        return list.getChildAt(position);
    }

    /**
     * Joins the plan name and amount of a row on the home elections list, after letting the list
     * lay out.
     */
    private static String listRow(MainActivity main, int position) {
        shadowOf(Looper.getMainLooper()).idle();
        View row = ((ListView) main.findViewById(R.id.elections_list_view)).getChildAt(position);
        return text(row, R.id.election) + " " + text(row, R.id.amount);
    }

    /**
     * Spinner selection reaches its listener through posted work, so the looper is idled before
     * any updated amount or total is read.
     */
    private static void select(View row, int position) {
        ((Spinner) row.findViewById(R.id.election_spinner)).setSelection(position);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
