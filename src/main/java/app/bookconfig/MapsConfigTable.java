package app.bookconfig;

import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;

import it.dv.pocket.engine.R;
import it.dv.pocket.engine.gui.MyAutoCompleteView;
import it.dv.pocket.engine.gui.MyCheckBox;
import it.dv.pocket.engine.gui.MySpinner;
import it.dv.pocket.engine.gui.maschere.MascheraConfig;

import app.util.AppUtils;
import app.util.TintedListAdapter;

/**
 * Edits the map table. Row 0 is the header; each data row is [file spinner, name field, delete
 * button, four flag checkboxes in cells 3 to 6], the layout buildMapsConfig reads back. One
 * touched flag is shared by all spinners.
 */
public class MapsConfigTable implements AdapterView.OnItemSelectedListener, View.OnTouchListener {

    public final MascheraConfig config;
    /**
     * The maps table
     */
    public TableLayout table;
    /**
     * True if the spinner is touched
     */
    public boolean touched;

    /**
     * The map name adapter
     */
    public TintedListAdapter<String> mapAdapter;

    /**
     * The names adapter
     */
    public TintedListAdapter<String> nameAdapter;

    public MapsConfigTable(MascheraConfig config) {
        this.config = config;
    }

    /**
     * Aggiunge una riga alla tabella delle mappe
     *
     * @param mapa      Nome mappa da assegnare
     * @param mapName   The name to be assigned
     * @param bSfondo1  true (sfondo 1 flag)
     * @param bSfondo2  true (sfondo 2 flag)
     * @param bSfondo3  true (sfondo 3 flag)
     * @param bSfondo4  true (sfondo 4 flag)
     */
    public void addMapRow(String mapa, String mapName, boolean bSfondo1, boolean bSfondo2, boolean bSfondo3, boolean bSfondo4) {
        // mapAdapter and nameAdapter must be set before rows are added, because the new spinner
        // and name field use them.
        TableRow newRow = this.config.createRow();
        // map file cell
        MySpinner sp1 = new MySpinner(this.config);
        sp1.setAdapter(this.mapAdapter);
        sp1.setOnItemSelectedListener(this);
        sp1.setOnTouchListener(this);
        //posiziona lo spinner sull'elemento corretto
        for (int i = this.mapAdapter.getCount() - 1; i >= 0; i--) {
            // Scanning from the end selects the last matching entry; with no match the spinner
            // keeps its default selection.
            String item = this.mapAdapter.getItem(i);
            if (item != null && item.equals(mapa)) {
                sp1.setSelection(i);
                break;
            }
        }
        newRow.addView(sp1);
        // Map name cell
        MyAutoCompleteView actv = new MyAutoCompleteView(this.config);
        actv.addTextChangedListener(this.config);
        actv.setPadding(AppUtils.paddingHorizontal, AppUtils.paddingHorizontal, AppUtils.paddingHorizontal, AppUtils.paddingHorizontal);
        actv.setAdapter(this.nameAdapter);
        actv.setText(mapName);
        actv.setThreshold(1);
        newRow.addView(actv);
        // onItemSelected finds the row's name field through this tag.
        sp1.setTag(actv);
        // delete button cell
        newRow.addView(AppUtils.createIconButton(R.drawable.ics_tool_delete, this.config, "DELETE_BUTTON", R.string.remove));
        // first background checkbox cell
        MyCheckBox chk = new MyCheckBox(this.config);
        chk.setOnClickListener(this.config);
        chk.setTag("SETTA_DIRTY_SOLO");
        chk.setChecked(bSfondo1);
        // Content descriptions take column titles 3 to 6, matching the cell positions.
        chk.setContentDescription(this.config.getResources().getStringArray(R.array.map_config_column_list)[3]);
        newRow.addView(chk);
        ((LinearLayout.LayoutParams) chk.getLayoutParams()).gravity = Gravity.CENTER_HORIZONTAL;
        // second background checkbox cell
        chk = new MyCheckBox(this.config);
        chk.setOnClickListener(this.config);
        chk.setTag("SETTA_DIRTY_SOLO");
        chk.setChecked(bSfondo2);
        chk.setContentDescription(this.config.getResources().getStringArray(R.array.map_config_column_list)[4]);
        newRow.addView(chk);
        ((LinearLayout.LayoutParams) chk.getLayoutParams()).gravity = Gravity.CENTER_HORIZONTAL;
        // third background checkbox cell
        chk = new MyCheckBox(this.config);
        chk.setOnClickListener(this.config);
        chk.setTag("SETTA_DIRTY_SOLO");
        chk.setChecked(bSfondo3);
        chk.setContentDescription(this.config.getResources().getStringArray(R.array.map_config_column_list)[5]);
        newRow.addView(chk);
        ((LinearLayout.LayoutParams) chk.getLayoutParams()).gravity = Gravity.CENTER_HORIZONTAL;
        // fourth background checkbox cell
        chk = new MyCheckBox(this.config);
        chk.setOnClickListener(this.config);
        chk.setTag("SETTA_DIRTY_SOLO");
        chk.setChecked(bSfondo4);
        chk.setContentDescription(this.config.getResources().getStringArray(R.array.map_config_column_list)[6]);
        newRow.addView(chk);
        ((LinearLayout.LayoutParams) chk.getLayoutParams()).gravity = Gravity.CENTER_HORIZONTAL;

        this.table.addView(newRow);
        this.config.scrollTargetId = R.id.layConfMappeVert;
        // config reads scrollTargetId when it runs 100 ms later, so the id is set before posting.
        this.table.postDelayed(this.config, 100);
    }

