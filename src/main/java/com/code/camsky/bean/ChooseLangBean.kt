/*
 * Carries a language code and its display name, plus a selected flag.
 */
package com.code.camsky.bean

class ChooseLangBean {
    var isSelect = false
    var langCode : String = ""
    var langName : String = ""
}
