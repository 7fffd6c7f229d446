/*
 * Reads images and videos from MediaStore's external collections and groups them by bucket, then
 * lists the files inside a single bucket. Each listing sorts by date added and walks the cursor
 * from the last row to the first, so results come out newest first and the first row seen for a
 * bucket supplies its cover path. Rows whose file no longer exists on disk are skipped, and a row
 * that throws is printed and skipped. An interrupted thread gets an empty list. Bucket sizes come
 * from one extra count query per bucket.
 */
package app.support

import android.content.Context
import android.provider.MediaStore
import solmenia.app.tvremote.model.MediaBucket
import solmenia.app.tvremote.model.MediaDevice
import app.media.MediaType as MEDIA_TYPE
import java.io.File
import java.util.ArrayList
import java.util.HashSet

class MediaLister(val context: Context) {

    /**
     * Lazy holders of MediaStore column names. Each value is a constant string, read through
     * .value when building projections and selections.
     */
    val imageBucketIdColumn = lazy { MediaStore.Images.ImageColumns.BUCKET_ID }
    val imageBucketNameColumn = lazy { MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME }
    val imagePathColumn = lazy { MediaStore.MediaColumns.DATA }

    val videoNameColumn = lazy { MediaStore.MediaColumns.DISPLAY_NAME }

    val videoBucketIdColumn = lazy { MediaStore.Video.VideoColumns.BUCKET_ID }
    val videoBucketNameColumn = lazy { MediaStore.Video.VideoColumns.BUCKET_DISPLAY_NAME }
    val videoPathColumn = lazy { MediaStore.MediaColumns.DATA }
    val videoTitleColumn = lazy { MediaStore.MediaColumns.DISPLAY_NAME }
    val videoDurationColumn = lazy { MediaStore.Video.VideoColumns.DURATION }
    val videoSizeColumn = lazy { MediaStore.MediaColumns.SIZE }

