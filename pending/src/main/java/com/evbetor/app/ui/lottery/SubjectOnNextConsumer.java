package com.evbetor.app.ui.lottery;

import com.evbetor.app.data.pojo.User;

import io.reactivex.functions.Consumer;
import io.reactivex.subjects.a;

/**
 * Forwards each user to the given subject; the subject is untyped, so any subject type is
 * accepted.
 */
final class SubjectOnNextConsumer implements Consumer<User> {
    private final a subject;

    private SubjectOnNextConsumer(a subject) {
        this.subject = subject;
    }

    static Consumer<User> create(a subject) {
        return new SubjectOnNextConsumer(subject);
    }

    @Override
    public void accept(User user) {
        subject.onNext(user);
    }
}
