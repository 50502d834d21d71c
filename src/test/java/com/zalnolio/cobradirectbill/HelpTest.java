/*
 * Checks the help screens against the customer record that the backend was seeded with. The first
 * test opens help from the toolbar of the screen a signed-in member lands on, expects a list with
 * one row, the contact item, and checks that the contact screen shows the customer's email and
 * website. The second test waits for the about text and the FAQ to load, then checks each of the
 * four question and answer pairs against the customer's FAQ entries in order, and checks that
 * tapping a question toggles its answer.
 */
package com.zalnolio.cobradirectbill;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zalnolio.cobradirectbill.activities.help_activities.AboutActivity;
import com.zalnolio.cobradirectbill.activities.help_activities.ContactActivity;
import com.zalnolio.cobradirectbill.activities.help_activities.FaqActivity;
import com.zalnolio.cobradirectbill.activities.help_activities.HelpActivity;

import org.junit.Test;

import stubs.Backend;
import stubs.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class HelpTest extends AppTestCase {

    @Test
    public void helpIconLeadsToTheContactDetails() throws Exception {
        Toolbar toolbar = signInWithPin(Backend.USER_ACTIVE).findViewById(R.id.toolbar);
        // performIdentifierAction returns true only when the menu holds the item and has acted on
        // it.
        assertTrue(toolbar.getMenu().performIdentifierAction(R.id.action_help, 0));
        HelpActivity help = Host.next(HelpActivity.class);
        ListView list = help.findViewById(R.id.help_list);
        assertEquals(1, list.getCount());
        // The row is built from the adapter and handed to performItemClick, which calls the list's
        // item click listener for position 0.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals(help.getString(R.string.item_contact), ((TextView) row.findViewById(R.id.help_name)).getText().toString());
        list.performItemClick(row, 0, 0);
        String contact = Host.screenText(Host.next(ContactActivity.class));
        assertTrue(contact.contains(backend.customer.contactEmail));
        assertTrue(contact.contains(backend.customer.contactWebsite));
    }

    @Test
    public void aboutAndFaqShowTheHelpInfo() {
        TextView about = Host.launch(AboutActivity.class).findViewById(R.id.about_text);
        // Both screens fill their text after launch, so the checks wait for it instead of reading
        // at once.
        Host.await(() -> about.getText().toString().contains("administers continuation coverage"));

        FaqActivity faq = Host.launch(FaqActivity.class);
        int[] questions = {R.id.change_pin_question, R.id.recurring_payments_question,
                R.id.access_communications_question, R.id.payment_methods_question};
        int[] answers = {R.id.change_pin_answer, R.id.recurring_payments_answer,
                R.id.access_communications_answer, R.id.payment_methods_answer};
        // The last question being filled is taken as the sign that all four are.
        Host.await(() -> ((TextView) faq.findViewById(questions[3])).length() > 0);
        for (int i = 0; i < questions.length; i++) {
            TextView question = faq.findViewById(questions[i]);
            TextView answer = faq.findViewById(answers[i]);
            // Each FAQ entry is a pair, with index 0 the question and index 1 the answer, in
            // screen order.
            assertEquals(backend.customer.faqs.get(i)[0], question.getText().toString());
            assertEquals(backend.customer.faqs.get(i)[1], answer.getText().toString());
            // Answers start hidden, and each tap on the question flips the answer's visibility.
            assertEquals(View.GONE, answer.getVisibility());
            question.performClick();
            assertEquals(View.VISIBLE, answer.getVisibility());
            question.performClick();
            assertEquals(View.GONE, answer.getVisibility());
        }
    }
}
