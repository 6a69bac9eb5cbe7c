/*
 * Wraps one value object whose meaning depends on the integer kind set by each constructor, and
 * implements many callback interfaces by casting value to the type each called method expects.
 * Because each constructor fixes kind and value together, most methods work only on a wrapper
 * built by the matching constructor, and any other kind fails with a ClassCastException. Methods
 * that serve several kinds (release, deliver, onResult, writeTo and toString) switch on kind and
 * send unmatched kinds to a default branch. Kind 1 acts as a query-string builder, kind 4 as a
 * byte-buffer digest source, kind 25 as a rectangle list and kind 26 as an item vector.
 */
package app.core;

import android.content.Context;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.os.RemoteException;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;

import java.net.MalformedURLException;
import java.net.URL;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

import ads.network.AdsLog;
import ads.network.ErrorDetails;
import ads.network.MultiModeTask;
import app.bytes.ByteArraySource;
import app.dynamic.ObjectHandle;
import app.errors.Errors;
import app.geometry.PositionedRect;
import app.geometry.RectMapper;
import app.init.AdapterInitializer;
import app.items.QueueItem;
import app.lexer.CharState;
import app.parse.ParserContext;
import app.runtime.ResultCollector;
import app.stamp.StampHandler;
import app.stream.ByteReader;
import app.stream.StreamHandle;

