package cool.mixi.dica.profile

import java.io.Serializable
import java.util.Date

/**
 * A user as the API gives it; updatedAt is only kept locally. Equal by id.
 */
data class Owner(val id: Int,
                 val screen_name: String,
                 val name: String,
                 val profile_image_url_large: String?,
                 val url: String,
                 val description: String?) : Serializable {
    /**
     * Outside the constructor, so equals, hashCode and copy leave it out.
     */
    var updatedAt: Date? = null

    /**
     * Equal by id alone, so any copy of the same user matches.
     */
    override fun equals(other: Any?) = other is Owner && other.id == id

    override fun hashCode() = id
}
