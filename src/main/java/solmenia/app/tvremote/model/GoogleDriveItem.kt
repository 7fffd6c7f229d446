/*
 * One Google Drive file, with its optional thumbnail, extension and Drive permissions.
 */
package solmenia.app.tvremote.model

import com.google.api.services.drive.model.Permission

data class GoogleDriveItem(
    val id: String,
    val name: String,
    val thumbnailLink: String?,
    val mimeType: String,
    val fileExtension: String?,
    val permissions: List<Permission>?
)
