/*
 * Installs an APK that DownloadManager has finished, but only when its SHA-1 digest matches the
 * hash stored under "apk_hash" in shared preferences. The download id from the broadcast gives
 * both a content URI, which is read for hashing, and a local file URI, which is used to install.
 */
package com.evbetor.app.receiver

import android.app.DownloadManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.support.v4.content.FileProvider
import com.evbetor.app.util.AppUtils
import com.evbetor.app.util.MessageDigestUtils
import com.evbetor.app.util.ObjectUtils
import com.evbetor.app.util.ToastUtils
import com.orhanobut.logger.Logger
import java.io.File
import java.io.FileNotFoundException

class PackageInstallReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        // A value of -1 means the broadcast carried no download id, and it is ignored.
        val id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1)
        if (id != -1L) {
            val manager = context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
            val uri = manager.getUriForDownloadedFile(id)
            val cursor = manager.query(DownloadManager.Query().setFilterById(id))
            // An empty cursor leaves the path empty, so the failure toast below is shown.
            val localUriPath = if (cursor.moveToFirst()) cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI)) else ""

            if (localUriPath.isNullOrEmpty()) {
                ToastUtils.showToast(context, "书香阅读更新失败，请重试")
                return
            }
            val preferences = context.getSharedPreferences("preference", Context.MODE_PRIVATE)

            val apkHash = preferences.getString("apk_hash", "")
            try {
                val inputStream = context.contentResolver.openInputStream(uri)
                val hash = MessageDigestUtils.computeDigest(inputStream, MessageDigestUtils.ALGORITHM.SHA_1)
                Logger.d("hash:%s, apk hash:%s", hash, apkHash)

                // If the hashes differ, the install is skipped and no message is shown.
                if (ObjectUtils.equals(hash, apkHash)) {
                    val localUri: Uri
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        localUri = FileProvider.getUriForFile(context, "com.yanqingba.app.provider",
                                File(Uri.parse(localUriPath).path))
                    } else {
                        localUri = Uri.parse(localUriPath)
                    }
                    AppUtils.installApk(context, localUri)
                }
            } catch (e: FileNotFoundException) {
                e.printStackTrace()
            }

        }
    }

}
