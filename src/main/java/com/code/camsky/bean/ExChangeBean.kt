/*
 * Holds a diamond amount and a bean amount as doubles, both starting at zero.
 */
package com.code.camsky.bean

class ExChangeBean {
    var diamond = 0.00
    var beans = 0.00
}
