package es.jalnolin.filebrowser.fzfilemanager.filemanager.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

public class SharedPreferencesUtils {

    private static final String NAME = "FILE_MANAGER_";
    private static SharedPreferences mPref;

    /**
     * The cmd in shared preferences
     */
    public enum Cmd {
        INIT("null"),;

        private String mDefault;

        Cmd(String s) {
            mDefault = s;
        }

        public String getDefault() {
            return mDefault;
        }
    }

    public static void init(Context context) {
        mPref = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    /**
     * set the value of a command
     *
     * @param c     the cmd
     * @param value the value
     */
    public static void set(Cmd c, String value) {
        if (mPref != null) {
            Editor editor = mPref.edit();
            editor.putString(c.toString(), value);
            editor.commit();
        }
    }

    /**
     * get the value of a command
     *
     * @param c the cmd
     * @return the value
     */
    public static String getCmd(Cmd c) {
        if (mPref == null || !mPref.contains(c.name())) {
            Editor editor = mPref.edit();
            editor.putString(c.toString(), c.getDefault());
            editor.commit();
        }
        return mPref.getString(c.toString(), "null");
    }

    /**
     * set the value of a custom key
     *
     * @param key   the key
     * @param value the value
     */
    public static void setString(String key, String value) {
        if (key == null) {
            return;
        }
        if (mPref != null) {
            Editor editor = mPref.edit();
            editor.putString(key, value);
            editor.commit();
        }
    }

    /**
     * get the value of a custom key
     *
     * @param key the key
     * @return the value
     */
    public static String getString(String key) {
        if (mPref == null || !mPref.contains(key)) {
            Editor editor = mPref.edit();
            editor.putString(key, null);
            editor.commit();
        }
        return mPref.getString(key, null);
    }

    public static String getString(String key, String defaultString) {
        if (mPref == null || !mPref.contains(key)) {
            Editor editor = mPref.edit();
            editor.putString(key, defaultString);
            editor.commit();
        }
        return mPref.getString(key, defaultString);
    }

    /**
     * set the value of a custom key
     *
     * @param key   the key
     * @param value the value, boolean
     */
    public static void setBoolean(String key, boolean value) {
        if (key == null) {
            return;
        }
        if (mPref != null) {
            Editor editor = mPref.edit();
            editor.putBoolean(key, value);
            editor.commit();
        }
    }

    /**
     * get the value of a custom key
     * <br> If key-value isn't exists -> return default(false)
     *
     * @param key the key
     * @return the value
     */
    public static boolean getBoolean(String key) {
        if (mPref == null || !mPref.contains(key)) {
            Editor editor = mPref.edit();
            editor.putBoolean(key, false);
            editor.commit();
        }
        return mPref.getBoolean(key, false);
    }

    public static boolean getBoolean(String key, boolean defaultBoolean) {
        if (mPref == null || !mPref.contains(key)) {
            Editor editor = mPref.edit();
            editor.putBoolean(key, defaultBoolean);
            editor.commit();
        }
        return mPref.getBoolean(key, defaultBoolean);
    }

    /**
     * set the value of a custom key
     *
     * @param key   the key
     * @param value the value, integer
     */
    public static void setInt(String key, int value) {
        if (key == null) {
            return;
        }
        if (mPref != null) {
            Editor editor = mPref.edit();
            editor.putInt(key, value);
            editor.commit();
        }
    }

    /**
     * get the value of a custom key
     * <br> If key-value isn't exists -> stores and returns defaultInt
     *
     * @param key the key
     * @return the value, integer
     */
    public static int getInt(String key, int defaultInt) {
        if (mPref == null || !mPref.contains(key)) {
            Editor editor = mPref.edit();
            editor.putInt(key, defaultInt);
            editor.commit();
        }
        return mPref.getInt(key, defaultInt);
    }

    /**
     * set the value of a custom key
     *
     * @param key   the key
     * @param value the value, float
     */
    public static void setFloat(String key, float value) {
        if (key == null) {
            return;
        }
        if (mPref != null) {
            Editor editor = mPref.edit();
            editor.putFloat(key, value);
            editor.commit();
        }
    }

    /**
     * get the value of a custom key
     * <br> If key-value isn't exists -> stores and returns defaultFloat
     *
     * @param key the key
     * @return the value, float
     */
    public static float getFloat(String key, float defaultFloat) {
        if (mPref == null || !mPref.contains(key)) {
            Editor editor = mPref.edit();
            editor.putFloat(key, defaultFloat);
            editor.commit();
        }
        return mPref.getFloat(key, defaultFloat);
    }

    public static boolean isShowViewTypeList(Context context) {
        if (context != null)
            return context.getSharedPreferences(NAME, Context.MODE_PRIVATE).getBoolean("isShowViewTypeList", true);
        else return true;
    }

    public static void setIsShowViewTypeList(Context context, boolean isShowViewTypeList) {
        Editor editor = context.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit();
        editor.putBoolean("isShowViewTypeList", isShowViewTypeList);
        editor.commit();
    }
    public static String getTypeSort(Context context) {
        if (context != null)
            return context.getSharedPreferences(NAME, Context.MODE_PRIVATE).getString("TypeSort", "0");
        else return "0";
    }

    public static void setTypeSort(Context context, String typeSort) {
        Editor editor = context.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit();
        editor.putString("TypeSort", typeSort);
        editor.commit();
    }

    public static String getDSort(Context context) {
        if (context != null)
            return context.getSharedPreferences(NAME, Context.MODE_PRIVATE).getString("getDSort", "0");
        else return "0";
    }

    public static void setDSort(Context context, String dSort) {
        Editor editor = context.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit();
        editor.putString("getDSort", dSort);
        editor.commit();
    }
    public static boolean isShowCofirmEncrypt(Context context) {
        if (context != null)
            return context.getSharedPreferences(NAME, Context.MODE_PRIVATE).getBoolean("isShowCofirmEncrypt", true);
        else return true;
    }

    public static void setIsShowCofirmEncrypt(Context context, boolean isShowCofirmEncrypt) {
        Editor editor = context.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit();
        editor.putBoolean("isShowCofirmEncrypt", isShowCofirmEncrypt);
        editor.commit();
    }
    public static String getPasswordEncrypt(Context context) {
        if (context != null)
            return context.getSharedPreferences(NAME, Context.MODE_PRIVATE).getString("PasswordEncrypt", "");
        else return "";
    }

    public static void setPasswordEncrypt(Context context, String passwordEncrypt) {
        Editor editor = context.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit();
        editor.putString("PasswordEncrypt", passwordEncrypt);
        editor.commit();
    }
    public static String getBookMark(Context context) {
        if (context != null)
            return context.getSharedPreferences(NAME, Context.MODE_PRIVATE).getString("BookMark", "");
        else return "";
    }

    public static void setBookMark(Context context, String bookMark) {
        Editor editor = context.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit();
        editor.putString("BookMark", bookMark);
        editor.apply();
    }
}
