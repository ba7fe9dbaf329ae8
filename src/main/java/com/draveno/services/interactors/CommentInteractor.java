/*
 * Declares reading, adding and updating the comments on one activity of an entity. Each call
 * returns an Rx Observable of ActivityCommentDto, and an update names the comment by id and gives
 * its new content.
 */
package com.draveno.services.interactors;

import com.draveno.domain.model.AbstractBaseEntity;
import com.draveno.domain.model.DetailedActivity;
import com.draveno.webservices.dto.activity.comment.ActivityCommentDto;

import rx.Observable;

public interface CommentInteractor {

    Observable<ActivityCommentDto> getComments(AbstractBaseEntity entity, DetailedActivity activity);

    Observable<ActivityCommentDto> addComment(AbstractBaseEntity entity, DetailedActivity activity, String content);

    Observable<ActivityCommentDto> updateComment(AbstractBaseEntity entity, DetailedActivity activity, Long commentId, String content);
}
