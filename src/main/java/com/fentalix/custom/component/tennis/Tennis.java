package com.fentalix.custom.component.tennis;

import com.fentalix.custom.component.white.GameView;

/**
 * The "tennis" entry of the mini-game menu: the white-tile game of GameView, unchanged.
 */
public class Tennis extends GameView {
}
