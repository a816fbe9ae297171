/*
 * Builds the app-lock settings screen and keeps its switches and labels in step with stored
 * preferences, device-admin state and granted permissions. updateUI wires every listener first and
 * then assigns initial switch states, so those assignments run the listeners. Flows that leave the
 * app (device admin, overlay permission, image picker) set AppLockProActivity.SET_BACKGROUND
 * before launching. They come back through onActivityResult, dispatched on the companion request
 * codes, which clears the flag one second later. A single native ad is requested on each updateUI
 * and shown once loading ends.
 */
package es.jalnolin.filebrowser.fzfilemanager.applock.ui.setting

import android.Manifest
import android.app.Activity
import android.app.admin.DevicePolicyManager
import android.content.ComponentName
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.provider.Settings
import android.view.View
import android.content.Intent

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

import com.core.BaseFragment
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.formats.UnifiedNativeAd
import com.karumi.dexter.Dexter
import com.karumi.dexter.MultiplePermissionsReport
import com.karumi.dexter.PermissionToken
import com.karumi.dexter.listener.PermissionRequest
import com.karumi.dexter.listener.multi.MultiplePermissionsListener
import com.utils.LogUtil
import com.utils.ext.hide
import com.utils.ext.log
import com.utils.ext.postNormal
import com.utils.ext.register
import com.utils.ext.show
import com.utils.ext.startActivity
import com.utils.ext.unregister

import es.jalnolin.filebrowser.fzfilemanager.AllInOneApplication
import es.jalnolin.filebrowser.fzfilemanager.R
import es.jalnolin.filebrowser.fzfilemanager.applock.ui.main.AppLockProActivity
import es.jalnolin.filebrowser.fzfilemanager.applock.ui.setting.audio.AudioSettingFragment
import es.jalnolin.filebrowser.fzfilemanager.applock.ui.setting.locktype.LockingTypeFragment
import es.jalnolin.filebrowser.fzfilemanager.applock.ui.setting.security.SecuritySettingFragment
import es.jalnolin.filebrowser.fzfilemanager.applock.utils.AppMode
import es.jalnolin.filebrowser.fzfilemanager.applock.utils.ChangeModeHelper
import es.jalnolin.filebrowser.fzfilemanager.applock.utils.MLPreferences
import es.jalnolin.filebrowser.fzfilemanager.applock.utils.Util
import es.jalnolin.filebrowser.fzfilemanager.applock.utils.event.EventNextMain
import es.jalnolin.filebrowser.fzfilemanager.applock.utils.event.EventReloadUnlock
import es.jalnolin.filebrowser.fzfilemanager.applock.utils.hiddencamera.HiddenCameraUtils
import es.jalnolin.filebrowser.fzfilemanager.applock.utils.pathFileImageDefault
import es.jalnolin.filebrowser.fzfilemanager.applock.utils.setCachedWallpaper
import es.jalnolin.filebrowser.fzfilemanager.applock.utils.widget.NativeTemplateStyle
import es.jalnolin.filebrowser.fzfilemanager.applock.utils.widget.TemplateView

import java.io.ByteArrayOutputStream
import java.io.IOException

import kotlinx.android.synthetic.main.fragment_setting.*

import org.greenrobot.eventbus.Subscribe
import org.koin.android.viewmodel.ext.android.viewModel

class SettingFragment : BaseFragment() {

    /**
     * Request codes shared by the startActivityForResult calls and the dispatch in
     * onActivityResult; they must stay distinct.
     */
    companion object {
        const val REQ_ADMIN = 1011
        const val REQ_OVERDRAW = 1012
        const val WALLPAPER_REQUEST_CODE = 1013
    }

    private val viewModel by viewModel<SettingViewModel>()

    /**
     * Nullable because getSystemService may return null; every use goes through ?. so a missing
     * service reads as "admin not active". context!! requires the fragment to be attached when
     * first accessed.
     */
    private val devicePolicyManager: DevicePolicyManager? by lazy {
        ContextCompat.getSystemService(context!!, DevicePolicyManager::class.java)
    }
    private val prefs by lazy {
        MLPreferences.getPreferences(context!!)
    }

    /**
     * The same component is used to check, request and remove device admin, so all three refer to
     * one receiver.
     */
    private val deviceAdmin: ComponentName by lazy {
        ComponentName(
            context!!,
            AppLockProActivity.UninstallProtectionReceiver::class.java
        )
    }

    override fun getLayoutId() = R.layout.fragment_setting

    override fun onStart() {
        super.onStart()
        // Paired with unregister() in onStop; keep the two symmetric across start and stop.
        register()
    }

