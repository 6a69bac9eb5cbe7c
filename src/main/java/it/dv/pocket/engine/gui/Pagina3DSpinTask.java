/*
 * On each timer tick, advances the view's renderer rotationY by one and rotationX on every other
 * tick, then requests a redraw.
 */
package it.dv.pocket.engine.gui;

import java.util.TimerTask;

public class Pagina3DSpinTask extends TimerTask {

	public final Pagina3DView elem;
	public int i = 0;
	
	public Pagina3DSpinTask(Pagina3DView elem) {
		
		super();
		this.elem = elem;
	}

	@Override
	public void run() {
		
		// The counter toggles between 1 and 0, so rotationX advances only on ticks where it
		// becomes 1.
		i = (++i % 2); 
		elem.renderer.rotationY++;
		if (i % 2 == 1)
			elem.renderer.rotationX++;
		elem.requestRender();
	}
}
