/*
 * Retrofit endpoints for the comments on one activity of one entity (list, add and update), each
 * returning the comments envelope as an RxJava Observable whose request is sent when it is
 * subscribed.
 */
package com.draveno.webservices.api;

import com.draveno.webservices.dto.activity.comment.ActivityCommentDto;
import com.draveno.webservices.responses.BaseCommentsResponse;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;

import rx.Observable;

public interface CommentApi {
    @GET("activities/{entityId}/{activityId}/comments")
    Observable<BaseCommentsResponse> getComments(@Path("entityId") Long entityId, @Path("activityId") Long activityId);

    /**
     * The comment travels as the request body; the one-argument ActivityCommentDto constructor
     * fills only its content.
     */
    @POST("activities/{entityId}/{activityId}/comments")
    Observable<BaseCommentsResponse> addComment(@Path("entityId") Long entityId, @Path("activityId") Long activityId, @Body ActivityCommentDto comment);

    /**
     * The comment is addressed by id in the path, so the id must come from an earlier add or list
     * response.
     */
    @PUT("activities/{entityId}/{activityId}/comments/{commentId}")
    Observable<BaseCommentsResponse> updateComment(@Path("entityId") Long entityId, @Path("activityId") Long activityId, @Path("commentId") Long commentId, @Body ActivityCommentDto comment);
}
