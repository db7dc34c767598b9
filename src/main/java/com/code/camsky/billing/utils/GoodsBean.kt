package com.code.camsky.billing.utils

import batprotobuf.Charge

/**
 * One coin product of the billing grids: the server product, its category (4 is the first-charge
 * offer) and whether it is the one tapped.
 */
class GoodsBean {
    var data: Charge.product? = null
    var cate: Int = 0
    var selected: Boolean = false

    override fun toString(): String {
        return "GoodsBean(id=${data?.id}, thirdId=${data?.thirdId}, cate=$cate, selected=$selected)"
    }
}
