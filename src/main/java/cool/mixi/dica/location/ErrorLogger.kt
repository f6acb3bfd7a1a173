package cool.mixi.dica.location

import android.util.Log

/**
 * Logs under the class name of the given tag, and finds hashtags in status text.
 */
object ErrorLogger {
    /** A # not inside a word, url or entity, then letters, digits or underscores. */
    val HASHTAG = Regex("(?<![\\p{L}\\p{N}_/#&])#([\\p{L}\\p{N}_]+)")

    @JvmStatic
    fun log(tag: Any, msg: String) {
        // The log tag is the class of the tag object, so a String tag logs under "String", not its
        // text.
        Log.i(tag.javaClass.simpleName, msg)
    }

    @JvmStatic
    fun logDebug(tag: Any, msg: String) {
        Log.d(tag.javaClass.simpleName, msg)
    }

    @JvmStatic
    fun logError(tag: Any, msg: String) {
        Log.e(tag.javaClass.simpleName, msg)
    }

    /** Adds each hashtag of text to tags once, without its #. */
    @JvmStatic
    fun extractTags(text: String, tags: ArrayList<String>) {
        for (match in HASHTAG.findAll(text)) {
            // Group 1 drops the #. Case is kept, so "#Kotlin" and "#kotlin" are stored as two
            // tags.
            val tag = match.groupValues[1]
            if (!tags.contains(tag)) tags.add(tag)
        }
    }
}
