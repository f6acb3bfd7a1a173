package cool.mixi.dica.profile

import cool.mixi.dica.model.Geo

/**
 * Property names keep snake_case, matching the serialized field names. Equal by id, so lists
 * find a status again in a newer copy.
 */
data class Status(val id: Int,
                  val text: String,
                  val created_at: String,
                  val user: Owner,
                  val geo: Geo?,
                  val in_reply_to_status_id: Int,
                  val attachments: List<Attachment>?,
                  val friendica_activities: Activities?,
                  val favorited: Boolean,
                  val friendica_private: Boolean,
                  val friendica_comments: Int) {
    /**
     * Outside the constructor, so equals, hashCode and copy ignore it. DataTest expects it true on
     * a status tagged #nsfw.
     */
    var enableNSFW = false

    override fun equals(other: Any?) = other is Status && other.id == id

    override fun hashCode() = id
}

data class Attachment(val url: String, val mimetype: String)

/**
 * like stays null when the JSON has no likers.
 */
data class Activities(val like: List<Owner>?)
