package es.jalnolin.filebrowser.fzfilemanager.applock.di

import androidx.room.Room
import com.google.gson.Gson
import com.utils.SchedulerProvider
import es.jalnolin.filebrowser.fzfilemanager.applock.data.AppDataManager
import es.jalnolin.filebrowser.fzfilemanager.applock.data.DataManager
import es.jalnolin.filebrowser.fzfilemanager.applock.data.local.AppDatabase
import es.jalnolin.filebrowser.fzfilemanager.applock.data.local.AppDbHelper
import es.jalnolin.filebrowser.fzfilemanager.applock.data.local.DbHelper
import es.jalnolin.filebrowser.fzfilemanager.applock.data.local.prefs.AppPrefsHelper
import es.jalnolin.filebrowser.fzfilemanager.applock.data.local.prefs.PrefsHelper
import es.jalnolin.filebrowser.fzfilemanager.applock.ui.chooseapp.system.SystemViewModel
import es.jalnolin.filebrowser.fzfilemanager.applock.ui.chooseapp.user.UserViewModel
import es.jalnolin.filebrowser.fzfilemanager.applock.ui.home.HomeViewModel
import es.jalnolin.filebrowser.fzfilemanager.applock.ui.left.LeftViewModel
import es.jalnolin.filebrowser.fzfilemanager.applock.ui.main.MainViewModel
import es.jalnolin.filebrowser.fzfilemanager.applock.ui.setting.SettingViewModel
import es.jalnolin.filebrowser.fzfilemanager.applock.ui.setting.audio.AudioSettingViewModel
import es.jalnolin.filebrowser.fzfilemanager.applock.ui.setting.ringtone.SelectRingtoneViewModel
import es.jalnolin.filebrowser.fzfilemanager.applock.ui.setting.security.SecuritySettingViewModel
import es.jalnolin.filebrowser.fzfilemanager.hide.images.ImageViewModel
import es.jalnolin.filebrowser.fzfilemanager.home.menu.MenuHomeViewModel
import org.koin.android.ext.koin.androidContext
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.module.Module
import org.koin.dsl.module
import uk.co.chrisjenx.calligraphy.CalligraphyConfig

private const val DATABASE_NAME = "file_manager.db"
private const val PREFS_NAME = "file_manager_prefs"

/**
 * The app's Koin definitions: data layer, helpers and every view model with its constructor.
 */
fun getAntitheftModule(): Module = module {
    single { Gson() }
    single { CalligraphyConfig.Builder().setFontAttrId(uk.co.chrisjenx.calligraphy.R.attr.fontPath).build() }
    single { SchedulerProvider() }
    single { Room.databaseBuilder(androidContext(), AppDatabase::class.java, DATABASE_NAME).build() }
    single<DbHelper> { AppDbHelper(get()) }
    single<PrefsHelper> { AppPrefsHelper(androidContext(), PREFS_NAME, get()) }
    single<DataManager> { AppDataManager(get(), get()) }
    viewModel { MainViewModel(get(), get()) }
    viewModel { UserViewModel(get(), get()) }
    viewModel { SystemViewModel(get(), get()) }
    viewModel { HomeViewModel(get(), get()) }
    viewModel { ImageViewModel(get(), get()) }
    viewModel { MenuHomeViewModel(get(), get()) }
    viewModel { LeftViewModel(get(), get()) }
    viewModel { SettingViewModel(get(), get()) }
    viewModel { AudioSettingViewModel(get(), get()) }
    viewModel { SelectRingtoneViewModel(get(), get()) }
    viewModel { SecuritySettingViewModel(get(), get()) }
}
