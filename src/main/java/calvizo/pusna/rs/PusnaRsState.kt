/*
 * Registration lifecycle states, each with a Japanese label; toString prints NAME(label), e.g.
 * REGISTERED(登録済み).
 */
package calvizo.pusna.rs

enum class PusnaRsState(val description: String) {
    NONE("初期状態"),

    REGISTERING("登録中"),
    REGISTERED("登録済み"),
    UNREGISTERING("削除中"),
    UNREGISTERED("削除済み"),

    ERROR_REGISTER("登録エラー"),
    ERROR_UNREGISTER("削除エラー"),
    ;

    override fun toString(): String {
        return "$name($description)"
    }
}
