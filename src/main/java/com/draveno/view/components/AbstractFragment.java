/*
 * Keeps the attached context for subclasses, injects in onCreate and turns on the options menu. It
 * leaves view building and menu inflation to subclass hooks and runs initComponent once the host
 * activity is created. A FragmentException there is logged and shown as a toast, but the fragment
 * stays.
 */
package com.draveno.view.components;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.draveno.R;
import com.draveno.exceptions.FragmentException;
import com.draveno.helpers.StateHelper;

import javax.inject.Inject;

/**
 * Base of every fragment: it injects the fragment, builds its view, initializes it once the
 * activity is created and routes the action bar items it adds to handleActionBarButtons.
 */
public abstract class AbstractFragment extends Fragment {

    private static final String TAG = AbstractFragment.class.getSimpleName();

    @Inject
    StateHelper stateHelper;

    protected Context context;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Set in onAttach, so it is null before the fragment is attached.
        this.context = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection happens before onCreateView and initComponent, so injected fields are ready
        // for both.
        prepareInjection();
        // Without this call, onCreateOptionsMenu is never called and inflateActionBarMenu would
        // never run.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // This is the abstract three-argument getView hook, not Fragment's getView().
        return getView(inflater, container, savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        try {
            // Runs after the host activity's onCreate, so the activity's injected fields and
            // content view already exist.
            initComponent();
        } catch (FragmentException e) {
            Log.e(TAG, "The fragment could not be initialized", e);
            // Unlike AbstractActivity, this does not close the screen, and only FragmentException
            // is caught.
            Toast.makeText(getContext(), R.string.error, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflateActionBarMenu(menu, inflater);
    }

    protected abstract void prepareInjection();

    protected abstract View getView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    protected void initComponent() throws FragmentException {
    }

    protected void inflateActionBarMenu(Menu menu, MenuInflater inflater) {
    }

    protected boolean handleActionBarButtons(MenuItem item, Activity activity) {
        // By default no item is claimed, and false lets the click go on to the usual handling.
        return false;
    }

    /**
     * Sends a click on an action bar item of this fragment to handleActionBarButtons.
     */
    public class MenuItemListener implements MenuItem.OnMenuItemClickListener {

        /**
         * Passed unchanged to every handleActionBarButtons call.
         */
        private final Activity activity;

        public MenuItemListener(Activity activity) {
            this.activity = activity;
        }

        @Override
        public boolean onMenuItemClick(MenuItem item) {
            // Lets a listener set on a menu item reach this fragment's handler together with its
            // activity.
            return handleActionBarButtons(item, activity);
        }
    }
}
