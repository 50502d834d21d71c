/*
 * Base screen that asks for confirmation before leaving when any text field in the window holds
 * non-blank text; the check walks the whole view tree from the decor view.
 */
package com.zalnolio.cobradirectbill.activities;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.zalnolio.cobradirectbill.R;
import com.zalnolio.cobradirectbill.utils.DialogUtils;

import java.util.ArrayList;
import java.util.List;

public class BaseEditActivity extends BaseActivity
{
    @Override
    public void onBackPressed()
    {
        if (checkEditText())
        {
            DialogUtils.makeConfirmation(this, R.string.warning, R.string.current_entries_warning,
                    getString(R.string.yes), getString(R.string.no),
                    (dialog, which) -> {
                        dialog.dismiss();
                        // Calls the superclass directly, so confirming leaves at once instead of
                        // running this check and showing the dialog again.
                        BaseEditActivity.super.onBackPressed();
                    },
                    (dialog, which) -> dialog.dismiss())
                    .show();
        } else
            super.onBackPressed();
    }

    public boolean checkEditText()
    {
        for (View view : getAllChildViews())
        {
            if (view instanceof EditText)
            {
                // Whitespace-only text counts as empty.
                if (!"".equals(((EditText) view).getText().toString().trim()))
                    return true;
            }
        }
        return false;
    }

    public List<View> getAllChildViews()
    {
        return getAllChildViews(getWindow().getDecorView());
    }

    /**
     * Depth-first pre-order: each child is listed before its own descendants. The starting view is
     * not included, and a view that is not a ViewGroup yields an empty list.
     */
    private List<View> getAllChildViews(View view)
    {
        List<View> allChildren = new ArrayList<>();
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); ++i)
            {
                View child = ((ViewGroup) view).getChildAt(i);
                allChildren.add(child);
                allChildren.addAll(getAllChildViews(child));
            }
        return allChildren;
    }
}
