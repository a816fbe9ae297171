package es.jalnolin.filebrowser.fzfilemanager.applock.utils.event

import com.google.android.gms.ads.formats.UnifiedNativeAd

/**
 * The application's batch of native ads finished loading (possibly empty).
 */
class EventLoadAd(val nativeAds: List<UnifiedNativeAd>)
