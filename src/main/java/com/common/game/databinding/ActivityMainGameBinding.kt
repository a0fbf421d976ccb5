package com.common.game.databinding

import android.view.View

/** Binding of layout activity_main_game: its root view. */
class ActivityMainGameBinding(val root: View)
