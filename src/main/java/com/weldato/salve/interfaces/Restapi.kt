/*
 * Declares the client's HTTP endpoints for Retrofit: each method maps to one GET or POST route and
 * returns an RxJava Observable, so a request runs only when subscribed and the parsed body arrives
 * through onNext. Chat rooms are fetched by history, members, owner, location or trending status,
 * while the other calls post tokens and feedback, read Q&A and banners, and delete an account.
 */
package com.weldato.salve.interfaces

import com.weldato.salve.models.Banner
import com.weldato.salve.models.ChatHistoryMessage
import com.weldato.salve.models.ChatRoom
import com.weldato.salve.models.ChatRoomMembers
import com.weldato.salve.models.CreateChatRoomResponse
import com.weldato.salve.models.CreateRoomBody
import com.weldato.salve.models.DeleteAccountResponse
import com.weldato.salve.models.SendFeedbackBody
import com.weldato.salve.models.SendFeedbackResponse
import com.weldato.salve.models.UpdateTokenBody
import com.weldato.salve.models.UpdateTokenResponse
import com.weldato.salve.models.qa.QAResponse

import io.reactivex.Observable

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path

interface Restapi {

    /**
     * Routes begin with a slash, so Retrofit resolves them from the base URL's host root and drops
     * any path the base URL carries.
     */
    @GET("/client/chatHistory/{id}")
    fun getChatRoomHistory(
        @Path("id")
        chatRoomId:String?
    ) : Observable<List<ChatHistoryMessage>>

    @POST("/client/createRoom")
    fun saveChatRoom(
        @Body createRoomBody : CreateRoomBody
    ) : Observable<CreateChatRoomResponse>

    @GET("/client/getMyActiveRooms/{userId}")
    fun getMyActiveRooms(
        @Path("userId")
        userId:String?
    ) : Observable<List<ChatRoom>>

    /**
     * Both coordinates go into the path as text, so 41.9 and 12.5 give
     * /client/nearbyRooms/41.9/12.5.
     */
    @GET("/client/nearbyRooms/{latitude}/{longitude}")
    fun getNearbyRooms(
        @Path("latitude")
        latitude:Double,
        @Path("longitude")
        longitude:Double
    ) : Observable<List<ChatRoom>>

    @GET("/client/trendingRooms")
    fun getTrendingRooms() : Observable<List<ChatRoom>>

    @POST("/client/updateToken")
    fun updateToken(
        @Body updateTokenBody: UpdateTokenBody
    ) : Observable<UpdateTokenResponse>

    @GET("/client/members/{chatRoomId}")
    fun getChatRoomMembers(
        @Path("chatRoomId")
        chatRoomId:String?
    ) : Observable<List<ChatRoomMembers>>

    @POST("/client/feedback")
    fun sendFeedback(
        @Body sendFeedbackBody: SendFeedbackBody
    ) : Observable<SendFeedbackResponse>

    @GET("/client/qa/")
    fun getQAs() : Observable<QAResponse>

    @GET("/client/delete/{id}")
    fun deleteAccount(
        @Path("id")
        id:String?
    ) : Observable<DeleteAccountResponse>

    @GET("/client/banners")
    fun fetchBanners() : Observable<List<Banner>>
}
