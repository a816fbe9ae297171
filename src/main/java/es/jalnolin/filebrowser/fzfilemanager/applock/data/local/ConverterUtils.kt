package es.jalnolin.filebrowser.fzfilemanager.applock.data.local

import androidx.room.TypeConverter
import java.util.Date

/**
 * AppDatabase's type converters. The file_detail columns are all plain types; Room needs at least
 * one converter in a class named by @TypeConverters.
 */
class ConverterUtils {
    @TypeConverter
    fun fromTimestamp(value: Long?): Date? = value?.let { Date(it) }

    @TypeConverter
    fun toTimestamp(date: Date?): Long? = date?.time
}
