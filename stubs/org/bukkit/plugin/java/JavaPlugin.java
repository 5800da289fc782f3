package org.bukkit.plugin.java;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.sqlite.SQLiteDataSource;

import com.avaje.ebean.EbeanServer;
import com.avaje.ebean.EbeanServerFactory;
import com.avaje.ebean.config.ServerConfig;
import com.avaje.ebean.config.dbplatform.SQLitePlatform;
import com.avaje.ebeaninternal.api.SpiEbeanServer;
import com.avaje.ebeaninternal.server.ddl.DdlGenerator;

/**
 * Stand-in for the Bukkit server API: the base of a plugin. Its database is a real Ebean server on
 * the SQLite file NAME.db in the plugin's data folder NAME.
 */
public abstract class JavaPlugin {
	private Server server;
	private EbeanServer database;

	/** Called by the host before onEnable; opens the database when plugin.yml asks for one. */
	public void initialize(Server server, File dataFolder, boolean useDatabase) {
		this.server = server;
		if (useDatabase) {
			dataFolder.mkdirs();
			SQLiteDataSource dataSource = new SQLiteDataSource();
			dataSource.setUrl("jdbc:sqlite:" + new File(dataFolder, dataFolder.getName() + ".db"));
			ServerConfig config = new ServerConfig();
			config.setName(dataFolder.getName());
			config.setRegister(false);
			config.setDefaultServer(false);
			config.setDataSource(dataSource);
			config.setDatabasePlatform(new SQLitePlatform());
			config.getDatabasePlatform().getDbDdlSyntax().setIdentity("");
			config.setClasses(getDatabaseClasses());
			database = EbeanServerFactory.create(config);
		}
	}

	public void onEnable() {
	}

	public void onDisable() {
	}

	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
		return false;
	}

	public List<Class<?>> getDatabaseClasses() {
		return new ArrayList<Class<?>>();
	}

	public Server getServer() {
		return server;
	}

	public EbeanServer getDatabase() {
		return database;
	}

	protected void installDDL() {
		DdlGenerator ddl = ((SpiEbeanServer) database).getDdlGenerator();
		ddl.runScript(false, ddl.generateCreateDdl());
	}
}
