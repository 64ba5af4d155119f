/*
 * Login options as bit flags: None is zero, each other a single bit.
 */
package app.login

import java.util.EnumSet

enum class SmartLoginOption(val value: Long) {
	None(0),
	Enabled(1L shl 0),
	RequireConfirm(1L shl 1);

	companion object {
		val allOptions: EnumSet<SmartLoginOption> = EnumSet.allOf(SmartLoginOption::class.java)
	}
}
