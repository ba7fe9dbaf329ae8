/*
 * Comments payload that holds either one comment or a list next to the inherited status; whichever
 * field the JSON leaves out stays null, so callers read the one that matches the call they made.
 */
package com.draveno.webservices.responses;

import com.draveno.webservices.dto.activity.comment.ActivityCommentDto;
import com.fasterxml.jackson.annotation.JsonAutoDetect;

import java.util.List;

@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY)
public class CommentResponse extends StatusResponse {

    private ActivityCommentDto comment;
    private List<ActivityCommentDto> comments;

    public ActivityCommentDto getComment() {
        return comment;
    }

    public List<ActivityCommentDto> getComments() {
        return comments;
    }
}
