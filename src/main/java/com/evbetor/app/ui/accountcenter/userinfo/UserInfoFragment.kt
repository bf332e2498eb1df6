/*
 * Shows the signed-in user's profile (avatar, nickname, id, membership expiry, bound phone) and
 * sends taps to the nickname, phone-binding and login screens. onAttach builds a UserInfoModel
 * from the repository and starts loading it. onViewCreated then wires the click streams and
 * subscribes, on the main thread, to the model's user, message and avatar streams, all held in one
 * CompositeDisposable. An avatar flow also exists: a camera capture or gallery pick yields a path,
 * onActivityResult sends it to a square crop, and the cropped file is uploaded while a progress
 * dialog waits for the avatar stream.
 */
package com.evbetor.app.ui.accountcenter.userinfo

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.app.ProgressDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.support.v4.app.Fragment
import android.support.v4.content.ContextCompat
import android.support.v4.content.FileProvider
import android.support.v7.app.AlertDialog
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.bilibili.boxing.Boxing
import com.bilibili.boxing.BoxingMediaLoader
import com.bilibili.boxing.model.config.BoxingConfig
import com.bumptech.glide.request.RequestOptions
import com.jakewharton.rxbinding2.view.RxView
import com.evbetor.app.BuildConfig
import com.evbetor.app.R
import com.evbetor.app.data.RepositoryProvider
import com.evbetor.app.data.pojo.User
import com.evbetor.app.ui.account.BindPhoneActivity
import com.evbetor.app.ui.accountcenter.nickname.NickNameActivity
import com.evbetor.app.ui.authorization.LoginActivity
import com.evbetor.app.util.BoxingImageLoader
import com.evbetor.app.util.DateUtils2
import com.evbetor.app.util.StringUtils
import com.evbetor.app.util.ToastUtils
import com.yalantis.ucrop.UCrop

import de.hdodenhof.circleimageview.CircleImageView

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable

import elritix.io.component.graphic.ImageLoader

import java.io.File

class UserInfoFragment : Fragment() {

    /**
     * Single-image picker settings used by openImagePicker, built on first use.
     */
    private val mBoxConfig: BoxingConfig by lazy {
        BoxingConfig(BoxingConfig.Mode.SINGLE_IMG)
                .withMaxCount(9)
                .withMediaPlaceHolderRes(R.drawable.bg_boxing_default_image)
    }

    /**
     * Assigned in onAttach and cleared in onDestroy.
     */
    lateinit var mPresenter: UserInfoModel
    /**
     * Camera output file. launchCamera sets it and the REQUEST_CAMERA result reads it back, so it
     * must be set before that result arrives.
     */
    private lateinit var mFile: File
    /**
     * Latest user from the user stream. The mobile click reads it, so a tap before the first
     * setUpUser call throws UninitializedPropertyAccessException.
     */
    private lateinit var mUser: User
    /**
     * The permissions last requested under code 1; the denial dialog's button requests this same
     * array again.
     */
    private lateinit var array: Array<String>
    /**
     * Created by showUploadDialog and dismissed by the avatar stream.
     */
    private lateinit var mUploadDialog: ProgressDialog

    /**
     * Cleared in onDestroyView(), so every subscription added in onViewCreated ends with it.
     */
    private var compositeDisposable = CompositeDisposable()
    /**
     * removeGrantedPermissions deletes granted entries from this list in place, so it only shrinks
     * and keeps just what still needs asking.
     */
    private val permissionList = arrayListOf(
        Manifest.permission.CAMERA,
        Manifest.permission.READ_EXTERNAL_STORAGE,
        Manifest.permission.WRITE_EXTERNAL_STORAGE
    )

