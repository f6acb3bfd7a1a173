/*
 * Pages the conversation of the status in the "statusId" extra (0 if absent): older items go
 * through max_id, newer through since_id.
 */
package cool.mixi.dica.activity

import cool.mixi.dica.location.AppComponent

/**
 * A status and its conversation (extra "statusId").
 */
class StatusActivity : StatusesActivity() {
    private val statusId get() = intent.getIntExtra("statusId", 0)

    override fun loadWithMinId() = AppComponent.getInstance().getConversation(statusId, "", presenter?.minId.toString())

    override fun loadWithMaxId() = AppComponent.getInstance().getConversation(statusId, presenter?.maxId.toString(), "")
}
