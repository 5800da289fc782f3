/*
 * Each test builds a fresh Server stub on the temporary plugins folder, which enables the plugin,
 * types the given console lines and disables it, then returns every printed line for the
 * assertions to compare. The SQLite file stays in the folder between run calls within one test, so
 * a second call sees what the first one stored.
 */
package com.solvenix.nicknames;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.List;

import org.bukkit.Server;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Each run starts the stand-in server on a temporary plugins folder, types the console lines and
 * stops it, so two runs on one folder are a restart.
 */
class NicknamesTest {
	/**
	 * Expected replies append the color code, the modifier code, the name and a reset, so
	 * "§c§lBob§r" is red, bold, Bob.
	 */
	static final String SET = "[Steve] Your nickname has been set to ";

	@TempDir
	File plugins;

	/**
	 * Lines are joined with newlines so that Server.run reads one per readLine; end of input ends
	 * the loop and disables the plugin.
	 */
	private List<String> run(String... lines) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		new Server(plugins, new PrintStream(out, true, StandardCharsets.UTF_8))
				.run(new BufferedReader(new StringReader(String.join("\n", lines))));
		return out.toString(StandardCharsets.UTF_8).lines().toList();
	}

	/**
	 * Each rejection is followed by one listing line per allowed value, so this keeps only the
	 * rejection lines themselves.
	 */
	private static List<String> invalidReplies(List<String> out) {
		return out.stream().filter(line -> line.contains(" is not a valid ")).toList();
	}

	@Test
	void enableCreatesTheTableAndARestartKeepsTheRows() throws Exception {
		run("login Steve", "Steve /nick Steve Bob red bold");
		// No input: the plugin enables and disables at once, so the row must survive that restart.
		run();
		// The path is the stub's data folder and database file, both named after the plugin name
		// in plugin.yml.
		try (Connection db = DriverManager.getConnection("jdbc:sqlite:" + plugins + "/Nicknames/Nicknames.db");
				ResultSet rows = db.createStatement().executeQuery("select nick_name from Nicknames")) {
			assertTrue(rows.next());
			assertEquals("Bob", rows.getString(1));
			assertFalse(rows.next());
		}
	}

	@Test
	void nickSetsNameColorAndModifierAndThePlayerAloneClearsThem() throws Exception {
		assertEquals(List.of(SET + "§c§lBob§r", SET + "§r§rSteve§r"),
				run("login Steve", "Steve /nick Steve Bob red bold", "Steve /nick Steve").subList(1, 3));
	}

	@Test
	void nicknameSetsTheNameAndClearsItWithoutOne() throws Exception {
		assertEquals(List.of(SET + "§c§lRob§r", SET + "§c§lSteve§r"), run("login Steve",
				"Steve /nick Steve Bob red bold", "Steve /nickname Steve Rob", "Steve /nickname Steve").subList(2, 4));
	}

	@Test
	void nickcolorSetsTheColorAndWithoutOneTheModifierTakesItsPlace() throws Exception {
		// With no argument the modifier code fills the color slot: bold gives "§l§l".
		assertEquals(List.of(SET + "§9§lBob§r", SET + "§l§lBob§r"), run("login Steve",
				"Steve /nick Steve Bob red bold", "Steve /nickcolor Steve blue", "Steve /nickcolor Steve").subList(2, 4));
	}

	@Test
	void nickspecialSetsTheModifierAndWithoutOneTheColorTakesItsPlace() throws Exception {
		// Here the color code fills the modifier slot: red gives "§c§c".
		assertEquals(List.of(SET + "§c§oBob§r", SET + "§c§cBob§r"), run("login Steve",
				"Steve /nick Steve Bob red bold", "Steve /nickspecial Steve italic", "Steve /nickspecial Steve").subList(2, 4));
	}

	@Test
	void aFirstLoginShowsTheAccountNameAndTheStoredDisplayNameComesBackAfterARestart() throws Exception {
		String newbie = "[Newbie] Your nickname has been set to ";
		// A first login greets with the account name; the second run checks that each player's
		// stored nickname returns at login.
		assertEquals(List.of(newbie + "§r§rNewbie§r", newbie + "§r§rNib§r"), run("login Newbie",
				"Newbie /nickname Newbie Nib", "login Steve", "Steve /nick Steve Bob red bold").subList(0, 2));
		assertEquals(List.of(newbie + "§r§rNib§r", SET + "§c§lBob§r"), run("login Newbie", "login Steve"));
	}

	@Test
	void noArgumentsAnUnknownPlayerAndAnotherPlayersNicknameAreRefused() throws Exception {
		assertEquals(List.of("[Steve] Too few parameters", "[Steve] /nick <player> [nickname] [color] [modifier]",
				"[console] Player not found", "[Alex] You do not have permission to set their nickname",
				SET + "§r§rBob§r"), run("login Steve", "login Alex", "Steve /nick", "nick Nobody Bob",
						"Alex /nick Steve Bob", "nick Steve Bob").subList(2, 7));
	}

	@Test
	void aColorMustBeAChatColorThatIsAColorAndNothingIsSavedOtherwise() throws Exception {
		// "bold" names a ChatColor, but a format, and the reply shows it upper-cased as BOLD.
		List<String> out = run("login Steve", "Steve /nick Steve Bob red bold", "Steve /nickcolor Steve sparkly",
				"Steve /nickcolor Steve bold", "Steve /nick Steve Rob sparkly", "Steve /nick Steve Rob bold", "login Steve");
		assertEquals(List.of("[Steve] sparkly is not a valid color. Valid colors are ",
				"[Steve] BOLD is not a valid color. Valid colors are ",
				"[Steve] sparkly is not a valid color. Valid colors are ",
				"[Steve] BOLD is not a valid color. Valid colors are "), invalidReplies(out));
		assertEquals("[Steve] AQUA: §bsample", out.get(3));
		// Two opening replies, then four rejections of 1 line plus 16 color lines each, then one
		// login greeting: 2 + 68 + 1 = 71.
		assertEquals(2 + 4 * 17 + 1, out.size());
		assertEquals(SET + "§c§lBob§r", out.get(out.size() - 1));
	}

	@Test
	void aModifierMustBeAChatColorThatIsAModifierAndNothingIsSavedOtherwise() throws Exception {
		List<String> out = run("login Steve", "Steve /nick Steve Bob red bold", "Steve /nickspecial Steve sparkly",
				"Steve /nickspecial Steve gold", "Steve /nick Steve Rob red sparkly", "Steve /nick Steve Rob red gold", "login Steve");
		assertEquals(List.of("[Steve] sparkly is not a valid color modifier. Valid color modifiers are ",
				"[Steve] GOLD is not a valid color modifier. Valid color modifiers are ",
				"[Steve] sparkly is not a valid color modifier. Valid color modifiers are ",
				"[Steve] GOLD is not a valid color modifier. Valid color modifiers are "), invalidReplies(out));
		assertEquals("[Steve] BOLD: §lsample", out.get(3));
		// The stub enum has 5 formats besides RESET, so each rejection prints 1 + 5 lines, and
		// BOLD is alphabetically first.
		assertEquals(2 + 4 * 6 + 1, out.size());
		assertEquals(SET + "§c§lBob§r", out.get(out.size() - 1));
	}
}
