/*
 * Lets players set a stored nickname with an optional chat color and formatting modifier, and
 * applies it as their display name. Each command looks up the target's row through getPlayer,
 * changes it, saves it to the plugin database and calls setDisplay to rebuild the display name.
 * onLogin reapplies the saved row when a player logs in. Color and modifier arguments are checked
 * against two arrays filled in onEnable, and initDB runs first so the table exists before any
 * lookup.
 */
package com.solvenix.nicknames;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerLoginEvent;
import org.bukkit.plugin.java.JavaPlugin;

public final class Nicknames extends JavaPlugin implements Listener {

	/**
	 * The sixteen plain colors accepted as a nickname color; null until onEnable fills it.
	 */
	ChatColor[] colors;
    /**
     * The five formatting codes accepted as a modifier; RESET is left out, so naming it explicitly
     * is rejected and clearing goes through the shorter command forms instead.
     */
    ChatColor[] colorMods;
    
	@Override
	public void onEnable() {
		// Runs before the listener is registered, so the table exists by the time onLogin first
		// queries it.
		this.initDB();
		colors = new ChatColor[] { ChatColor.AQUA, ChatColor.BLACK,
				ChatColor.BLUE, ChatColor.DARK_AQUA, ChatColor.DARK_BLUE,
				ChatColor.DARK_GRAY, ChatColor.DARK_GREEN,
				ChatColor.DARK_PURPLE, ChatColor.DARK_RED, ChatColor.GOLD,
				ChatColor.GRAY, ChatColor.GREEN, ChatColor.LIGHT_PURPLE,
				ChatColor.RED, ChatColor.WHITE, ChatColor.YELLOW, };
		colorMods = new ChatColor[] { ChatColor.BOLD, ChatColor.ITALIC,
				
				ChatColor.MAGIC, ChatColor.STRIKETHROUGH, ChatColor.UNDERLINE, };
		getServer().getPluginManager().registerEvents(this, this);

	}

	
	@Override
	public void onDisable() {

	}

	
	private void initDB() {
		try {
			// Counting rows throws when the table is missing, and any such failure is taken as the
			// cue to create the tables listed by getDatabaseClasses.
			this.getDatabase().find(PlayerNick.class).findRowCount();
		} catch (Exception e) {
			this.installDDL();
		}
	}

	
	@Override
	public List<Class<?>> getDatabaseClasses() {
		List<Class<?>> list = new ArrayList<Class<?>>();
		list.add(PlayerNick.class);
		return list;
	}

	
	/**
	 * All four commands take the target player's name as args[0], followed by command-specific
	 * values; returning false makes the server print the command's usage text.
	 */
	public boolean onCommand(CommandSender sender, Command cmd, String label,
			String[] args) {
		if (args.length == 0) {
			sender.sendMessage("Too few parameters");
			return false;
		}
		Player player = sender.getServer().getPlayer(args[0]);
		if (player == null) {
			sender.sendMessage("Player not found");
			return true;
		}
		// Changing someone else's nickname needs nicknames.set.others, while changing one's own
		// needs no extra permission here.
		if (!player.equals(sender)
				&& !sender.hasPermission("nicknames.set.others")) {
			sender.sendMessage("You do not have permission to set their nickname");
			return true;
		}
		// Fetched once before dispatch; a player with no stored row gets a new, unsaved bean that
		// the save below persists.
		PlayerNick nick = this.getPlayer(player);
		if (cmd.getName().equalsIgnoreCase("nick")) {
			if (args.length == 0) {
				sender.sendMessage("Too few parameters");
				return false;
			}
			if (args.length >= 1) {
				// With only the player name given, the name stays empty and both styles stay
				// RESET, so a one-argument /nick clears all three together.
				String nickName = "";
				ChatColor color = ChatColor.RESET;
				ChatColor colormod = ChatColor.RESET;
				if (args.length >= 2) {
	
					nickName = args[1];
					if (args.length >= 3) {
						try {
							// Uppercasing lets "gold" match GOLD; an unknown name makes valueOf
							// throw into the catch below, while a real ChatColor outside colors,
							// such as BOLD, fails the contains check instead. Both paths list the
							// allowed values and return true, so no usage text is added.
							color = ChatColor.valueOf(args[2].toUpperCase());
							if (!Arrays.asList(colors).contains(color)) {
								sender.sendMessage(new StringBuilder(String
										.valueOf(color.name())).append(
										" is not a valid color. "
												+ "Valid colors are ")
										.toString());
								ChatColor[] validColors = colors;
								int count = colors.length;
								int i = 0;
								// Each line shows the name, then that color's own code before the
								// word sample, so the word displays in the color it names.
								while (i < count) {
									ChatColor c = validColors[i];
									sender.sendMessage(new StringBuilder(String
											.valueOf(c.name()))
											.append(": ").append(c)
											.append("sample").toString());
									++i;
								}
								return true;
							}
						} catch (Exception e) {
							sender.sendMessage(new StringBuilder(String
									.valueOf(args[2])).append(
									" is not a valid color. "
											+ "Valid colors are ")
									.toString());
							ChatColor[] validColors = colors;
							int count = colors.length;
							int i = 0;
							while (i < count) {
								ChatColor c = validColors[i];
								sender.sendMessage(new StringBuilder(String
										.valueOf(c.name()))
										.append(": ").append(c)
										.append("sample").toString());
								++i;
							}
							return true;
						}
						if (args.length >= 4) {
							try {
								// Same two-way check as the color above, but against colorMods, so
								// a plain color such as RED is rejected here.
								colormod = ChatColor
										.valueOf(args[3].toUpperCase());
								if (!Arrays.asList(colorMods).contains(
										colormod)) {
									sender.sendMessage(new StringBuilder(
											String.valueOf(colormod.name()))
											.append(" is not a valid color modifier. "
													+ "Valid color modifiers are ")
											.toString());
									ChatColor[] validMods = colorMods;
									int count = colorMods.length;
									int i = 0;
									while (i < count) {
										ChatColor c = validMods[i];
										sender.sendMessage(new StringBuilder(
												String.valueOf(c.name()))
												.append(": ").append(c)
												.append("sample").toString());
										++i;
									}
									return true;
								}
							} catch (Exception e) {
								sender.sendMessage(new StringBuilder(String
										.valueOf(args[3]))
										.append(" is not a valid color modifier. "
												+ "Valid color modifiers are ")
										.toString());
								ChatColor[] validMods = colorMods;
								int count = colorMods.length;
								int i = 0;
								while (i < count) {
									ChatColor c = validMods[i];
									sender.sendMessage(new StringBuilder(String
											.valueOf(c.name()))
											.append(": ").append(c)
											.append("sample").toString());
									++i;
								}
								return true;
							}
						}
					}
				}
				// Saved before setDisplay so the stored row and the visible name agree; arguments
				// past the fourth are ignored.
				nick.setNickName(nickName);
				nick.setColor(color);
				nick.setColorMod(colormod);
				this.getDatabase().save(nick);
				this.setDisplay(player, nick);
				return true;
			}
		} else if (cmd.getName().equalsIgnoreCase("nickname")) {
			if (args.length == 0) {
				sender.sendMessage("Too few parameters");
				return false;
			}
			String name = "";
			// Only exactly two arguments set a name; one, or three or more, store an empty name,
			// which setDisplay shows as the account name.
			if (args.length == 2) {
				name = args[1];
			}
			nick.setNickName(name);
			this.getDatabase().save(nick);
			this.setDisplay(player, nick);
			return true;
		} else {
			if (cmd.getName().equalsIgnoreCase("nickcolor")) {
				ChatColor color = ChatColor.RESET;
				// With no color argument the color is reset, while the stored name and modifier
				// are kept.
				if (args.length == 1) {
					nick.setColor(color);
					this.getDatabase().save(nick);
					this.setDisplay(player, nick);
					return true;
				}
				try {
					color = ChatColor.valueOf(args[1].toUpperCase());
					if (!Arrays.asList(colors).contains(color)) {
						sender.sendMessage(new StringBuilder(String.valueOf(color.name())).append(" is not a valid color. " +
								"Valid colors are ").toString());
						ChatColor[] validColors = colors;
						int count = colors.length;
						int i = 0;
						while (i < count) {
							ChatColor c = validColors[i];
							sender.sendMessage(new StringBuilder(String.valueOf(c.name())).append(": ").append(c)
									.append("sample").toString());
							++i;
						}
						return true;
					}
				} catch (Exception e) {
					sender.sendMessage(new StringBuilder(String.valueOf(args[1])).append(" is not a valid color. " +
							"Valid colors are ").toString());
					ChatColor[] validColors = colors;
					int count = colors.length;
					int i = 0;
					while (i < count) {
						ChatColor c = validColors[i];
						sender.sendMessage(new StringBuilder(String.valueOf(c.name())).append(": ").append(c)
								.append("sample").toString());
						++i;
					}
					return true;
				}
				nick.setColor(color);
				this.getDatabase().save(nick);
				this.setDisplay(player, nick);
				return true;
			}
			if (cmd.getName().equalsIgnoreCase("nickspecial")) {
				ChatColor colormod = ChatColor.RESET;
				// With no modifier argument the modifier is reset, while the stored name and color
				// are kept.
				if (args.length == 1) {
					nick.setColorMod(colormod);
					this.getDatabase().save(nick);
					this.setDisplay(player, nick);
					return true;
				}
				try {
					colormod = ChatColor.valueOf(args[1].toUpperCase());
					if (!Arrays.asList(colorMods).contains(colormod)) {
						sender.sendMessage(new StringBuilder(String.valueOf(colormod.name())).append(" is not a valid color modifier. " +
								"Valid color modifiers are ").toString());
						ChatColor[] validMods = colorMods;
						int count = colorMods.length;
						int i = 0;
						while (i < count) {
							ChatColor c = validMods[i];
							sender.sendMessage(new StringBuilder(String.valueOf(c.name())).append(": ").append(c)
									.append("sample").toString());
							++i;
						}
						return true;
					}
				} catch (Exception e) {
					sender.sendMessage(new StringBuilder(String.valueOf(args[1])).append(" is not a valid color modifier. " +
							"Valid color modifiers are ").toString());
					ChatColor[] validMods = colorMods;
					int count = colorMods.length;
					int i = 0;
					while (i < count) {
						ChatColor c = validMods[i];
						sender.sendMessage(new StringBuilder(String.valueOf(c.name())).append(": ").append(c)
								.append("sample").toString());
						++i;
					}
					return true;
				}
				nick.setColorMod(colormod);
				this.getDatabase().save(nick);
				this.setDisplay(player, nick);
				return true;
			}
		}
		// Reached only for a command name none of the branches match.
		return false;
	}