    /**
     * Fills the profile views from one user emission. It dereferences view, so it may only run
     * while the view exists; clearing the subscriptions in onDestroyView keeps it to that window.
     */
    @SuppressLint("SetTextI18n")
    private fun setUpUser(it: User) {
        mUser = it
        view!!.findViewById<CircleImageView>(R.id.user_info_avatar).run {
            ImageLoader.with(this@UserInfoFragment)
                    .load(it.avatar)
                    .apply(
                            RequestOptions().placeholder(R.drawable.img_user)
                                    .error(R.drawable.img_user)
                                    .centerInside()
                                    .dontAnimate()
                    )
                    .into(this)
        }

        view!!.findViewById<TextView>(R.id.user_info_nick_name).run {
            // A null or empty nickname falls back to a fixed default label.
            text = if (it.nick.isNullOrEmpty()) "书友" else it.nick
        }

        view!!.findViewById<TextView>(R.id.user_info_user_id).run {
            text = it.id.toString()
        }
        view!!.findViewById<TextView>(R.id.user_info_expire_time).run {
            if (!DateUtils2.isValidDate(it.vipExpiry, "yyyy-MM-dd")) {
                text = "${it.vipExpiry}到期"
            } else {
                text = "普通会员"
            }
        }
        // With no number, the mobile row shows an unbound label and the arrow and stays enabled.
        // With a number, it shows the masked form, hides the arrow and is disabled, so its click
        // normally cannot fire.
        val mobile = it.mobile
        val tv = view!!.findViewById<TextView>(R.id.user_info_mobile)
        view!!.findViewById<ImageView>(R.id.user_info_mobile_arrow).run {
            if (mobile == null || mobile.isEmpty()) {
                tv.text = "未绑定"
                visibility = View.VISIBLE
            } else {
                tv.text = StringUtils.maskPhoneNumber(mobile)
                visibility = View.GONE
            }
        }
        tv.isEnabled = mobile == null || mobile.isEmpty()
    }

    /**
     * Runs code only when the model reports a signed-in user and opens the login screen otherwise.
     */
    private fun runIfLoggedIn(code: () -> Unit) {
        if (mPresenter.isSignedIn) {
            code()
        } else {
            LoginActivity.start(context)
        }
    }

    private fun subscribeData() {
        // The upload dialog is dismissed on every avatar emission, success or not, so failures
        // still close it. Only SUCCESS results reach the toast and avatar reload.
        val avatarDisposable = mPresenter.avatarStream.observeOn(AndroidSchedulers.mainThread())
            .doOnNext { mUploadDialog.dismiss() }
            .filter(ResourceSuccessFilter)
            .map(ResourceFileMapper)
            .subscribe {
                ToastUtils.show(context, "上传成功")
                ImageLoader.with(this)
                    .asBitmap()
                    .load(it)
                    .into(view!!.findViewById<CircleImageView>(R.id.user_info_avatar))
                mUploadDialog.dismiss()
            }

        val userDisposable = mPresenter.userStream.observeOn(AndroidSchedulers.mainThread())
            .subscribe(this::setUpUser)

        val messageDisposable = mPresenter.messageStream.observeOn(AndroidSchedulers.mainThread())
            .subscribe { ToastUtils.show(context, it) }

        compositeDisposable.also {
            it.add(avatarDisposable)
            it.add(messageDisposable)
            it.add(userDisposable)
        }
    }

    private fun bindClickListeners() {
        // Both branches of runIfLoggedIn open the login screen here, so the tap acts the same
        // whether the user is signed in or out.
        val changeUserDisposable = RxView.clicks(view!!.findViewById<TextView>(R.id.user_info_change_user))
            .subscribe { runIfLoggedIn { LoginActivity.start(context) } }
        compositeDisposable.add(changeUserDisposable)

        // Avatar changes are disabled: every click only shows a notice and is then filtered out.
        val avatarDisposable =
            RxView.clicks(view!!.findViewById<CircleImageView>(R.id.user_info_avatar))
                .doOnNext {
                    ToastUtils.show(context, "功能未开放,敬请期待")
                }
                .filter(FalseFilter)
                .subscribe {
                    showAvatarPickerDialog()
                }
        compositeDisposable.add(avatarDisposable)

        // The tap opens phone binding only when the stored user has no number; with a bound number
        // it does nothing.
        val mobileDisposable = RxView.clicks(view!!.findViewById<TextView>(R.id.user_info_mobile))
            .subscribe {
                runIfLoggedIn {
                    if (mUser.mobile.isNullOrEmpty()) {
                        BindPhoneActivity.start(context)
                    }
                }
            }
        compositeDisposable.add(mobileDisposable)

        val nickNameDisposable = RxView.clicks(view!!.findViewById<TextView>(R.id.user_info_nick_name))
            .subscribe {
                runIfLoggedIn {
                    NickNameActivity.start(context!!)
                }
            }
        compositeDisposable.add(nickNameDisposable)
    }