    override fun onStop() {
        unregister()
        super.onStop()
    }

    /**
     * Refreshes the unlock-mode label when an EventReloadUnlock arrives.
     */
    @Subscribe
    fun reloadUnlockSetting(eventReloadUnlock: EventReloadUnlock) {
        log("reloadUnlockSetting")
        reloadUnlock()
    }

    override fun updateUI(savedInstanceState: Bundle?) {
        initMode()
        // The Settings and General headers toggle their section and divider together and flip the
        // arrow 180 degrees; visibility of the section alone decides which way.
        itemSetting.setOnClickListener {
            val visible = lnSetting.visibility == View.VISIBLE
            if (visible) {
                lnSetting.visibility = View.GONE
                viewSettings.visibility = View.GONE
                ivMoreSetting.rotation = 0f
            } else {
                lnSetting.visibility = View.VISIBLE
                viewSettings.visibility = View.VISIBLE
                ivMoreSetting.rotation = 180F
            }
        }

        itemGeneral.setOnClickListener {
            val visible = lnGeneral.visibility == View.VISIBLE
            if (visible) {
                lnGeneral.visibility = View.GONE
                viewGeneral.visibility = View.GONE
                ivMoreGeneral.rotation = 0f
            } else {
                lnGeneral.visibility = View.VISIBLE
                viewGeneral.visibility = View.VISIBLE
                ivMoreGeneral.rotation = 180F
            }
        }

        rlUnlockSetting.setOnClickListener {
            EventNextMain(LockingTypeFragment::class.java).postNormal()
        }

        rlAudio.setOnClickListener {
            EventNextMain(AudioSettingFragment::class.java).postNormal()
        }

        rlSecurity.setOnClickListener {
            EventNextMain(SecuritySettingFragment::class.java).postNormal()
        }
        rlLockUI.setOnClickListener {
            chooseLockingUI()
        }

        rlTheme.setOnClickListener {
            selectTheme()
        }

        // Turning on does not write the preference directly. checkPermissionApp writes it only
        // once camera, storage and overlay access are all granted.
        switchCapture.setOnCheckedChangeListener { _, isCheck ->
            if (isCheck) {
                checkPermissionApp()
            } else {
                prefs.edit().putBoolean("PREF_CAPTURE_IMAGE", false).apply()
            }
        }

        // The preference is stored inverted: checked means enabled, so checking writes
        // disable_fingerprint = false.
        switchFinger.setOnCheckedChangeListener { _, isCheck ->
            prefs.edit().putBoolean("disable_fingerprint", !isCheck).apply()
        }

        switchAudio.setOnCheckedChangeListener { _, isCheck ->
            prefs.edit().putBoolean("PREF_PLAY_AUDIO", isCheck).apply()
        }

        switchUninstall.setOnCheckedChangeListener { _, isCheck ->
            if (isCheck) {
                // Already admin: nothing to request. This also lets updateSettings set the switch
                // to true without reopening the system screen.
                if (devicePolicyManager?.isAdminActive(deviceAdmin) == true) return@setOnCheckedChangeListener
                // Marks that the app is being left for a system screen; onActivityResult resets
                // it.
                AppLockProActivity.SET_BACKGROUND = true
                log("devicePolicyManager false")
                val me: Intent = Intent(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN)
                me.putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN, deviceAdmin)
                startActivityForResult(me, REQ_ADMIN)
            } else {
                log("devicePolicyManager true")
                // Unchecking drops admin immediately, with no confirmation.
                devicePolicyManager?.removeActiveAdmin(deviceAdmin)
            }

        }
        // These assignments run after the listeners are attached, so each one fires its listener.
        // The fingerprint and audio listeners write back the same value, and updateSettings with
        // an active admin returns early in the uninstall listener.
        switchFinger.isChecked = !prefs.getBoolean("disable_fingerprint", false)
        switchAudio.isChecked = prefs.getBoolean("PREF_PLAY_AUDIO", true)
        updateSettings()
        var des = getString(R.string.take_a_photo_of_intruders) + "\n"
        des += pathFileImageDefault()
        tvDescCapture.text = des

        toolbar.setNavigationOnClickListener { onBackPressed() }

