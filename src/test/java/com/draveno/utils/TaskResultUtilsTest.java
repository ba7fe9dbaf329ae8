/*
 * Pins how TaskResultUtils.getTaskResult maps a failure to a TaskResult, for both Spring
 * RestTemplate exceptions and Retrofit HttpException.
 */
package com.draveno.utils;

import static org.junit.Assert.assertEquals;

import com.draveno.domain.model.TaskResult;

import java.net.ConnectException;

import okhttp3.ResponseBody;
import org.junit.Test;
import org.springframework.http.HttpStatus;
import org.springframework.web.client.HttpClientErrorException;
import org.springframework.web.client.ResourceAccessException;

import retrofit2.HttpException;
import retrofit2.Response;

public class TaskResultUtilsTest {

    @Test
    public void mapsEachKindOfFailure() {
        // Connection failures from either stack map to NO_CONNECTION.
        assertEquals(TaskResult.NO_CONNECTION, TaskResultUtils.getTaskResult(new ConnectException()));
        assertEquals(TaskResult.NO_CONNECTION, TaskResultUtils.getTaskResult(new ResourceAccessException("down")));
        // A 401 gives UNAUTHORIZED whichever client raised it. Any other HTTP status, a server 500
        // or a client 400, gives HTTP_ERROR.
        assertEquals(TaskResult.UNAUTHORIZED, TaskResultUtils.getTaskResult(new HttpClientErrorException(HttpStatus.UNAUTHORIZED)));
        // Response.error needs a body, and an empty one with no media type is enough.
        assertEquals(TaskResult.UNAUTHORIZED, TaskResultUtils.getTaskResult(new HttpException(Response.error(401, ResponseBody.create(null, "")))));
        assertEquals(TaskResult.HTTP_ERROR, TaskResultUtils.getTaskResult(new HttpException(Response.error(500, ResponseBody.create(null, "")))));
        assertEquals(TaskResult.HTTP_ERROR, TaskResultUtils.getTaskResult(new HttpClientErrorException(HttpStatus.BAD_REQUEST, "refused")));
        // Any other exception falls back to ERROR.
        assertEquals(TaskResult.ERROR, TaskResultUtils.getTaskResult(new IllegalStateException()));
    }
}
