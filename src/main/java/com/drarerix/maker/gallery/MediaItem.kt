/*
 * Describes one media entry whose identity is its path alone: equals and hashCode ignore type,
 * time, size and dimensions.
 */
package com.drarerix.maker.gallery

class MediaItem(
        val type: Int,
        var path: String?,
        val time: Long,
        private val size: Long,
        val width: Int,
        val height: Int
) {
    var duration = 0L          // 时长

    /**
     * Two items with null paths are equal, so every createEmpty result equals every other one.
     */
    override fun equals(other: Any?): Boolean {
        return if (other is MediaItem) {
            path == other.path
        } else {
            false
        }
    }

    /**
     * A null path hashes to 0, which keeps hashCode consistent with equals for null-path items.
     */
    override fun hashCode(): Int {
        return if (path == null) {
            0
        } else {
            path!!.hashCode()
        }
    }

    override fun toString(): String {
        return "MediaData{" +
                "type=" + type +
                ", path='" + path + '\'' +
                ", time=" + time +
                ", size=" + size +
                ", duration=" + duration +
                '}'
    }

    companion object {
        fun createEmpty(): MediaItem {
            return MediaItem(0, null, 0, 0, 0, 0)
        }
    }
}
