/*
 * Outcomes a background task can report, each tied to the string resource used to show it to the
 * user through getResourceTextId.
 */
package com.draveno.domain.model;

import com.draveno.R;

public enum TaskResult {
    OK(R.string.task_result_ok),
    NO_CONNECTION(R.string.task_result_no_connection),
    UNAUTHORIZED(R.string.task_result_unauthorized),
    HTTP_ERROR(R.string.task_result_http_error),
    ERROR(R.string.task_result_error);

    private final int resourceTextId;

    TaskResult(int resourceTextId) {
        this.resourceTextId = resourceTextId;
    }

    public int getResourceTextId() {
        return resourceTextId;
    }
}
