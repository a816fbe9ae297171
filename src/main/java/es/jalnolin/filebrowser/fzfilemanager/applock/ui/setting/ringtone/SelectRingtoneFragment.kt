/*
 * Lets the user pick an alert sound from the device's audio files and system ringtones, and saves
 * the choice under the "PREF_PATH_AUDIO" preference. Each UI update binds the RecyclerView, reads
 * the saved path and requests storage read permission. Once permission is granted, it queries
 * MediaStore audio, appends RingtoneManager ringtones and passes the combined list to the adapter.
 * A tap clears every selection flag, then saves and previews the tapped path and redraws the list.
 * Stopping the fragment stops the preview.
 */
package es.jalnolin.filebrowser.fzfilemanager.applock.ui.setting.ringtone

import android.Manifest
import android.os.Bundle
import android.media.RingtoneManager
import android.provider.MediaStore
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import com.core.BaseFragment
import com.karumi.dexter.Dexter
import com.karumi.dexter.MultiplePermissionsReport
import com.karumi.dexter.PermissionToken
import com.karumi.dexter.listener.PermissionRequest
import com.karumi.dexter.listener.multi.MultiplePermissionsListener
import es.jalnolin.filebrowser.fzfilemanager.AllInOneApplication
import es.jalnolin.filebrowser.fzfilemanager.R
import es.jalnolin.filebrowser.fzfilemanager.applock.data.model.RingtoneModel
import es.jalnolin.filebrowser.fzfilemanager.applock.ui.setting.ringtone.adapter.IItemRingtoneSelectedListener
import es.jalnolin.filebrowser.fzfilemanager.applock.ui.setting.ringtone.adapter.RingtoneAdapter
import es.jalnolin.filebrowser.fzfilemanager.applock.utils.MLPreferences
import org.koin.android.viewmodel.ext.android.viewModel

class SelectRingtoneFragment : BaseFragment(){
    private val viewModel: SelectRingtoneViewModel by viewModel()
    private val adapter by lazy { RingtoneAdapter() }
    /**
     * Starts empty and is replaced from preferences in updateUI before any list is built. An item
     * is marked selected when its path equals this value.
     */
    private var path : String? = ""
    private val prefs by lazy { MLPreferences.getPreferences(context!!) }
    override fun getLayoutId(): Int {
        return R.layout.fragment_select_ringtone
    }

    override fun updateUI(savedInstanceState: Bundle?) {
        val rcv = requireView().findViewById<RecyclerView>(R.id.rcvRingtone)
        setUpRcv(rcv,adapter)
        // Read before the permission check so that both loaders can mark the saved item.
        path = prefs.getString("PREF_PATH_AUDIO", "")
        checkPermissionStorage()
        adapter.setListener(object : IItemRingtoneSelectedListener {
            override fun onRingtoneSelected(position: Int) {
                // Clears every item's flag before the new path is stored; notifyDataSetChanged at
                // the end redraws the list.
                resetAllList()
                path = adapter.getRingtone(position).path
                prefs.edit().putString("PREF_PATH_AUDIO",path).apply()
                // The `!!` throws if the tapped item has no path.
                AllInOneApplication.getInstance().playRingtone(path!!,false)
                adapter.notifyDataSetChanged()
            }
        })
        requireView().findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener { onBackPressed() }
    }

    override fun onStop() {
        super.onStop()
        // Stops any preview started by a tap, so the sound does not keep playing after the
        // fragment stops.
        AllInOneApplication.getInstance().stopRingtone()
    }

    /**
     * Loads the list only when READ_EXTERNAL_STORAGE is granted. On denial it shows a toast, and
     * the adapter never receives a list.
     */
    private fun checkPermissionStorage() {
        Dexter.withActivity(activity).withPermissions(Manifest.permission.READ_EXTERNAL_STORAGE)
            .withListener(object : MultiplePermissionsListener {
                override fun onPermissionsChecked(report: MultiplePermissionsReport) {
                    if (report.areAllPermissionsGranted()) {
                        getAllMediaMp3Files()
                    } else {
                        toast("Permission denied")
                    }
                }

                override fun onPermissionRationaleShouldBeShown(
                    permissions: MutableList<PermissionRequest>,
                    token: PermissionToken
                ) {
                    // Continues the request without showing any rationale to the user.
                    token.continuePermissionRequest()
                }
            }).check()
    }

    private fun getAllMediaMp3Files() {
        val listRingtone = mutableListOf<RingtoneModel>()
        val contentResolver = activity?.contentResolver
        val sourceUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
        val selection: String? = null
        val selectionArgs: Array<String>? = null
        val sortOrder: String? = null
        // A null projection returns all columns, and with no selection or sort order every
        // external audio row comes back in provider order. A null activity makes the resolver, and
        // so the cursor, null.
        val cursor = contentResolver?.query(sourceUri, null, selection, selectionArgs, sortOrder)
        if (cursor == null) {
            toast("Something Went Wrong.")
        } else if (!cursor.moveToFirst()) {
            toast("No Music Found on SD Card.")
        } else {
            val title: Int = cursor.getColumnIndex(MediaStore.Audio.Media.TITLE)
            val data: Int = cursor.getColumnIndex(MediaStore.Audio.Media.DATA)
            val idIndex: Int = cursor.getColumnIndex(MediaStore.Audio.Media._ID)
            do {
                val currentTitle: String = cursor.getString(title)
                val ringtoneModel = RingtoneModel()
                ringtoneModel.name = currentTitle
                ringtoneModel.path = cursor.getString(data)
                ringtoneModel.id = cursor.getString(idIndex)
                // Matching is case-sensitive because ignoreCase is false.
                ringtoneModel.isSelect = path.equals(ringtoneModel.path,false)
                listRingtone.add(ringtoneModel)
            } while (cursor.moveToNext())
        }
        // Runs on every branch, so ringtones are still appended when the audio query returned
        // nothing or failed.
        cursor?.close()
        getRingtone(listRingtone)
    }

    private fun getRingtone(listRingtone: MutableList<RingtoneModel>) {
        val manager = RingtoneManager(context)
        manager.setType(RingtoneManager.TYPE_RINGTONE)
        val cursor = manager.getCursor()
        // Ringtone cursor columns: 0 = id, 1 = title, 2 = base uri
        if (cursor.getCount() > 0 && cursor.moveToFirst()) {
            do {
                val ringtoneModel = RingtoneModel()
                ringtoneModel.name = cursor.getString(1)
                ringtoneModel.path = cursor.getString(2) + "/" + cursor.getString(0)
                ringtoneModel.id = cursor.getString(0)
                // Uses the same exact-path comparison as the audio rows, so a saved ringtone URI
                // is marked here.
                ringtoneModel.isSelect = path.equals(ringtoneModel.path,false)
                listRingtone.add(ringtoneModel)
            } while (cursor.moveToNext())
        }
        // The manager is local to this call, so nothing else reads or closes its cursor.
        cursor.close()
        // The adapter gets one list: audio files first, then ringtones.
        adapter.setListRingtone(listRingtone)
    }

    /**
     * Changes only the model flags; the caller must notify the adapter to redraw.
     */
    private fun resetAllList() {
        adapter.getListRingtone().forEach{
            it.isSelect = false
        }
    }
}
