package org.bukkit.command;

import org.bukkit.Server;

/**
 * Stand-in for the Bukkit server API: whoever types a command. This class itself is the console,
 * which holds every permission.
 */
public class CommandSender {
	private final Server server;
	private final String name;

	public CommandSender(Server server, String name) {
		this.server = server;
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public Server getServer() {
		return server;
	}

	public void sendMessage(String message) {
		server.print("[" + name + "] " + message);
	}

	public boolean hasPermission(String permission) {
		return true;
	}
}
