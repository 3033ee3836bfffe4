package app.activities;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.view.Menu;
import android.view.MenuItem;

import app.R;

import haibison.android.fad7.ActivityWithFragments;
import haibison.android.underdogs.NonNull;

/**
 * Base of every screen: the common options menu and back press handling by sub fragments.
 */
public abstract class BaseActivity extends ActivityWithFragments {

    public Context getContext() {
        return this;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.common, menu);
        setupCommonOptionMenu(menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Sets up the items of the common menu. Nothing by default.
     */
    protected void setupCommonOptionMenu(@NonNull Menu menu) {}

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return handleCommonMenuItemClicks(item.getItemId()) || super.onOptionsItemSelected(item);
    }

    /**
     * @return {@code true} if the click has been handled. Nothing is handled by default.
     */
    protected boolean handleCommonMenuItemClicks(int menuItemId) {
        return false;
    }

    /**
     * @return {@code true} if an added fragment popped its own child back stack.
     */
    protected boolean checkIfSubFragmentsHandledBackPressEvent(@NonNull FragmentManager fm) {
        for (Fragment f : fm.getFragments())
            if (f.isAdded() && f.getChildFragmentManager().popBackStackImmediate())
                return true;
        return false;
    }
}
