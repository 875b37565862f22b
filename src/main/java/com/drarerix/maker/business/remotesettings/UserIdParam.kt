/*
 * Supplies user_id as the string form of AccountHelper.getUserId(), read on each URL build.
 */
package com.drarerix.maker.business.remotesettings

import com.drarerix.maker.common.account.AccountHelper

class UserIdParam : ParamProvider<String> {
    override fun provide(): Pair<String, String> {
        return "user_id" to AccountHelper.getUserId().toString()
    }
}
