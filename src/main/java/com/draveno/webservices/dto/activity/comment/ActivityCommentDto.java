/*
 * One comment on an activity; it serves both as the request body for add and update and as the
 * record the server returns with id, author and date filled in.
 */
package com.draveno.webservices.dto.activity.comment;

import com.fasterxml.jackson.annotation.JsonAutoDetect;

import org.joda.time.DateTime;

@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY)
public class ActivityCommentDto {

    private Long id;
    private String content;
    private String author;
    private DateTime date;

    /**
     * Jackson needs this no-argument constructor to build instances when it reads responses.
     */
    public ActivityCommentDto() {
    }

    public ActivityCommentDto(String content) {
        this.content = content;
    }

    public Long getId() {
        return id;
    }

    public String getContent() {
        return content;
    }

    public String getAuthor() {
        return author;
    }

    public DateTime getDate() {
        return date;
    }
}
