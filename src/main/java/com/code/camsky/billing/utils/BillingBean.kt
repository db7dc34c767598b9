package com.code.camsky.billing.utils

/**
 * A Play purchase not yet verified by the server, kept as JSON under its SKU until the server's
 * check answers: the server order id, the SKU and what Play returned.
 */
data class BillingBean(
    val orderId: Long,
    val sku: String,
    val originalJson: String,
    val signature: String
)
