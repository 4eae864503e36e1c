/*
 * Mutable holder for an evaluation of one goodsid, with level, content text and image strings.
 */
package app.ym.com.network.model

class PostEvaluateMode(
    var goodsid: String,
    var level: String,
    var content: String,
    var images: MutableList<String>
) {
    /**
     * Prints all four properties on one line, including every entry of images.
     */
    override fun toString(): String {
        return "PostEvaluateMode(goodsid='$goodsid', level='$level', content='$content', images=$images)"
    }
}
