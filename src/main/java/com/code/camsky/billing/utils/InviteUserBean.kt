/*
 * Holds one invited user's uid, avatar, nickname and invite time, each defaulting to zero or
 * empty.
 */
package com.code.camsky.billing.utils

class InviteUserBean {
    var uid : Int=0
    var avatar : String=""
    var nickname : String=""
    var inviteTime : Long=0

    override fun toString(): String {
        return "InviteUserBean(uid=$uid, avatar='$avatar', nickname='$nickname', inviteTime=$inviteTime)"
    }



}
