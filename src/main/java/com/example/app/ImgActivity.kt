/*
 * Shows one image from a list, lets the user step back and forward through that list, shares the
 * current image, and sets up banners and an interstitial depending on adsRegion and yaShower.
 * onCreate reads pid, the post type, the starting id and the newline-separated id list from the
 * intent, then calls loadImages. loadImages sets imgType and fpName, recomputes the neighbours
 * through navImages and starts a Glide load into insImg. The share handler later reads imgType,
 * fpName and the drawable Glide placed in insImg, so it relies on loadImages having run first. Ad
 * pacing is shared through adsCounter and unixTime, which onCreate may reset and showMyAds stamps.
 */
package com.example.app

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.FileProvider
import ads.Stubs
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.gif.GifDrawable
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.request.target.Target.SIZE_ORIGINAL
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.google.android.ump.ConsentInformation
import com.google.android.ump.ConsentRequestParameters
import com.google.android.ump.UserMessagingPlatform
import com.orinexet.orthodoxy.R
import com.yandex.mobile.ads.banner.BannerAdSize
import com.yandex.mobile.ads.banner.BannerAdView
import com.yandex.mobile.ads.common.AdRequest as YAAdRequest
import com.yandex.mobile.ads.common.AdRequestConfiguration
import com.yandex.mobile.ads.common.AdRequestError
import com.yandex.mobile.ads.interstitial.InterstitialAd as YAInterstitialAd
import com.yandex.mobile.ads.interstitial.InterstitialAdLoadListener
import com.yandex.mobile.ads.interstitial.InterstitialAdLoader
import java.io.File
import java.io.FileOutputStream
import java.nio.Buffer
import java.nio.ByteBuffer
import java.util.concurrent.atomic.AtomicBoolean

@Suppress("DEPRECATION")
class ImgActivity : AppCompatActivity() {

    /**
     * Assigned only inside initializeMobileAdsSdk, so reading it before that runs throws
     * UninitializedPropertyAccessException.
     */
    lateinit var mAdView : AdView
    private var mInterstitialAd: InterstitialAd? = null

    private var pid = 0

    private var yAdView: BannerAdView? = null
    private var yAdView2: BannerAdView? = null
    private var yAdRequest: YAAdRequest? = null
    private var yAdRequest2: YAAdRequest? = null

    private var yaInterstitialAdLoader: InterstitialAdLoader? = null
    private var yaInterstitialAd: YAInterstitialAd? = null

    /**
     * Lets initializeMobileAdsSdk run once even though both the consent callback and the direct
     * check in onCreate may call it.
     */
    private val isMobileAdsInitializeCalled = AtomicBoolean(false)

    private lateinit var consentInformation: ConsentInformation

    private var yaAdsBanner = YA_banner_50

    private var imgId = ""
    /**
     * 1 means GIF, 2 means JPEG, 3 means an http image whose format is decided only when sharing,
     * from the drawable Glide produced.
     */
    private var imgType = 1
    /**
     * Name of the working file in the cache dir that sharing writes first and then copies under a
     * timestamped name.
     */
    private var fpName = "for_you.gif"
    private var imgUrl = ""

