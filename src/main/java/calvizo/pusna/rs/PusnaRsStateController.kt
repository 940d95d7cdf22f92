/*
 * Tracks the push-token registration state, both in memory and in PusnaRsPreference. The current
 * and previous values live in the companion object, so every controller instance shares them. init
 * must run first: it migrates a legacy integer state and loads the current one. After that, change
 * and rollback update memory and storage together and broadcast the new state to the app's own
 * UPDATED_STATE services.
 */
package calvizo.pusna.rs

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.ServiceInfo

import androidx.annotation.VisibleForTesting
import androidx.core.app.JobIntentService

import calvizo.pusna.rs.internal.Util

import timber.log.Timber

/**
 * RemotePush 토큰 등록 상태를 관리하는 클래스.
 *
 */
internal class PusnaRsStateController(private val context: Context) {
    private val util = Util(context)

    /**
     * Migration happens at most once, because the legacy slot is overwritten with 999 afterwards;
     * the legacy integer is used as an enum ordinal, so 0 maps to the first PusnaRsState constant.
     */
    fun init() {
        val oldState = PusnaRsPreference.getOldState(context)
        // 999: 이전 형식의 상태값이 없음
        if (999 != oldState) {
            val changed = PusnaRsState.values()[oldState]
            Timber.tag("R2PusnaRs").d("[state] convert: $oldState -> ${changed.name}")
            PusnaRsPreference.putNewState(context, changed)
            PusnaRsPreference.putOldState(context, 999)
        }

        // state() reads storage only when nothing is cached, so an already loaded in-memory state
        // is kept as is.
        currentState = state()
        Timber.tag("R2PusnaRs").d("[state] init: $currentState")
    }

    /**
     * Reads the cache directly, so this returns false until init or state() has loaded a value.
     */
    fun isRegistered(): Boolean = PusnaRsState.REGISTERED == currentState

    /**
     * 저장된 상태값을 반환한다.
     */
    fun state(): PusnaRsState {
        if (null == currentState) {
            currentState = PusnaRsPreference.getNewState(context)
        }
        return currentState as PusnaRsState
    }

    /**
     * 새로운 상태값을 저장하고 @param state를 null을 아니면 옵져버에게 알린다.
     * internal과 @VisibleForTesting는 테스트용이다.
     */
    @VisibleForTesting
    internal fun change(state: PusnaRsState?) {
        if (null == state) {
            return
        }

        // Only one step of history is kept, so rollback can undo just the latest change.
        previousState = currentState
        currentState = state
        Timber.tag("R2PusnaRs").d("[state] change: $previousState -> $currentState")
        PusnaRsPreference.putNewState(context, state)

        notifyObserver()
    }

    @VisibleForTesting
    internal fun rollback() {
        if (null == previousState) {
            return
        }

        Timber.tag("R2PusnaRs").d("[state] rollback: $currentState -> $previousState")
        currentState = previousState
        // Clearing previousState makes a second rollback a no-op until the next change.
        previousState = null
        PusnaRsPreference.putNewState(context, currentState!!)

        notifyObserver()
    }

    private fun notifyObserver() {
        val intent = Intent("calvizo.pusna.rs.action.UPDATED_STATE").putExtra("pusnaState", currentState)
        // Each matching service gets its own job id, 2000 plus its list position: the first gets
        // 2000, the second 2001.
        util.lookupService("calvizo.pusna.rs.action.UPDATED_STATE").mapIndexed { index: Int, info: ServiceInfo ->
            JobIntentService.enqueueWork(context, ComponentName(info.packageName, info.name), 2000 + index, intent)
        }
    }

    companion object {
        private var currentState: PusnaRsState? = null
        private var previousState: PusnaRsState? = null
    }
}
