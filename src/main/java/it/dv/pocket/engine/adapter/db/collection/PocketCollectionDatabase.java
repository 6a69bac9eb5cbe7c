/*
 * Declares the Room database for a collection as an abstract class whose ten abstract accessors
 * each hand out one DAO type. The accessor names do not follow the DAO types they return
 * (getCollectionDao returns BookDao, for example), so callers must pick an accessor by its return
 * type.
 */
package it.dv.pocket.engine.adapter.db.collection;

import app.country.AppDao;
import app.country.BookDao;
import app.country.CatalogDao;
import app.country.ConfigDao;
import app.country.ItemDao;
import app.country.RecordDao;
import app.country.RecordDao2;
import app.country.SettingsDao;
import app.country.TagDao;
import app.country.TypologicDao;

import androidx.room.RoomDatabase;

/**
 * Collection database.
 */
public abstract class PocketCollectionDatabase extends RoomDatabase {

	public abstract BookDao getCollectionDao();
	public abstract CatalogDao getPieceDao();
	public abstract ItemDao getMintDao();
	public abstract ConfigDao getAlloyDao();
	public abstract TagDao getCountryDao();
	public abstract AppDao getDenominationDao();
	public abstract SettingsDao getIssuerDao();
	public abstract RecordDao getVarietyDao();
	public abstract TypologicDao getConditionDao();
	public abstract RecordDao2 getSourceDao();
}
