/*
 * Pairs of animation resources for screen swaps; NONE's zeros mean no animation in a fragment
 * transaction.
 */
package app.location

/** The animations of a screen swap: shown on enter and pop-enter, hidden on exit and pop-exit. */
enum class FragmentTransition(val shownPageAnimation: Int, val hiddenPageAnimation: Int) {
    FADE(android.R.anim.fade_in, android.R.anim.fade_out),
    NONE(0, 0)
}
