/*
 * Describes one daily-activity sample as five Int properties. Each property also has a deprecated
 * method that returns it unchanged, so calls like calorie() still work while the deprecation
 * points callers to the property.
 */
package com.heytap.wearable.oms

interface SportDailyActivityEvent {

    /**
     * 运动的卡路里消耗数据
     */
    val calorie: Int

    /**
     * 运动的距离数据
     *
     * @return 距离
     */
    val distance: Int

    /**
     * 运动时间数据
     *
     * @return 运动时间
     */
    val exercise: Int

    /**
     * 运动楼层数据
     *
     * @return 楼梯数
     */
    val floor: Int

    /**
     * 运动步数
     *
     * @return 步数
     */
    val step: Int

    /**
     * 运动的卡路里消耗数据
     */
    @Deprecated(message = "moved to val", replaceWith = ReplaceWith("calorie"))
    @JvmDefault
    fun calorie(): Int {
        // @JvmDefault gives Java implementers this body, so implementations only supply the
        // properties; the JVM getter is named getCalorie, so it does not clash with this method.
        return calorie
    }

    /**
     * 运动的距离数据
     */
    @Deprecated(message = "moved to val", replaceWith = ReplaceWith("distance"))
    @JvmDefault
    fun distance(): Int {
        return distance
    }

    /**
     * 运动时间数据
     */
    @Deprecated(message = "moved to val", replaceWith = ReplaceWith("exercise"))
    @JvmDefault
    fun exercise(): Int {
        return exercise
    }

    /**
     * 运动楼层数据
     */
    @Deprecated(message = "moved to val", replaceWith = ReplaceWith("floor"))
    @JvmDefault
    fun floor(): Int {
        return floor
    }

    /**
     * 运动步数
     */
    @Deprecated(message = "moved to val", replaceWith = ReplaceWith("step"))
    @JvmDefault
    fun step(): Int {
        return step
    }
}
