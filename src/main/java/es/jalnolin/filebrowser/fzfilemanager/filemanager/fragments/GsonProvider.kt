/*
 * Resolves a Gson instance from Koin's root scope on each invoke, using the qualifier and
 * parameters given at construction. A null for either leaves Koin's default lookup in place.
 */
package es.jalnolin.filebrowser.fzfilemanager.filemanager.fragments

import android.content.ComponentCallbacks
import com.google.gson.Gson
import org.koin.android.ext.android.getKoin
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

internal class GsonProvider(
    private val callbacks: ComponentCallbacks,
    private val qualifier: Qualifier?,
    private val parameters: ParametersDefinition?
) : Function0<Gson> {
    override operator fun invoke(): Gson {
        return callbacks.getKoin().rootScope.get(Gson::class, qualifier, parameters)
    }
}
