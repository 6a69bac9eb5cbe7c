package it.dv.pocket.engine.gui.maschere.strumenti;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;

import it.dv.pocket.engine.R;
import it.dv.pocket.engine.gui.MyTextButton;

import app.ui.tasks.BasicMenuActivity;
import app.util.AppUtils;

/** 
 * Pagina desktop della interfaccia dell'applicazione.<br> 
 * <p>Attraverso l'uso di un adapter customizzato vengono
 * inizializzati tutti i pulsanti utilizzati per accedere
 * agli strumenti operativi del programma.
 * 
 */
public class MascheraStrumenti extends BasicMenuActivity {
		
	/**
	 * Numero di colonne effettive da impostare sulla griglia 
	 */
	public static int columns;
	
	/** 
	 * Griglia del desktop 
	 */
	public GridView grid;
	
	/* (non-Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {	
		setupActivity(savedInstanceState, R.string.help_instruments, R.layout.maschera_strumenti, false);

		// Inizializzo la griglia
		this.grid = (GridView) findViewById(R.id.griglia);
		this.grid.setAdapter(new InstrumentAdapter(this));
		// Static, so the last screen created sets it for every adapter. getView reads it to mirror
		// positions in right-to-left layouts. It is 2 in portrait and 3 in landscape, and it is
		// assigned before the grid lays out its cells.
		columns = AppUtils.isPortrait(this)? 2 : 3; 
		this.grid.setNumColumns(columns);
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onResume()
	 */
	@Override
	public void onResume() {
		super.onResume();
		// Forces getView again for every visible cell, so text, icons and filters are reapplied on
		// return.
		this.grid.invalidateViews();
	}

	/**
	 * Adapter customizzato della griglia di controllo dell'interfaccia utente.
	 * 
	 */
	public class InstrumentAdapter extends BaseAdapter implements View.OnClickListener {

		/**
		 * Classi da aprire alla selezione di ognuna delle celle della griglia 
		 */
		public final Class<?>[] classes = new Class<?>[] { MascheraNumerazioni.class, 
				MascheraIdentificazione.class, MascheraValute.class, MascheraExchange.class,
				MascheraMetalDetector.class, MascheraMisurazioni.class, MascheraIngrandimento.class,
				MascheraDialogHelp.class
		};
		
		/**
		 * Icone delle voci di menu 
		 */
		public final int[] icons = new int[] { R.drawable.ics_desk_arab, R.drawable.ics_desk_find,
				R.drawable.ics_desk_currencies, R.drawable.ics_desk_exchange, R.drawable.ics_desk_metaldetector,
				R.drawable.ics_desk_ruler, R.drawable.ics_desk_zoom, R.drawable.ics_desk_forum
		};
		
		/**
		 * Titoli delle voci di menu 
		 */
		public final int[] titles = new int[] { R.string.number_subtitle, R.string.identification_subtitle,
				R.string.values_subtitle, R.string.exchange_title, R.string.metal_detector_title,
				R.string.ruler_title, R.string.magnifying_glass_title, R.string.mnu_forum
		};
			
		/**	 
		 * Riferimento alla attività proprietaria dell'adapter
		 */
		public final Activity activity;

		/**
		 * Costruttore
		 * 
		 * @param activity Riferimento all'activity corrente
		 */
		public InstrumentAdapter(Activity activity) {
			this.activity = activity;
		}
		
		/* (non-Javadoc)
		 * @see android.widget.Adapter#getCount()
		 */
		@Override
		public int getCount() {
			// classes, icons and titles are read with the same index, so the three arrays must
			// keep the same length and order.
			return this.classes.length;
		}

		/* (non-Javadoc)
		 * @see android.widget.Adapter#getItem(int)
		 */
		@Override
		public Object getItem(int position) {
			return this.classes[position];
		}

		/* (non-Javadoc)
		 * @see android.widget.Adapter#getItemId(int)
		 */
		@Override
		public long getItemId(int position) {
			// The id is the hash code of the target class.
			return this.classes[position].hashCode();
		}

		/* (non-Javadoc)
		 * @see android.widget.Adapter#getView(int, android.view.View, android.view.ViewGroup)
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			// Listener and layout are set once per new cell. Tag, text and icon are set on every
			// call because the grid reuses cells. In right-to-left layouts the index is mirrored
			// within its row: with 2 columns, 0 and 1 swap, as do 6 and 7.
			if (convertView == null) {
				// Inizializzazione cella
				convertView = new MyTextButton(this.activity);
				convertView.setOnClickListener(this);
				AbsListView.LayoutParams lparams = new AbsListView.LayoutParams(android.widget.AbsListView.LayoutParams.MATCH_PARENT, android.widget.AbsListView.LayoutParams.MATCH_PARENT);
				convertView.setLayoutParams(lparams);
				((Button) convertView).setTextColor(AppUtils.getColorRes(R.color.app_textcolor));
				((Button) convertView).setShadowLayer((float) 3.0, (float) 2.0, (float) 2.0, Color.WHITE);
			}

			// Posizione
			if (!AppUtils.isLeftToRight())
				position= (position / columns * columns) + (Math.min(columns, getCount() - (position / columns * columns)) - 1) - (position % columns);
			
			// Tag
			convertView.setTag(this.classes[position]);
			
			// Testo
			((Button) convertView).setText(this.titles[position]);

			// Icona
			((Button) convertView).setCompoundDrawablesWithIntrinsicBounds(0, this.icons[position], 0, 0);
			((Button) convertView).setSingleLine(false);
			((Button) convertView).setMaxLines(2);
			((Button) convertView).setMinLines(2);
			
			// Index 1 of the compound drawables is the top one, where the icon was placed above.
			AppUtils.applyDeskFilter(((Button) convertView).getCompoundDrawables()[1], true);
			AppUtils.applyDeskFilter(convertView.getBackground(), false);
			
			return convertView;	
		}

		/* (non-Javadoc)
		 * @see android.view.View.OnClickListener#onClick(android.view.View)
		 */
		@Override
		public void onClick(View v) {
			// The tag is the class set in getView. Opening the magnifier stops here when the
			// camera permission check fails.
			Class<?> cls = (Class<?>) v.getTag();
			if (cls.equals(MascheraIngrandimento.class) && !AppUtils.checkCameraPermission(MascheraStrumenti.this))
				return;
				
			Intent intent = new Intent(MascheraStrumenti.this, cls);
			
			// The help screen is opened with openForum set.
			if (cls.equals(MascheraDialogHelp.class))
				intent.putExtra("openForum", true);

			startActivity(intent);
			overridePendingTransition(R.anim.zoom_enter, R.anim.zoom_exit);
		}
	}
}
