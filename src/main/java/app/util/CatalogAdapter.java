package app.util;

/**
 * The online catalogue account handler kept in AppState.dbHandler. The account name and key it
 * stands for are the shared Defaults.currentValue and Defaults.currentKey, which
 * PocketApplication.loadConfiguration fills and the Colnect settings dialog saves.
 */
public abstract class CatalogAdapter extends Defaults {
}
