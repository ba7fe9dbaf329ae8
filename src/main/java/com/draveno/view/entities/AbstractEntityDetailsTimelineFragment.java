/*
 * Shows an entity's timeline of detailed activities in a list, with pull-to-refresh, a
 * private/professional switch on each activity, comments in a bottom sheet, and position loading
 * when an activity is tapped. Subclasses supply the activities and an entity type string, and the
 * host activity must implement EntityDetailsTimelineCallback, which receives the refresh and map
 * requests. getView binds the views, then initComponent wires the bottom sheet and refresh, and
 * fillView fills or refreshes the list. Click handlers store the selected activity, date and
 * comment button in fields that later async callbacks and comment methods read back.
 */
package com.draveno.view.entities;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.draveno.R;
import com.draveno.domain.model.AbstractBaseEntity;
import com.draveno.domain.model.Association;
import com.draveno.domain.model.DetailedActivity;
import com.draveno.domain.model.EntityStatusType;
import com.draveno.domain.model.TaskResult;
import com.draveno.exceptions.FragmentException;
import com.draveno.exceptions.SmartTrackingConfigurationException;
import com.draveno.helpers.PreferencesHelper;
import com.draveno.services.NetworkService;
import com.draveno.services.SmartPositionService;
import com.draveno.services.interactors.CommentInteractor;
import com.draveno.services.interactors.PrivateActivityManagementInteractor;
import com.draveno.services.managers.AssociationManager;
import com.draveno.services.managers.PositionActivityManager;
import com.draveno.services.tasks.PositionsAsyncTask;
import com.draveno.utils.TaskResultUtils;
import com.draveno.view.components.adapter.TimelineRecyclerViewAdapter;
import com.draveno.view.components.bottomsheet.CommentBottomSheet;
import com.draveno.view.components.dialog.SmartTrackingWarningDialog;
import com.draveno.view.components.mask.LoadingMask;
import com.draveno.view.components.widgets.EmptyView;
import com.draveno.webservices.dto.activity.comment.ActivityCommentDto;
import com.draveno.webservices.responses.PrivateActivityManagementResponse;

import java.util.List;

import javax.inject.Inject;

import org.joda.time.DateTime;
import org.joda.time.Interval;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Actions;
import rx.functions.Func2;
import rx.schedulers.Schedulers;

/**
 * Fragment to display a selected entity timeline.
 */
