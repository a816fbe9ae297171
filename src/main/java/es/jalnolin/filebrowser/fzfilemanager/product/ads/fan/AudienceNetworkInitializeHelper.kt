/*
 * Starts the Audience Network SDK only when it is not already initialized. The listener it
 * registers logs the initialization result message under the FBAudienceNetwork tag.
 */
package es.jalnolin.filebrowser.fzfilemanager.product.ads.fan

import android.content.Context
import android.util.Log

import com.facebook.ads.AudienceNetworkAds

class AudienceNetworkInitializeHelper : AudienceNetworkAds.InitListener {

    override fun onInitialized(result: AudienceNetworkAds.InitResult) {
        Log.d("FBAudienceNetwork", result.message)
    }

    companion object {

        internal fun initialize(context: Context) {
            // Once the SDK reports itself initialized, later calls skip building settings and
            // registering another listener.
            if (!AudienceNetworkAds.isInitialized(context)) {
                AudienceNetworkAds.buildInitSettings(context)
                   .withInitListener(AudienceNetworkInitializeHelper()).initialize()
            }
        }
    }
}
