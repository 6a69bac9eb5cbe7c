package it.dv.pocket.engine.adapter.glide;

import android.content.Context;

import b3.a_2;

import h2.c_2;
import h2.f_2;

import java.nio.ByteBuffer;

import app.core.yc1;

import r2.o_2;
import r2.q_2;

public class RoomGlideModule extends a_2 {

	@Override
	public void a(Context context, c_2 glide, f_2 registry) {
		// Prepend our loader factory to the front of the registry so it takes priority.
		yc1 factory = new yc1(1);
		o_2 loaderRegistry = registry.a;
		// Both monitors are held while the list is changed, the registry's first and then the
		// factory's, the same nesting on every path.
		synchronized (loaderRegistry) {
			q_2 multiFactory = loaderRegistry.a;
			synchronized (multiFactory) {
				q_2.b_2 entry = new q_2.b_2<>(String.class, ByteBuffer.class, factory);
				// Index 0 puts this String to ByteBuffer factory ahead of any factory already
				// registered for that pair.
				multiFactory.a.add(0, entry);
			}
			loaderRegistry.b.a.clear();
		}
	}
}
