/*
 * Banner record returned by fetchBanners, holding an image, a link, a section and a pair of
 * from/until dates.
 */
package com.weldato.salve.models

import java.io.Serializable
import java.util.Date

data class Banner(
    var id:String?,
    var name:String?,
    var image:String?,
    var link:String?,
    var section:String?,
    var description:String?,
    var from_date:Date?,
    var until_date:Date?
) : Serializable
