/*
 * Provides the comment interactor, built on the shared Retrofit client.
 */
package com.draveno.di.modules.comment;

import com.draveno.internal.services.interactors.CommentInteractorImpl;
import com.draveno.services.interactors.CommentInteractor;

import dagger.Module;
import dagger.Provides;
import retrofit2.Retrofit;

@Module
public class CommentModule {

    @Provides
    CommentInteractor provideCommentInteractor(Retrofit retrofit) {
        return new CommentInteractorImpl(retrofit);
    }
}
