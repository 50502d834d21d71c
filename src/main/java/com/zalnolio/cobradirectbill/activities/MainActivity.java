/*
 * Home screen for a signed-in member. It shows the next premium due, the elected plans, and four
 * tiles that fetch data and open the payment, history, recurring-payment and communications
 * screens. onCreate reads the signed-in user. When the launching intent carries the member extra,
 * it fills the drawer header and greeting. It then shows either the next-payment panel and elected
 * plans or, with no member data and no network, a refresh prompt. onClick handles every tile, the
 * refresh button and the update-elections link, and the network callbacks store results in the
 * memberResponse field or a shared intent before starting the next activity.
 */
package com.zalnolio.cobradirectbill.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zalnolio.cobradirectbill.R;
import com.zalnolio.cobradirectbill.activities.election.OnlineElectionsActivity;
import com.zalnolio.cobradirectbill.activities.payment.PaymentHistoryActivity;
import com.zalnolio.cobradirectbill.activities.payment.RecurringPaymentsActivity;
import com.zalnolio.cobradirectbill.activities.payment.WelcomePaymentActivity;
import com.zalnolio.cobradirectbill.adapter.ElectedPlansAdapter;
import com.zalnolio.cobradirectbill.communication.retrofit.api.AchService;
import com.zalnolio.cobradirectbill.communication.retrofit.api.DocumentService;
import com.zalnolio.cobradirectbill.communication.retrofit.api.PaymentService;
import com.zalnolio.cobradirectbill.enums.BillingFrequency;
import com.zalnolio.cobradirectbill.enums.MemberType;
import com.zalnolio.cobradirectbill.models.Member;
import com.zalnolio.cobradirectbill.models.MemberResponse;
import com.zalnolio.cobradirectbill.models.PaymentHistoryRequest;
import com.zalnolio.cobradirectbill.models.PaymentPremiumsRequest;
import com.zalnolio.cobradirectbill.models.PlanDto;
import com.zalnolio.cobradirectbill.models.PlansForElectionResponse;
import com.zalnolio.cobradirectbill.models.User;
import com.zalnolio.cobradirectbill.models.election.ElectionStatus;
import com.zalnolio.cobradirectbill.utils.CheckNetworkConnection;
import com.zalnolio.cobradirectbill.utils.Constants;
import com.zalnolio.cobradirectbill.utils.DialogUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class MainActivity extends BaseActivity implements View.OnClickListener {

  private static final String TAG = MainActivity.class.getSimpleName();
  /**
   * Member payment data from the launching intent or from the refresh call. Null means none is
   * known, and both make_payments and populateInformation check for that.
   */
  private MemberResponse memberResponse;
  /**
   * Signed-in user read in onCreate, whose name and client may be replaced from the member
   * contact. Recurring payments and refresh read this field, while the communications and history
   * tiles call getSignedInUser again.
   */
  private User user;
  /**
   * Set true by populateElectedPlans when an election is in use and some plan is not elected. It
   * is one of the conditions for showing the update-elections link.
   */
  private boolean isExistNotElectedPlans;
  /**
   * Election data from the intent extras. The elected plans are drawn only once both this and
   * electionStatus are non-null.
   */
  private PlansForElectionResponse plansForElectionResponse;
  private ElectionStatus electionStatus;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_main);
    setupToolbar(false);
    final Toolbar toolbar = findViewById(R.id.toolbar);
    toolbar.setNavigationIcon(R.drawable.ic_menu);
    toolbar.setNavigationOnClickListener(
        v -> {
          final DrawerLayout drawer = findViewById(R.id.id_drawer_layout);
          drawer.openDrawer(Gravity.START);
        });

    findViewById(R.id.make_payments).setOnClickListener(this);
    findViewById(R.id.communications).setOnClickListener(this);
    findViewById(R.id.payment_history).setOnClickListener(this);
    findViewById(R.id.recurring_payments).setOnClickListener(this);

    ((NavigationView) findViewById(R.id.id_nv_menu))
        .setNavigationItemSelectedListener(
            item -> {
              final DrawerLayout drawer = findViewById(R.id.id_drawer_layout);
              item.setCheckable(false);
              drawer.closeDrawer(Gravity.START);
              switch (item.getItemId()) {
                case R.id.nav_action_logout:
                  logout(false);
                  return true;
                // A forgotten PIN is reset by logging out once the user confirms the warning.
                // Cancel only closes the dialog.
                case R.id.nav_security_pin:
                  DialogUtils.makeConfirmation(
                          this,
                          R.string.warning,
                          R.string.forgot_pin_warning,
                          getString(R.string.reset_pin_button),
                          getString(R.string.cancel_link),
                          (dialog, which) -> {
                            dialog.dismiss();
                            logout(false);
                          },
                          (dialog, which) -> dialog.dismiss())
                      .show();
                  return true;
                default:
                  return false;
              }
            });

    // The tiles read the user field, so it is set whether or not the member extra is present.
    user = getSignedInUser();
    // Without the member extra, the greeting, header and payment panel keep their layout defaults
    // and no elected plans are loaded.
    if (getIntent().hasExtra("member.payment.extra")) {
      memberResponse = (MemberResponse) getIntent().getSerializableExtra("member.payment.extra");
      // The user's name and client are overwritten from the member contact, when there is one, so
      // the drawer header and greeting show the values from the member response.
      if (memberResponse != null) {
        user.setFirstName(memberResponse.getMember().getContact().getFirstName());
        user.setLastName(memberResponse.getMember().getContact().getLastName());
        user.setClient(memberResponse.getMember().getClientName());
      }
      final StringBuilder userNameBuilder = new StringBuilder().append(user.getFirstName()).append(" ")
              .append(user.getLastName());

      ((TextView)((NavigationView)findViewById(R.id.id_nv_menu)).getHeaderView(0).findViewById(R.id.id_client))
              .setText(getString(R.string.client, user.getClient()));
      ((TextView) findViewById(R.id.user_name)).setText(userNameBuilder);
      ((TextView)((NavigationView)findViewById(R.id.id_nv_menu)).getHeaderView(0).findViewById(R.id.id_username))
              .setText(userNameBuilder);

      // With no member data and no connection, the panel asks the user to reconnect. It also shows
      // the refresh button, whose click refetches the member payment info.
      if (memberResponse == null && !CheckNetworkConnection.isNetworkAvailable(this)) {
        findViewById(R.id.refresh).setVisibility(View.VISIBLE);
        findViewById(R.id.refresh).setOnClickListener(this);
        ((TextView) findViewById(R.id.your_next_payment_of)).setText(R.string.message_please_connect_and_refresh);
        ((TextView) findViewById(R.id.is_due)).setText("");
        showToast(R.string.error_request_no_internet_connection);
      }
      else {
        // Reached when member data exists or the network is up, so a null memberResponse here
        // shows the no-payments message.
        populateInformation();
        tryPopulateElectedPlans(getIntent());
      }
    }
  }

  /**
   * Each field keeps its earlier value if its extra is absent from the given intent. The list is
   * drawn only when both fields are set.
   */
  private void tryPopulateElectedPlans(final Intent i) {
    if (i.hasExtra("election.plans.response")) {
      plansForElectionResponse = (PlansForElectionResponse) i.getSerializableExtra("election.plans.response");
    }

    if (i.hasExtra("election.status")) {
      electionStatus = (ElectionStatus) i.getSerializableExtra("election.status");
    }

    if (plansForElectionResponse != null && electionStatus != null) {
      populateElectedPlans();
    }
  }

  private void populateInformation() {
    // The amount and due date are shown only when the response, its next payment and the due date
    // are all present. Any null falls through to the no-payments message.
    if (memberResponse != null
        && memberResponse.getNextPayment() != null
        && memberResponse.getNextPayment().getPremiumDueDate() != null) {
      ((TextView) findViewById(R.id.your_next_payment_of)).setText(R.string.your_next_payment_of);
      ((TextView) findViewById(R.id.payment_amount))
          .setText(
              getString(R.string.dollar_amount_format, memberResponse.getNextPayment().getAmountDue()));
      // Full month name, two-digit day and four-digit year, with the month name in the device's
      // default language.
      SimpleDateFormat sdf = new SimpleDateFormat("MMMM dd, yyyy", Locale.getDefault());
      ((TextView) findViewById(R.id.due_date))
          .setText(sdf.format(memberResponse.getNextPayment().getPremiumDueDate()));
    } else {
      ((TextView) findViewById(R.id.your_next_payment_of)).setText(R.string.message_no_current_payments);
      // The amount and the due-date line are hidden, leaving only the no-payments message.
      findViewById(R.id.payment_amount).setVisibility(View.GONE);
      findViewById(R.id.is_due_line).setVisibility(View.GONE);
    }
  }

  /**
   * When the election is in use, only elected plans are listed and each skipped plan sets the
   * flag; otherwise every plan is listed. For example, three plans with one elected and the
   * election in use give a one-row list with the flag set.
   */
  private void populateElectedPlans() {
    final ArrayList<PlanDto> plans = plansForElectionResponse.getPlans();
    final ArrayList<PlanDto> plansToDisplay = new ArrayList<>();
    for (PlanDto plan : plans) {
      if (electionStatus.isElectionUsed() && !plan.isElected()) {
        isExistNotElectedPlans = true;
      } else {
        plansToDisplay.add(plan);
      }
    }

    // An empty result leaves the list view without an adapter.
    if (!plansToDisplay.isEmpty()) {
      final ListView listView = findViewById(R.id.elections_list_view);
      listView.setAdapter(new ElectedPlansAdapter(this, plansToDisplay));
    }

    final TextView tvUpdateElections = findViewById(R.id.update_elections_text_view);
    // The link appears only for an election that is in use, enabled online and not expired, and
    // that still has a non-elected plan. Any other state hides it.
    if (electionStatus.isElectionUsed() && electionStatus.isOnlineElectionEnabled()
            && !electionStatus.isElectionPeriodExpired() && isExistNotElectedPlans) {
      tvUpdateElections.setOnClickListener(this);
      tvUpdateElections.setVisibility(View.VISIBLE);
    } else {
      tvUpdateElections.setVisibility(View.GONE);
    }
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.communications:
        // Fetches the member's documents and opens Communications with them.
        apiManager.resolveService(DocumentService.class).getDocuments(new Member(getSignedInUser().getMemberId(),
                getSignedInUser().getMemberType())).subscribe(this, documentsResponse ->
                startActivity(CommunicationsActivity.createIntent(this, documentsResponse.getDocuments())));
        break;
      case R.id.make_payments:
        // With no next payment no request is made, and only a toast is shown.
        if (memberResponse == null || memberResponse.getNextPayment() == null) {
          showToast(R.string.message_no_current_payments);
        } else {
          apiManager.resolveService(PaymentService.class).getPaymentWelcomeText().subscribe(
              this, (result, finish) -> {
                  // A known convenience fee is passed straight on. Otherwise it is fetched, and
                  // the reply is parsed into a Double by Gson before WelcomePaymentActivity opens
                  // with the welcome text.
                  final Double convenienceFee = memberResponse.getConvenienceFee();
                  if (convenienceFee == null) {
                    apiManager.resolveService(PaymentService.class).getCustomerConvenienceFee().subscribe(
                        this, fee -> {
                          startActivity(WelcomePaymentActivity.createIntent(
                                  this, memberResponse, result, new Gson().fromJson(fee, Double.class)));
                        });
                    // finish is called right after the fee request is subscribed, without waiting
                    // for the fee reply.
                    finish.call();
                  } else {
                    // In this branch finish runs before the welcome screen starts.
                    finish.call();
                    startActivity(WelcomePaymentActivity.createIntent(
                            this, memberResponse, result, convenienceFee));
                  }
          });
        }
        break;
      case R.id.recurring_payments:
        apiManager.resolveService(PaymentService.class).getBillingFrequency(
                user.getMemberType(), user.getMemberId()).subscribe(
                  this, (result, finish) -> {
                    // Members of type Spm may set up recurring payments only with monthly billing,
                    // and other types skip this check. The frequency string must equal a
                    // BillingFrequency constant name, since Enum.valueOf throws for any other
                    // value.
                    if (user.getMemberType() == MemberType.Spm
                            && BillingFrequency.valueOf(result) != BillingFrequency.Monthly) {
                      finish.call();
                      showToast(R.string.recurring_payments_billing_frequency_error);
                    } else {
                        // The ACH info request is subscribed before finish is called, and its
                        // result opens RecurringPaymentsActivity.
                        apiManager.resolveService(AchService.class).getRecurringAchPaymentInfo(user.getMemberId())
                          .subscribe(this, recurringAchPaymentInfo ->
                                  startActivity(RecurringPaymentsActivity.createIntent(this, recurringAchPaymentInfo)));
                      finish.call();
                    }
                  });
        break;
      // Uses the user field, which onCreate sets.
      case R.id.refresh:
      apiManager.resolveService(PaymentService.class).getMemberPaymentInfo(
              user.getMemberType(), user.getMemberId()).subscribe(
              this, memberResponse -> {
                // The new response replaces the field so that make_payments sees it. The panel is
                // then redrawn and the refresh button hidden.
                this.memberResponse = memberResponse;
                populateInformation();
                findViewById(R.id.refresh).setVisibility(View.GONE);
              });
      break;
      case R.id.payment_history:
        // One intent is shared by the three callbacks below, and each adds its own extra before
        // calling tryGoOnByRequestCount.
        final Intent intent = new Intent(this, PaymentHistoryActivity.class);

        // The history screen opens once all three requests below have delivered their extras
        apiManager.resolveService(PaymentService.class).getMemberPaymentInfo(
                getSignedInUser().getMemberType(), getSignedInUser().getMemberId()).subscribe(
                this, memberPaymentInfoResponse -> {
                  intent.putExtra("member.payment.extra", memberPaymentInfoResponse);
                  tryGoOnByRequestCount(intent, 3);
                });

        PaymentHistoryRequest paymentHistoryRequest = new PaymentHistoryRequest(getSignedInUser().getMemberId());
        apiManager.resolveService(PaymentService.class).getPaymentsDescending(paymentHistoryRequest).subscribe(
                this, paymentHistoryResponse -> {
                  // A null item list skips both the extra and the tryGoOnByRequestCount call.
                  if (paymentHistoryResponse.getItems() != null) {
                    intent.putExtra("payment.items", paymentHistoryResponse.getItems());
                    tryGoOnByRequestCount(intent, 3);
                  }
                });

        PaymentPremiumsRequest request = new PaymentPremiumsRequest();
        request.setMemberId(getSignedInUser().getMemberId());
        request.setMemberType(getSignedInUser().getMemberType());
        // Today's date is used as the reference date for the premium schedule.
        request.setReferenceDate(new Date());

        apiManager.resolveService(PaymentService.class).getPayments(request).subscribe(this, paymentScheduleResponse -> {
          // As with the history items, a null premium list adds no extra and makes no
          // tryGoOnByRequestCount call.
          if (paymentScheduleResponse.getPremiumPayments() != null) {
            intent.putExtra("payment.premium.items", paymentScheduleResponse.getPremiumPayments());
            tryGoOnByRequestCount(intent, 3);
          }
        });
        break;
      case R.id.update_elections_text_view:
        // Opens online elections in update mode with the plans response taken from the launching
        // intent.
        startActivity(OnlineElectionsActivity.createIntent(this, Constants.ELECTIONS_UPDATE_TYPE, plansForElectionResponse));
        break;
    }
  }
}
