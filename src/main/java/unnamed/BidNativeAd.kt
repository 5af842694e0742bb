/*
 * Loads and shows one native ad through the Mintegral SDK, on either a bidding or a direct path
 * chosen by adConfig.isBidding. On the bidding path, doLoadAd builds an MBBidNativeHandler and
 * requestBidToken runs a BidManager bid; a successful bid stores the response, sets revenue and
 * passes the bid token to bidLoad. On the direct path, an MBNativeHandler loads at once. Both
 * handlers report back through the NativeAdListener callbacks, where onAdLoaded keeps the first
 * campaign. initPlacement later uses that campaign and the ready flag to inflate the layout and
 * bind the ad views, and cleanAd drops the campaign and empties the container.
 */
package unnamed

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.android.gz.ad.R
import com.mbridge.msdk.mbbid.out.BidListennning
import com.mbridge.msdk.mbbid.out.BidManager
import com.mbridge.msdk.mbbid.out.BidResponsed
import com.mbridge.msdk.nativex.view.MBMediaView
import com.mbridge.msdk.out.Campaign
import com.mbridge.msdk.out.Frame
import com.mbridge.msdk.out.MBBidNativeHandler
import com.mbridge.msdk.out.MBNativeHandler
import com.mbridge.msdk.out.NativeListener
import com.mbridge.msdk.widget.MBAdChoice
import com.bumptech.glide.Glide as ImageLoader

