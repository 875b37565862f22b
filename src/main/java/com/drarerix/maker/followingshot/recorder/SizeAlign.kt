package com.drarerix.maker.followingshot.recorder

/**
 * Rounds sizes down by masking low bits: to even (591 → 590) or a multiple of 16 (590 → 576). Both
 * masks also clear the sign bit.
 */
object SizeAlign {

    /**
     * 向下丢弃一个奇数位并返回
     */
    @JvmStatic
    fun alignToEven(source: Int) = source and 0x7FFFFFFE.toInt()

    /**
     * 向下丢弃末尾的 4 位，适用于所有长宽必须是 16 位倍数的情况
     */
    @JvmStatic
    fun alignToMultipleOf16(source: Int) = source and 0x7FFFFFF0.toInt()
}
