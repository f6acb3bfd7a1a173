package cool.mixi.dica.activity

// SHELL: the activities issue writes this screen.
class LoginActivity : BaseActivity() {
    fun login(url: String) {}
}
