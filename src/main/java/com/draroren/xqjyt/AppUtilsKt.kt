/*
 * Runs RxJava work off the main thread and builds a Uri for a local file. subscribeAsync
 * subscribes and disposes on the io scheduler and delivers every event on the Android main thread.
 */
@file:JvmName("AppUtilsKt")

package com.draroren.xqjyt

import android.content.Context
import android.net.Uri
import android.os.Build
import android.support.v4.content.FileProvider
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.io.File

/**
 * Subscribes on the io scheduler and delivers the results on the main thread.
 */
fun <T> Observable<T>.subscribeAsync(observer: Observer<T>) {
    this.subscribeOn(Schedulers.io())
            .unsubscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(observer)
}

/**
 * 同 subscribeAsync：在 io 线程请求，在主线程回调（调用处写 subscribe<_>，因为同名成员优先）
 */
fun <T> Observable<T>.subscribe(observer: Observer<T>) = subscribeAsync(observer)


/**
 * From Android N (API 24) on, the Uri comes from FileProvider under the authority
 * "<packageName>.fileprovider", so a provider with that authority must be declared. Older versions
 * get a plain file Uri.
 */
fun getFileUri(context: Context, file: File): Uri {
    var fileUri: Uri
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
        fileUri = FileProvider.getUriForFile(context, "${context.packageName}.fileprovider", file)
    } else {
        fileUri = Uri.fromFile(file)
    }
    return fileUri
}
