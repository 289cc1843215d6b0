package com.alsania.domain

/**
 * Every field defaults to zero or empty text, so an instance can be built with no arguments.
 */
data class GoogleRechargeValue(
    val coin: Int = 0,     //可兑换金币数
    val currency: String = "", //货币类型
    val currencySymbol: String = "", //货币符号
    val displayOrder: Int = 0, //显示顺序
    val iapProductId: String = "",   //Google商品编号
    val id: Int = 0,  //id
    val note: String = "",//备注
    val price: Int = 0,  //现金价值金额
    val productId: Long = 0L,  //产品id
    val productName: String = "", //商品名称
    val status: Int = 0,    //状态
    val url: String = "",
)