    private fun showUploadDialog() {
        // Each call replaces mUploadDialog with a new dialog.
        mUploadDialog = ProgressDialog.show(context, "提示", "正在上传")
    }

    /**
     * Item 0 goes to camera capture and item 1 to the gallery picker.
     */
    private fun showAvatarPickerDialog() {
        AlertDialog.Builder(context!!)
            .setItems(arrayOf("拍照", "从相册选取")) { _, which ->
                when (which) {
                    0 -> checkPermissionsAndCapture()
                    1 -> openImagePicker()
                }
            }
            .create()
            .show()
    }

    private fun checkPermissionsAndCapture() {
        // The check runs only on Android M and later. Example: with CAMERA granted but both
        // storage permissions denied, the list keeps two entries, array gets those two and code 1
        // is requested. With all three granted, the list empties and the camera starts.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !removeGrantedPermissions()) {
            array = permissionList.toTypedArray()
            requestPermissions(array, 1)
            return
        }
        launchCamera()
    }

    private fun launchCamera() {
        // Each capture gets a new millisecond-timestamp name in the public DCIM directory, such as
        // 1500000000000.jpg.
        val dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM)
        val filename = String.format("%s.jpg", System.currentTimeMillis())
        mFile = File(dir, filename)

        val appId = "${BuildConfig.APPLICATION_ID}.provider"
        val cameraIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        val fileUri = when {
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.N -> {
                cameraIntent.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
                FileProvider.getUriForFile(context!!, appId, mFile)
            }
            else -> Uri.fromFile(mFile)
        }
        // EXTRA_OUTPUT makes the camera write to mFile, which is why the result branch reads mFile
        // rather than the returned intent.
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri)
        startActivityForResult(cameraIntent, REQUEST_CAMERA)
    }

    private fun removeGrantedPermissions(): Boolean {
        // filter builds a new list before forEach runs, so removing from permissionList never
        // changes the list being iterated. The method returns true only when nothing is left to
        // request.
        permissionList
            .filter { ContextCompat.checkSelfPermission(context!!, it) == PackageManager.PERMISSION_GRANTED }
            .forEach { permissionList.remove(it) }
        return permissionList.isEmpty()
    }

    private fun openImagePicker() {
        // The pick returns through onActivityResult under REQUEST_GALLERY.
        Boxing.of(mBoxConfig)
            .withIntent(context, ImageBoxingActivity::class.java)
            .start(this@UserInfoFragment, REQUEST_GALLERY)
    }

    private fun cropImage(path: String) {
        val dir = com.bilibili.boxing.utils.BoxingFileHelper.getCacheDir(context!!)

        // Without a cache directory the crop has nowhere to go, so the user sees a storage error
        // and nothing is cropped.
        if (dir == null || dir.isEmpty()) {
            ToastUtils.show(context, getString(R.string.error_reading_storage_device))
            return
        }

        // The destination is a fresh timestamped JPEG, so an earlier crop is not overwritten.
        val destination = Uri.Builder()
            .scheme("file")
            .appendPath(dir)
            .appendPath(String.format("%s.jpg", System.currentTimeMillis()))
            .build()
        val source = Uri.Builder()
            .scheme("file")
            .appendPath(path)
            .build()

        // The output is a 1:1 JPEG at quality 100, at most 200 by 200 pixels.
        val options = UCrop.Options()
        options.setCompressionFormat(Bitmap.CompressFormat.JPEG)
        options.setCompressionQuality(100)
        options.withAspectRatio(1f, 1f)
        options.withMaxResultSize(200, 200)
        options.setToolbarTitle("图片裁剪")
        val crop = UCrop.of(source, destination).withOptions(options)
        // setClass points UCrop's intent, with its extras, at ImageUCopActivity. The result
        // returns under REQUEST_CROP.
        startActivityForResult(
            crop.getIntent(context!!).setClass(context, ImageUCopActivity::class.java),
            REQUEST_CROP
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.user_info_frag, container, false)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)
        if (resultCode == Activity.RESULT_OK) {
            // Gallery and camera results yield a path that falls through to cropImage. A crop
            // result uploads and returns instead, so a cropped image is never cropped again.
            // Unknown codes return without action.
            val path = when (requestCode) {
                REQUEST_GALLERY -> {
                    val result = Boxing.getResult(intent)
                    if (result == null) {
                        return
                    } else {
                        // Only the first picked item is used.
                        result[0].path
                    }
                }
                REQUEST_CROP -> {
                    if (intent != null) {
                        val path = UCrop.getOutput(intent)?.path
                        // A missing output URI or path ends handling without an upload.
                        val file = File(path ?: return)
                        // The upload starts before the dialog exists. Its result is delivered
                        // through observeOn(mainThread), which queues it behind this callback, so
                        // mUploadDialog is set before the avatar stream dismisses it.
                        mPresenter.uploadAvatar(file)
                        showUploadDialog()
                    }
                    return
                }
                REQUEST_CAMERA -> mFile.path
                else -> return
            }
            cropImage(path)
        } else if (resultCode == UCrop.RESULT_ERROR) {
            ToastUtils.show(context, "请尝试选择其他头像或一会再试")
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        // Permission results arrive here apart from onActivityResult, so code 1 does not clash
        // with REQUEST_GALLERY.
        if (requestCode == 1) {
            var ok = true
            // An empty grantResults, as when the request is interrupted, leaves ok true and still
            // launches the camera.
            grantResults.forEach { if (it != PackageManager.PERMISSION_GRANTED) ok = false }
            if (ok) {
                launchCamera()
            } else {
                AlertDialog.Builder(context!!)
                    .setMessage("不开启权限将无法访问您的相机和相册。")
                    .setTitle("权限提示")
                    .setPositiveButton("开启权限") { dialog: DialogInterface, _: Int ->
                        if (removeGrantedPermissions()) {
                            requestPermissions(array, 1)
                        } else {
                            // The package: URI opens this app's page in system settings, where
                            // permissions can be granted by hand.
                            val intent = Intent(
                                android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                            )
                            val packageName = activity!!.packageName
                            intent.data = Uri.parse(String.format("package:%s", packageName))
                            startActivity(intent)
                        }
                    }
                    .create()
                    .show()
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    override fun onAttach(context: Context?) {
        super.onAttach(context)
        // The model starts loading before any view exists; its streams are subscribed only later,
        // in onViewCreated.
        val repo = RepositoryProvider.getRepository(context)
        mPresenter = UserInfoModel(repo)
        mPresenter.load()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view!!.run {
            // The avatar starts disabled with its arrow hidden, matching the avatar click that
            // only shows a notice.
            findViewById<CircleImageView>(R.id.user_info_avatar).isEnabled = false
            findViewById<ImageView>(R.id.user_info_avatar_arrow).visibility = View.INVISIBLE
        }
        // Both calls look up views, so they run here and not earlier in the lifecycle.
        bindClickListeners()
        subscribeData()
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // set imageloader for Boxing
        BoxingMediaLoader.getInstance().init(BoxingImageLoader())
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with onAttach, which created this model.
        mPresenter.clear()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // clear rather than dispose keeps this CompositeDisposable usable, so subscriptions added
        // for a recreated view are not disposed at once.
        compositeDisposable.clear()
    }

    /**
     * These codes tell onActivityResult which flow returned: gallery pick (1), crop (2) or camera
     * capture (3).
     */
    companion object RequestCodes {
        val REQUEST_GALLERY: Int = 1
            get() = field
        val REQUEST_CROP: Int = 2
            get() = field
        val REQUEST_CAMERA: Int = 3
            get() = field
    }
}
