/*
 * Maps an index to key applied to the profile at that index in userProfiles.
 */
package com.example.ui.screens

import com.example.data.model.UserProfile

class UsersKey(val key: Function1<Any, Any>, val userProfiles: List<UserProfile>) :
    Function1<Int, Any> {
    override fun invoke(index: Int): Any {
        return key(userProfiles[index])
    }

}
