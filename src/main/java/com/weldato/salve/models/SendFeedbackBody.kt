/*
 * Serializable mutable record of seven nullable strings, each null until assigned.
 */
package com.weldato.salve.models

import com.squareup.moshi.Json

import java.io.Serializable

//DTOs
class SendFeedbackBody : Serializable {
    /**
     * Moshi maps the annotated fields to the snake_case keys named here, and the rest keep their
     * property names.
     */
    @Json(name = "id_user")
    var idUser: String ?= null
    var email: String ?= null
    @Json(name = "device_model")
    var deviceModel: String ?= null
    var os: String ?= null
    @Json(name = "os_version")
    var osVersion: String ?= null
    var message: String ?= null
    @Json(name = "app_version")
    var appVersion: String ?= null
}
