package app.podcast.list

/** A screen whose list header (ListItem's podcast header) takes the user back. */
interface BackNavigationListener {
    fun navigateBack()
}
