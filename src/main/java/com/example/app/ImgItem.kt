/*
 * Holds one picture entry and builds its thumbnail address from shared server values.
 */
package com.example.app

data class ImgItem(
    val imID: Int,
    val tp: Int,
    val imgUrl: String,
    val imgId:String
){
    // адрес миниатюры на сервере
    val imageUrl = "${myServerUrl}/orthodoxy/app/cards/$holiORpost2/tumb/${imgUrl}.jpg"
}
