package es.jalnolin.filebrowser.fzfilemanager.appmanager.ui

import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.text.format.Formatter
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.core.BaseActivity
import com.core.BaseViewHolder
import com.utils.ext.inflateExt
import es.jalnolin.filebrowser.fzfilemanager.R
import es.jalnolin.filebrowser.fzfilemanager.filemanager.helper.PackageManagerHelper
import es.jalnolin.filebrowser.fzfilemanager.filemanager.model.AppItemLock
import java.io.File

/**
 * The installed (non-system) apps with name and size; each opens its details page or asks to be
 * uninstalled.
 */
class AppManagerActivity : BaseActivity() {

    private val adapter = AppAdapter()

    override fun getLayoutId() = R.layout.activity_app_manager

    override fun updateUI(savedInstanceState: Bundle?) {
        setUpRcv(findViewById(R.id.rcvApp)!!, adapter)
    }

    override fun onResume() {
        super.onResume()
        // reloaded here, so an app uninstalled meanwhile leaves the list
        loadApps()
    }

    private fun loadApps() {
        adapter.apps = packageManager.getInstalledApplications(0)
                .filter { it.flags and ApplicationInfo.FLAG_SYSTEM == 0 }
                .map {
                    AppItemLock().apply {
                        sName = it.loadLabel(packageManager).toString()
                        sPackage = it.packageName
                    }
                }
                .sortedBy { it.sName.lowercase() }
    }

    private fun sizeOf(packageName: String): Long {
        return try {
            File(packageManager.getApplicationInfo(packageName, 0).sourceDir ?: return 0).length()
        } catch (e: PackageManager.NameNotFoundException) {
            0
        }
    }

    private fun openDetails(app: AppItemLock) {
        if (!PackageManagerHelper.isPackage(this, app.sPackage)) return loadApps()
        startActivity(Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", app.sPackage, null)))
    }

    private fun uninstall(app: AppItemLock) {
        if (!PackageManagerHelper.isPackage(this, app.sPackage)) return loadApps()
        startActivity(Intent(Intent.ACTION_DELETE, Uri.fromParts("package", app.sPackage, null)))
    }

    private inner class AppAdapter : RecyclerView.Adapter<BaseViewHolder>() {
        var apps: List<AppItemLock> = emptyList()
            set(value) {
                field = value
                notifyDataSetChanged()
            }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
                BaseViewHolder(parent.inflateExt(R.layout.item_app_manager))

        override fun getItemCount() = apps.size

        override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
            val app = apps[position]
            val view = holder.itemView
            view.findViewById<TextView>(R.id.tvAppName)!!.text = app.sName
            view.findViewById<TextView>(R.id.tvAppSize)!!.text =
                    Formatter.formatShortFileSize(view.context, sizeOf(app.sPackage))
            view.findViewById<TextView>(R.id.btnDetails)!!.setOnClickListener { openDetails(app) }
            view.findViewById<TextView>(R.id.btnUninstall)!!.setOnClickListener { uninstall(app) }
        }
    }
}
