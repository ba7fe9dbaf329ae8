/*
 * Base of the background calls that yield a TaskResult: it copies user and password from its
 * builder and gives each instance a new HttpRequestService.
 */
package com.draveno.services.callables;

import com.draveno.domain.model.TaskResult;

import java.util.concurrent.Callable;

public abstract class AbstractTaskCallable implements Callable<TaskResult> {

    protected String user;
    protected String password;
    protected HttpRequestService httpRequestService;

    protected AbstractTaskCallable(AbstractTaskCallableBuilder builder) {
        this.user = builder.user;
        this.password = builder.password;
        this.httpRequestService = new HttpRequestService();
    }
}
