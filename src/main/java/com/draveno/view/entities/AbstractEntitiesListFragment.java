/*
 * Inflates the list layout, then in initComponent wires an ArrayAdapter that shows each entity's
 * name and address, a pull-to-refresh that downloads when the network allows, and a search box
 * whose text is saved through the subclass and filters the list on each change. Rows come only
 * from getEntities for the current query, so data fetched by downloadData appears only when
 * refreshEntitiesView runs again. The spinner set in refreshData is not cleared here after a
 * download starts. A download also runs on start when the last refresh date is missing or before
 * today's midnight.
 */
package com.draveno.view.entities;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.draveno.R;
import com.draveno.domain.model.ItemList;
import com.draveno.services.NetworkService;
import com.draveno.view.components.AbstractFragment;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import org.joda.time.DateTime;

/**
 * Base of the entity lists: a search field, a swipe-to-refresh list and an empty state. The
 * subclass says where the entities come from, how they are downloaded and what a click does.
 */
public abstract class AbstractEntitiesListFragment extends AbstractFragment {

    /**
     * Must be injected before initComponent, which may call refreshData at once.
     */
    @Inject
    protected NetworkService networkService;

    protected Activity mActivity;
    protected OnEntitySelectedListener mCallback;
    /**
     * Replaced, not changed in place, by each refreshEntitiesView, so it holds the result for the
     * last query.
     */
    protected List<ItemList> listItems = new ArrayList<>();
    protected String currentQuery;
    protected SwipeRefreshLayout entitiesSwipeRefreshLayout;

    private EditText searchEditText;
    private ListView entitiesListView;
    private View emptyView;
    private ArrayAdapter<ItemList> adapter;

    public interface OnEntitySelectedListener {
        void onEntitySelected(ItemList entity, boolean showMap);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement OnEntitySelectedListener; otherwise the cast throws
        // ClassCastException on attach.
        mActivity = (Activity) context;
        mCallback = (OnEntitySelectedListener) context;
    }

    @Override
    protected View getView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_entities_list, container, false);

        searchEditText = (EditText) view.findViewById(R.id.entities_list_search);
        entitiesSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.entities_list_swipe_refresh);
        entitiesListView = (ListView) view.findViewById(R.id.entities_list_view);
        emptyView = view.findViewById(R.id.entities_list_empty);

        ((ImageView) view.findViewById(R.id.entities_list_empty_image)).setImageResource(getEmptyStateResource());

        return view;
    }

    @Override
    protected void initComponent() {

        // text1 is passed so the base adapter has a TextView for toString, but both lines are then
        // overwritten with the name and the address.
        adapter = new ArrayAdapter<ItemList>(getContext(), android.R.layout.simple_list_item_2, android.R.id.text1) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View item = super.getView(position, convertView, parent);
                ItemList entity = getItem(position);
                ((TextView) item.findViewById(android.R.id.text1)).setText(entity.getName());
                ((TextView) item.findViewById(android.R.id.text2)).setText(entity.getAddress());
                return item;
            }
        };
        entitiesListView.setAdapter(adapter);
        entitiesListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // adapter.getItem reads the adapter's current contents, which match listItems
                // after the last refreshEntitiesView.
                onEntityClick(adapter.getItem(position));
            }
        });

        entitiesSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshData();
            }
        });

        // The saved query is put back before the watcher is added, so restoring it triggers no
        // save and no second refresh.
        currentQuery = getSearchInStateHelper();
        searchEditText.setText(currentQuery);
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every keystroke saves the query and reads the entities again, with no delay
                // between changes.
                setSearchInStateHelper(s.toString());
                refreshEntitiesView(s.toString());
            }
        });

        // Shows the stored entities for the restored query at once, before any download.
        refreshEntitiesView(currentQuery);

        DateTime lastRefreshDate = getLastRefreshDate();
        // Downloads at most once per calendar day on start: a last refresh at 23:00 yesterday is
        // before today's midnight and triggers one, one at 08:00 today does not.
        if (lastRefreshDate == null || lastRefreshDate.isBefore(DateTime.now().withTimeAtStartOfDay())) {
            refreshData();
        }
    }

    private void refreshData() {

        if (networkService.isConnectedFollowingPreferences()) {
            entitiesSwipeRefreshLayout.setRefreshing(true);
            // The date is stored when the download starts, not when it ends, so a failed download
            // still counts as today's refresh.
            storeLastRefreshDate(DateTime.now());
            downloadData();
        } else {
            // Turned off here because a pull gesture has already shown the spinner.
            entitiesSwipeRefreshLayout.setRefreshing(false);
            networkService.displayNoConnectionMessage();
        }
    }

    /**
     * Reads the entities matching the query again and shows them, or the empty state.
     */
    protected void refreshEntitiesView(String query) {

        // Protected so subclasses can call it; it reads from getEntities, never from the network.
        currentQuery = query;
        listItems = getEntities(query);

        // Clearing and re-adding makes the adapter notify the list of the new rows.
        adapter.clear();
        adapter.addAll(listItems);

        boolean empty = listItems.isEmpty();
        entitiesListView.setVisibility(empty ? View.GONE : View.VISIBLE);
        emptyView.setVisibility(empty ? View.VISIBLE : View.GONE);
        // The message is set only when the empty state is shown, so it is read from the subclass
        // again each time the list becomes empty.
        if (empty) {
            ((TextView) emptyView.findViewById(R.id.entities_list_empty_text)).setText(getMessageNoEntities());
        }

        // Called after the list is updated, so the title can use listItems.
        buildEntitiesListTitle();
    }

    /**
     * Must not return null: its result is checked with isEmpty.
     */
    protected abstract List<ItemList> getEntities(String query);

    protected abstract String getMessageNoEntities();

    protected abstract void buildEntitiesListTitle();

    protected abstract void onEntityClick(ItemList entity);

    protected abstract void setSearchInStateHelper(String query);

    protected abstract String getSearchInStateHelper();

    /**
     * null means never refreshed and forces a download on start.
     */
    protected abstract DateTime getLastRefreshDate();

    protected abstract void storeLastRefreshDate(DateTime refreshDate);

    protected abstract void downloadData();

    protected abstract int getEmptyStateResource();
}