    private var navIdNext = ""
    private var navIdPrev = ""
    private var imagesStr = ""
    private var holiORpost = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_img)

        // Seconds since the epoch, truncated to Int; showMyAds stores this value into adsCounter.
        unixTime = (System.currentTimeMillis()/1000).toInt()

        // A stamped adsCounter expires after adsMinut seconds, e.g. adsCounter 1000, adsMinut 300,
        // unixTime 1300 gives 1300 <= 1300, so the counter resets to 0 and an interstitial may
        // load again.
        if (adsCounter + adsMinut <= unixTime) adsCounter = 0

        val shareBtn = findViewById<ImageView>(R.id.shareBtn)
        val insImg = findViewById<ImageView>(R.id.insImg)
        val imgNext = findViewById<ImageView>(R.id.imgNext)
        val imgBack = findViewById<ImageView>(R.id.imgBack)

        // && binds tighter than ||, so this reads (adsRegion == 2 and yaShower >= 1) or yaShower
        // == 3; every other case takes the consent branch below.
        if(adsRegion==2 && yaShower>=1 || yaShower==3) {
            yAdView = findViewById(R.id.banner_view)
            yAdView!!.setAdUnitId(yaAdsBanner)
            yAdView!!.setAdSize(BannerAdSize.inlineSize(this, displWidth, 50))
            yAdRequest = YAAdRequest.Builder().build()
            Stubs.doNothing()

            yAdView2 = findViewById(R.id.banner_view2)
            yAdView2?.setVisibility(View.VISIBLE)
            yAdView2?.setAdUnitId(YA_banner_50_100)
            yAdView2?.setAdSize(BannerAdSize.inlineSize(this, displWidth, 50))
            yAdRequest2 = YAAdRequest.Builder().build()
            if (yAdView2 != null) Stubs.doNothing()

            // The interstitial loader is set up only while the pacing counter is cleared.
            if (adsCounter == 0) {
                // Загрузка межстраничного объявления
                yaInterstitialAdLoader = InterstitialAdLoader(this).apply {
                    setAdLoadListener(object : InterstitialAdLoadListener {
                        override fun onAdLoaded(interstitialAd: YAInterstitialAd) {
                            yaInterstitialAd = interstitialAd
                        }

                        override fun onAdFailedToLoad(adRequestError: AdRequestError) {
                        }
                    })
                }
                AdRequestConfiguration.Builder(YA_banner_interstitial).build()
                Stubs.doNothing()
            }
        }
        else {
            // Consent is refreshed first; ads are initialised only once canRequestAds reports
            // true, either from this session's form or from consent stored earlier.
            consentInformation = UserMessagingPlatform.getConsentInformation(this)

            val params = ConsentRequestParameters.Builder().setTagForUnderAgeOfConsent(false).build()
            consentInformation.requestConsentInfoUpdate(
                this,
                params,
                {
                    UserMessagingPlatform.loadAndShowConsentFormIfRequired(
                        this@ImgActivity,

                        ) { loadAndShowError ->
                        // Use the error and consentInformation.canRequestAds() to determine if
                        // it is time to request ads.
                        // Check the user's consent choices.
                        if (consentInformation.canRequestAds()) {
                            initializeMobileAdsSdk()
                        }

                    }

                },
                { requestConsentError ->

                }
            )
            // Check if you can initialize the Google Mobile Ads SDK in parallel
            // while checking for new consent information. Consent obtained in
            // the previous session can be used to request ads.
            if (consentInformation.canRequestAds()) {
                initializeMobileAdsSdk()
            }
        }

        pid = intent.getIntExtra("pid", 0)
        // toString on a missing extra yields the text "null", which then ends up inside the image
        // URL path.
        holiORpost = intent.getStringExtra("ptp").toString()
        // Both ids are required; a missing extra throws a NullPointerException here.
        imgId = intent.getStringExtra("imgId")!!
        imagesStr = intent.getStringExtra("imagesStr")!!
        val cacheDir = cacheDir.toString()

        //загрузка первого изображения
        loadImages(imgId)

        //подготовка и вызов поделиться
        shareBtn.setOnClickListener {
            val imgName = "i" + System.currentTimeMillis()
            var imgName2 = ""
            var buff: FileOutputStream

            // For remote images the type is settled now: a GifDrawable's toString contains "gif",
            // so it is saved as GIF, anything else as JPEG; imgType keeps this value until the
            // next loadImages.
            if(imgType==3){
                if(insImg.drawable.toString().contains("gif")) imgType = 1
                else imgType = 2
            }

            if(imgType==1) {
                imgName2 = "$imgName.gif"

                // The cast holds only if Glide finished loading a GIF; before that the drawable
                // may be a different type.
                val gifDrawable = insImg.drawable as GifDrawable
                val byteBuffer: ByteBuffer = gifDrawable.buffer

                buff = FileOutputStream(File(cacheDir, fpName))
                // The whole backing buffer is copied; the duplicate keeps the drawable's own
                // position untouched, and clear sets position 0 and limit to capacity so get fills
                // all of bytes0.
                val bytes0 = ByteArray(byteBuffer.capacity())
                ((byteBuffer.duplicate() as Buffer).clear() as ByteBuffer).get(bytes0)
                buff.write(bytes0, 0, bytes0.size)
                buff.close()
            }
            else {
                imgName2 = "$imgName.jpg"

                val bimg = (insImg.drawable as BitmapDrawable).bitmap
                buff = FileOutputStream(File(cacheDir, fpName))
                // Quality 90 of 100; the bitmap is re-encoded, not copied from the source bytes.
                bimg.compress(Bitmap.CompressFormat.JPEG, 90, buff)
                buff.flush()
                buff.close()
            }

            // Overwrite is allowed, so repeated shares within the same millisecond name would
            // replace the earlier copy.
            File(cacheDir, fpName).copyTo(File(cacheDir, imgName2), true)

            val newFile = File("$cacheDir/$imgName2")
            // The authority must match a FileProvider declared in the manifest with this exact
            // name, or getUriForFile throws.
            val imgUri: Uri = FileProvider.getUriForFile(
                this,
                "$packageName.provider",
                newFile
            )

            val shareIntent = Intent()
            shareIntent.action = Intent.ACTION_SEND
            shareIntent.putExtra(Intent.EXTRA_STREAM, imgUri)
            shareIntent.type = "image/*"

            startActivity(Intent.createChooser(shareIntent, null))

            // Only the previously shared file is removed; the new one stays because the receiving
            // app reads it after startActivity returns.
            deleteTempImg(cacheDir, imgName2)
        }

        //листание изповданий вперёд
        imgNext.setOnClickListener {
            loadImages(navIdNext)
        }

        //листание изповданий назад
        imgBack.setOnClickListener {
            loadImages(navIdPrev)
        }
    }

    //удаление предыдущего временного изображения и запоминание нового
    fun deleteTempImg(fpDir: String, imgName: String){
        // Stores one name under delimg in mysettings; each call deletes the file named there, then
        // records the new name via apply, which writes asynchronously.
        val sPref = getSharedPreferences("mysettings", MODE_PRIVATE)
        if(sPref.contains("delimg")){
            val delimg = sPref.getString("delimg", "")
            if(delimg!="") {
                val delFile = File("${fpDir}/$delimg")
                if (delFile.exists()) delFile.delete()
            }
        }

        val ePref = sPref.edit()
        ePref.putString("delimg", imgName)
        ePref.apply()
    }

    //показ рекламы перед выходом
    override fun onBackPressed() {
        // Runs before super so the ad check happens while the activity is still alive.
        showMyAds()
        super.onBackPressed()
    }

    //для листания картинок по порядку
    fun navImages(){
        val imgNext: ImageView = findViewById(R.id.imgNext)
        val imgBack: ImageView = findViewById(R.id.imgBack)
        var imgNextTMP = ""
        var imgBackTMP = ""

        // все имеющие вес изображения с осного и доп.источника
        var riImages = imagesStr.split("\n").toTypedArray() //все
        // Ids saved for this pid under cat<pid> are split on ";" and placed ahead of the intent's
        // list, so they come first in paging order.
        val sPref = getSharedPreferences("upimgs", MODE_PRIVATE)
        if (sPref.contains("cat$pid")) {
            val savedImgs = sPref.getString("cat$pid", "")
            if (savedImgs != ""){
                riImages = savedImgs!!.split(";").toTypedArray() + riImages //все изображения из saved + основные
            }
        }
        val riLen = riImages.size - 1
        var n1 = 0

        // Neighbours of imgId, e.g. list a, b, c with imgId b gives back a and next c; if imgId
        // appears more than once the last match wins, and if it is absent both arrows are hidden.
        for (i in 0..riLen) {
            if (imgId == riImages[i]) {
                n1 = i - 1
                if (i != 0) imgBackTMP = riImages[n1]
                n1 = i + 1
                if (riLen != i) imgNextTMP = riImages[n1]
            }
        }

        // An empty neighbour id, whether from a list edge or from a blank entry, hides the arrow
        // and clears the stored target so loadImages ignores the click.
        if (imgBackTMP == "") {
            imgBack.visibility = View.INVISIBLE
            navIdPrev = ""
        } else {
            imgBack.visibility = View.VISIBLE
            navIdPrev = imgBackTMP
        }
        if (imgNextTMP == "") {
            imgNext.visibility = View.INVISIBLE
            navIdNext = ""
        } else {
            imgNext.visibility = View.VISIBLE
            navIdNext = imgNextTMP
        }
    }

    //загрузка изображений в искомые вьюшки помощью Glide
    fun loadImages(im: String){
        val shareBtn = findViewById<ImageView>(R.id.shareBtn)
        val preload = findViewById<ImageView>(R.id.preload)
        val insImg = findViewById<ImageView>(R.id.insImg)
        val cacheDir = cacheDir.toString()

        var ext = ""
        var imgUrl1 = ""

        // An empty id, as sent by a hidden arrow, leaves the current image and state unchanged.
        if(im!="") {
            imgId = im
            var imgIdToUri = imgId

            // The id must contain a dot, or im1[1] throws; a second segment of "1" marks a GIF,
            // anything else a JPEG.
            val im1 = im.split(".")

            if (im1[1] == "1") {
                imgType = 1
                fpName = "for_you.gif"
                imgUrl = "$cacheDir/for_you.gif"
                ext = ".gif"
            }
            else {
                imgType = 2
                fpName = "for_you.jpg"
                imgUrl = "$cacheDir/for_you.jpg"
                ext = ".jpg"
            }

            // Runs after imgId is updated so the arrows reflect the new image.
            navImages()

            // E.g. id abc.1 with pid 7 and post type p builds
            // myServerUrl/orthodoxy/app/cards/p/img/7/abc.gif.
            imgUrl1 = "${myServerUrl}/orthodoxy/app/cards/${holiORpost}/img/${pid}/${im1[0]}${ext}"

            // A full URL overrides the type chosen above and is loaded as given instead of the
            // built server path.
            if (im.contains("http")){
                imgType = 3
                fpName = "for_you.tmp"
                imgUrl = "$cacheDir/for_you.tmp"
                imgIdToUri = im
            }
            else imgIdToUri = imgUrl1

            shareBtn.visibility = View.INVISIBLE
            preload.visibility = View.VISIBLE
            Glide
                .with(this)
                .load(R.drawable.preload)
                .into(preload)

            // The share button stays hidden until the image is ready; both listener methods return
            // false so Glide still sets the result or error itself, and on failure the spinner
            // stays visible. SIZE_ORIGINAL keeps the full resolution, which sharing then writes
            // out.
            Glide
                .with(this)
                .load(imgIdToUri)
                .listener(object : RequestListener<Drawable> {

                    override fun onResourceReady(
                        resource: Drawable,
                        model: Any,
                        target: Target<Drawable>?,
                        dataSource: DataSource?,
                        isFirstResource: Boolean
                    ): Boolean {
                        shareBtn.visibility = View.VISIBLE
                        preload.visibility = View.INVISIBLE
                        return false
                    }

                    override fun onLoadFailed(
                        e: GlideException?,
                        model: Any?,
                        target: Target<Drawable>?,
                        isFirstResource: Boolean
                    ): Boolean {
                        return false
                    }

                })
                .override(SIZE_ORIGINAL, SIZE_ORIGINAL)
                .into(insImg)
        }
    }

    fun showMyAds(){
        // Acts only once per pacing window; setting adsCounter to unixTime blocks further attempts
        // until onCreate sees adsMinut seconds pass. The region test differs from the one in
        // onCreate: here yaShower must be 2 with region 2, or 3.
        if(adsCounter == 0) {
            if(yaShower==3 || (yaShower==2 && adsRegion==2)) {
                if (yaInterstitialAd != null) {
                    Stubs.doNothing()
                    adsCounter = unixTime
                }
            }
        }
    }

    //MOB-ADS
    private fun initializeMobileAdsSdk() {
        // getAndSet returns the old value, so every call after the first returns here.
        if (isMobileAdsInitializeCalled.getAndSet(true)) {
            return
        }

        mAdView = findViewById(R.id.adView)
        AdRequest.Builder().build()
        Stubs.doNothing()

        //загрузка Мес.реб. здесь
        if(adsCounter == 0) {
            AdRequest.Builder().build()
            getString(R.string.ads_interstitial)
            val loadCallback = object : InterstitialAdLoadCallback() {
                override fun onAdLoaded(interstitialAd: InterstitialAd) {
                    mInterstitialAd = interstitialAd
                }
            }
            Stubs.doNothing()
        }
    }
    //END MOB-ADS
}
