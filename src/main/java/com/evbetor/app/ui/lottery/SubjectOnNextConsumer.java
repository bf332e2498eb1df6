/*
 * Adapts a BehaviorSubject into a Consumer<User>, so a stream can forward each user into the
 * subject through doOnNext. LotteryDataPresenter's loadUser uses it this way.
 */
package com.evbetor.app.ui.lottery;

import com.evbetor.app.data.pojo.User;

import io.reactivex.functions.Consumer;
import io.reactivex.subjects.BehaviorSubject;

final class SubjectOnNextConsumer implements Consumer<User> {
    /**
     * Raw BehaviorSubject type, so the compiler does not check that it carries User values.
     */
    private final BehaviorSubject subject;

    private SubjectOnNextConsumer(BehaviorSubject subject) {
        this.subject = subject;
    }

    static Consumer<User> create(BehaviorSubject subject) {
        return new SubjectOnNextConsumer(subject);
    }

    @Override
    public void accept(User user) {
        subject.onNext(user);
    }
}
