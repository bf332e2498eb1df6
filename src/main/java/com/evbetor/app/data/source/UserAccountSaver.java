/*
 * Turns LocalDataSource.saveUser into an RxJava Consumer, so a stream of User values can store
 * each one as a side effect; the delegate is fixed through create.
 */
package com.evbetor.app.data.source;

import com.evbetor.app.data.pojo.User;
import com.evbetor.app.data.source.database.LocalDataSource;

import io.reactivex.functions.Consumer;

final class UserAccountSaver implements Consumer<User> {

    private final LocalDataSource delegate;

    private UserAccountSaver(LocalDataSource delegate) {
        this.delegate = delegate;
    }

    static Consumer<User> create(LocalDataSource delegate) {
        return new UserAccountSaver(delegate);
    }

    @Override
    public void accept(User user) {
        delegate.saveUser(user);
    }
}
