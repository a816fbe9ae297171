/*
 * Merges the database and preferences contracts into one type, so callers need only a single
 * dependency.
 */
package es.jalnolin.filebrowser.fzfilemanager.applock.data

import es.jalnolin.filebrowser.fzfilemanager.applock.data.local.DbHelper
import es.jalnolin.filebrowser.fzfilemanager.applock.data.local.prefs.PrefsHelper

interface DataManager: DbHelper, PrefsHelper
