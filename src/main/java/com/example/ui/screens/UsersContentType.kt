/*
 * Maps an index to contentType applied to the profile at that index in userProfiles.
 */
package com.example.ui.screens

import com.example.data.model.UserProfile

class UsersContentType(val contentType: Function1<Any?, Any?>, val userProfiles: List<UserProfile>) :
    Function1<Int, Any?> {
    override fun invoke(index: Int): Any? {
        return contentType(userProfiles[index])
    }

}
