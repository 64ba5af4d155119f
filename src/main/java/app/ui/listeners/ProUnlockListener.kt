/*
 * Implements j_2.c_2: b sets the manager's j flag to true when the key equals d0_2.c and always
 * returns null, while a does nothing.
 */
package app.ui.listeners

import bn.s0_2
import jn.d0_2
import mm.s_2
import sn.j_2
import zn.b_2

class ProUnlockListener(val manager: s_2) : j_2.c_2 {
    override fun b(key: b_2, state: s0_2): j_2.a_2? {
        if (key == d0_2.c) {
            manager.j = true
        }

        return null
    }

    override fun a() {
        return
    }
}