	/**
	 * Builds the display name as color code, modifier code, name and a closing RESET, so chat text
	 * after the name is unstyled, then tells the player the result.
	 */
	public void setDisplay(Player player, PlayerNick nick) {
		String name = nick.getNickName();

		// Example: color RESET with mod BOLD gives BOLD twice, color GREEN with mod RESET gives
		// GREEN twice, and both RESET stay RESET.
		ChatColor color = nick.getColor();
		ChatColor mod = nick.getColorMod();
		// a RESET color or modifier takes on the other one's value
		if (color == ChatColor.RESET) {
			color = mod;
		}
		if (mod == ChatColor.RESET) {
			mod = color;
		}
		// An unset or empty nickname falls back to the account name, so any stored styling still
		// shows.
		if (name == null || name.isEmpty()) {
			name = player.getName();
		}
		// The color goes before the modifier because in Minecraft a color code clears any
		// formatting set before it.
		player.setDisplayName("" + color + mod + name + ChatColor.RESET);
		player.sendMessage(new StringBuilder("Your nickname has been set to ")
				.append(player.getDisplayName()).toString());
	}

	@EventHandler
	public void onLogin(PlayerLoginEvent event) {
		Player player = event.getPlayer();
		this.setDisplay(player, this.getPlayer(player));
	}

	/**
	 * Matches the uuid column case-insensitively; findUnique gives null when no row matches, and a
	 * failed query lands in the catch. Both paths return a fresh bean holding only the player's
	 * UUID, stored only when a command later saves it.
	 */
	public PlayerNick getPlayer(Player player) {
		PlayerNick nick;
		try {
			nick = this
					.getDatabase()
					.find(PlayerNick.class)
					.where()
					.ieq("uuid", player.getUniqueId().toString()).findUnique();
		} catch (Exception e) {
			nick = getDatabase().createEntityBean(
					PlayerNick.class);
			nick.setUuid(player.getUniqueId().toString());
		}
		if (nick == null) {
			nick = getDatabase().createEntityBean(
					PlayerNick.class);
			nick.setUuid(player.getUniqueId().toString());
		}
		return nick;
	}
}
