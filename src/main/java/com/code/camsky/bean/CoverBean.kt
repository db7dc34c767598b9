/*
 * Describes one cover image: its local path, hash, file extension, id, avatar flag and status,
 * with an action type taken from the companion constants.
 */
package com.code.camsky.bean

class CoverBean {

    /**
     * The constants share values in pairs, so a type of 0 matches both NORMAL and DELETE, and 1
     * matches both ADD and UPDATE_AVATAR.
     */
    companion object {
        const val NORMAL = 0
        const val DELETE = 0
        const val ADD = 1
        const val UPDATE_AVATAR = 1
    }


    var type : Int = NORMAL
    var imagePath : String = ""
    var hash : String = ""
    var fileExt : String = ""
    var id : Int = 0
    var isAvatar = false
    var status  = 0

    override fun toString(): String {
        return "CoverBean(type=$type, imagePath='$imagePath', hash='$hash', fileExt='$fileExt', id=$id, isAvatar=$isAvatar, status=$status)"
    }


}
