/*
 * Works out storage sizes for an image cache and for numerically named user data entries, deletes
 * those entries through Paper, and asks the repository for updates. Size results go into
 * BehaviorSubjects, so a screen that subscribes late still gets the last size. Update results go
 * into a PublishSubject. The size lookups have no subscribeOn, so they run on the calling thread.
 * clearCache runs on the io scheduler, and it only runs when the caller subscribes.
 */
package com.evbetor.app.ui.setting

import com.evbetor.app.data.AppRepository
import com.evbetor.app.data.pojo.Update
import com.evbetor.app.domain.Resource
import com.evbetor.app.domain.ResourceState
import com.evbetor.app.util.FileUtils
import com.evbetor.app.util.StringUtils
import io.paperdb.Paper
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject
import java.io.File
import java.io.FilenameFilter
import java.util.concurrent.Callable

class CacheSettingsPresenter
constructor(dataSource: AppRepository) {
    private val cachedDataSource: AppRepository = dataSource
    private val disposables: CompositeDisposable = CompositeDisposable()

    private val imageCacheSubject = io.reactivex.subjects.BehaviorSubject.create<String>()
    private val bookCacheSubject = io.reactivex.subjects.BehaviorSubject.create<String>()
    private val updateSubject = PublishSubject.create<Resource<Update>>()

    private fun loadSizeString(file: File): Observable<String> {
        // Only the matching children of file are counted, unlike loadImageCacheSize, which
        // measures the whole file.
        return Observable.fromCallable(UserDataSizeTask(file = file)).map(SizeFormatMapper())
    }

    internal class UserDataSizeTask(private val file: File) : Callable<Long> {

        override fun call() = sumUserDirSizes()

        /**
         * For example, two matching children of 3 and 5 bytes give a total of 8, which
         * SizeFormatMapper then turns into a display string.
         */
        private fun sumUserDirSizes() =
                file.listFiles(UserDirFilter)
                        .map { FileUtils.getFileSize(it) }
                        .sum()

        // Accepts names of at least five digits that do not start with 0
        internal object UserDirFilter : FilenameFilter {
            // matches() must cover the whole name. So "12345" is accepted, while "01234" (leading
            // 0) and "1234" (too short) are rejected.
            override fun accept(dir: File?, name: String?) = name!!.matches("[^0]\\d{4,}".toRegex())
        }
    }

    private class SizeFormatMapper : Function<Long, String> {
        override fun apply(size: Long) = StringUtils.fileSizeString(size)
    }

    fun checkUpdate() {
        disposables.add(cachedDataSource.checkUpdate()
                .doOnNext(Consumer { updateSubject.onNext(Resource(it)) })
                .doOnError(Consumer { updateSubject.onNext(Resource(ResourceState.ERROR, "获取更新失败")) })
                .subscribe(NoOpUpdateConsumer, Throwable::printStackTrace))
    }

    fun loadImageCacheSize(file: File?) {
        // A null file means nothing is emitted, so getImageCache keeps its previous value or stays
        // empty.
        if (file == null) return
        disposables.add(Observable.fromCallable(Callable{FileUtils.getFileSize(file) })
            .map(SizeStringMapper())
            .subscribe(Consumer { imageCacheSubject.onNext(it) }, Throwable::printStackTrace))
    }

    fun getImageCache() = imageCacheSubject.hide()

    fun loadBookCacheSize(file: File?) {
        if (file == null) return
        disposables.add(loadSizeString(file)
            .subscribe(Consumer { bookCacheSubject.onNext(it) }, Throwable::printStackTrace))
    }

    fun getBookCache() = bookCacheSubject.hide()

    fun clearCache(file: File): Observable<Boolean> {
        return Observable.fromCallable(ClearUserDataTask(file)).subscribeOn(Schedulers.io())
    }

    internal class ClearUserDataTask(private val file: File) : Callable<Boolean> {
        override fun call() = deleteUserDirs()

        private fun deleteUserDirs(): Boolean {
            // Each matching name is used as a Paper book name and that book is destroyed.
            // Non-matching names are left alone.
            file.list(NumericDirFilter).forEach {
                Paper.book(it).destroy()
            }
            // This returns true whenever the loop finishes. An exception thrown while listing or
            // destroying reaches the subscriber as an error instead.
            return true
        }

        // Accepts names of at least five digits that do not start with 0
        internal object NumericDirFilter : FilenameFilter {
            override fun accept(dir: File?, name: String?) = name!!.matches("[^0]\\d{4,}".toRegex())
        }
    }

    private class SizeStringMapper : Function<Long, String> {
        override fun apply(size: Long) = StringUtils.fileSizeString(size)
    }

    fun getUpdates() = updateSubject.hide()
}

/**
 * Used only by checkUpdate, where updates are handled in doOnNext.
 */
private object NoOpUpdateConsumer : Consumer<Update> {
    override fun accept(update: Update) {

    }

}
