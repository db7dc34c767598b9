package com.code.camsky.utils

import batprotobuf.StrangerFinder
import com.code.data.sql.sqlbean.UserFriendsInfoBean

/**
 * Holds the peer of the latest accepted match, so that a screen opened for it (MatchActivity with
 * isMatchSuccess) can show the peer that another screen received.
 */
class MatchUtils {
    private var matchSuccessInfo: StrangerFinder.matched_peer? = null
    private var matchUserInfo: UserFriendsInfoBean? = null

    fun getMatchSuccessInfo(): StrangerFinder.matched_peer? = matchSuccessInfo

    fun setMatchSuccessInfo(matchedPeer: StrangerFinder.matched_peer) {
        matchSuccessInfo = matchedPeer
    }

    fun setMatchUserInfo(userFriendsInfoBean: UserFriendsInfoBean) {
        matchUserInfo = userFriendsInfoBean
    }

    companion object {
        private val matchUtils = MatchUtils()

        fun getInstance(): MatchUtils = matchUtils
    }
}