        initCaptureImage()
        reloadUnlock()
        loadNativeAds()
    }

    /**
     * Never cleared, so ads from earlier updateUI calls stay in the list, and loadAdView always
     * shows the first one ever loaded.
     */
    var nativeAds: MutableList<UnifiedNativeAd> = mutableListOf()

    private lateinit var adLoader: AdLoader
    private fun loadNativeAds() {
        val builder = AdLoader.Builder(context, getString(R.string.id_Admob_Native))
        // Called per loaded ad. The view is filled only once the loader reports it is no longer
        // loading, so with several ads requested only the last callback renders.
        adLoader = builder.forUnifiedNativeAd { unifiedNativeAd ->
            nativeAds.add(unifiedNativeAd)
            if (!adLoader.isLoading) {
                loadAdView()
                LogUtil.error("load ad success " + nativeAds.size)
            }

        }.withAdListener(object : AdListener() {
            override fun onAdFailedToLoad(errorCode: Int) {
                super.onAdFailedToLoad(errorCode)
                if (!adLoader.isLoading) {
                    LogUtil.error("load ad failed success")
                }

            }
        }).build()
        // Requests one ad. Failure only logs, so the ad view keeps its layout state.
        adLoader.loadAds(AdRequest.Builder().build(), 1)
    }

    private fun loadAdView() {
        // No ad loaded means the ad slot is hidden rather than left empty.
        if (nativeAds.isEmpty()) {
            adViewSetting.hide()
            return
        }
        val styles = NativeTemplateStyle.Builder().build()
        val template = view?.findViewById<TemplateView>(R.id.adViewSetting)
        template?.setStyles(styles)
        template?.setNativeAd(nativeAds[0])
        template?.show()
    }

    private fun reloadUnlock() {
        // Only "pin" and "pattern" change the label. A missing or other locking_type leaves the
        // current text untouched.
        when {
            MLPreferences.getPreferences(context!!).getString("locking_type", null) == "pin" -> {
                tvDescUnlock.text = AllInOneApplication.instance.getString(R.string.unlock_mode_pin)
            }
            MLPreferences.getPreferences(context!!).getString("locking_type", null) == "pattern" -> {
                tvDescUnlock.text = AllInOneApplication.instance.getString(R.string.unlock_mode_pattern)
            }
        }
    }

    /**
     * Storage permissions are required before opening the image picker. The result is handled
     * under WALLPAPER_REQUEST_CODE.
     */
    private fun chooseLockingUI() {
        Dexter.withActivity(activity)
            .withPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE
            )
            .withListener(object : MultiplePermissionsListener {
                override fun onPermissionsChecked(report: MultiplePermissionsReport) {
                    if (report.areAllPermissionsGranted()) {
                        AppLockProActivity.SET_BACKGROUND = true
                        val intent = Intent(Intent.ACTION_GET_CONTENT)
                        intent.type = "image/*"
                        startActivityForResult(intent, WALLPAPER_REQUEST_CODE)
                    } else {
                        toast("Permission denied")
                    }
                }

                override fun onPermissionRationaleShouldBeShown(
                    permissions: List<PermissionRequest>,
                    token: PermissionToken
                ) {
                    // Continuing lets the system permission dialog appear again instead of
                    // silently aborting.
                    token.continuePermissionRequest()
                }
            }).check()
    }

    private fun checkPermissionApp() {
        Dexter.withActivity(activity)
            .withPermissions(
                Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE
            )
            .withListener(object : MultiplePermissionsListener {
                // With permissions granted but overlay access missing, the preference is not
                // written yet; the REQ_OVERDRAW result decides it.
                override fun onPermissionsChecked(report: MultiplePermissionsReport) {
                    if (report.areAllPermissionsGranted()) {
                        if (!HiddenCameraUtils.canOverDrawOtherApps(context)) {
                            showDialogGoToSettings()
                        } else {
                            prefs.edit().putBoolean("PREF_CAPTURE_IMAGE", true).apply()
                            updateCapture(true)
                        }
                    } else {
                        // Unchecking the switch here re-runs its listener, which stores
                        // PREF_CAPTURE_IMAGE = false.
                        updateCapture(false)
                        toast("Permission denied")
                    }
                }

                override fun onPermissionRationaleShouldBeShown(
                    permissions: List<PermissionRequest>,
                    token: PermissionToken
                ) {
                    token.continuePermissionRequest()
                }
            }).check()
    }

    /**
     * Capture stays on only when camera, both storage permissions and overlay access are all
     * present. Otherwise the stored flag is forced to false, so a permission revoked outside the
     * app turns the feature off. updateCapture(true) re-enters the switch listener and re-checks
     * permissions through Dexter.
     */
    private fun initCaptureImage() {
        if (ActivityCompat.checkSelfPermission(
                context!!, Manifest.permission.CAMERA
            ) == PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(
                context!!,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            ) == PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(
                context!!,
                Manifest.permission.READ_EXTERNAL_STORAGE
            ) == PackageManager.PERMISSION_GRANTED && HiddenCameraUtils.canOverDrawOtherApps(
                context
            )
        ) {
            updateCapture(prefs.getBoolean("PREF_CAPTURE_IMAGE", false))
        } else {
            prefs.edit().putBoolean("PREF_CAPTURE_IMAGE", false).apply()
            switchCapture.isChecked = false
        }
    }

    private fun showDialogGoToSettings() {
        // The overlay settings screen exists from Android M. On older versions nothing is started
        // and the preference is left as it was.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val intent = Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION)
            startActivityForResult(intent, REQ_OVERDRAW)
        }
    }

    private fun updateSettings() {
        // Reads the real admin state, so a cancelled admin request unchecks the switch again.
        switchUninstall.isChecked = devicePolicyManager?.isAdminActive(deviceAdmin) == true
    }

    private fun updateCapture(isCapture: Boolean) {
        switchCapture.isChecked = isCapture
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        log("onActivityResult")
        when (requestCode) {
            // The user may have declined, so the switch is re-synced from the DevicePolicyManager
            // instead of assumed on.
            REQ_ADMIN -> {
                updateSettings()
            }
            // The overlay grant is re-checked on return rather than trusting resultCode. The
            // preference and switch follow whatever was actually granted.
            REQ_OVERDRAW -> {
                if (HiddenCameraUtils.canOverDrawOtherApps(context)) {
                    prefs.edit().putBoolean("PREF_CAPTURE_IMAGE", true).apply()
                    updateCapture(true)
                } else {
                    prefs.edit().putBoolean("PREF_CAPTURE_IMAGE", false).apply()
                    updateCapture(false)
                }
            }
            // A non-OK result (picker cancelled) changes nothing.
            WALLPAPER_REQUEST_CODE -> if (resultCode == Activity.RESULT_OK) {

                var realUri: Uri? = null
                if (data != null) {
                    realUri = data.data
                }
                if (realUri == null) {
                    throw NullPointerException()
                }

                val imageBitmap: Bitmap
                // The decoded, sampled bitmap is stored first. Then the cached wallpaper is
                // cleared and background is set to "custom", so the stored image is used on the
                // next read. On IOException or AssertionError none of these preferences change
                // after the failing step.
                try {
                    imageBitmap = Util.handleSamplingAndRotationBitmap(context, realUri)
                    convertBitmapToString(imageBitmap)
                    setCachedWallpaper(null)
                    prefs.edit().putString("background", "custom").apply()
                    toast("Change background successfully!")
                } catch (e: IOException) {
                    toast("Something went wrong!")
                    e.printStackTrace()
                } catch (e: AssertionError) {
                    toast("Something went wrong!")
                    e.printStackTrace()
                }

            }

        }
        // Runs for every request code. The 1000 ms delay keeps SET_BACKGROUND set while the app
        // returns to the foreground.
        Handler().postDelayed({ AppLockProActivity.SET_BACKGROUND = false }, 1000)
    }

    /**
     * Stores the image rather than returning it. It is JPEG at quality 100, Base64-encoded with
     * flags 0 (DEFAULT, which includes line breaks), under PREF_WALLPAPER.
     */
    private fun convertBitmapToString(bitmap: Bitmap) {
        val stream = ByteArrayOutputStream()
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream)
        val byteArray = stream.toByteArray()
        prefs.edit().putString("PREF_WALLPAPER", android.util.Base64.encodeToString(byteArray, 0)).apply()
    }

    /**
     * Flips between Night and Dark. Any stored mode other than Night becomes Night. The activity
     * is relaunched and this one finished, so the label set here is only briefly visible.
     */
    private fun selectTheme() {
        if (ChangeModeHelper.getChangeMode(context) == AppMode.Night.value) {
            ChangeModeHelper.setChangeMode(context, AppMode.Dark.value)
            tvMode.text = getString(R.string.dark_mode)
        } else {
            ChangeModeHelper.setChangeMode(context, AppMode.Night.value)
            tvMode.text = getString(R.string.light_mode)
        }
        startActivity(AppLockProActivity::class.java)
        finish()
    }

    /**
     * The label uses the same mapping as selectTheme: stored Night shows light_mode, any other
     * mode shows dark_mode.
     */
    private fun initMode() {
        if (ChangeModeHelper.getChangeMode(context) == AppMode.Night.value) {
            tvMode.text = getString(R.string.light_mode)
        } else {
            tvMode.text = getString(R.string.dark_mode)
        }
    }


}
