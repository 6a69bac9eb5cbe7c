/*
 * Runnable that carries one of two jobs, chosen by mode, which only the constructors set (to 0 or
 * 1); the owner, source, position and payload fields hold different things in each job. In mode 0
 * it parses a JSON endpoint response, stores the account's metadataUrl and contentUrl in
 * AmazonCloudAdapter's static fields and then calls the host back with the request code. In mode 1
 * it gives a page's grid a new ImageAdapter built from that page number and its item strings.
 */
package app.cloud;

import it.dv.pocket.engine.gui.maschere.strumenti.MascheraIdentificazione;

import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

/**
 * Modo 0: legge gli endpoint Amazon dalla risposta; modo 1: imposta l'adapter della griglia.
 */
public final class AdapterTask implements Runnable {
    public final int mode;
    public final Object owner;
    public final Object source;
    public final int position;
    public final Object payload;

    @Override
    public final void run() {
        // Any mode other than 0 takes the grid branch.
        switch (mode) {
            case 0: {
                AmazonCloudAdapter adapter = (AmazonCloudAdapter) this.owner;
                String response = (String) this.source;
                AuthHost host = (AuthHost) this.payload;
                int requestCode = this.position;
                try {
                    JSONObject node = (JSONObject) new JSONParser().parse(response);
                    AmazonCloudAdapter.metadataUrl = (String) node.get("metadataUrl");
                    AmazonCloudAdapter.contentUrl = (String) node.get("contentUrl");
                    // The host is called only after both URLs are stored, so the adapter's later
                    // requests can use them; a parse error or failed cast is printed and the host
                    // is not called from here.
                    host.onResult(requestCode, adapter);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return;
            }

            default: {
                MascheraIdentificazione.PagerAdapter pagerAdapter = (MascheraIdentificazione.PagerAdapter) this.owner;
                MascheraIdentificazione.PageViewHolder holder = (MascheraIdentificazione.PageViewHolder) this.source;
                int page = this.position;
                String[] items = (String[]) this.payload;
                // ImageAdapter is an inner class of outer, so it is created through that
                // instance.
                holder.gridView.setAdapter(pagerAdapter.outer.new ImageAdapter(pagerAdapter.outer, page, items));
                return;
            }
        }
    }

    public AdapterTask(MascheraIdentificazione.PagerAdapter pagerAdapter, MascheraIdentificazione.PageViewHolder holder, int page, String[] items) {
        // Mode 1: position is the page number handed to ImageAdapter, and payload the page's item
        // strings.
        this.mode = 1;
        this.owner = pagerAdapter;
        this.source = holder;
        this.position = page;
        this.payload = items;
    }

    public AdapterTask(AmazonCloudAdapter adapter, String response, AuthHost host, int requestCode) {
        // Mode 0: source holds the endpoint response text, payload the host, and position the
        // request code that run passes back to onResult.
        this.mode = 0;
        this.owner = adapter;
        this.source = response;
        this.payload = host;
        this.position = requestCode;
    }
}
