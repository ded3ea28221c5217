package app

/** WebAppFragment's names for the base screen and the app state. */
typealias BaseFragment = app.base.BaseFragment
typealias AppState = app.state.AppState
