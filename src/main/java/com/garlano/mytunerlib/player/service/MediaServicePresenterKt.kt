@file:JvmName("MediaServicePresenterKt")

package com.garlano.mytunerlib.player.service

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainCoroutineDispatcher

/**
 * Log tag from the presenter class name. The view and native-player dispatchers are both
 * Dispatchers.Main, so their tasks never run in parallel.
 */
internal val TAG = MediaServicePresenter::class.java.simpleName

/**
 * The CoroutineDispatcher to use when dealing with any View (i.e. update the View)
 */
internal val VIEW_DISPATCHER: MainCoroutineDispatcher = Dispatchers.Main

/**
 * The CoroutineDispatcher to use when dealing with any non-View background task
 */
internal val BACKGROUND_DISPATCHER: CoroutineDispatcher = Dispatchers.IO

/**
 * The CoroutineDispatcher to use when dealing with the native player (any play / pause / stop functions)
 */
internal val NATIVE_PLAYER_DISPATCHER: MainCoroutineDispatcher = Dispatchers.Main
