package util;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;

import java.util.List;

import app.util.AppUtils;

/**
 * The keys of the numbers tool (MascheraNumerazioni): one button per entry {symbol, description}
 * written in the numerals font. The button's tag is the symbol, which the click listener reads; a
 * symbol starting with '#' is a command key that shows the character after the '#'. A null entry
 * is an empty cell.
 */
public class SymbolGridAdapter extends BaseAdapter {
    private final Context context;
    private final List<String[]> symbols;
    private final View.OnClickListener listener;

    public SymbolGridAdapter(Context context, List<String[]> symbols, View.OnClickListener listener) {
        this.context = context;
        this.symbols = symbols;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return symbols.size();
    }

    @Override
    public Object getItem(int position) {
        return symbols.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public boolean isEnabled(int position) {
        return symbols.get(position) != null;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Button key = convertView instanceof Button ? (Button) convertView : new Button(context);
        String[] symbol = symbols.get(position);
        if (symbol == null || symbol[0] == null) {
            key.setVisibility(View.INVISIBLE);
            key.setTag(null);
            key.setOnClickListener(null);
            return key;
        }
        key.setVisibility(View.VISIBLE);
        key.setGravity(Gravity.CENTER);
        key.setAllCaps(false);
        key.setTypeface(AppUtils.customTypeface);
        key.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
        key.setText(symbol[0].startsWith("#") && symbol[0].length() > 1 ? symbol[0].substring(1) : symbol[0]);
        key.setContentDescription(symbol[1]);
        key.setTag(symbol[0]);
        key.setOnClickListener(listener);
        return key;
    }
}
