package it.dv.pocket.engine.adapter.db;

import androidx.room.RoomDatabase;

import app.currency.ConversionDao;
import app.currency.IdentificatoreDao;
import app.currency.ItemDao;
import app.currency.MapDao;
import app.currency.VersionDao;

/**
 * Global database: currencies per country, identification images and texts, SVG maps, the list
 * of collections and the data versions.
 */
public abstract class PocketDatabase extends RoomDatabase {

	public abstract ItemDao itemDao();
	public abstract VersionDao versionDao();
	public abstract IdentificatoreDao identificatoreDao();
	public abstract MapDao mapDao();
	public abstract ConversionDao pocketCollectionDao();
}
