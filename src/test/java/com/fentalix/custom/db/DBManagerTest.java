package com.fentalix.custom.db;

import static org.junit.Assert.assertEquals;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.fentalix.custom.entity.DataEntity;

/**
 * The score board's game history: a saved game comes back whole, and clearing empties it.
 */
@RunWith(RobolectricTestRunner.class)
public class DBManagerTest {

	@Test
	public void savedGameComesBackAndClearEmptiesHistory() {
		DBManager db = new DBManager(RuntimeEnvironment.getApplication());
		DataEntity game = new DataEntity();
		game.setYear("2026");
		game.setDay("12/17");
		game.setTime("3:05pm");
		game.setLeft_player_name("Li");
		game.setLeft_player_score("21");
		game.setRight_player_name("Wang");
		game.setRight_player_score("19");
		db.addOne(game);

		List<DataEntity> games = db.query();
		assertEquals(1, games.size());
		assertEquals("Li", games.get(0).getLeft_player_name());
		assertEquals("21", games.get(0).getLeft_player_score());
		assertEquals("19", games.get(0).getRight_player_score());

		db.deleteAll();
		assertEquals(0, db.query().size());
		db.closeDB();
	}
}
