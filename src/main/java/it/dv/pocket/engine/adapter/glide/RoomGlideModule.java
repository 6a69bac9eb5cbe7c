package it.dv.pocket.engine.adapter.glide;

import android.content.Context;

import com.bumptech.glide.module.AppGlideModule;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Registry;

import java.nio.ByteBuffer;

import app.core.yc1;

public class RoomGlideModule extends AppGlideModule {

	@Override
	public void registerComponents(Context context, Glide glide, Registry registry) {
		// Prepend our loader factory to the front of the registry so it takes priority.
		yc1 factory = new yc1(1);
		// prepend puts this String to ByteBuffer factory ahead of any factory already
		// registered for that pair.
		registry.prepend(String.class, ByteBuffer.class, factory);
	}
}