class BidNativeAd(
    val adConfig: AdConfig, adZoneId: String, listener: BaseAdPlatform
) : BidAd(adConfig, adZoneId, listener), NativeListener.NativeAdListener {

    var bidNativeHandler: MBBidNativeHandler? = null
    var nativeHandler: MBNativeHandler? = null
    var campaign: Campaign? = null

    /**
     * Returns true only when the ad is ready, a container view and a campaign exist, and binding
     * succeeds; any exception goes to onShowError and yields false.
     */
    override fun initPlacement(adContainer: AdContainer, context: Context?): Boolean {
        super.initPlacement(adContainer, context)
        Logger.log(fc2.LRU(byteArrayOf(), byteArrayOf()), "unitId=$zoneId adType=${adConfig.adType} zoneId=$adZoneId start showAd")
        return try {
            if (!readyFlag.get()) {
                onNotReady(fc2.LRU(byteArrayOf(), byteArrayOf()))
                return false
            }
            // The ready flag is cleared before showing, so a second call without a fresh load
            // fails through onNotReady.
            readyFlag.set(false)
            val response = bidResponsed
            // requestBidToken stores this response after a successful bid; when it is null, no win
            // notice is sent.
            if (null != response) {
                Logger.log(
                    fc2.LRU(byteArrayOf(), byteArrayOf()),
                    "unitId=$zoneId adType=${adConfig.adType} zoneId=$adZoneId bid feedback-${adContainer.bidToken}"
                )
                response.sendWinNotice(context)
            }

            val bannerContainer = adContainer.viewGroup
            // When either is missing, the result is false, but the ready flag stays cleared.
            if (null != bannerContainer && null != campaign) {
                Logger.log(fc2.LRU(byteArrayOf(), byteArrayOf()), "nativeViewId:${adContainer.layoutId}")
                recordStartTime()

                // The layout is inflated without a parent and added to the container by
                // addBannerView, and bindCampaignView then looks up its views inside
                // bannerContainer.
                val view = LayoutInflater.from(context).inflate(adContainer.layoutId, null) as ViewGroup
                addBannerView(bannerContainer, view)
                // A null context makes this throw, and the catch below turns that into onShowError
                // and false.
                bindCampaignView(campaign!!, bannerContainer, context!!)
                reportIncome(fc2.LRU(byteArrayOf(), byteArrayOf()))
                true
            } else false
        } catch (e: Exception) {
            onShowError(fc2.LRU(byteArrayOf(), byteArrayOf()), e)
            false
        }
    }

    /**
     * The unit id comes from adConfig.extras; the cast throws when the entry is absent or not a
     * String.
     */
    override fun doLoadAd(context: Context) {
        val params = adConfig.extras ?: emptyMap()
        val unitId = params[fc2.LRU(byteArrayOf(), byteArrayOf())] as String
        Logger.log(fc2.LRU(byteArrayOf(), byteArrayOf()), "unitId=$zoneId adType=${adConfig.adType} zoneId=$adZoneId start load, bidding:${adConfig.isBidding}")
        if (adConfig.isBidding) {
            // The bid handler is created before requesting the token, so the bid success callback
            // can call bidLoad on it.
            val nativeProperties = MBBidNativeHandler.getNativeProperties(unitId, adConfig.zoneId)
            bidNativeHandler = MBBidNativeHandler(nativeProperties, context).apply {
                setAdListener(this@BidNativeAd)
            }
            requestBidToken()
        } else {
            // The loading flag is set only on this direct path here.
            this.loadingFlag.set(true)
            val nativeProperties = MBNativeHandler.getNativeProperties(unitId, adConfig.zoneId)
            nativeHandler =  MBNativeHandler(nativeProperties, context).apply {
                setAdListener(this@BidNativeAd)
            }
            nativeHandler!!.load()
        }
    }

    /**
     * Runs the base cleanup first, then forgets the campaign, removes the shown views and reports
     * the close.
     */
    override fun cleanAd(destroyLoader: Boolean) {
        Logger.log(fc2.LRU(byteArrayOf(), byteArrayOf()), "unitId=$zoneId adType=${adConfig.adType} zoneId=$adZoneId cleanAd")
        super.cleanAd(destroyLoader)
        campaign = null
        this.container?.viewGroup?.removeAllViews()
        onClose()
    }

    /**
     * Bids for the unit; success leads to bidLoad with the returned token, and both failure cases
     * report load failure code 306.
     */
    private fun requestBidToken() {
        Logger.log(fc2.LRU(byteArrayOf(), byteArrayOf()), "unitId=$zoneId adType=${adConfig.adType} zoneId=$adZoneId start get bid token")
        val unitId = (adConfig.extras ?: emptyMap())[fc2.LRU(byteArrayOf(), byteArrayOf())] as String
        val bidManager = BidManager(unitId, adConfig.zoneId).apply {
            setBidListener(object : BidListennning {
                override fun onFailed(errMsg: String?) {
                    Logger.log(
                        fc2.LRU(byteArrayOf(), byteArrayOf()),
                        "unitId=$zoneId adType=${adConfig.adType} zoneId=$adZoneId bid failed: $errMsg"
                    )
                    onLoadFailed(306, errMsg?:"")
                }

                override fun onSuccessed(response: BidResponsed?) {
                    if (null != response) {
                        bidResponsed = response
                        // Revenue is given as price/1000 and price, for example a price of 2.5
                        // gives 0.0025 and 2.5.
                        val price = response.price.toDouble()
                        setRevenue(price/1000, price)
                        // The bid token is kept in extraInfo and passed on to bidLoad.
                        extraInfo = response.bidToken
                        Logger.log(fc2.LRU(byteArrayOf(), byteArrayOf()), "unitId=$zoneId adType=${adConfig.adType} zoneId=$adZoneId$price")
                        bidNativeHandler?.bidLoad(extraInfo)
                    } else {
                        Logger.log(
                            fc2.LRU(byteArrayOf(), byteArrayOf()),
                            "unitId=$zoneId adType=${adConfig.adType} zoneId=$adZoneId bid success, but BidResponsed is null, go to preLoad"
                        )
                        onLoadFailed(306, fc2.LRU(byteArrayOf(), byteArrayOf()))
                    }
                }
            })
        }
        bidManager.bid()
    }

    override fun onLoggingImpression(adSource: Int) {
        Logger.log(fc2.LRU(byteArrayOf(), byteArrayOf()), "${adConfig.adType} resource load success, ids:$adSource")
    }

    override fun onAdLoadError(message: String?) {
        // Uses the failCode kept by the base class, with an empty message when the SDK gives none.
        onLoadFailed(this.failCode, message?:"")
    }

    override fun onAdLoaded(list: MutableList<Campaign>?, adType: Int) {
        // Only the first campaign is kept; a null or empty list reports a load failure, tracks an
        // event and notifies error 307.
        if (null != list && list.isNotEmpty()) {
            Logger.log(fc2.LRU(byteArrayOf(), byteArrayOf()), "${adConfig.adType} resource load success, ids:$list")
            this.campaign = list[0]
            handleAdLoaded()
        } else {
            onLoadFailed(failCode, "${adConfig.adType} no have campaign list")
            trackEvent(fc2.LRU(byteArrayOf(), byteArrayOf()), fc2.LRU(byteArrayOf(), byteArrayOf()))
            notifyError(307, fc2.LRU(byteArrayOf(), byteArrayOf()))
        }
    }

    override fun onAdClick(campaign: Campaign) {
        Logger.log(fc2.LRU(byteArrayOf(), byteArrayOf()), "${adConfig.adType} click, Campaign:$campaign")
        // Revenue is tracked before the click is forwarded to the listener.
        trackRevenue()
        listener?.onAdClicked(adInfo)
    }

    override fun onAdFramesLoaded(list: MutableList<Frame>?) {
        Logger.log(fc2.LRU(byteArrayOf(), byteArrayOf()), "${adConfig.adType} onAdFramesLoaded")
    }

    /**
     * The layout must contain imageView, mvMediaView, mvAdChoice and title, or the non-null
     * assertions throw; the mvCta button is optional.
     */
    fun bindCampaignView(campaign: Campaign, bannerContainer: ViewGroup, context: Context) {
        val iconView = bannerContainer.findViewById<ImageView>(R.id.imageView)!!
        val mvMedia = bannerContainer.findViewById<MBMediaView>(R.id.mvMediaView)!!
        val adChoice = bannerContainer.findViewById<MBAdChoice>(R.id.mvAdChoice)!!
        val cta = bannerContainer.findViewById<Button>(R.id.mvCta)
        Logger.log(fc2.LRU(byteArrayOf(), byteArrayOf()), "${campaign.adchoiceSizeHeight}/${campaign.adchoiceSizeWidth}")
        adChoice.setCampaign(campaign)
        mvMedia.setNativeAd(campaign)
        if (null != cta) {
            cta.text = campaign.adCall
        }
        // The icon is loaded and the container registered only when the image URL is non-empty;
        // registration goes to whichever handler matches isBidding.
        if (!TextUtils.isEmpty(campaign.imageUrl)) {
            ImageLoader.with(context).load(campaign.imageUrl).into(iconView)
            if (adConfig.isBidding) {
                bidNativeHandler?.registerView(bannerContainer, campaign)
            } else nativeHandler?.registerView(bannerContainer, campaign)
        }

        val clickListener = bannerContainer.findViewById<TextView>(R.id.title)!!
        clickListener.text = campaign.appName
        // A second registration passes the container and title as the click views for this
        // campaign.
        val adViewClickListener: MutableList<View> = ArrayList()
        adViewClickListener.add(bannerContainer)
        adViewClickListener.add(clickListener)
        if (adConfig.isBidding) {
            bidNativeHandler?.registerView(bannerContainer, adViewClickListener, campaign)
        } else nativeHandler?.registerView(bannerContainer, adViewClickListener, campaign)
    }
}