public class TypedWrapper implements ValueTransformer, ToggleListener, AdapterInitializer, AsyncCallback, RequestCustomizer,
        ListenerAction, ReleaseTask, InputFactory, com.google.android.gms.internal.ads.n8_2, FutureSource, TimeConverter,
        DigestSource, TouchListener, ViewTreeProcessor, ExtrasProvider, StampHandler, CharState {
   /**
    * Picks the branch taken by the switch-based methods; it is final, so a wrapper never changes
    * role.
    */
   public final int kind;
   /**
    * The wrapped object, whose runtime type must match kind. It is public and mutable, so
    * assigning an object of another type breaks the casts in the methods.
    */
   public Object value;

   /**
    * Kind 26 gets a Vector, which addItem, getItem and itemCount need. Every other kind passed
    * here gets a CopyOnWriteArrayList, which those methods cannot cast to Vector.
    */
   public TypedWrapper(int kind) {
      this.kind = kind;
      switch(kind) {
      case 26:
         this.value = new Vector();
         break;
      default:
         this.value = new CopyOnWriteArrayList();
      }
   }

   /**
    * Stores the caller's list itself, so sortAndMap reorders that same list in place.
    */
   public TypedWrapper(List rects) {
      this.kind = 25;
      this.value = rects;
   }

   /**
    * Keeps a slice, so index 0 of the wrapper is the caller's position at wrap time. Changes to
    * position and limit here do not move the caller's buffer, but the bytes are shared.
    */
   public TypedWrapper(ByteBuffer buffer) {
      this.kind = 4;
      this.value = buffer.slice();
   }

   /**
    * A null query starts an empty builder, so the first appendParam writes '?' rather than '&'.
    */
   public TypedWrapper(String query) {
      this.kind = 1;
      if (query == null) {
         this.value = new StringBuilder();
      } else {
         this.value = new StringBuilder(query);
      }

   }

   /**
    * The array is kept by reference and read by openInput.
    */
   public TypedWrapper(byte[] data) {
      this.kind = 23;
      this.value = data;
   }

   public TypedWrapper(ParserContext context, EventGate gate) {
      this.kind = 24;
      this.value = context;
   }

   /**
    * Kind 8 serves appendChar, which treats the context as a comment-aware character parser.
    */
   public TypedWrapper(ParserContext context) {
      this.kind = 8;
      this.value = context;
   }

   public TypedWrapper(com.google.android.gms.internal.ads.v2_2 source) {
      this.kind = 0;
      this.value = source;
   }

   public TypedWrapper(ScriptHost host) {
      this.kind = 6;
      this.value = host;
   }

   public TypedWrapper(WebViewHost host) {
      this.kind = 5;
      this.value = host;
   }

   public TypedWrapper(FileCallback callback) {
      this.kind = 13;
      this.value = callback;
   }

   public TypedWrapper(com.google.android.gms.internal.ads.e4_2 holder) {
      this.kind = 16;
      this.value = holder;
   }

   public TypedWrapper(com.google.android.gms.internal.ads.m1_2 ad) {
      this.kind = 9;
      this.value = ad;
   }

   public TypedWrapper(LoadStateTracker tracker) {
      this.kind = 10;
      this.value = tracker;
   }

   public TypedWrapper(RefreshController controller) {
      this.kind = 7;
      this.value = controller;
   }

   public TypedWrapper(NativeAdLoader loader) {
      this.kind = 11;
      this.value = loader;
   }

   public TypedWrapper(AdapterHolder holder) {
      this.kind = 15;
      this.value = holder;
   }

   public TypedWrapper(com.google.android.gms.internal.ads.h5_2 task) {
      this.kind = 19;
      this.value = task;
   }

   public TypedWrapper(SignalBundleLoader loader) {
      this.kind = 17;
      this.value = loader;
   }

   public TypedWrapper(ClientEvent event) {
      this.kind = 18;
      this.value = event;
   }

   public TypedWrapper(ViewTreeProcessor processor) {
      this.kind = 20;
      this.value = processor;
   }

   public TypedWrapper(WorkScheduler scheduler) {
      this.kind = 21;
      this.value = scheduler;
   }

   public TypedWrapper(TimeSource source) {
      this.kind = 22;
      this.value = source;
   }

   /**
    * The width and height are halved and the box is spread evenly around the center. For example,
    * center (10,10) with width 4 and height 2 gives left 8, top 9, right 12 and bottom 11.
    */
   public static RectF createRect(PointF center, float width, float height) {
      width /= 2.0F;
      height /= 2.0F;
      return new RectF(center.x - width, center.y - height, center.x + width, center.y + height);
   }

   @Override
   public StreamHandle openInput(String name) {
      // Each call builds a new source, reader and handle around the stored byte array.
      return new StreamHandle(new ByteReader(new ByteArraySource((byte[])this.value)));
   }

   @Override
   public void collectViews(View view, JSONObject state, ChildVisitor visitor, boolean recursive) {
      // Collects the distinct root views of visible tracked sessions in ascending z order, then
      // walks each root with the wrapped processor.
      ArrayList roots = new ArrayList();
      SessionRegistry registry = SessionRegistry.instance;
      // Without a registry the list stays empty and the loop below walks nothing.
      if (registry != null) {
         Collection<TrackedSession> sessions = registry.getSessions();
         int count = sessions.size();
         // Keyed by view identity, so a root shared by several sessions is added once. The
         // capacity is 2n+3 for n sessions.
         IdentityHashMap seen = new IdentityHashMap(count + count + 3);

         sessionLoop:
         for (TrackedSession session : sessions) {
            View sessionView = session.getView();
            // Sessions with no view, or with a view that is detached or not shown, add no root.
            if (sessionView == null || !sessionView.isAttachedToWindow() || !sessionView.isShown()) {
               continue;
            }

            // skip views hidden by a fully transparent ancestor
            View current = sessionView;
            while(current != null) {
               if (current.getAlpha() == 0.0F) {
                  continue sessionLoop;
               }

               // The climb ends at the first parent that is not a View. The view itself is checked
               // first, so a view with alpha 0 is skipped too.
               ViewParent parent = current.getParent();
               if (parent instanceof View) {
                  current = (View)parent;
               } else {
                  current = null;
               }
            }

            View root = sessionView.getRootView();
            if (root != null && !seen.containsKey(root)) {
               seen.put(root, root);
               float z = root.getZ();
               int index = roots.size();

               // keep root views ordered by ascending elevation
               while(index > 0 && ((View)roots.get(index - 1)).getZ() > z) {
                  // This is an insertion sort that steps left past roots with higher z, so roots
                  // with equal z keep their arrival order. For example, existing z values [0, 5]
                  // and a new z of 2 give an insert at index 1.
                  index += -1;
               }

               roots.add(index, root);
            }
         }
      }

      int size = roots.size();

      for(int i = 0; i < size; ++i) {
         View root = (View)roots.get(i);
         ViewTreeProcessor processor = (ViewTreeProcessor)this.value;
         // The visitor must be a TreeWalker, and the lowest root is walked first.
         TreeWalker walker = (TreeWalker)visitor;
         walker.walk(root, processor, state);
      }

   }

   /**
    * Writes '?' (63) before the first parameter and '&' (38) before later ones. For example, an
    * empty builder followed by appendParam("a", 5) and then appendParam("b", -1) holds
    * "?a=5&b=-1". The name is appended as given; only the number text goes through encodeUrl.
    */
   public TypedWrapper appendParam(String name, long number) {
      String text = Long.toString(number);
      int separator;
      StringBuilder builder;
      if (((StringBuilder)this.value).length() == 0) {
         builder = (StringBuilder)this.value;
         separator = 63;
      } else {
         builder = (StringBuilder)this.value;
         separator = 38;
      }

      builder.append((char)separator);
      ((StringBuilder)this.value).append(name);
      ((StringBuilder)this.value).append('=');
      ((StringBuilder)this.value).append(this.encodeUrl(text));
      return this;
   }

   // A '/' followed by '*' opens a comment; any other character emits the pending slash.
   @Override
   public void appendChar(char c) {
      if ('*' == c) {
         ParserContext parser = (ParserContext)this.value;
         // The '*' is consumed and no slash is written; the parser moves to its comment state.
         parser.state = (CharState)parser.commentState;
      } else {
         ((ParserContext)this.value).write('/');
         ((StringBuilder)((ParserContext)this.value).output).append(c);
         // The slash goes through write while c is appended straight to the output builder. Either
         // way, the next character is read in text state.
         ParserContext parser = (ParserContext)this.value;
         parser.state = (CharState)parser.textState;
      }
   }

   @Override
   public Object dispatchEvents(Object input) {
      ParserContext context = (ParserContext)this.value;
      AdResponse response = (AdResponse)input;
      MultiModeTask handlers = (MultiModeTask)context.handlers;

      // Each event reaches at most one handler. A JSON handler registered under the event name
      // wins, a map handler is tried only when there is none, and events matching neither are
      // skipped.
      for (ResponseEvent event : (List<ResponseEvent>)response.body.events) {
         if (((Map)handlers.jsonHandlers).containsKey(event.name)) {
            ((JsonEventHandler)((Map)handlers.jsonHandlers).get(event.name)).handle(event.params);
            continue;
         }

         if (((Map)handlers.mapHandlers).containsKey(event.name)) {
            MapEventHandler handler = (MapEventHandler)((Map)handlers.mapHandlers).get(event.name);
            JSONObject params = event.params;
            // Every key of the event params is copied into a new string map as its optString text
            // before the map handler runs.
            HashMap<String, String> values = new HashMap<>();
            Iterator<String> keys = params.keys();
            while(keys.hasNext()) {
               String key = keys.next();
               String text = params.optString(key);
               if (text != null) {
                  values.put(key, text);
               }
            }

            handler.handle(values);
         }
      }

      // Returns the same response object it received, after all handlers have run.
      return response;
   }

   @Override
   public void release() {
      // Kind 5 shuts down the host's client. Kind 11 removes "_videoMediaView" from the native
      // ad's view registry under the assets lock, and does nothing when nativeAd is null. Kind 16
      // clears q under the holder's lock. Any other kind is cast to h5_2, which gets e set to 1
      // and a() called under its lock.
      switch(this.kind) {
      case 5:
         ((WebViewHost)this.value).client.shutdown();
         break;
      case 11:
         NativeAdAssets assets = ((NativeAdLoader)this.value).nativeAd;
         if (assets != null) {
            synchronized(assets) {
               assets.viewRegistry.remove("_videoMediaView");
            }
         }
         break;
      case 16:
         synchronized((com.google.android.gms.internal.ads.e4_2)this.value) {
            ((com.google.android.gms.internal.ads.e4_2)this.value).q = null;
         }
         break;
      default:
         com.google.android.gms.internal.ads.h5_2 task = (com.google.android.gms.internal.ads.h5_2)this.value;
         synchronized(task) {
            task.e = 1;
            task.a();
         }
      }

   }

   @Override
   public void deliver(Object listener) {
      // Kind 9 passes the wrapped ad to onAdLoaded. Every other kind casts listener to
      // ClientListener and value to ClientEvent, which matches kind 18.
      switch(this.kind) {
      case 9:
         ((AdLoadListener)listener).onAdLoaded((com.google.android.gms.internal.ads.m1_2)this.value);
         break;
      default:
         ((ClientListener)listener).onEvent((ClientEvent)this.value);
      }

   }

   /**
    * Needs the Vector created for kind 26.
    */
   public void addItem(QueueItem item) {
      ((Vector)this.value).addElement(item);
   }

   /**
    * Uses toString, so only a kind-1 wrapper supplies its built text here.
    */
   public URL appendQuery(URL url) throws MalformedURLException {
      String query = url.getQuery();
      if (query != null && !query.equals("")) {
         return new URL(url.toString().replace(query, this.toString()));
      } else {
         StringBuilder builder = new StringBuilder();
         builder.append(url.toString());
         builder.append(this.toString());
         return new URL(builder.toString());
      }
   }

   /**
    * Percent-encodes a fixed set of characters, turns a space into '+', and drops the characters
    * in the empty-result case. Everything else, including '%' and non-ASCII characters, passes
    * through unchanged. For example, "a b#c/d" becomes "a+b%23cd".
    */
   public String encodeUrl(String text) {
      StringBuilder builder = new StringBuilder();
      int length = text.length();

      for(int i = 0; i < length; ++i) {
         char c = text.charAt(i);
         String encoded;
         switch(c) {
         case '#':
            encoded = "%23";
            break;
         case '$':
            encoded = "%24";
            break;
         case '&':
            encoded = "%26";
            break;
         case '\'':
            encoded = "%27";
            break;
         case '(':
            encoded = "%28";
            break;
         case ')':
            encoded = "%29";
            break;
         case '+':
         case ',':
         case '/':
         case ':':
         case ';':
         case '=':
         case '?':
         case '[':
         case ']':
            encoded = "";
            break;
         case '@':
            encoded = "%40";
            break;
         default:
            if (c != ' ') {
               if (c != '!') {
                  builder.append(c);
                  continue;
               }

               encoded = "%21";
            } else {
               encoded = "+";
            }
         }

         builder.append(encoded);
      }

      return builder.toString();
   }

   /**
    * The slice's capacity, which equals the bytes that remained in the source buffer when it was
    * wrapped.
    */
   @Override
   public long getCapacity() {
      return (long)((ByteBuffer)this.value).capacity();
   }

   /**
    * Vector.elementAt throws ArrayIndexOutOfBoundsException for an index outside 0 to size-1.
    */
   public QueueItem getItem(int index) {
      return (QueueItem)((Vector)this.value).elementAt(index);
   }

   @Override
   public JSONObject getViewInfo(View view) {
      throw null;
   }

   @Override
   public void initialize(boolean enabled, Context context) throws InitException {
      // setEnabled runs first and sits outside the inner try. Any Throwable from the remote
      // initialize is wrapped in AdapterException and then rethrown as InitException, which
      // carries the original cause rather than the wrapper.
      AdapterHolder holder = (AdapterHolder)this.value;

      try {
         ((MediationAdapter)holder.adapter).setEnabled(enabled);
         MediationAdapter adapter = (MediationAdapter)holder.adapter;
         try {
            adapter.remote.initialize(new ObjectHandle<>(context));
         } catch (Throwable e) {
            throw new AdapterException(e);
         }
      } catch (AdapterException e) {
         throw new InitException(e.getCause());
      }
   }

   @Override
   public PendingResult loadBundles() {
      SignalBundleLoader loader = (SignalBundleLoader)this.value;
      AdapterRegistry registry = loader.registry;
      String placementId = loader.placementId;
      String format = loader.request.adFormat;
      Map adapters;
      // The placement id and the ad format must both be non-empty. If either is empty, or the
      // registry holds nothing for them, the adapter map is empty and no tasks are made.
      if (!TextUtils.isEmpty(placementId) && !TextUtils.isEmpty(format)) {
         Map<String, List<AdapterEntry>> byFormat = registry.adapters.get(placementId);
         if (byFormat != null) {
            List<AdapterEntry> entries = byFormat.get(format);
            if (entries == null) {
               // When the plain format has no entry, the lookup falls back to a key built from the
               // registry context, the format and the placement id.
               entries = byFormat.get(AdapterKeys.build(registry.context, format, placementId));
            }

            if (entries != null) {
               // group adapter configs by adapter name
               HashMap grouped = new HashMap();
               adapters = grouped;
               for (AdapterEntry adapter : entries) {
                  String name = adapter.adapterName;
                  if (!grouped.containsKey(name)) {
                     grouped.put(name, new ArrayList());
                  }

                  ((List)grouped.get(name)).add(adapter.config);
               }
            } else {
               adapters = Collections.emptyMap();
            }
         } else {
            adapters = Collections.emptyMap();
         }
      } else {
         adapters = Collections.emptyMap();
      }

      ArrayList tasks = new ArrayList();
      for (Map.Entry entry : (Set<Map.Entry>)adapters.entrySet()) {
         String key = (String)entry.getKey();
         List configs = (List)entry.getValue();
         // The bundle is the extras entry stored under the adapter name, or null when the request
         // has no extras.
         Bundle extras = loader.request.adRequest.extras;
         Bundle bundle = extras != null ? extras.getBundle(key) : null;
         ForwardingFuture task = ForwardingFuture.wrap(com.google.android.gms.internal.ads.c_2.f(
               new com.google.android.gms.internal.ads.z3_2(loader, key, configs, bundle), loader.executor));
         // The flag is read on every pass and used as a wait in milliseconds together with the
         // loader's scheduler. A BundleFallback keyed by the adapter name is attached for any
         // Throwable.
         Flag timeout = Flags.bundleTimeoutMs;
         tasks.add(com.google.android.gms.internal.ads.c_2.i((ForwardingFuture)com.google.android.gms.internal.ads.c_2.l(task,
               ((Long)FlagStore.instance.values.get(timeout)).longValue(), TimeUnit.MILLISECONDS, loader.scheduler),
               Throwable.class, new BundleFallback(key, 1), loader.executor));
      }

      // All tasks are combined and passed to a ResultCollector on the loader's executor. With no
      // adapters the list is simply empty.
      return com.google.android.gms.internal.ads.c_2.p(tasks).d(new ResultCollector(tasks), loader.executor);
   }

   public <T> List<T> sortAndMap(int limit, RectMapper<T> mapper) {
      ArrayList list = new ArrayList();
      // Sorts the stored list in place by PositionedRect's natural order before mapping.
      Collections.sort((List)this.value);

      for (PositionedRect rect : (List<PositionedRect>)this.value) {
         list.add(mapper.build(rect.bounds, rect.rank));
      }

      // Returns a view of at most limit mapped results. A limit of 0 yields an empty list, and a
      // negative limit makes subList throw.
      return list.subList(0, Math.min(limit, list.size()));
   }

   public int itemCount() {
      return ((Vector)this.value).size();
   }

   public TypedWrapper transform(RectMapper mapper) {
      ArrayList list = new ArrayList();
      for (PositionedRect rect : (List<PositionedRect>) this.value) {
         // The box starts with left and top at Float.MAX_VALUE and right and bottom at its
         // negative, so any included point replaces these starting edges.
         RectF bounds = new RectF(Float.MAX_VALUE, Float.MAX_VALUE, -3.4028235E38F, -3.4028235E38F);
         PointF point = new PointF();
         // Maps the corners top-left, top-right, bottom-right, then bottom-left, and feeds each
         // one to expandToInclude against the same bounds.
         point.set(rect.bounds.left, rect.bounds.top);
         point = mapper.transform(point);
         rect.expandToInclude(bounds, point);
         point.set(rect.bounds.right, rect.bounds.top);
         point = mapper.transform(point);
         rect.expandToInclude(bounds, point);
         point.set(rect.bounds.right, rect.bounds.bottom);
         point = mapper.transform(point);
         rect.expandToInclude(bounds, point);
         point.set(rect.bounds.left, rect.bounds.bottom);
         point = mapper.transform(point);
         rect.expandToInclude(bounds, point);
         // The rank is carried over unchanged, and the result is wrapped as a new kind-25 wrapper.
         list.add(new PositionedRect(bounds, rect.rank));
      }

      return new TypedWrapper(list);
   }

   @Override
   public String toString() {
      // Only kind 1 returns the built query text. Other kinds fall back to Object's default form,
      // which appendQuery would then splice into the URL.
      switch(this.kind) {
      case 1:
         return ((StringBuilder)this.value).toString();
      default:
         return super.toString();
      }
   }

   @Override
   public void updateDigests(MessageDigest[] digests, long offset, int length) {
      ByteBuffer slice;
      // Position, limit and slice are set under the buffer's lock so concurrent callers do not
      // interleave. The shared buffer's position and limit are left at the last range.
      synchronized((ByteBuffer)this.value) {
         ByteBuffer buffer = (ByteBuffer)this.value;
         // The offset is cast to int, so it must fit in int range. For example, offset 10 with
         // length 4 hashes bytes 10 to 13 of the wrapped slice.
         int start = (int)offset;
         ((Buffer)buffer).position(start);
         ((Buffer)((ByteBuffer)this.value)).limit(start + length);
         slice = ((ByteBuffer)this.value).slice();
      }

      for (MessageDigest digest : digests) {
         ((Buffer)slice).position(0);
         digest.update(slice);
      }
   }

   @Override
   public long remainingTime(long time) {
      return ((TimeSource)this.value).convert(time);
   }

   @Override
   public void onResult(Object result) {
      switch(this.kind) {
      case 13:
         ParcelFileDescriptor descriptor = (ParcelFileDescriptor)result;
         try {
            ((FileCallback)this.value).onFileReady(descriptor);
         } catch (RemoteException e) {
            // A RemoteException from the client is logged and swallowed, so the result is not
            // retried.
            AdsLog.logVerboseThrowable("Service can't call client", e);
         }
         break;
      default:
         MediaPlayback playback = (MediaPlayback)result;
         // Under the holder's lock, any current playback is detached before the new one is stored
         // and attached. release for kind 16 clears q under this same lock.
         synchronized((com.google.android.gms.internal.ads.e4_2)this.value) {
            com.google.android.gms.internal.ads.e4_2 holder = (com.google.android.gms.internal.ads.e4_2)this.value;
            if (holder.q != null) {
               holder.q.detach();
            }

            holder.q = playback;
            holder.q.attach();
         }
      }

   }

   @Override
   public void onToggle(boolean enabled) {
      LoadStateTracker tracker = (LoadStateTracker)this.value;
      // Re-applies the tracker's own current state through update.
      tracker.update(tracker.state);
   }

   @Override
   public void onTouch(MotionEvent event) {
   }

   public void onDelay(boolean enabled, long delay) {
      RefreshListener listener = ((RefreshController)this.value).refreshListener;
      // The call is dropped when no refresh listener is set.
      if (listener != null) {
         listener.onRefresh(enabled, delay);
      }

   }

   @Override
   public JSONObject getExtras() {
      return null;
   }

   @Override
   public void onError(Throwable error) {
      try {
         FileCallback callback = (FileCallback)this.value;
         ErrorInfo info = Errors.fromThrowable(error);
         String message = error.getMessage();
         int sdkInt = BuildInfo.sdkInt;
         String text;
         // The throwable's own message is preferred. When it is null or empty, the message from
         // Errors.fromThrowable is used, and the code always comes from that info.
         if (message == null || message.isEmpty()) {
            text = info.message;
         } else {
            text = error.getMessage();
         }

         callback.onFailure(new ErrorDetails(text, info.code));
      } catch (RemoteException e) {
         AdsLog.logVerboseThrowable("Service can't call client", e);
      }

   }

   @Override
   public void writeTo(RequestEnvelope envelope) {
      // Kind 12 hands the wrapped RequestOption to the envelope. Every other kind treats value as
      // AdSettings and stores it into a builder copied from the request's current config.
      switch(this.kind) {
      case 12:
         envelope.apply((RequestOption)this.value);
         break;
      default: {
         AdSettings settings = (AdSettings)this.value;
         ConfigBuilder builder = envelope.request.getConfig().toBuilder();
         // copyOnWrite runs and the flag is cleared before the builder's instance is edited, as in
         // the protobuf-lite builder pattern.
         if (builder.isBuilt) {
            builder.copyOnWrite();
            builder.isBuilt = false;
         }

         AdConfig.setSettings(builder.instance, settings);
         // The edited builder is set back on the envelope, which is what makes the new settings
         // take effect.
         envelope.setConfig(builder);
      }
      }

   }
}
