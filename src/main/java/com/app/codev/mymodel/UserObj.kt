/*
 * Holds two strings and an Int; equality and copy cover all three.
 */
package com.app.codev.mymodel

data class UserObj(var qid:String,var uid:String ,var rs:Int)
