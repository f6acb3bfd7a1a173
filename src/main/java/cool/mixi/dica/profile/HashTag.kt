/*
 * Holds one hashtag name, the key of the tags table.
 */
package cool.mixi.dica.profile

data class HashTag(val name: String)
