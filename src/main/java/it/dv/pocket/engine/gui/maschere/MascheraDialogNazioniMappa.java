/*
 * Dialog activity showing two tables of countries, those matched by a map filter and those not,
 * each titled with its count. onStart reads a serialized item list under "listaNazioni" and a
 * filter string under "mappa" from the launch extras. It then splits the items with
 * filterCountries against AppState.app.countries and gives each part to an OutlineAdapter. A click
 * closes the dialog with RESULT_CANCELED.
 */
package it.dv.pocket.engine.gui.maschere;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import it.dv.pocket.engine.R;
import it.dv.pocket.engine.gui.table.TableFixHeaders;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import adapter.OutlineAdapter;

import app.grid.GroupSet;
import app.grid.Label;
import app.grid.SortItem;
import app.model.Book2;
import app.model.Verse;
import app.text.StringUtils;
import app.ui.tasks.AppState;
import app.ui.tasks.BasicMenuActivity;
import app.util.GridUtils;

public class MascheraDialogNazioniMappa extends BasicMenuActivity implements View.OnClickListener
	{
	@Override
	public void onCreate(Bundle savedInstanceState)
		{
		setupActivity(savedInstanceState, R.string.help_country_map, R.layout.maschera_dialog_nazioni_mappa, false);
		findViewById(R.id.btnClose).setOnClickListener(this);
		}

	@Override
	public void onStart()
		{
		super.onStart();
		// The tables are filled in onStart, so they are rebuilt each time the activity becomes
		// visible again.
		Bundle b = getIntent().getExtras();
		if (b != null)
			{
			MascheraMappa.ItemsHolder itemsHolder = (MascheraMappa.ItemsHolder) b.getSerializable("listaNazioni");
			String mappatura = b.getString("mappa");
			// If either extra is missing, both tables are left without adapters.
			if (mappatura == null || itemsHolder == null)
				return;
			GroupSet groups = filterCountries(mappatura, itemsHolder.items);

			String title1 = getResources().getString(R.string.owned_countries) + " (" + groups.primaries.size() + ")";
			TableFixHeaders fogliaNazioni1 = findViewById(R.id.stTabella1);
			OutlineAdapter adapter = new OutlineAdapter(this, groups.primaries, title1, null);
			fogliaNazioni1.setAdapter(adapter);

			String title2 = getResources().getString(R.string.missing_countries) + " (" + groups.alternates.size() + ")";
			TableFixHeaders fogliaNazioni2 = findViewById(R.id.stTabella2);
			OutlineAdapter adapter2 = new OutlineAdapter(this, groups.alternates, title2, null);
			fogliaNazioni2.setAdapter(adapter2);
			}
		}

	/**
	 * Splits the items into those matched by the map filter (the part after ':') and the rest.
	 */
	public static GroupSet filterCountries(String filterSpec, List<SortItem> items)
		{
		// indexOf returns -1 when there is no colon, so the whole spec is used; for "map:[North]"
		// paese becomes "[North]".
		String paese = filterSpec.substring(filterSpec.indexOf(':') + 1);

		List<SortItem> selected = new ArrayList<SortItem>();
		List<SortItem> excluded = new ArrayList<SortItem>();

		// Bracketed form: the inner text names one region in AppState.app.countries. An item is
		// kept when its code equals, ignoring case, the keyword of one of that region's pages, and
		// an unknown region sends every item to excluded.
		if (paese.startsWith("[") && paese.endsWith("]"))
			{
			String countryName = StringUtils.trimChars(paese, 1, 1);
			Book2 regioneDaFiltrare = GridUtils.findRoomByName(countryName, AppState.app.countries);
			if (items != null)
				{
				if (regioneDaFiltrare == null)
					{
					excluded.addAll(items);
					}
				else
					{
					for (SortItem item : items)
						{
						// Items whose name is blank after trimming go into neither list.
						boolean trovata = item.name.trim().length() > 0;
						if (trovata)
							{
							boolean trovata2 = false;
							for (Verse s : regioneDaFiltrare.pages)
								{
								if (item.code.equalsIgnoreCase(s.keyword))
									{
									trovata2 = true;
									break;
									}
								}

							if (trovata2)
								selected.add(item);
							else
								excluded.add(item);
							}
						}
					}
				}
			}
		else
			{
			if (items != null)
				{
				Pattern pattern = null;
				// "*" compiles no pattern and selects any item that some country refers to. Any
				// other value is a regular expression searched with find, so it may match anywhere
				// in a page code; invalid syntax makes Pattern.compile throw
				// PatternSyntaxException.
				if (!"*".equals(paese))
					pattern = Pattern.compile(paese);

				for (SortItem item : items)
					{
					boolean trovata = item.name.trim().length() > 0;
					if (trovata)
						{
						boolean trovata2 = false;
						for (Book2 mappa : AppState.app.countries)
							{
							// A country applies to the item when its sortKey, or the id of any of
							// its links, equals the item code ignoring case.
							boolean selezionata = mappa.sortKey.equalsIgnoreCase(item.code);
							if (!selezionata)
								{
								for (Label ref2 : mappa.links)
									{
									if (ref2.id.equalsIgnoreCase(item.code))
										{
										selezionata = true;
										break;
										}
									}
								}
							if (!selezionata)
								continue;

							if ("*".equals(paese))
								{
								trovata2 = true;
								}
							else
								{
								for (Verse s : mappa.pages)
									{
									if (pattern == null || pattern.matcher(s.code).find())
										{
										trovata2 = true;
										break;
										}
									}
								}
							// The first country that satisfies the filter ends the search for this
							// item.
							if (trovata2)
								break;
							}

						if (trovata2)
							selected.add(item);
						else
							excluded.add(item);
						}
					}
				}
			}

		GroupSet g = new GroupSet();
		// alternates holds the unmatched items and primaries the matched ones; onStart shows them
		// as the missing and owned tables.
		g.alternates = excluded;
		g.primaries = selected;
		return g;
		}

	@Override
	public void onClick(View v)
		{
		// This covers any view, not only btnClose, and returns an empty Intent.
		Intent q = new Intent();
		setResult(RESULT_CANCELED, q);
		finish();
		}
	}
