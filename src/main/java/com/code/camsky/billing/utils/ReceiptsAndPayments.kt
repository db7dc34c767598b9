package com.code.camsky.billing.utils

/**
 * One row of the wallet history: type 1 is a coin (diamond) record, type 2 a bean record. time is in
 * milliseconds; goldCate says where the amount came from or went (3 is a withdrawal), status its
 * state, and description is the server's JSON detail ({"name"} or {"activity"}).
 */
class ReceiptsAndPayments {
    var type: Int = 0
    var time: Long = 0
    var gold: Int = 0
    var bean: Double = 0.0
    var add: Boolean = false
    var goldCate: Int = 0
    var status: Int = 0
    var description: String = ""
    var gameId: Int = 0
    var waterId: String = ""
    var gameName: String = ""
    var longOrderId: Long = 0
}
