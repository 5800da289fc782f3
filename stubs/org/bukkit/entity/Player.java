package org.bukkit.entity;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

import org.bukkit.Server;
import org.bukkit.command.CommandSender;

/**
 * Stand-in for the Bukkit server API: an online player, who holds no permissions. The UUID is made
 * from the name, so the same name is the same player after a restart.
 */
public class Player extends CommandSender {
	private String displayName;

	public Player(Server server, String name) {
		super(server, name);
		displayName = name;
	}

	public UUID getUniqueId() {
		return UUID.nameUUIDFromBytes(getName().getBytes(StandardCharsets.UTF_8));
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	@Override
	public boolean hasPermission(String permission) {
		return false;
	}
}
