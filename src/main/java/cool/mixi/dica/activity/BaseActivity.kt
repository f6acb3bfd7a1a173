package cool.mixi.dica.activity

import androidx.appcompat.app.AppCompatActivity

/**
 * Base of the app's screens; refresh() reloads the screen's list.
 */
open class BaseActivity : AppCompatActivity() {
    open fun refresh() {}
}