    /**
     * Costruisce la stringa che descrive le mappe
     *
     * @return Map config string
     * @throws Exception Exception
     */
    public String buildMapsConfig() throws Exception {
        // Resets touched, so a touch recorded earlier won't mark the next selection as a user
        // pick.
        this.touched = false;
        StringBuilder sbMaps = new StringBuilder();
        //leggi le mappe dalla tabella
        for (int i = 1, childCount = this.table.getChildCount(); i < childCount; i++) {
            // Row 0 is the header.
            TableRow tbr = (TableRow) this.table.getChildAt(i);
            MySpinner sp1 = (MySpinner) tbr.getChildAt(0);
            // map file cell
            String mapa = (String) sp1.getSelectedItem();
            // first background checkbox cell
            boolean bSfondo1 = ((CheckBox) tbr.getChildAt(3)).isChecked();
            // second background checkbox cell
            boolean bSfondo2 = ((CheckBox) tbr.getChildAt(4)).isChecked();
            // third background checkbox cell
            boolean bSfondo3 = ((CheckBox) tbr.getChildAt(5)).isChecked();
            // fourth background checkbox cell
            boolean bSfondo4 = ((CheckBox) tbr.getChildAt(6)).isChecked();
            // name cell
            String png = AppUtils.getAutoCompleteTrimmed(((MyAutoCompleteView) tbr.getChildAt(1)));
            // Each row becomes map:name:f1:f2:f3:f4, the format MapsRefreshTask parses from MAPPE.
            // Example: "a.svg", "Alpha" with flags on, off, off, on gives "a.svg:Alpha:1:0:0:1";
            // rows are joined by '|'.
            sbMaps.append(mapa);
            sbMaps.append(":");
            sbMaps.append(png);
            sbMaps.append(":");
            sbMaps.append(bSfondo1 ? "1" : "0");
            sbMaps.append(":");
            sbMaps.append(bSfondo2 ? "1" : "0");
            sbMaps.append(":");
            sbMaps.append(bSfondo3 ? "1" : "0");
            sbMaps.append(":");
            sbMaps.append(bSfondo4 ? "1" : "0");
            sbMaps.append("|");
            // Checked after appending, but the throw discards the partial string, so one empty
            // file or name rejects the whole table.
            if (mapa.length() == 0 || png.length() == 0) {
                throw new Exception(this.config.getString(R.string.verify_maps));
            }
        }
        //togli l'ultimo carattere dalla stringa
        if (sbMaps.length() > 0) {
            // Drops the trailing '|'; an empty table yields an empty string.
            sbMaps.deleteCharAt(sbMaps.length() - 1);
        }
        return sbMaps.toString();
    }

    /**
     * Called when an item in the map spinner is selected
     *
     * @param parent   la view
     * @param view     the selected item view
     * @param position posizione item
     * @param id       the selected item id
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        //controlla il touched per essere sicuro che sia stato il click
        // a generare l'intervento
        if (!this.touched) {
            // Selections made in code, such as setSelection in addMapRow, also reach this
            // listener; only one preceded by onTouch is handled.
            return;
        }
        //esegui le operazioni del caso quando viene selezionato un elemento
        this.touched = false;
        //scrivi il nome nella cella vuota accanto
        MyAutoCompleteView actv = (MyAutoCompleteView) parent.getTag();
        // Known map files put a fixed code in the name field. Another file replaces a '['-prefixed
        // name or the "EUR" code with '*'; otherwise the typed name stays.
        String value = null;
        if ("romanEmpire.svg".equals(this.mapAdapter.getItem(position))) {
            value = "[RRM]";
        } else if ("usamap.svg".equals(this.mapAdapter.getItem(position))) {
            value = "[US]";
        } else if ("russia10R.svg".equals(this.mapAdapter.getItem(position))) {
            value = "[RU]";
        } else if ("euromap.svg".equals(this.mapAdapter.getItem(position))) {
            value = "EUR";
        } else if ("Germany2Euro.svg".equals(this.mapAdapter.getItem(position))) {
            value = "[DE]";
        } else if (AppUtils.getAutoCompleteTrimmed(actv).startsWith("[")
                || "EUR".equals(AppUtils.getAutoCompleteTrimmed(actv))) {
            value = "*";
        }
        if (value != null) {
            actv.setText(value);
        }
        // Any handled selection enables saving.
        this.config.applySaveEnabled(true);
    }

    /**
     * Called when the map spinner selection is void
     *
     * @param parent the spinner view
     */
    @Override
    public void onNothingSelected(AdapterView<?> parent) {
        // Enables saving without the touched check.
        this.config.applySaveEnabled(true);
    }

    /**
     * Signal for the spinner onItemSelected method that signal an user action
     *
     * @param view  Spinner adapter view
     * @param event the event
     * @return false
     */
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // The flag is consumed by the next onItemSelected.
        this.touched = true;
        view.performClick();
        // Returning false leaves the touch to the spinner, so it still opens normally.
        return false;
    }
}
