/*
 * Lets holders close a component without knowing its concrete type; CountrySelectionDialog
 * implements it.
 */
package app.dialogs

interface Dismissible {
    fun dismiss()
}
