package app.mapping

import app.api.dto.MoneyDto
import app.mapper.OrderMapper
import app.money.Money

/** Stored minor units in the given currency code. */
fun Long.toMoney(currency: String): Money = OrderMapper.money(this, currency)

fun MoneyDto.toDomainMoney(): Money = OrderMapper.toMoney(this)
