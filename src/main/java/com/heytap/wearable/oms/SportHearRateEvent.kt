/*
 * Describes one heart-rate reading, with value and accuracy as Float and state and interval as
 * Int, each also reachable through a deprecated method that returns the property.
 */
package com.heytap.wearable.oms

interface SportHearRateEvent {

    /**
     * 数值
     *
     * @return value
     */
    val value: Float

    /**
     * 精度状态
     *
     * @return accuracy
     */
    val accuracy: Float

    /**
     * 状态
     */
    val state: Int

    /**
     * 心率数据间隔
     */
    val interval: Int

    /**
     * 数值
     */
    @Deprecated(message = "moved to val", replaceWith = ReplaceWith("value"))
    @JvmDefault
    fun value(): Float {
        return value
    }

    /**
     * 精度状态
     */
    @Deprecated(message = "moved to val", replaceWith = ReplaceWith("accuracy"))
    @JvmDefault
    fun accuracy(): Float {
        return accuracy
    }

    /**
     * 状态
     */
    @Deprecated(message = "moved to val", replaceWith = ReplaceWith("state"))
    @JvmDefault
    fun state(): Int {
        return state
    }

    /**
     * 心率数据间隔
     */
    @Deprecated(message = "moved to val", replaceWith = ReplaceWith("interval"))
    @JvmDefault
    fun interval(): Int {
        // This value comes from the event itself, and nothing here ties it to the interval
        // requested in SportClient.addHeartRateListener.
        return interval
    }
}
