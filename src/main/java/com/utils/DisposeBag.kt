package com.utils

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

/**
 * Collects a screen's subscriptions; dispose() ends them all and the bag accepts no more
 * (later adds are disposed at once).
 */
class DisposeBag {
    private val disposables = CompositeDisposable()

    fun add(vararg disposable: Disposable) {
        disposables.addAll(*disposable)
    }

    fun dispose() = disposables.dispose()

    companion object {
        fun create() = DisposeBag()
    }
}
