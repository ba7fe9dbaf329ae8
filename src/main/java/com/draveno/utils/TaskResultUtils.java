/*
 * Maps a failure from Retrofit or Spring's RestTemplate to a TaskResult: a lost connection, an
 * HTTP 401, another HTTP status, or anything else.
 */
package com.draveno.utils;

import com.draveno.domain.model.TaskResult;

import java.io.IOException;

import org.springframework.web.client.HttpStatusCodeException;
import org.springframework.web.client.ResourceAccessException;

import retrofit2.HttpException;

public final class TaskResultUtils {

    private TaskResultUtils() {
    }

    public static TaskResult getTaskResult(Throwable throwable) {
        // Checked before the HTTP status cases, so I/O and Spring access failures always mean no
        // connection.
        if (throwable instanceof IOException || throwable instanceof ResourceAccessException) {
            return TaskResult.NO_CONNECTION;
        }
        int code;
        if (throwable instanceof HttpException) {
            code = ((HttpException) throwable).code();
        } else if (throwable instanceof HttpStatusCodeException) {
            code = ((HttpStatusCodeException) throwable).getStatusCode().value();
        } else {
            return TaskResult.ERROR;
        }
        // For example, a 404 from either library gives HTTP_ERROR.
        return code == 401 ? TaskResult.UNAUTHORIZED : TaskResult.HTTP_ERROR;
    }
}
