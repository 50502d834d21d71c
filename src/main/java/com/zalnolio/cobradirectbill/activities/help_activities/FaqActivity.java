/*
 * Loads help info from the anonymous service and fills four fixed question-and-answer pairs in the
 * layout. Each question view toggles the visibility of its answer when tapped. Questions are
 * matched to views by list position.
 */
package com.zalnolio.cobradirectbill.activities.help_activities;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zalnolio.cobradirectbill.R;
import com.zalnolio.cobradirectbill.activities.BaseActivity;
import com.zalnolio.cobradirectbill.communication.retrofit.api.AnonymousService;
import com.zalnolio.cobradirectbill.models.Question;
import com.zalnolio.cobradirectbill.utils.NoHelpIcon;

import java.util.List;

@NoHelpIcon
public class FaqActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_faq);
        setupToolbar(true);
        apiManager.resolveService(AnonymousService.class)
                .getHelpInfo()
                .subscribe(this, helpInfo -> {
                    // Positions 0 to 3 are read directly, so the list must hold at least four
                    // entries; with fewer, List.get throws IndexOutOfBoundsException inside the
                    // callback.
                    List<Question> questions = helpInfo.getQuestions();

                    // Position 0 fills the change-PIN pair, 1 the recurring-payments pair, 2 the
                    // communications pair and 3 the payment-methods pair; reordering the server
                    // list changes which text lands in which view.
                    TextView changePinQuestion = findViewById(R.id.change_pin_question);
                    changePinQuestion.setText(questions.get(0).getTitle());
                    TextView changePinAnswer = findViewById(R.id.change_pin_answer);
                    changePinAnswer.setText(questions.get(0).getAnswer());
                    changePinQuestion.setOnClickListener(view -> {
                        // Toggles between VISIBLE and GONE. GONE also removes the answer's space,
                        // so the questions below move up when it is hidden.
                        changePinAnswer.setVisibility(changePinAnswer.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                    });

                    TextView recurringPaymentsQuestion = findViewById(R.id.recurring_payments_question);
                    recurringPaymentsQuestion.setText(questions.get(1).getTitle());
                    TextView recurringPaymentsAnswer = findViewById(R.id.recurring_payments_answer);
                    recurringPaymentsAnswer.setText(questions.get(1).getAnswer());
                    recurringPaymentsQuestion.setOnClickListener(view -> {
                        recurringPaymentsAnswer.setVisibility(recurringPaymentsAnswer.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                    });

                    // The same toggle pattern repeats for the third pair.
                    TextView accessCommunicationsQuestion = findViewById(R.id.access_communications_question);
                    accessCommunicationsQuestion.setText(questions.get(2).getTitle());
                    TextView accessCommunicationsAnswer = findViewById(R.id.access_communications_answer);
                    accessCommunicationsAnswer.setText(questions.get(2).getAnswer());
                    accessCommunicationsQuestion.setOnClickListener(view -> {
                        accessCommunicationsAnswer.setVisibility(accessCommunicationsAnswer.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                    });

                    // Fourth and last pair; any list entries after position 3 are not shown.
                    TextView paymentMethodsQuestion = findViewById(R.id.payment_methods_question);
                    paymentMethodsQuestion.setText(questions.get(3).getTitle());
                    TextView paymentMethodsAnswer = findViewById(R.id.payment_methods_answer);
                    paymentMethodsAnswer.setText(questions.get(3).getAnswer());
                    paymentMethodsQuestion.setOnClickListener(view -> {
                        paymentMethodsAnswer.setVisibility(paymentMethodsAnswer.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                    });
                });
    }
}
