/*
 * Receives work for three actions, checks the intent's action and extras, and passes valid values
 * to overridable hooks that do nothing by default. Any other action, including a null action, is
 * logged and dropped. A required extra that is missing is logged and the hook is not called.
 * Exceptions from the hooks and from reading extras are caught and logged, so the work item never
 * fails.
 */
package calvizo.pusna.rs

import android.content.Intent
import androidx.core.app.JobIntentService
import timber.log.Timber

/**
 * ### 概要
 * Pusna-RSのプッシュトークンや状態の変化を受け取るJobIntentServiceです。
 * ### 機能詳細
 * サブクラスで各メソッドをオーバーライドして利用します。
 */
open class PusnaRsObserver : JobIntentService() {

    override fun onHandleWork(intent: Intent) {
        try {
            // A null action is not in the array, so it also ends up here.
            if (!ACCEPTABLE_ACTIONS.contains(intent.action)) {
                Timber.tag("R2PusnaRs").e("[observer] unknown action: ${intent.action}")
                return
            }

            Timber.tag("R2PusnaRs").d("[observer] start with action: ${intent.action}")
            when (intent.action) {
                ACTION_REFRESHED_TOKEN -> {
                    val senderId = intent.getStringExtra(PARAM_SENDER_ID)
                    val pushToken = intent.getStringExtra(PARAM_PUSH_TOKEN)
                    // The token is checked before the sender id, so when both are missing only the
                    // token error is logged.
                    when {
                        pushToken == null -> Timber.tag("R2PusnaRs").e("[observer] failed: PushToken is null")
                        senderId == null -> Timber.tag("R2PusnaRs").e("[observer] failed: SenderId is null")
                        else -> {
                            Timber.tag("R2PusnaRs").d("[observer] refreshed token: $senderId $pushToken")
                            onRefreshedPushToken(senderId, pushToken)
                        }
                    }
                }
                ACTION_DELETED_TOKEN -> {
                    val senderId = intent.getStringExtra(PARAM_SENDER_ID)
                    if (senderId != null) {
                        Timber.tag("R2PusnaRs").d("[observer] deleted token: $senderId")
                        onDeletedPushToken(senderId)
                    } else {
                        Timber.tag("R2PusnaRs").e("[observer] failed: SenderId is null")
                    }
                }
                ACTION_UPDATED_STATE -> {
                    // A serializable extra of any other type fails this cast, and the resulting
                    // exception is logged by the catch below.
                    val state = intent.getSerializableExtra(PARAM_PUSNA_STATE) as PusnaRsState?
                    if (state != null) {
                        Timber.tag("R2PusnaRs").d("[observer] updated state: ${state.name}")
                        onUpdatedState(state)
                    } else {
                        Timber.tag("R2PusnaRs").e("[observer] failed: PusnaRsState is null")
                    }
                }
            }
        } catch(e: Exception) {
            // This also catches exceptions thrown by a subclass's hook methods.
            Timber.tag("R2PusnaRs").w(e)
        }
    }

    /**
     * プッシュトークンが削除された時に呼ばれます。
     * @param senderId 削除されたプッシュトークンのsenderId
     */
    protected open fun onDeletedPushToken(senderId: String) { }

    /**
     * プッシュトークンが更新された時に呼ばれます。
     * @param senderId 更新されたプッシュトークンのsenderId
     * @param token 新しいプッシュトークン
     */
    protected open fun onRefreshedPushToken(senderId: String, token: String) { }

    /**
     * PusnaRsStateが更新された時に呼ばれます。
     * @param state 更新後のPusnaRsState
     */
    protected open fun onUpdatedState(state: PusnaRsState) { }

    /**
     * Senders must use these exact action strings and extra keys; an action outside
     * ACCEPTABLE_ACTIONS is rejected by onHandleWork.
     */
    companion object {
        // JobID
        const val JOB_ID = 2000
        // Action
        const val ACTION_REFRESHED_TOKEN = "calvizo.pusna.rs.action.REFRESHED_TOKEN"
        const val ACTION_DELETED_TOKEN = "calvizo.pusna.rs.action.DELETED_TOKEN"
        const val ACTION_UPDATED_STATE = "calvizo.pusna.rs.action.UPDATED_STATE"
        // Param
        const val PARAM_SENDER_ID = "senderId"
        const val PARAM_PUSH_TOKEN = "pushToken"
        const val PARAM_PUSNA_STATE = "pusnaState"
        // 受け付けるAction
        private val ACCEPTABLE_ACTIONS = arrayOf(
            ACTION_REFRESHED_TOKEN,
            ACTION_DELETED_TOKEN,
            ACTION_UPDATED_STATE
        )
    }

}
