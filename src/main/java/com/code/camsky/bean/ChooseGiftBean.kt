/*
 * Pairs an optional protobuf gift with a flag that marks whether it is selected.
 */
package com.code.camsky.bean

import batprotobuf.Gift

class ChooseGiftBean {
    var isSelect = false
    var gift : Gift.gift? = null
}
