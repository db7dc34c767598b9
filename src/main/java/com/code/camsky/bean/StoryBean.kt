/*
 * Describes one story media file by path, hash, extension and id, with an action type where DELETE
 * equals NORMAL.
 */
package com.code.camsky.bean

class StoryBean {

    companion object {
        const val NORMAL = 0
        const val DELETE = 0
        const val ADD = 1
    }


    var type : Int = NORMAL
    var path : String = ""
    var hash : String = ""
    var fileExt : String = ""
    var id : Int = 0

}
