package cool.mixi.dica.activity

import androidx.appcompat.app.AppCompatActivity
import cool.mixi.dica.App
import cool.mixi.dica.R

/**
 * Base of the app's screens; refresh() reloads the screen's list.
 */
open class BaseActivity : AppCompatActivity() {
    open fun refresh() {}

    fun showError(message: String?) {
        App.instance.showToast(String.format(getString(R.string.common_error), message))
    }
}
