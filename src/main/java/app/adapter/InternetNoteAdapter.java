/*
 * Adds no members, so it behaves exactly as CatalogAdapter.
 */
package app.adapter;

import app.util.CatalogAdapter;

public class InternetNoteAdapter extends CatalogAdapter {
}
