/*
 * Holds one account choice: its address and id, plus flags for default and selected.
 */
package com.code.camsky.bean

class ChooseAccountBean {
    var isDefault = false
    var isSelect = false
    var address: String = ""
    var accountId : Long = 0
}