public abstract class AbstractEntityDetailsTimelineFragment<T extends AbstractBaseEntity> extends AbstractEntityDetailsFragment<T>
        implements PositionsAsyncTask.OnPositionsTaskDone, CommentBottomSheet.CommentBottomSheetListener
{
    /**
     * Host activity, cast in onAttach; every refresh and map update goes through it.
     */
    private EntityDetailsTimelineCallback mEntityDetailsTimelineCallback;

    /**
     * Built in initComponent, so it exists only after the view has been inflated.
     */
    private CommentBottomSheet  commentBottomSheet;
    /**
     * Last list returned by findActivities; the offline branches of the switch methods give it
     * back to the adapter.
     */
    private List<DetailedActivity> activities;
    /**
     * Set by an item click or a comment click and read later by the position callback and all
     * three comment methods, so it always refers to the most recently clicked row.
     */
    private DetailedActivity selectedActivity;
    /**
     * Comment counter button of the row whose comments are open; addComment increments its text.
     */
    private Button              currentCommentView;

    /**
     * Injected dependencies; they must be in place before initComponent or any click handler runs.
     */
    @Inject NetworkService                      networkService;
    @Inject PreferencesHelper                   mPreferencesHelper;
    @Inject AssociationManager                  associationManager;
    @Inject PositionActivityManager             positionActivityManager;
    @Inject PrivateActivityManagementInteractor privateActivityManagementInteractor;
    @Inject SmartPositionService                smartPositionService;
    @Inject CommentInteractor                   commentInteractor;

    /**
     * Bound in getView; the show/hide helpers dereference them, so those helpers must not run
     * before the view exists.
     */
    SwipeRefreshLayout          swipeRefreshLayout;
    EmptyView                   emptyView;
    ProgressBar                 progressBar;
    RecyclerView                recyclerView;
    /**
     * Created lazily on the first non-empty fillView and reused afterwards.
     */
    private TimelineRecyclerViewAdapter recyclerViewAdapter;

    @Override
    public void onAttach(Context context)
    {
        // Attaching fails at once if the host does not implement the callback, rather than failing
        // later at the first refresh or click.
        super.onAttach(context);

        try
        {
            mEntityDetailsTimelineCallback = (EntityDetailsTimelineCallback) context;
        }
        catch (ClassCastException e)
        {
            throw new ClassCastException("Activity must implement OnTimelineItemClickListener or OnSummaryContainerClickListener");
        }
    }

    @Override
    protected View getView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_entity_details_timeline, container, false);

        recyclerView = (RecyclerView) view.findViewById(R.id.entity_details_timeline_recycler_view);
        progressBar = (ProgressBar) view.findViewById(R.id.entity_details_timeline_progress_bar);
        emptyView = (EmptyView) view.findViewById(R.id.entity_details_timeline_empty_view);
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.entity_details_timeline_swipe_refresh_layout);

        return view;
    }

    /**
     * When the pull-to-refresh spinner is already turning, the extra progress bar is skipped so
     * only one indicator shows.
     */
    protected void showProgressBar()
    {
        if (!swipeRefreshLayout.isRefreshing())
        {
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Clears both indicators, whichever one showShowProgressBar or a swipe started.
     */
    protected void hideProgressBar()
    {
        progressBar.setVisibility(View.GONE);
        swipeRefreshLayout.setRefreshing(false);
    }

    /**
     * Skipped when the fragment is detached or the activity is closing, since the mask needs a
     * live activity.
     */
    protected void showLoadingMask()
    {
        if (getActivity() != null && !getActivity().isFinishing())
        {
            LoadingMask.newInstance(getActivity()).show();
        }
    }

    protected void hideLoadingMask()
    {
        if (getActivity() != null && !getActivity().isFinishing())
        {
            LoadingMask.newInstance(getActivity()).hide();
        }
    }

    /**
     * During a pull-to-refresh the list stays visible under the spinner instead of going blank.
     */
    @Override
    protected void hideView()
    {
        if (!swipeRefreshLayout.isRefreshing())
        {
            recyclerView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initComponent() throws FragmentException
    {
        // The parent setup runs first; the bottom sheet is then created from getView(), which must
        // already return the inflated view.
        super.initComponent();

        prepareCommentBottomSheet();

        swipeRefreshLayout.setColorSchemeResources(R.color.refresh_dark_color, R.color.refresh_light_color,
                                                   R.color.refresh_dark_color, R.color.refresh_light_color
                                                  );
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener()
        {
            @Override
            public void onRefresh()
            {
                // A pull-to-refresh asks the host to reload the currently selected day.
                mEntityDetailsTimelineCallback.refreshDetail(selectedDate);
            }
        });
    }

    @Override
    protected void fillView()
    {
        // An empty list shows the empty view; any other result, null included, takes the list
        // branch below.
        activities = findActivities();

        if (activities != null && activities.size() == 0)
        {
            emptyView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }
        else
        {
            // The first call builds the layout manager, the adapter and the row listeners; later
            // calls only swap the dataset, so the listeners are registered once.
            if (recyclerViewAdapter == null)
            {
                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());

                recyclerView.setLayoutManager(linearLayoutManager);

                recyclerViewAdapter = new TimelineRecyclerViewAdapter(getContext(), mPreferencesHelper, activities);
                recyclerView.setAdapter(recyclerViewAdapter);

                recyclerViewAdapter.setOnItemClickListener(new TimelineRecyclerViewAdapter.OnTimelineItemClickListener()
                {
                    @Override
                    public void onItemClick(DetailedActivity data)
                    {
                        selectedActivity = data;
                        // selectedActivity is stored before onActivityClick so that
                        // onPositionsTaskSuccess can pass it to the map.
                        onActivityClick(data);
                    }

                    @Override
                    public void onPrivateProCheckChanged(DetailedActivity activity, boolean checked)
                    {
                        // checked means professional, unchecked means private.
                        if (checked)
                        {
                            setActivityToProfessional(activity);
                        }
                        else
                        {
                            setActivityToPrivate(activity);
                        }
                    }

                    @Override
                    public void onCommentClick(DetailedActivity activity, CharSequence title, final Button comment)
                    {
                        // Both are kept so the CommentBottomSheetListener methods, called later by
                        // the sheet, know which activity to use and which counter to bump.
                        AbstractEntityDetailsTimelineFragment.this.selectedActivity = activity;
                        AbstractEntityDetailsTimelineFragment.this.currentCommentView = comment;
                        EntityStatusType type = EntityStatusType.convertStatusToEntityStatusType(activity.getStatus());
                        int statusResId;
                        // The sheet title uses a specific label for stand-by and driving and a
                        // generic activity label for every other status.
                        switch(type)
                        {
                            case STAND_BY:
                                statusResId = R.string.filter_entity_status_standby;
                                break;

                            case DRIVING:
                                statusResId = R.string.filter_entity_status_driving;
                                break;

                            default:
                                statusResId = R.string.detail_entity_status_activity;
                                break;
                        }
                        commentBottomSheet.init(statusResId, title);
                    }
                });
            }
            else
            {
                recyclerViewAdapter.setmDataset(activities);
                recyclerViewAdapter.notifyDataSetChanged();
            }

            emptyView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }
    }

    private void prepareCommentBottomSheet()
    {
        commentBottomSheet = new CommentBottomSheet(getActivity(), getView());
        commentBottomSheet.setCommentBottomSheetListener(this);
    }

    /**
     * Marks the activity's interval as private on the server and, for the last activity, also the
     * driver association; progress is shown until both calls end.
     */
    private void setActivityToPrivate(DetailedActivity activity)
    {
        if (networkService.isConnectedFollowingPreferences())
        {
            showProgressBar();

            // A single null response stands in when there is no driver association to switch, so
            // the zip below still waits for the entity call.
            Observable<PrivateActivityManagementResponse> toPrivateAssociationCall = Observable.just(null);

            // For the last activity the interval is stretched to the start of the next day, so an
            // end of 14:30 becomes 00:00 the following day.
            DateTime dateTo = activity.getDateTo();
            if (activity.isLastActivity())
            {
                dateTo = dateTo.plusDays(1).withTimeAtStartOfDay();

                Association association = associationManager.findDriver(getEntity().getId());

                if (association != null)
                {
                    // the last activity also switches the current driver association
                    toPrivateAssociationCall = privateActivityManagementInteractor.toPrivate(association.getId());
                }
            }

            // zip waits for both calls; the combiner drops the responses because only completion
            // or an error matters. Work runs on a new thread and results come back on the main
            // thread for the UI callbacks.
            Observable
                    .zip(privateActivityManagementInteractor.toPrivate(getEntity().getId(), new Interval(activity.getDateFrom(), dateTo)),
                         toPrivateAssociationCall,
                         new Func2<PrivateActivityManagementResponse, PrivateActivityManagementResponse, Void>()
                         {
                             @Override
                             public Void call(PrivateActivityManagementResponse response, PrivateActivityManagementResponse responseAssociation)
                             {
                                 return null;
                             }
                         }
                        )
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(Actions.empty(), new Action1<Throwable>()
                    {
                        @Override
                        public void call(Throwable throwable)
                        {
                            onSwitchActivityPrivateFailed(TaskResultUtils.getTaskResult(throwable));
                        }
                    }, new Action0()
                               {
                                   @Override
                                   public void call()
                                   {
                                       onSwitchActivityPrivateSuccess();
                                   }
                               });
        }
        else
        {
            // Offline, the dataset is given back unchanged so the rows redraw from it, then the
            // user is told there is no connection.
            recyclerViewAdapter.setmDataset(activities);
            recyclerViewAdapter.notifyDataSetChanged();
            Toast.makeText(getContext(), R.string.error_no_connection, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Same flow as setActivityToPrivate, calling the professional endpoints and the professional
     * result handlers.
     */
    private void setActivityToProfessional(DetailedActivity activity)
    {
        if (networkService.isConnectedFollowingPreferences())
        {
            showProgressBar();

            Observable<PrivateActivityManagementResponse> toProfessionalAssociationCall = Observable.just(null);

            DateTime dateTo = activity.getDateTo();
            if (activity.isLastActivity())
            {
                // Same stretch to the next midnight as the private switch, for the last activity
                // only.
                dateTo = dateTo.plusDays(1).withTimeAtStartOfDay();

                Association association = associationManager.findDriver(getEntity().getId());

                if (association != null)
                {
                    // the last activity also switches the current driver association
                    toProfessionalAssociationCall = privateActivityManagementInteractor.toProfessional(association.getId());
                }
            }

            // zip joins the entity call and the association call; only success or the first error
            // is used.
            Observable
                    .zip(privateActivityManagementInteractor.toProfessional(getEntity().getId(), new Interval(activity.getDateFrom(), dateTo)),
                         toProfessionalAssociationCall,
                         new Func2<PrivateActivityManagementResponse, PrivateActivityManagementResponse, Void>()
                         {
                             @Override
                             public Void call(PrivateActivityManagementResponse response, PrivateActivityManagementResponse responseAssociation)
                             {
                                 return null;
                             }
                         }
                        )
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(Actions.empty(), new Action1<Throwable>()
                    {
                        @Override
                        public void call(Throwable throwable)
                        {
                            onSwitchActivityProFailed(TaskResultUtils.getTaskResult(throwable));
                        }
                    }, new Action0()
                               {
                                   @Override
                                   public void call()
                                   {
                                       onSwitchActivityProSuccess();
                                   }
                               });
        }
        else
        {
            // Offline: rows are redrawn from the unchanged list and a no-connection toast is
            // shown.
            recyclerViewAdapter.setmDataset(activities);
            recyclerViewAdapter.notifyDataSetChanged();
            Toast.makeText(getContext(), R.string.error_no_connection, Toast.LENGTH_SHORT).show();
        }
    }

    private void onActivityClick(DetailedActivity data)
    {
        // The day is recorded before the status check, so later refreshes target this day even
        // when the early return below is taken.
        selectedDate = data.getDateFrom().withTimeAtStartOfDay();
        // Activities with no association have no positions to load, so nothing more happens.
        if (EntityStatusType.NOT_ASSOCIATED == EntityStatusType.convertStatusToEntityStatusType(data.getStatus()))
        {
            return;
        }

        if (!getResources().getBoolean(R.bool.is_tablet))
        {
            //first check the internet
            if (networkService.isConnectedFollowingPreferences())
            {
                // The mask stays up until onPositionsTaskSuccess or onPositionsTaskFailed hides
                // it.
                showLoadingMask();
                try
                {
                    // This fragment is passed as the OnPositionsTaskDone listener, so the outcome
                    // arrives through the two callbacks below.
                    smartPositionService.isSmartTrackingProperlyConfigured(getActivity(), this, getEntity().getId(),
                                                                           data.getDateFrom(), data.getDateTo(), getEntityType()
                                                                          );
                }
                catch (SmartTrackingConfigurationException exception)
                {
                    // When smart tracking is not set up, a warning dialog takes over with the same
                    // listener, entity and selected day.
                    SmartTrackingWarningDialog
                            .initService()
                            .withActivity(getActivity())
                            .withOnPositionsTaskDone(this)
                            .withEntityId(getEntity().getId())
                            .withEntityValue(getEntityType())
                            .withDateFrom(selectedDate)
                            .build()
                            .showSmartTrackingDialog();
                }
            }
            else
            {
                // The mask is hidden even though it was not shown on this branch; hiding it is
                // harmless and keeps the state consistent.
                hideLoadingMask();
                Toast.makeText(getContext(), R.string.error_no_connection, Toast.LENGTH_SHORT).show();
            }
        }
        else
        {
            // On tablets the host updates its map from the activity directly, with no network
            // check or loading mask.
            mEntityDetailsTimelineCallback.updateTabletMapPositions(data);
        }
    }

    @Override
    public void onPositionsTaskSuccess()
    {
        // Uses selectedDate and selectedActivity stored by the last item click.
        mEntityDetailsTimelineCallback.createOrUpdateSelectedEntityMap(selectedDate, selectedActivity, 1);
        hideLoadingMask();
    }

    @Override
    public void onPositionsTaskFailed(TaskResult taskResult)
    {
        Toast.makeText(getContext(), taskResult.getResourceTextId(), Toast.LENGTH_SHORT).show();
        hideLoadingMask();
    }

    /**
     * A successful switch reloads the day so the list reflects the server state.
     */
    public void onSwitchActivityPrivateSuccess()
    {
        hideProgressBar();
        mEntityDetailsTimelineCallback.refreshDetail(selectedDate);
    }

    public void onSwitchActivityPrivateFailed(TaskResult resultError)
    {
        // The rows are redrawn from the unchanged data before the error toast is shown.
        recyclerViewAdapter.notifyDataSetChanged();
        Toast.makeText(getContext(), resultError.getResourceTextId(), Toast.LENGTH_SHORT).show();
        hideProgressBar();
    }

    /**
     * Same as the private success handler: stop the progress and reload the selected day.
     */
    public void onSwitchActivityProSuccess()
    {
        hideProgressBar();
        mEntityDetailsTimelineCallback.refreshDetail(selectedDate);
    }

    /**
     * Same as the private failure handler: redraw the rows, show the error, stop the progress.
     */
    public void onSwitchActivityProFailed(TaskResult resultError)
    {
        recyclerViewAdapter.notifyDataSetChanged();
        Toast.makeText(getContext(), resultError.getResourceTextId(), Toast.LENGTH_SHORT).show();
        hideProgressBar();
    }

    @Override
    public Observable<ActivityCommentDto> updateComment(ActivityCommentDto comment, String content)
    {
        // Uses the activity chosen by the last comment click.
        return commentInteractor.updateComment(getEntity(), selectedActivity, comment.getId(), content);
    }

    @Override
    public Observable<ActivityCommentDto> addComment(String content)
    {
        // The button text is parsed as a number, so text that is not an integer throws
        // NumberFormatException. The counter goes up before the request is even subscribed, so it
        // shows one more even if the request later fails.
        int current = Integer.valueOf(currentCommentView.getText().toString());
        currentCommentView.setText(String.valueOf(current + 1));
        return commentInteractor.addComment(getEntity(), selectedActivity, content);
    }

    @Override
    public Observable<ActivityCommentDto> getComment()
    {
        // Loads the comments of the activity whose sheet was opened last.
        return commentInteractor.getComments(getEntity(), selectedActivity);
    }

    /**
     * To find the timeline activities.
     *
     * @return the timeline activities to display
     */
    protected abstract List<DetailedActivity> findActivities();

    /**
     * Passed both to the smart position check and to the warning dialog.
     */
    protected abstract String getEntityType();

    /**
     * Must be implemented by the hosting activity, as enforced in onAttach.
     */
    public interface EntityDetailsTimelineCallback
    {
        /**
         * Reloads the detail data for the given day.
         */
        void refreshDetail(DateTime date);

        /**
         * The type argument is always 1 in this class.
         */
        void createOrUpdateSelectedEntityMap(DateTime date, DetailedActivity activity, int type);

        void createSelectedEntityMap(DateTime date, DetailedActivity activity);

        /**
         * Used instead of the position loading flow on tablets.
         */
        void updateTabletMapPositions(DetailedActivity activity);
    }
}
