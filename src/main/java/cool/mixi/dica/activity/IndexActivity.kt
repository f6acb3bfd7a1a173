package cool.mixi.dica.activity

// SHELL: the activities issue writes this screen.
class IndexActivity : BaseActivity() {
    fun showLoading() {}

    fun hideLoading() {}

    fun updateNotifyBadge() {}

    fun showMessage(text: String) {}
}
