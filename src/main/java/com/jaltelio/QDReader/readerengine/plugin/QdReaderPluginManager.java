/*
 * Holds the one IQdReaderPlugin for the whole process. getPlugin returns null until setPlugin has
 * been called.
 */
package com.jaltelio.QDReader.readerengine.plugin;

public class QdReaderPluginManager {

	private IQdReaderPlugin plugin;

	public static QdReaderPluginManager manager = new QdReaderPluginManager();

	public static QdReaderPluginManager getInstance() {

		return manager;
	}

	public IQdReaderPlugin getPlugin() {
		return plugin;
	}

	public void setPlugin(IQdReaderPlugin plugin) {
		this.plugin = plugin;
	}

}
