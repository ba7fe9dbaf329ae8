/*
 * Reads, adds and updates comments on an entity's activity through the remote comment API and
 * turns each wrapped response into comment DTOs. Listing flattens the response's comment list into
 * one emission per comment. Add and update both pass through toComment, which emits the single
 * comment the server returns. Missing arguments give an empty stream before any request. A
 * response without the expected payload also ends the stream without emitting, so callers cannot
 * tell it from an empty result.
 */
package com.draveno.internal.services.interactors;

import com.draveno.domain.model.AbstractBaseEntity;
import com.draveno.domain.model.DetailedActivity;
import com.draveno.services.interactors.CommentInteractor;
import com.draveno.webservices.api.CommentApi;
import com.draveno.webservices.dto.activity.comment.ActivityCommentDto;
import com.draveno.webservices.responses.BaseCommentsResponse;

import retrofit2.Retrofit;

import rx.Observable;
import rx.functions.Func1;

public class CommentInteractorImpl extends DefaultInteractor<CommentApi> implements CommentInteractor {

    public CommentInteractorImpl(Retrofit retrofit) {
        super(retrofit, CommentApi.class);
    }

    @Override
    public Observable<ActivityCommentDto> getComments(AbstractBaseEntity entity, DetailedActivity activity) {

        if (entity == null || activity == null)
            return Observable.empty();

        // The ids come from the entity and the activity. A null comment list emits nothing, the
        // same as an empty one.
        return getApi().getComments(entity.getId(), activity.getId())
                .filter(new Func1<BaseCommentsResponse, Boolean>() {
                    @Override
                    public Boolean call(BaseCommentsResponse baseCommentsResponse) {
                        return baseCommentsResponse.getResponse() != null && baseCommentsResponse.getResponse().getComments() != null;
                    }
                })
                .flatMap(new Func1<BaseCommentsResponse, Observable<ActivityCommentDto>>() {
                    @Override
                    public Observable<ActivityCommentDto> call(BaseCommentsResponse baseCommentsResponse) {
                        return Observable.from(baseCommentsResponse.getResponse().getComments());
                    }
                });
    }

    @Override
    public Observable<ActivityCommentDto> addComment(AbstractBaseEntity entity, DetailedActivity activity, String content) {

        if (entity == null || activity == null)
            return Observable.empty();

        // The content is not checked here and goes into the request body as a new comment DTO
        // exactly as given.
        return toComment(getApi().addComment(entity.getId(), activity.getId(), new ActivityCommentDto(content)));
    }

    @Override
    public Observable<ActivityCommentDto> updateComment(AbstractBaseEntity entity, DetailedActivity activity, Long commentId, String content) {

        // Unlike addComment, a null commentId also short-circuits, since that id addresses the
        // comment to replace.
        if (entity == null || activity == null || commentId == null)
            return Observable.empty();

        return toComment(getApi().updateComment(entity.getId(), activity.getId(), commentId, new ActivityCommentDto(content)));
    }

    /**
     * Shared by add and update: it emits the one comment from a response that carries it and
     * nothing otherwise. The filter runs before map, so map can unwrap without null checks.
     */
    private Observable<ActivityCommentDto> toComment(Observable<BaseCommentsResponse> call) {
        return call
                .filter(new Func1<BaseCommentsResponse, Boolean>() {
                    @Override
                    public Boolean call(BaseCommentsResponse baseCommentsResponse) {
                        return baseCommentsResponse.getResponse() != null && baseCommentsResponse.getResponse().getComment() != null;
                    }
                })
                .map(new Func1<BaseCommentsResponse, ActivityCommentDto>() {
                    @Override
                    public ActivityCommentDto call(BaseCommentsResponse baseCommentsResponse) {
                        return baseCommentsResponse.getResponse().getComment();
                    }
                });
    }
}
