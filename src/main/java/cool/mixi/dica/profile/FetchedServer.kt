package cool.mixi.dica.profile

/**
 * One entry of the server directory.
 */
data class FetchedServer(val url: String, val name: String?, val description: String?)
