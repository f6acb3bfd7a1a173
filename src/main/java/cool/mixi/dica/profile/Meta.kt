package cool.mixi.dica.profile

/**
 * What is shown of a web page or a server: its url, title and description.
 */
data class Meta(val url: String, var title: String?, val description: String?)
