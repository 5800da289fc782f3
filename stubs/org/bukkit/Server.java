/*
 * Unlike the Bukkit Server interface, this stub is a class that creates the plugin from plugin.yml
 * itself and drives it from typed console lines.
 */
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Map;
import java.util.TreeMap;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerLoginEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

import com.avaje.ebeaninternal.server.lib.ShutdownManager;

/**
 * Stand-in for the Bukkit server, the host's part only: it loads the plugin that plugin.yml on the
 * classpath names, then reads console lines until "stop" or end of input:
 * "login NAME", "NAME /COMMAND ARGS..." (typed by that player) and "COMMAND ARGS..." (typed at the
 * console). Every message is printed as "[NAME] text".
 */
public class Server {
	private final Map<String, Player> players = new TreeMap<String, Player>(String.CASE_INSENSITIVE_ORDER);
	private final PluginManager pluginManager = new PluginManager();
	private final CommandSender console = new CommandSender(this, "console");
	private final PrintStream out;
	private final Map<String, Map<String, String>> commands;
	private final JavaPlugin plugin;

	@SuppressWarnings("unchecked")
	public Server(File pluginsFolder, PrintStream out) throws Exception {
		this.out = out;
		Map<String, Object> description;
		try (InputStream in = Server.class.getResourceAsStream("/plugin.yml")) {
			description = new Yaml().load(in);
		}
		commands = (Map<String, Map<String, String>>) description.get("commands");
		String name = (String) description.get("name");
		plugin = (JavaPlugin) Class.forName((String) description.get("main")).getDeclaredConstructor().newInstance();
		plugin.initialize(this, new File(pluginsFolder, name), Boolean.TRUE.equals(description.get("database")));
		plugin.onEnable();
	}

	/**
	 * The lookup is exact apart from case; Bukkit's getPlayer also accepts a player whose name
	 * starts with the given text.
	 */
	public Player getPlayer(String name) {
		return players.get(name);
	}

	public PluginManager getPluginManager() {
		return pluginManager;
	}

	public void print(String line) {
		out.println(line);
	}

	public void run(BufferedReader in) throws IOException, ReflectiveOperationException {
		for (String line; (line = in.readLine()) != null && !line.trim().equals("stop");) {
			String[] words = line.trim().split("\\s+");
			if (words[0].equals("login") && words.length == 2) {
				Player player = new Player(this, words[1]);
				players.put(words[1], player);
				pluginManager.callEvent(new PlayerLoginEvent(player));
			} else if (words.length > 1 && words[1].startsWith("/")) {
				Player player = players.get(words[0]);
				if (player == null) {
					console.sendMessage(words[0] + " is not online");
				} else {
					dispatch(player, words[1].substring(1), Arrays.copyOfRange(words, 2, words.length));
				}
			} else if (!words[0].isEmpty()) {
				dispatch(console, words[0], Arrays.copyOfRange(words, 1, words.length));
			}
		}
		plugin.onDisable();
	}

	private void dispatch(CommandSender sender, String label, String[] args) {
		Map<String, String> command = commands.get(label.toLowerCase());
		if (command == null) {
			sender.sendMessage("Unknown command");
		} else if (!plugin.onCommand(sender, new Command(label.toLowerCase()), label, args)) {
			sender.sendMessage(command.get("usage").replace("<command>", label));
		}
	}

	public static void main(String[] args) throws Exception {
		new Server(new File("plugins"), new PrintStream(System.out, true, StandardCharsets.UTF_8))
				.run(new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8)));
		ShutdownManager.shutdown();
	}
}
