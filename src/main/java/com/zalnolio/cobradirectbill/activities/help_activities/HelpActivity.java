/*
 * Lists help items and opens the contact screen when one is tapped, after fetching customer
 * contact info from the information service.
 */
package com.zalnolio.cobradirectbill.activities.help_activities;

import android.os.Bundle;
import android.widget.ListView;

import com.zalnolio.cobradirectbill.R;
import com.zalnolio.cobradirectbill.activities.BaseActivity;
import com.zalnolio.cobradirectbill.adapter.HelpAdapter;
import com.zalnolio.cobradirectbill.communication.retrofit.api.InformationService;
import com.zalnolio.cobradirectbill.utils.NoHelpIcon;

import java.util.ArrayList;

@NoHelpIcon
public class HelpActivity extends BaseActivity {

    /**
     * getData appends to this list rather than rebuilding it, so each call adds another contact
     * entry. onCreate calls it once per activity instance, which leaves exactly one item.
     */
    private ArrayList<String> list = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);
        setupToolbar(true);
        populateListView();
        registerClickCallback();
    }

    public void populateListView(){
        HelpAdapter adapter = new HelpAdapter(this, getData());
        ListView listView = findViewById(R.id.help_list);
        listView.setAdapter(adapter);
    }

    private void registerClickCallback() {
        ListView listView = findViewById(R.id.help_list);
        // The tapped position is ignored, so every row fetches contact info and opens
        // ContactActivity; each tap starts a new request.
        listView.setOnItemClickListener((parent, viewClicked, position, id) -> {
            apiManager.resolveService(InformationService.class)
                    .getCustomerContactInfo()
                    .subscribe(this, (contactInfo)-> {
                        startActivity(ContactActivity.createIntent(this, contactInfo));
                    });
        });
    }

    /**
     * Returns the shared field itself, so the adapter is backed by the same list that later calls
     * would append to.
     */
    private ArrayList<String> getData() {
        list.add(getString(R.string.item_contact));
        return list;
    }
}
