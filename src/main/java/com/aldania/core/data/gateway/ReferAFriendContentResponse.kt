/*
 * Holds the refer-a-friend page content that Gson parses from a gateway JSON response; every field
 * is nullable and defaults to null, so absent keys leave them null.
 */
package com.aldania.core.data.gateway

import com.google.gson.annotations.SerializedName
import com.aldania.core.data.gdc.GdcGatewayResponse

class ReferAFriendContentResponse(
    @SerializedName("PageUrl")
    val pageurl:String? =null,
    @SerializedName("CallsToAction")
    val callsToAction:CallsToAction? =null ) : GdcGatewayResponse() {

    /**
     * page has no SerializedName, so it binds to a JSON key named page.
     */
    class CallsToAction(
        @SerializedName("mobile_menu_cta")
        val mobileMenuCTA:MobileMenuCTA ?=null,
        @SerializedName("mobile_tile_cta")
        val mobileTileCTA:MobileTileCTA ?=null,
        val page:Page ?=null
    )

    class Page(
        val title:String ?=null)

    class MobileMenuCTA(
        val message:String ?=null)

    class MobileTileCTA(
        val headline:String ?=null,
        val image:String ?=null,
        val message:String ?=null)
}
