/*
 * Maps six e0_2 values through b_2.l into an insertion-ordered, duplicate-free set, and maps one
 * more value alone.
 */
package app.ui.listeners

import jn.e0_2
import zn.b_2

object BillingSkus {
    val skuIds = listOf(e0_2.a, e0_2.h, e0_2.i, e0_2.c, e0_2.d, e0_2.f)
        .map { b_2.l(it) }.toCollection(LinkedHashSet())

    val subscriptionSku: b_2 = b_2.l(e0_2.g)
}
