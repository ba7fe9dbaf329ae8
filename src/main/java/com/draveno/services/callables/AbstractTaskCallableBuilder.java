/*
 * Fluent builder base for the task callables: subclasses set context, user and password, each
 * returning a builder, then canBuild gives the callable or throws FailureException.
 */
package com.draveno.services.callables;

import android.content.Context;

import com.draveno.exceptions.FailureException;

public abstract class AbstractTaskCallableBuilder {

    protected Context context;
    protected String user;
    protected String password;

    public abstract AbstractTaskCallableBuilder context(Context context);

    public abstract AbstractTaskCallableBuilder user(String user);

    public abstract AbstractTaskCallableBuilder password(String password);

    public abstract AbstractTaskCallable canBuild() throws FailureException;
}