    fun listImages(): ArrayList<MediaBucket> {
        val imageList = context.contentResolver.query(
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
            arrayOf(
                imageBucketIdColumn.value,
                imageBucketNameColumn.value,
                imagePathColumn.value
            ),
            null,
            null,
            MediaStore.MediaColumns.DATE_ADDED)

        val bucketList = ArrayList<MediaBucket>()
        // Buckets seen so far. A bucket id is recorded before its file is checked, so a bucket
        // whose newest row points to a missing file is left out even if older files in it exist.
        val buckets = HashSet<String>()

        // moveToLast fails on an empty cursor, so no rows gives an empty list. The sort is
        // ascending, so moving backwards visits the newest images first.
        if (imageList != null && imageList.moveToLast()) {
            do {
                // Thread.interrupted clears the interrupt flag as it reads it. A cancelled
                // background caller gets an empty list, and the flag is no longer set afterwards.
                if (Thread.interrupted()) { imageList.close(); return ArrayList() }
                try {
                    // getColumnIndex returns -1 for a missing column, which makes getString throw.
                    // The catch below turns that into a skipped row.
                    val bucketId = imageList.getString(imageList.getColumnIndex(imageBucketIdColumn.value))
                    if (!buckets.contains(bucketId)) {
                        buckets.add(bucketId)
                        val firstImagePath = imageList.getString(imageList.getColumnIndex(imagePathColumn.value))
                        if (File(firstImagePath).exists()) {
                            val bucketName = imageList.getString(imageList.getColumnIndex(imageBucketNameColumn.value))
                            // The count comes from a separate query, one per new bucket. It counts
                            // every row in the bucket, including files that the existence check
                            // would skip.
                            val bucket = MediaBucket(bucketId, bucketName, firstImagePath, countImagesInBucket(bucketId), MEDIA_TYPE.IMAGE)
                            bucketList.add(bucket)
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            } while (imageList.moveToPrevious())
        }
        imageList?.close()
        return bucketList
    }

    /**
     * Returns the number of image rows with this bucket id, or 0 for a null cursor, no rows or any
     * exception.
     */
    fun countImagesInBucket(bucketId: String): Int {
        try {
            val imageList = context.contentResolver.query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                null,
                imageBucketIdColumn.value + " =?",
                arrayOf(bucketId),
                MediaStore.MediaColumns.DATE_ADDED)

            if (imageList != null && imageList.count > 0) {
                val count = imageList.count
                imageList.close()
                return count
            }
            imageList?.close()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return 0
    }

    /**
     * Lists one bucket's images newest first, listing each file path once and skipping paths that
     * no longer exist.
     */
    fun listImagesInBucket(bucketId: String): ArrayList<MediaDevice> {
        val imageList = context.contentResolver.query(
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
            arrayOf(
                imagePathColumn.value,
                videoNameColumn.value
            ),
            imageBucketIdColumn.value + " =?",
            arrayOf(bucketId),
            MediaStore.MediaColumns.DATE_ADDED)
        val arrayList = ArrayList<MediaDevice>()

        // Holds the file paths already listed, so a path repeated in the query results is listed
        // once.
        val buckets = HashSet<String>()

        if (imageList != null && imageList.moveToLast()) {
            do {
                if (Thread.interrupted()) { imageList.close(); return ArrayList() }
                try {
                    val imagePath = imageList.getString(imageList.getColumnIndex(imagePathColumn.value))
                    if (!buckets.contains(imagePath) && File(imagePath).exists()) {
                        val title = imageList.getString(imageList.getColumnIndex(videoNameColumn.value))
                        // Images use the path for both path arguments. The two values that the
                        // video listing fills with duration and size are left null.
                        val device = MediaDevice(title, imagePath, imagePath, null, null, MEDIA_TYPE.IMAGE)
                        arrayList.add(device)
                        buckets.add(imagePath)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            } while (imageList.moveToPrevious())
        }
        imageList?.close()
        return arrayList
    }

    fun listVideos(): ArrayList<MediaBucket> {
        val videoList = context.contentResolver.query(
            MediaStore.Video.Media.EXTERNAL_CONTENT_URI, arrayOf(videoBucketIdColumn.value,
                                                                 videoBucketNameColumn.value,
                                                                 videoPathColumn.value), null, null, MediaStore.MediaColumns.DATE_ADDED)

        val bucketList = ArrayList<MediaBucket>()
        val buckets = HashSet<String>()

        if (videoList != null && videoList.moveToLast()) {
            do {
                if (Thread.interrupted()) { videoList.close(); return ArrayList() }
                try {
                    val bucketId = videoList.getString(videoList.getColumnIndex(videoBucketIdColumn.value))
                    // Rows with a null bucket id are skipped here, before they can enter the set.
                    if (bucketId != null && !buckets.contains(bucketId)) {
                        buckets.add(bucketId)
                        val firstVideoPath = videoList.getString(videoList.getColumnIndex(videoPathColumn.value))
                        if (File(firstVideoPath).exists()) {
                            val bucketName = videoList.getString(videoList.getColumnIndex(videoBucketNameColumn.value))
                            // Follows the same rules as listImages: the newest row of each bucket
                            // gives the cover, and the count comes from countVideosInBucket.
                            val bucket = MediaBucket(bucketId, bucketName, firstVideoPath, countVideosInBucket(bucketId), MEDIA_TYPE.VIDEO)
                            bucketList.add(bucket)
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            } while (videoList.moveToPrevious())
        }
        videoList?.close()
        return bucketList
    }

    /**
     * Works like countImagesInBucket on the video collection, returning 0 for a null cursor, no
     * rows or any exception.
     */
    fun countVideosInBucket(bucketId: String): Int {
        try {
            val videoList = context.contentResolver.query(
                MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                null,
                videoBucketIdColumn.value + " =?",
                arrayOf(bucketId),
                MediaStore.MediaColumns.DATE_ADDED)

            if (videoList != null && videoList.count > 0) {
                val count = videoList.count
                videoList.close()
                return count
            }
            videoList?.close()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return 0
    }

    fun listVideosInBucket(bucketId: String): ArrayList<MediaDevice> {
        val videoList = context.contentResolver.query(
            MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
            arrayOf(
                videoPathColumn.value,
                videoTitleColumn.value,
                videoDurationColumn.value,
                videoSizeColumn.value
            ),
            videoBucketIdColumn.value + " =?",
            arrayOf(bucketId),
            MediaStore.MediaColumns.DATE_ADDED)
        val arrayList = ArrayList<MediaDevice>()

        val buckets = HashSet<String>()

        if (videoList != null && videoList.moveToLast()) {
            do {
                if (Thread.interrupted()) { videoList.close(); return ArrayList() }
                try {
                    val videoPath = videoList.getString(videoList.getColumnIndex(videoPathColumn.value))
                    if (!buckets.contains(videoPath) && File(videoPath).exists()) {
                        val title = videoList.getString(videoList.getColumnIndex(videoTitleColumn.value))
                        // Duration and size are read as text. SQLite converts numeric values, so a
                        // duration of 5000 milliseconds arrives as "5000", and a null column gives
                        // null.
                        val duration = videoList.getString(videoList.getColumnIndex(videoDurationColumn.value))
                        val size = videoList.getString(videoList.getColumnIndex(videoSizeColumn.value))
                        val device = MediaDevice(title, videoPath, videoPath, duration, size, MEDIA_TYPE.VIDEO)
                        arrayList.add(device)
                        buckets.add(videoPath)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            } while (videoList.moveToPrevious())
        }
        videoList?.close()
        return arrayList
    }
}
