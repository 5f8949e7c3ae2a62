package app.util

import app.api.dto.MoneyDto
import app.chip.normalizeDigits
import app.mapper.OrderMapper
import app.money.Money

/**
 * The form catalog names are stored and searched in (`name_folded`): Arabic letter variants made
 * one (أ إ آ ٱ → ا, ى → ي, ة → ه, ؤ → و, ئ → ي), diacritics and tatweel dropped, Latin lower-cased,
 * runs of white space made one space.
 */
fun foldName(name: String): String {
    val sb = StringBuilder(name.length)
    for (ch in name.lowercase()) {
        when (ch) {
            'أ', 'إ', 'آ', 'ٱ' -> sb.append('ا')
            'ى', 'ئ' -> sb.append('ي')
            'ة' -> sb.append('ه')
            'ؤ' -> sb.append('و')
            '\u0640' -> Unit
            in '\u064B'..'\u065F', '\u0670' -> Unit
            else -> sb.append(if (ch.isWhitespace()) ' ' else ch)
        }
    }
    return sb.toString().trim().replace(Regex(" +"), " ")
}

/** A search term as typed: trimmed, white space inside made single spaces. */
fun String.trimmed(): String = trim().replace(Regex("\\s+"), " ")

/** A phone as the server takes it (E.164): the leading plus and the digits, nothing else. */
fun normalizePhone(phone: String): String = normalizeDigits(phone.trim(), "+")

/** A catalog price or any server amount as app money. */
fun parseMoney(dto: MoneyDto): Money = OrderMapper.toMoney(dto)
