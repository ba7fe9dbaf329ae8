/*
 * Drives a bottom sheet found in the parent view: init resets it for one activity, expands it and
 * appends each comment the listener's getComment emits. The send button either adds the typed text
 * or, if a row was tapped since, replaces that row in place with the updated comment. Every call
 * runs on a new thread and delivers on the main thread; a success hides the empty message and a
 * failure shows a toast. The listener must be set before init or send, and editedCommentView is
 * the only edit state, cleared on init and at each send.
 */
package com.draveno.view.components.bottomsheet;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.draveno.R;
import com.draveno.utils.DateUtils;
import com.draveno.utils.TaskResultUtils;
import com.draveno.webservices.dto.activity.comment.ActivityCommentDto;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.lannotix.android.design.base.utils.ViewUtils;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * The sheet under a timeline that lists the comments of one activity; a new text is added as a
 * comment, or replaces the text of the comment tapped before.
 */
public class CommentBottomSheet {

    private final Activity activity;
    private final BottomSheetBehavior<View> behavior;
    private final TextView statusTextView;
    private final TextView titleTextView;
    private final TextView emptyTextView;
    private final LinearLayout listLayout;
    private final EditText editText;

    /**
     * Required before init or send, which call it without a null check.
     */
    private CommentBottomSheetListener commentBottomSheetListener;
    /**
     * The row picked for editing by a tap, or null when the next send adds a new comment.
     */
    private TextView editedCommentView;

    public CommentBottomSheet(Activity activity, View parentView) {
        this.activity = activity;
        View sheet = parentView.findViewById(R.id.comment_bottom_sheet);
        behavior = BottomSheetBehavior.from(sheet);
        // Starts hidden; init is what expands it.
        behavior.setState(BottomSheetBehavior.STATE_HIDDEN);
        statusTextView = sheet.findViewById(R.id.comment_bottom_sheet_status_text_view);
        titleTextView = sheet.findViewById(R.id.comment_bottom_sheet_title_text_view);
        emptyTextView = sheet.findViewById(R.id.comment_bottom_sheet_empty_text_view);
        listLayout = sheet.findViewById(R.id.comment_bottom_sheet_list_layout);
        editText = sheet.findViewById(R.id.comment_bottom_sheet_edit_text);
        sheet.findViewById(R.id.comment_bottom_sheet_send_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                send();
            }
        });
    }

    public void setCommentBottomSheetListener(CommentBottomSheetListener commentBottomSheetListener) {
        this.commentBottomSheetListener = commentBottomSheetListener;
    }

    public void init(int statusResId, CharSequence title) {
        statusTextView.setText(statusResId);
        titleTextView.setText(title);
        // Rows of a previously shown activity are dropped and the empty message returns until the
        // first comment arrives.
        listLayout.removeAllViews();
        emptyTextView.setVisibility(View.VISIBLE);
        editedCommentView = null;
        editText.setText("");
        behavior.setState(BottomSheetBehavior.STATE_EXPANDED);

        // The Observable may emit several comments; each emission appends one row.
        subscribe(commentBottomSheetListener.getComment(), new Action1<ActivityCommentDto>() {
            @Override
            public void call(ActivityCommentDto comment) {
                listLayout.addView(buildCommentView(comment));
            }
        });
    }

    private void send() {
        final String content = editText.getText().toString();
        // The edit target is captured and cleared before the call starts, so a tap on another row
        // while it runs begins a new edit without changing which row this reply replaces.
        final TextView editedView = editedCommentView;
        editedCommentView = null;
        editText.setText("");
        ViewUtils.hideKeyboard(editText);

        if (editedView == null) {
            subscribe(commentBottomSheetListener.addComment(content), new Action1<ActivityCommentDto>() {
                @Override
                public void call(ActivityCommentDto comment) {
                    listLayout.addView(buildCommentView(comment));
                }
            });
        } else {
            subscribe(commentBottomSheetListener.updateComment((ActivityCommentDto) editedView.getTag(), content), new Action1<ActivityCommentDto>() {
                @Override
                public void call(ActivityCommentDto comment) {
                    // The index is read when the reply arrives, after any rows added meanwhile;
                    // the new row takes the old one's place, e.g. editing the second of three rows
                    // leaves the updated row second.
                    int index = listLayout.indexOfChild(editedView);
                    listLayout.removeView(editedView);
                    listLayout.addView(buildCommentView(comment), index);
                }
            });
        }
    }

    private void subscribe(Observable<ActivityCommentDto> call, final Action1<ActivityCommentDto> onComment) {
        // Each call gets a fresh thread for its work and results come back on the main thread,
        // where the views can be changed.
        call.subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ActivityCommentDto>() {
                    @Override
                    public void call(ActivityCommentDto comment) {
                        onComment.call(comment);
                        // Any delivered comment hides the empty message, since the list then has
                        // at least one row.
                        emptyTextView.setVisibility(View.GONE);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // A failure leaves the list as it was and maps the error to a message
                        // resource through TaskResultUtils.
                        Toast.makeText(activity, TaskResultUtils.getTaskResult(throwable).getResourceTextId(), Toast.LENGTH_SHORT).show();
                    }
                });
    }

    private TextView buildCommentView(ActivityCommentDto comment) {
        final TextView commentView = new TextView(activity);
        // The tag carries the comment so a tap can refill the edit box and send can pass it to
        // updateComment.
        commentView.setTag(comment);
        // These padding values are raw pixels, not dp.
        commentView.setPadding(0, 12, 0, 12);
        // A row reads author, a dash and the date as day/month/year hours:minutes, then the
        // content on its own line.
        commentView.setText(comment.getAuthor() + " - " + DateUtils.formatDate(comment.getDate(), "dd/MM/yyyy HH:mm")
                + "\n" + comment.getContent());
        commentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap only marks the row and copies its text into the box; nothing is sent until
                // the send button is pressed.
                editedCommentView = commentView;
                editText.setText(((ActivityCommentDto) commentView.getTag()).getContent());
            }
        });
        return commentView;
    }

    public interface CommentBottomSheetListener {
        Observable<ActivityCommentDto> getComment();

        Observable<ActivityCommentDto> addComment(String content);

        Observable<ActivityCommentDto> updateComment(ActivityCommentDto comment, String content);
    }
}
