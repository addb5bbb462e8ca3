/*
 * Fills a RecyclerView of ImgItem cards. Each row inflates item_image and sizes its image view
 * from a shared size value. The row then shows either the picture loaded through Glide or, for the
 * item whose imID equals adsPosition+1, a banner container in place of the picture. Banner setup
 * writes to shared top-level state (yAdView5, yAdRequest5, bannerZagruzen), not to holder fields.
 * Clicks go to Callback with the item at the holder's current adapter position.
 */
package com.example.app

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.orinexet.orthodoxy.R
import com.yandex.mobile.ads.banner.BannerAdSize
import com.yandex.mobile.ads.banner.BannerAdView
import com.yandex.mobile.ads.common.AdRequest
import ads.Stubs

class ImagesAdapter(
    private val context: Context,
    private val kartinki: List<ImgItem>,
    val callback: Callback
) : RecyclerView.Adapter<ImagesAdapter.ViewHolder>() {

    interface Callback {
        fun onItemClicked(item: ImgItem)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_image, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int = kartinki.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(kartinki[position])
    }

    /**
     * Inner, so the holder reads the adapter's context, kartinki list and callback directly.
     */
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(imga: ImgItem) {
            val imgview: ImageView = itemView.findViewById(R.id.ivProfile)
            val myImgTp: TextView = itemView.findViewById(R.id.imgtp)

            val insAds: LinearLayout = itemView.findViewById(R.id.insAds)
            val ads_viewd: BannerAdView = itemView.findViewById(R.id.banner_view)

            // Width and height both take imgNewSize, so every image cell is square.
            imgview.layoutParams.width=imgNewSize
            imgview.layoutParams.height=imgNewSize

            // на позиции рекламы вместо картинки показывается баннер
            if(imga.imID==adsPosition+1) {
                imgview.visibility = View.GONE
                insAds.visibility = View.VISIBLE
                myImgTp.visibility = View.GONE
                // The banner is configured once for each holder's view that shows the ad position;
                // rebinding the same view leaves it as it is.
                if (!bannerZagruzen || yAdView5 !== ads_viewd) {
                    // Setup runs when adsRegion is 2 and yaShower is at least 1, or when yaShower
                    // is 3 in any region; for example, adsRegion 1 with yaShower 2 skips it.
                    if ((adsRegion == 2 && yaShower >= 1) || yaShower == 3) {
                        yAdView5 = ads_viewd
                        yAdView5?.adUnitId = YA_banner_50_100
                        yAdView5?.adSize =
                            BannerAdSize.inlineSize(context, displWidth, 100)
                        yAdRequest5 = AdRequest.Builder().build()
                        Stubs.doNothing()
                        bannerZagruzen = true
                    }
                }
            }else {
                // A recycled view may have been the ad row, so both the picture and the ad
                // container are reset here.
                imgview.visibility = View.VISIBLE
                insAds.visibility = View.GONE

            }

            // This also runs for the ad item, so a nonzero tp makes the label visible again there.
            if (imga.tp==0)  myImgTp.visibility=View.GONE
            else myImgTp.visibility=View.VISIBLE

            // An imID of -1 gets the whit drawable instead of a network image; the click listener
            // below is still attached.
            if (imga.imID==-1){
                Glide.with(context)
                    .load(R.drawable.whit)
                    .into(imgview)
            } else {
                // The default source is the thumbnail address that ImgItem builds.
                var itmImgUrl=imga.imageUrl
                // imgId может содержать полный адрес изображения
                if (imga.imgId.contains("http")){
                    itmImgUrl = imga.imgId
                }

                Glide.with(context)
                    .load(itmImgUrl)
                    .apply(
                        RequestOptions()
                            .placeholder(R.drawable.preload2)
                            .error(R.drawable.errorimg)
                    )
                    .centerCrop()
                    .into(imgview)
            }
            itemView.setOnClickListener {
                // The -1 check skips clicks while the holder has no position; the item is read
                // from the list at click time, not taken from the bound imga.
                if (adapterPosition!=-1) callback.onItemClicked(kartinki[adapterPosition])
            }
        }
    }
}
