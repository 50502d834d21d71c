package com.zalnolio.cobradirectbill.activities;

import android.app.Activity;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.view.View;
import android.widget.ListView;

import com.zalnolio.cobradirectbill.AppTestCase;
import com.zalnolio.cobradirectbill.R;

import java.text.SimpleDateFormat;
import java.util.Locale;

import org.junit.Test;
import org.robolectric.annotation.Config;

import stubs.Backend;
import stubs.Host;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@Config(qualifiers = "h1000dp")
public class HomeTest extends AppTestCase {

    @Test
    public void showsNextPaymentElectedPlansAndMember() throws Exception {
        MainActivity main = (MainActivity) signInWithPin(Backend.USER_ACTIVE);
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
    public void opensADocumentFromCommunications() throws Exception {
        MainActivity main = (MainActivity) signInWithPin(Backend.USER_ACTIVE);
        main.findViewById(R.id.communications).performClick();
        CommunicationsActivity communications = Host.next(CommunicationsActivity.class);
        String[] expected = new String[3];
        for (int i = 0; i < 3; i++) {
            Backend.Doc doc = backend.member(Backend.MEMBER_ACTIVE).documents.get(2 - i);
            expected[i] = doc.description + " " + new SimpleDateFormat("MMM d", Locale.getDefault()).format(doc.date);
            assertEquals(expected[i], row(communications, R.id.document_list, i, R.id.document_name, R.id.document_date));
        }

        ListView list = communications.findViewById(R.id.document_list);
        list.performItemClick(list.getChildAt(1), 1, 1);
        DocumentActivity document = Host.next(DocumentActivity.class);
        assertEquals(expected[1], text(document, R.id.document_name) + " " + text(document, R.id.document_date));
        assertEquals("Communications", document.getTitle().toString());
    }

    private static String row(Activity activity, int listId, int position, int first, int second) {
        shadowOf(Looper.getMainLooper()).idle();
        View row = ((ListView) activity.findViewById(listId)).getChildAt(position);
        return text(row, first) + " " + text(row, second);
    }
}
