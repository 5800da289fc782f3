/*
 * Database row holding one player's nickname, chat color and formatting modifier, keyed by the
 * player's UUID string and stored in the Nicknames table.
 */
package com.solvenix.nicknames;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

import org.bukkit.ChatColor;

@Entity
@Table(name = "Nicknames")
public class PlayerNick {

	@Id
	private int Id;
	@Column
	private String uuid;
	@Column
	private String nickName;
	/**
	 * Both style fields start as RESET, which setDisplay fills from the other field, so a new row
	 * shows no styling.
	 */
	@Column
	private ChatColor color = ChatColor.RESET;
	@Column
	private ChatColor colorMod = ChatColor.RESET;

	public ChatColor getColorMod() {
		return colorMod;
	}

	public void setColorMod(ChatColor colorMod) {
		this.colorMod = colorMod;
	}

	public String getUuid() {
		return uuid;
	}

	public String getNickName() {
		return nickName;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public int getId() {
		return Id;
	}

	public void setId(int id) {
		Id = id;
	}

	public ChatColor getColor() {
		return color;
	}

	public void setColor(ChatColor color) {
		this.color = color;
	}
}
