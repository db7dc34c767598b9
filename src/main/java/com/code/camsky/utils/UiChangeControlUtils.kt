/*
 * Holds the one listener of each kind that a screen registers for changes made on another screen
 * (match gender filter, stories, covers, badges, rewarded ads, matching). A screen sets itself,
 * the other side gets the listener when it has news, and null means nobody listens.
 */
package com.code.camsky.utils

import com.code.camsky.CallSuccessListener
import com.code.camsky.CoverChangeListener
import com.code.camsky.FeedChangeListener
import com.code.camsky.MatchGoonListener
import com.code.camsky.MoChooseListener
import com.code.camsky.PassTooMuchListener
import com.code.camsky.UpdateMoListener
import com.code.camsky.UpdateRedListener
import com.code.camsky.UpdateStoryListener
import com.code.camsky.widget.SearchGenderChangeListener

class UiChangeControlUtils {

    companion object {
        /**
         * Plain fields of the companion, kept for the life of the process with no locking: a
         * registered screen stays referenced until its slot is set to another listener or null,
         * and a later set replaces the earlier one without notice.
         */
        private var mSearchGender: SearchGenderChangeListener? = null
        private var mUpdateStory: UpdateStoryListener? = null
        private var mCoverChange: CoverChangeListener? = null
        private var mUpdateRed: UpdateRedListener? = null
        private var mUpdateMo: UpdateMoListener? = null
        private var mMoChoose: MoChooseListener? = null
        private var mMatchGoon: MatchGoonListener? = null
        private var mPassTooMuch: PassTooMuchListener? = null
        private var mCallSuccess: CallSuccessListener? = null
        private var mFeed: FeedChangeListener? = null

        /**
         * Passing null is the only way to empty this slot, as with the UpdateRed, UpdateMo,
         * MoChoose, MatchGoon, PassTooMuch and Feed slots, which also have no close method.
         */
        fun setSearchGenderChangeListener(listener: SearchGenderChangeListener?) {
            mSearchGender = listener
        }

        /**
         * Null when nobody registered or the slot was emptied, so each caller has to check before
         * calling through it.
         */
        fun getSearchGenderChangeListener(): SearchGenderChangeListener? = mSearchGender

        fun setUpdateStoryListener(listener: UpdateStoryListener?) {
            mUpdateStory = listener
        }

        fun getUpdateStoryListener(): UpdateStoryListener? = mUpdateStory

        /**
         * Same effect as setUpdateStoryListener(null); CoverChange and CallSuccess have a matching
         * close.
         */
        fun closeUpdateStoryListener() {
            mUpdateStory = null
        }

        fun setCoverChangeListener(listener: CoverChangeListener?) {
            mCoverChange = listener
        }

        fun getCoverChangeListener(): CoverChangeListener? = mCoverChange

        fun closeCoverChangeListener() {
            mCoverChange = null
        }

        fun setUpdateRedListener(listener: UpdateRedListener?) {
            mUpdateRed = listener
        }

        fun getUpdateRedListener(): UpdateRedListener? = mUpdateRed

        fun setUpdateMoListener(listener: UpdateMoListener?) {
            mUpdateMo = listener
        }

        fun getUpdateMoListener(): UpdateMoListener? = mUpdateMo

        fun setMoChooseListener(listener: MoChooseListener?) {
            mMoChoose = listener
        }

        fun getMoChooseListener(): MoChooseListener? = mMoChoose

        fun setMatchGoonListener(listener: MatchGoonListener?) {
            mMatchGoon = listener
        }

        fun getMatchGoonListener(): MatchGoonListener? = mMatchGoon

        fun setPassTooMuchListener(listener: PassTooMuchListener?) {
            mPassTooMuch = listener
        }

        fun getPassTooMuchListener(): PassTooMuchListener? = mPassTooMuch

        fun setCallSuccessListener(listener: CallSuccessListener?) {
            mCallSuccess = listener
        }

        fun getCallSuccessListener(): CallSuccessListener? = mCallSuccess

        /**
         * Empties the slot whoever set it, so it also drops a listener that a newer screen
         * registered after the caller.
         */
        fun closeCallSuccessListener() {
            mCallSuccess = null
        }

        /**
         * Feed changes reach only the one screen held here at the moment of the get.
         */
        fun setFeedListener(listener: FeedChangeListener?) {
            mFeed = listener
        }

        fun getFeedListener(): FeedChangeListener? = mFeed
    }
}
