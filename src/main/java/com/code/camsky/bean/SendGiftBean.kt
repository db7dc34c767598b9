/*
 * Describes one gift send: the gift's id, name, description and image, and the receiver's uid,
 * name and avatar.
 */
package com.code.camsky.bean

class SendGiftBean {
    var giftId = 0
    var giftName = ""
    var giftDesc = ""
    var avatar = ""
    var name = ""
    var giftImg = ""
    var uid = 0
    /**
     * Defaults to a quantity of one gift.
     */
    var count = 1

    override fun toString(): String {
        return "SendGiftBean(giftId=$giftId, giftName='$giftName', giftDesc='$giftDesc', avatar='$avatar', name='$name', giftImg='$giftImg', uid=$uid, count=$count)"
    }

}
