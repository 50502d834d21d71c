/*
 * Drives the signed-in home screen against Backend. It covers the next payment, the elected plans
 * and the navigation header it shows, and the offline state that offers a refresh button. It also
 * covers the communications list, which leads to a document screen. Expected amounts, dates and
 * document rows are read from Backend's member data, so the assertions follow that data instead of
 * fixed figures.
 */
package com.zalnolio.cobradirectbill.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.Parcel;
import android.support.design.widget.NavigationView;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ListView;

import com.zalnolio.cobradirectbill.AppTestCase;
import com.zalnolio.cobradirectbill.R;
import com.zalnolio.cobradirectbill.activities.payment.RecurringPaymentsActivity;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Locale;

import org.junit.Test;
import org.robolectric.annotation.Config;

import stubs.Backend;
import stubs.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A 1000dp tall screen lets each list view lay out enough children for getChildAt to reach every
 * asserted position.
 */
@Config(qualifiers = "h1000dp")
public class HomeTest extends AppTestCase {

    @Test
    public void showsNextPaymentElectedPlansAndMember() throws Exception {
        MainActivity main = (MainActivity) signInWithPin(Backend.USER_ACTIVE);
        // Amount and due date come from the period Backend's schedule reports as next, formatted
        // the same way the screen formats them.
        Backend.Period next = backend.schedule(backend.member(Backend.MEMBER_ACTIVE)).next();
        assertEquals("$" + next.open(), text(main, R.id.payment_amount));
        assertEquals(new SimpleDateFormat("MMMM dd, yyyy", Locale.getDefault()).format(next.due), text(main, R.id.due_date));

        assertEquals("Medical PPO $900.00", row(main, R.id.elections_list_view, 0, R.id.election, R.id.amount));
        assertEquals("Dental Basic $77.00", row(main, R.id.elections_list_view, 1, R.id.election, R.id.amount));
        assertEquals(View.GONE, main.findViewById(R.id.update_elections_text_view).getVisibility());

        View header = ((NavigationView) main.findViewById(R.id.id_nv_menu)).getHeaderView(0);
        assertEquals("Client: Northwind Manufacturing", text(header, R.id.id_client));
        assertEquals("Alice Anders", text(header, R.id.id_username));
    }

    @Test
    public void withoutMemberDataHomeOffersARefreshAndItsTilesStillWork() throws Exception {
        signInWithPin(Backend.USER_ACTIVE);
        ConnectivityManager network = (ConnectivityManager) Host.app().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo connected = network.getActiveNetworkInfo();
        // Launching with no active network and a null payment extra makes home fall back to the
        // connect-and-refresh message. The saved NetworkInfo is restored before the refresh click
        // so that the reload can reach Backend.
        shadowOf(network).setActiveNetworkInfo(null);
        MainActivity offline = Host.launch(MainActivity.class,
                new Intent(Host.app(), MainActivity.class).putExtra("member.payment.extra", (Serializable) null));
        assertEquals(offline.getString(R.string.message_please_connect_and_refresh), text(offline, R.id.your_next_payment_of));
        shadowOf(network).setActiveNetworkInfo(connected);
        offline.findViewById(R.id.refresh).performClick();
        // Refresh loads asynchronously; the wait ends once the refresh button hides, after which
        // the amount must be filled in.
        Host.await(() -> offline.findViewById(R.id.refresh).getVisibility() == View.GONE);
        assertEquals("$" + backend.schedule(backend.member(Backend.MEMBER_ACTIVE)).next().open(), text(offline, R.id.payment_amount));

        // A second home instance launched normally shows that the recurring payments tile opens
        // its screen.
        Host.launch(MainActivity.class).findViewById(R.id.recurring_payments).performClick();
        Host.next(RecurringPaymentsActivity.class);
    }

    @Test
    public void opensADocumentFromCommunications() throws Exception {
        // Pads the second document's PDF to 1 MiB for the intent size check further down.
        Backend.Doc large = backend.member(Backend.MEMBER_ACTIVE).documents.get(1);
        large.pdf = Arrays.copyOf(large.pdf, 1024 * 1024);
        MainActivity main = (MainActivity) signInWithPin(Backend.USER_ACTIVE);
        main.findViewById(R.id.communications).performClick();
        CommunicationsActivity communications = Host.next(CommunicationsActivity.class);
        String[] expected = new String[3];
        for (int i = 0; i < 3; i++) {
            // The list shows documents in reverse of Backend's order: row i holds document 2 - i,
            // so row 0 is the third document.
            Backend.Doc doc = backend.member(Backend.MEMBER_ACTIVE).documents.get(2 - i);
            expected[i] = doc.description + " " + new SimpleDateFormat("MMM d", Locale.getDefault()).format(doc.date);
            assertEquals(expected[i], row(communications, R.id.document_list, i, R.id.document_name, R.id.document_date));
        }

        ListView list = communications.findViewById(R.id.document_list);
        // Binds position 1 into a view first built for position 0. This checks that the adapter
        // sets row 1's background itself instead of keeping the recycled one.
        View recycled = list.getAdapter().getView(1, list.getAdapter().getView(0, null, list), list);
        assertEquals(ContextCompat.getColor(main, R.color.colorLightGreyTwo), ((ColorDrawable) recycled.getBackground()).getColor());

        // Row 1 maps to document index 1, the padded one.
        list.performItemClick(list.getChildAt(1), 1, 1);
        Intent open = Host.nextIntent();
        Parcel parcel = Parcel.obtain();
        open.writeToParcel(parcel, 0);
        // A 1 MiB PDF inside the intent would exceed this 100 KiB bound, so passing shows the file
        // bytes are not carried in the intent.
        assertTrue(parcel.dataSize() < 100 * 1024);
        DocumentActivity document = Host.launch(DocumentActivity.class, open);
        assertEquals(expected[1], text(document, R.id.document_name) + " " + text(document, R.id.document_date));
        assertEquals("Communications", document.getTitle().toString());
    }

    /**
     * Idles the main looper first so the list has laid out its rows, then joins two text views of
     * the row with a space. Position counts laid-out children, not adapter items.
     */
    private static String row(Activity activity, int listId, int position, int first, int second) {
        shadowOf(Looper.getMainLooper()).idle();
        View row = ((ListView) activity.findViewById(listId)).getChildAt(position);
        return text(row, first) + " " + text(row, second);
    }
}
