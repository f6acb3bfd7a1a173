/*
 * Carries one notification from the server; seen is the only field that can change after parsing.
 */
package cool.mixi.dica.profile

data class Notice(val id: Int,
                  var seen: Int,
                  val otype: String,
                  val parent: Int,
                  val name: String?,
                  val msg_plain: String?,
                  val date_rel: String?,
                  val photo: String?)
