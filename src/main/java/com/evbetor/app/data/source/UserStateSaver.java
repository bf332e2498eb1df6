/*
 * Gives RxJava a Consumer of User that calls saveUser on the wrapped LocalDataSource for each
 * value; the delegate reference is final and set once by create.
 */
package com.evbetor.app.data.source;

import com.evbetor.app.data.pojo.User;
import com.evbetor.app.data.source.database.LocalDataSource;

import io.reactivex.functions.Consumer;

final class UserStateSaver implements Consumer<User> {

    private final LocalDataSource delegate;

    private UserStateSaver(LocalDataSource delegate) {
        this.delegate = delegate;
    }

    static Consumer<User> create(LocalDataSource delegate) {
        return new UserStateSaver(delegate);
    }

    @Override
    public void accept(User user) {
        delegate.saveUser(user);
    }
}
