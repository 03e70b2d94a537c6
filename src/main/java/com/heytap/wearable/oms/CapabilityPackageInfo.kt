/*
 * Version code and name of a package, with the call's Status.
 */
package com.heytap.wearable.oms

import com.heytap.wearable.oms.common.Result

interface CapabilityPackageInfo : Result {
    val versionCode: Int
    val versionName: String
}
