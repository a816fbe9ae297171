package es.jalnolin.filebrowser.fzfilemanager.applock.utils

object KUtil {
    /** Request code of the create-pattern screen; the callers' onActivityResult test 48. */
    private const val PATTERN_CODE = 48

    /**
     * [which] numbers a pattern request of a screen that starts several; -1 is the plain one (48).
     */
    @JvmStatic
    fun getPatternCode(which: Int): Int = PATTERN_CODE + which + 1
}
