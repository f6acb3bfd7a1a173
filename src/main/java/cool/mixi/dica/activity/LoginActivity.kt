package cool.mixi.dica.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.EditText
import cool.mixi.dica.R
import cool.mixi.dica.fragment.ServerListDialog
import cool.mixi.dica.util.AppUrls

/**
 * The launcher: logs in with server URL, user name and password, then opens IndexActivity.
 */
class LoginActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)
        findViewById<View>(R.id.bt_login).setOnClickListener { login() }
        findViewById<View>(R.id.server_list).setOnClickListener { showServers(false) }
        findViewById<View>(R.id.registration).setOnClickListener { showServers(true) }
    }

    /** In registration mode (loading true) a chosen server's register page opens too. */
    private fun showServers(register: Boolean) {
        val dialog = ServerListDialog()
        // The loading flag carries registration mode to the dialog.
        dialog.loading = register
        dialog.showDialog(supportFragmentManager, "servers")
    }

    private fun field(id: Int) = findViewById<EditText>(id)

    /** Puts url in the server field; logs in when user and password are filled. */
    fun login(url: String) {
        field(R.id.et_api).setText(url)
        if (field(R.id.et_username).length() > 0 && field(R.id.et_password).length() > 0) login()
    }

    private fun login() {
        val fields = listOf(R.id.et_api, R.id.et_username, R.id.et_password).map { field(it) }
        // An empty field gets an error, and nothing is sent.
        val empty = fields.filter { it.length() == 0 }
        empty.forEach { it.error = getString(R.string.login_required) }
        // Every empty field is marked before returning, so all missing fields show their errors at
        // once.
        if (empty.isNotEmpty()) return

        // The indices follow the list above: 0 server, 1 user name, 2 password.
        AppUrls.server = fields[0].text.toString()
        AppUrls.userName = fields[1].text.toString()
        AppUrls.password = fields[2].text.toString()
        // The credentials are stored before the request and stay stored if the profile is refused.
        fetchProfile {
            startActivity(Intent(this, IndexActivity::class.java))
            // Finishing keeps the login screen out of the back stack.
            finish()
        }
    }
}
