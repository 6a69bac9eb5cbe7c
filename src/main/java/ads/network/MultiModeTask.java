/*
 * One object implements many callback, factory and I/O interfaces; the constructor used fixes kind
 * and stores its two arguments, or values derived from them, in the untyped primary and secondary
 * fields. Each method casts those fields to the types its matching constructor stored, and methods
 * shared by several roles switch on kind, sending any unlisted kind to a default branch. Roles
 * include wrapping an HTTP connection, searching a byte window for the pack nearest a target
 * timestamp, setting up caption tracks, delivering query info with optional caching, reporting
 * mediation failures and building data readers and cache directories lazily.
 */
package ads.network;

import android.content.Context;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Pair;

import com.google.android.gms.ads.mediation.customevent.CustomEventAdapter;
import com.google.android.gms.internal.ads.f2_2;
import com.google.android.gms.internal.ads.h5_2;
import com.google.android.gms.internal.ads.n8_2;
import com.google.android.gms.internal.ads.y1_2;
import com.google.android.gms.internal.ads.z3_2;

import java.io.File;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import app.core.AdLoadCallback;
import app.core.AdService;
import app.core.BaseDataSource;
import app.core.ByteArraySource;
import app.core.ByteArrayUtil;
import app.core.ByteConstants;
import app.core.ByteSource;
import app.core.ByteSourceFactory;
import app.core.CacheCallback;
import app.core.CacheDirProvider;
import app.core.CachingDataReader;
import app.core.CaptionParser;
import app.core.CompletionListener;
import app.core.Config;
import app.core.ContextDataReader;
import app.core.DataReader;
import app.core.DataReaderFactory;
import app.core.DefaultInputSource;
import app.core.EngineException;
import app.core.EngineReference;
import app.core.Flag;
import app.core.Flags;
import app.core.FormatBuilder;
import app.core.HttpReaderFactory;
import app.core.InputSource;
import app.core.JsEngine;
import app.core.JsEngineResult;
import app.core.MediaFormat;
import app.core.MediationAdapterHolder;
import app.core.MediationCallback;
import app.core.MessageHandler;
import app.core.NativeAdController;
import app.core.OutputSink;
import app.core.ParsableBytes;
import app.core.PendingTask;
import app.core.PlayerHost;
import app.core.QueryInfoCallback;
import app.core.RangeDataSource;
import app.core.RemoteLabel;
import app.core.RequestError;
import app.core.RequestErrorListener;
import app.core.ResponseHandler;
import app.core.ResultCallback;
import app.core.SampleTrack;
import app.core.SearchResult;
import app.core.ServiceCall;
import app.core.ServiceTask;
import app.core.SignalsRequest;
import app.core.TaskCoordinator;
import app.core.TaskScheduler;
import app.core.TimestampConverter;
import app.core.TimestampReader;
import app.core.TimestampSeeker;
import app.core.TrackIdGenerator;
import app.core.TrackedTask;

import app.ads.factory.QueryInfo;
import app.ads.factory.QueryInfoCache;
import app.ads.factory.QueryInfoService;
import app.model2.StringPair;

public class MultiModeTask implements RequestErrorListener, callbacks.ResultListener, n8_2, DataReaderFactory, CompletionListener, ServiceTask, ServiceCall, com.google.android.gms.ads.mediation.b_2, CacheDirProvider, ByteSourceFactory, ResultCallback, TimestampSeeker {
    // Selects which of the behaviours below this instance performs; set by the constructor used.
    public final int kind;
    /**
     * Meaning depends on kind; getResponseHeaders later fills a null primary with cached headers,
     * and zza_2 fills a null secondary with the cache directory.
     */
    public Object primary;
    public Object secondary;

    /**
     * kind 23 leaves both fields null.
     */
    public MultiModeTask() {
        kind = 23;
    }
    /**
     * kind 6 starts secondary at null so zza_2 builds the cache directory on its first call.
     */
    public MultiModeTask(Context context) {
        kind = 6;
        primary = context;
        secondary = null;
    }
    /**
     * Any kind but 11 keeps the application context plus a new HTTP reader factory, which zza_4
     * case 3 combines, and ignores str; kind 11 keeps the context and str for applyTo.
     */
    public MultiModeTask(Context context, String str, int placeholder) {
        kind = placeholder;
        if (placeholder != 11) {
            HttpReaderFactory factory = new HttpReaderFactory();
            factory.listener = null;
            this.secondary = context.getApplicationContext();
            this.primary = factory;
            return;
        }
        this.primary = context;
        this.secondary = str;
    }
    public MultiModeTask(CustomEventAdapter customEventAdapter, events.CustomEventListener eventListener) {
        kind = 1;
        this.secondary = customEventAdapter;
        this.primary = eventListener;
    }
    /**
     * kind 8: zza_3 fails the callback with an EngineException and releases the reference.
     */
    public MultiModeTask(y1_2 y1_2, EngineReference engineReference) {
        kind = 8;
        this.secondary = y1_2;
        this.primary = engineReference;
    }
    public MultiModeTask(z3_2  z3_2) {
        kind = 21;
        this.primary = z3_2;
    }
    /**
     * kind 28 stores first in secondary and second in primary; combineWith relies on that order.
     */
    public MultiModeTask(transform.Transformable  first, transform.Transformable  second) {
        kind = 28;
        this.secondary = first;
        this.primary = second;
    }
    /**
     * kind 0: onErrorResponse logs this URL and hands the callback null.
     */
    public MultiModeTask(String str, ResponseCallback responseCallback) {
        kind = 0;
        this.secondary = str;
        this.primary = responseCallback;
    }
    public MultiModeTask(String str, RequestError error) {
        kind = 5;
        this.secondary = str;
        this.primary = error;
    }
    /**
     * kind 27 allocates one empty track slot per caption format; createClosedCaptionTracks fills
     * them and parseHeader passes them to the caption parser.
     */
    public MultiModeTask(java.util.List list) {
        kind = 27;
        this.secondary = list;
        this.primary = new SampleTrack[list.size()];
    }
    public MultiModeTask(java.util.Map map, java.util.Map map2) {
        kind = 14;
        this.secondary = map;
        this.primary = map2;
    }
    public MultiModeTask(java.util.UUID uuid, byte[] bytes) {
        kind = 25;
        this.secondary = uuid;
        this.primary = bytes;
    }
    public MultiModeTask(org.json.JSONObject jSONObject, ResponseHandler responseHandler) {
        kind = 16;
        this.secondary = jSONObject;
        this.primary = responseHandler;
    }
    /**
     * kind 26 starts with an empty buffer; each search sets its limit to the window size before
     * peeking into it.
     */
    public MultiModeTask(TimestampConverter  converter) {
        kind = 26;
        this.secondary = converter;
        this.primary = new ParsableBytes(0);
    }
    public MultiModeTask(TaskScheduler scheduler, Runnable runnable) {
        kind = 15;
        this.secondary = scheduler;
        this.primary = runnable;
    }
    /**
     * kind 13: the default branch of zza_4 wraps the factory's reader in a caching reader.
     */
    public MultiModeTask(PlayerHost host, DataReaderFactory readerFactory) {
        kind = 13;
        this.secondary = host;
        this.primary = readerFactory;
    }
    /**
     * kind 12: zza pairs these bytes with a source from the factory.
     */
    public MultiModeTask(ByteSourceFactory  sourceFactory, byte[] bytes) {
        kind = 12;
        this.secondary = sourceFactory;
        this.primary = bytes;
    }
    public MultiModeTask(long[] first, long[] second) {
        kind = 24;
        this.secondary = first;
        this.primary = second;
    }
    /**
     * kind 19: onSuccess puts the task back on the queue, while onFailure only clears the queue's
     * d field.
     */
    public MultiModeTask(h5_2 h5_2Queue, PendingTask pendingTask) {
        kind = 19;
        this.primary = h5_2Queue;
        this.secondary = pendingTask;
    }
    /**
     * kind 2: onSuccess and onFailure report to the callback, and the service's cache may store
     * the result.
     */
    public MultiModeTask(QueryInfoService service, QueryInfoCallback callback) {
        kind = 2;
        this.primary = service;
        this.secondary = callback;
    }
    /**
     * kind 17: onSuccess forwards the string and handler to the received object; failures are
     * ignored.
     */
    public MultiModeTask(String str, MessageHandler handler) {
        kind = 17;
        this.secondary = str;
        this.primary = handler;
    }
    /**
     * kind 7: onResult installs this engine as the holder's current one.
     */
    public MultiModeTask(com.google.android.gms.internal.ads.y0_2 engineHolder, JsEngine engine) {
        kind = 7;
        this.primary = engineHolder;
        this.secondary = engine;
    }
    /**
     * kind 20 matches the default branches of onSuccess and onFailure, which report to the
     * session's task tracker.
     */
    public MultiModeTask(runtime.AdSession  session, TrackedTask task) {
        kind = 20;
        this.primary = session;
        this.secondary = task;
    }
    /**
     * The label is fetched once here so toString needs no remote call; a RemoteException is logged
     * and leaves it null.
     */
    public MultiModeTask(RemoteLabel label) {
        String str;
        kind = 4;
        this.primary = label;
        try {
            str = label.getLabel();
        } catch (RemoteException e) {
            AdsLog.logErrorThrowable("", e);
            str = null;
        }
        this.secondary = str;
    }
    /**
     * kind 10: the default branch of h reports failures through the load callback.
     */
    public MultiModeTask(AdLoadCallback loadCallback, MediationCallback mediationCallback) {
        kind = 10;
        this.secondary = loadCallback;
        this.primary = mediationCallback;
    }
    /**
     * kind 9: h logs the adapter class and reports through the mediation callback.
     */
    public MultiModeTask(MediationAdapterHolder adapterHolder, MediationCallback mediationCallback) {
        kind = 9;
        this.primary = adapterHolder;
        this.secondary = mediationCallback;
    }
    /**
     * kind 18: the default branch of zza_3 hands the signals to the request's target.
     */
    public MultiModeTask(SignalsRequest signalsRequest, com.google.android.gms.internal.ads.q0_2 q0_2) {
        kind = 18;
        this.secondary = signalsRequest;
        this.primary = q0_2;
    }
    /**
     * Opens the connection and adds every header before setting the method; if the method name is
     * rejected, the request goes out as POST with the real name in two override headers. primary
     * stays null so getResponseHeaders knows no headers are cached yet, and any failure is
     * rethrown unchanged through sneakyThrow.
     */
    public MultiModeTask(net.HttpRequestSpec  request) {
        kind = 29;
        try {
            this.secondary = (java.net.HttpURLConnection) request.url().openConnection();
            for (StringPair stringPair : request.headers()) {
                ((java.net.HttpURLConnection) this.secondary).addRequestProperty(stringPair.first, stringPair.second);
            }
            try {
                ((java.net.HttpURLConnection) this.secondary).setRequestMethod(util.ArcStyles.methodName(request.method()));
            } catch (java.net.ProtocolException unused) {
                ((java.net.HttpURLConnection) this.secondary).setRequestMethod("POST");
                ((java.net.HttpURLConnection) this.secondary).addRequestProperty("X-HTTP-Method-Override", util.ArcStyles.methodName(request.method()));
                ((java.net.HttpURLConnection) this.secondary).addRequestProperty("X-HTTP-Method", util.ArcStyles.methodName(request.method()));
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public void onSeekFinished() {
        // Points the shared buffer back at the default data from offset 0, dropping what the last
        // search peeked into it.
        ParsableBytes buffer = (ParsableBytes) this.primary;
        byte[] data = ByteConstants.DEFAULT_DATA;
        int length = data.length;
        buffer.resetData(data, 0);
    }
    public void disconnect2() {
        ((java.net.HttpURLConnection) this.secondary).disconnect();
    }
    /**
     * Codes of 400 and up are read from the error stream and others from the input stream, so a
     * failed request still yields its body; getResponseCode connects first if needed.
     */
    public InputStream openResponseStream() {
        try {
            return ((java.net.HttpURLConnection) this.secondary).getResponseCode() >= 400 ? ((java.net.HttpURLConnection) this.secondary).getErrorStream() : ((java.net.HttpURLConnection) this.secondary).getInputStream();
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }
    public int getResponseCode2() {
        try {
            return ((java.net.HttpURLConnection) this.secondary).getResponseCode();
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public void onResult(Object obj) {
        JsEngineResult result = (JsEngineResult) obj;
        // Under the holder's lock, sets g to 0, marks a different previous engine in f
        // destroyable, then stores this task's engine in f; the identity check keeps a reloaded
        // engine from being marked destroyable.
        synchronized (((com.google.android.gms.internal.ads.y0_2) this.primary).a) {
            ((com.google.android.gms.internal.ads.y0_2) this.primary).g = 0;
            if (((com.google.android.gms.internal.ads.y0_2) this.primary).f != null && this.secondary != ((com.google.android.gms.internal.ads.y0_2) this.primary).f) {
                AdsLog.logVerbose("New JS engine is loaded, marking previous one as destroyable.");
                ((com.google.android.gms.internal.ads.y0_2) this.primary).f.markDestroyable();
            }
            ((com.google.android.gms.internal.ads.y0_2) this.primary).f = (JsEngine) this.secondary;
        }
    }

    /**
     * Passing the transformed secondary first keeps each part in its original slot in the new
     * pair.
     */
    public MultiModeTask combineWith(transform.Transform  operation) {
        return new MultiModeTask(((transform.Transformable ) this.secondary).apply(operation), ((transform.Transformable ) this.primary).apply(operation));
    }

    public void parseHeader(long timeUs, ParsableBytes data) {
        // Needs 9 bytes for two 4-byte ints and one byte; only the exact matching triple sends the
        // rest of the data to the caption parser with every track slot, and anything else is
        // ignored.
        if (data.bytesLeft() < 9) {
            return;
        }
        int providerCode = data.readInt();
        int userId = data.readInt();
        int dataType = data.readUnsignedByte();
        if (providerCode == 434 && userId == 1195456820 && dataType == 3) {
            CaptionParser.consume(timeUs, data, (SampleTrack[]) this.primary);
        }
    }

    @Override
    public void onErrorResponse(RequestError error) {
        String url = (String) this.secondary;
        String valueOf = String.valueOf(error.toString());
        // The capacity 21 covers the 20 characters of the fixed prefix plus the newline; after
        // logging, the callback gets null to signal failure.
        AdsLog.logWarning(new StringBuilder(String.valueOf(url).length() + 21 + String.valueOf(valueOf).length()).append("Failed to load URL: ").append(url).append("\n").append(valueOf).toString());
        ((ResponseCallback) this.primary).a(null);
    }

    public void createClosedCaptionTracks(OutputSink output, TrackIdGenerator idGenerator) {
        // The mime type check runs after the track is opened, so an unsupported type throws
        // IllegalArgumentException with earlier tracks and this one already created.
        for (int i = 0; i < ((SampleTrack[]) this.primary).length; i++) {
            idGenerator.advance();
            SampleTrack track = output.track(idGenerator.trackId(), 3);
            MediaFormat format = (MediaFormat) ((java.util.List) this.secondary).get(i);
            String mimeType = format.mimeType;
            boolean supported = "application/cea-608".equals(mimeType) ||
                    "application/cea-708".equals(mimeType);
            String valueOf = String.valueOf(mimeType);
            String concat = valueOf.length() != 0 ? "Invalid closed caption mime type provided: ".concat(valueOf) : new String("Invalid closed caption mime type provided: ");
            if (!supported) {
                throw new IllegalArgumentException(String.valueOf(concat));
            }
            // The new format takes only its id from the generator, and its mime type, selection
            // flags, language, channel and init data from the source format.
            FormatBuilder builder = new FormatBuilder();
            builder.id = idGenerator.formatId();
            builder.mimeType = mimeType;
            builder.selectionFlags = format.selectionFlags;
            builder.language = format.language;
            builder.channel = format.channel;
            builder.initData = format.initData;
            track.setFormat(new MediaFormat(builder));
            ((SampleTrack[]) this.primary)[i] = track;
        }
    }

    @Override
    public SearchResult searchForTimestamp(InputSource input, long targetTimestamp) {
        long startPosition = input.getPosition();
        // Peeks at most 20000 bytes ahead without consuming input; e.g. with 5000 bytes left, only
        // 5000 are searched.
        int bytesToSearch = (int) Math.min(20000L, input.getLength() - startPosition);
        ((ParsableBytes) this.primary).resetLimit(bytesToSearch);
        byte[] data = ((ParsableBytes) this.primary).data;
        ((DefaultInputSource) input).peekFully(data, 0, bytesToSearch, false);
        ParsableBytes buffer = (ParsableBytes) this.primary;
        // This sentinel means no timestamp yet, and is also the reader's result when it reads
        // none.
        long lastTimestamp = -9223372036854775807L;
        int lastTimestampPosition = -1;
        int endPosition = -1;
        while (buffer.bytesLeft() >= 4) {
            // Matches a pack start code at the current position; any other byte advances the scan
            // by one.
            if (ByteArrayUtil.readInt(buffer.data, buffer.position()) == 442) {
                buffer.skip(4);
                long timestamp = TimestampReader.readTimestamp(buffer);
                if (timestamp != -9223372036854775807L) {
                    long converted = ((TimestampConverter) this.secondary).convert(timestamp);
                    // The first timestamp past the target decides: with no earlier one the target
                    // lies before the window, so the result is overestimated; otherwise the
                    // previous pack's position is returned.
                    if (converted > targetTimestamp) {
                        if (lastTimestamp == -9223372036854775807L) {
                            return SearchResult.overestimated(converted, startPosition);
                        }
                        return SearchResult.targetFound(startPosition + lastTimestampPosition);
                    }
                    // Within 100000 of the target is close enough, e.g. target 1000000 and
                    // converted 950000 returns the current position.
                    if (100000 + converted > targetTimestamp) {
                        return SearchResult.targetFound(startPosition + buffer.position());
                    }
                    lastTimestampPosition = buffer.position();
                    lastTimestamp = converted;
                }
                // packEnd is the buffer limit, so a truncated pack moves the position there and
                // ends the scan.
                int packEnd = buffer.limit();
                // Skips the rest of this pack; leaves the position at the next start code when one is reached,
                // otherwise moves it to the end of the buffer.
                skipPack: {
                    truncated: {
                        if (buffer.bytesLeft() >= 10) {
                            buffer.skip(9);
                            // After 9 more bytes, the low 3 bits of the next byte give a stuffing
                            // length of 0 to 7 bytes.
                            int stuffingLength = buffer.readUnsignedByte() & 7;
                            if (buffer.bytesLeft() >= stuffingLength) {
                                buffer.skip(stuffingLength);
                                if (buffer.bytesLeft() >= 4) {
                                    // An optional header with code 443 carries its own 2-byte
                                    // length and is skipped whole, or treated as truncated when
                                    // the buffer is too short.
                                    if (ByteArrayUtil.readInt(buffer.data, buffer.position()) == 443) {
                                        buffer.skip(4);
                                        int headerLength = buffer.readUnsignedShort();
                                        if (buffer.bytesLeft() < headerLength) {
                                            break truncated;
                                        }
                                        buffer.skip(headerLength);
                                    }
                                    while (true) {
                                        if (buffer.bytesLeft() < 4) {
                                            break skipPack;
                                        }
                                        int startCode = ByteArrayUtil.readInt(buffer.data, buffer.position());
                                        // Stops at the next pack, at code 441, or at any code not
                                        // starting with the three-byte prefix 00 00 01; every
                                        // other packet is skipped by its 2-byte length, clamped to
                                        // the limit.
                                        if (startCode == 442 || startCode == 441 || (startCode >>> 8) != 1) {
                                            break skipPack;
                                        }
                                        buffer.skip(4);
                                        if (buffer.bytesLeft() < 2) {
                                            // A start code with no length field leaves the loop by
                                            // plain break, ending at packEnd like a truncated
                                            // pack.
                                            break;
                                        }
                                        int packetLength = buffer.readUnsignedShort();
                                        buffer.setPosition(java.lang.Math.min(buffer.limit(), buffer.position() + packetLength));
                                    }
                                }
                            }
                        }
                    }
                    buffer.setPosition(packEnd);
                }
                // endPosition keeps where the last pack's scan ended, for the underestimated
                // result below.
                endPosition = buffer.position();
            } else {
                buffer.skip(1);
            }
        }
        // No timestamp passed the target: the result is underestimated with the last timestamp and
        // the end of the last scanned pack, or no result when none was read.
        return lastTimestamp != -9223372036854775807L ? SearchResult.underestimated(lastTimestamp, startPosition + endPosition) : SearchResult.NO_RESULT;
    }

    @Override
    public DataReader zza_4() {
        // kind 3 wraps a fresh reader from the HTTP factory with the context; every other kind is
        // taken as the player-host form and wraps the factory's reader in a caching reader bound
        // to the host.
        switch (this.kind) {
            case 3:
                return new ContextDataReader((Context) this.secondary, ((HttpReaderFactory ) ((DataReaderFactory) this.primary)).zza_4());
            default:
                PlayerHost host = (PlayerHost) this.secondary;
                return new CachingDataReader(host.context, ((DataReaderFactory) this.primary).zza_4(), host.settings, host.options, host, new CacheCallback(host));
        }
    }

    @Override
    public File zza_2() {
        // Builds the volley directory File under the app cache directory on the first call and
        // reuses it after; new File does not create it on disk.
        if (((File) this.secondary) == null) {
            this.secondary = new File(((Context) this.primary).getCacheDir(), "volley");
        }
        return (File) this.secondary;
    }

    @Override
    public ByteSource zza() {
        ByteSourceFactory  sourceFactory = (ByteSourceFactory) this.secondary;
        byte[] bytes = (byte[]) this.primary;
        int defaultValue = BaseDataSource.defaultValue;
        // Each call gets a fresh source from the factory and combines it with a byte-array source
        // over the stored bytes and their length.
        ByteSource source = sourceFactory.zza();
        return new RangeDataSource(new ByteArraySource(bytes), bytes.length, source);
    }

    public Map<String, String> getResponseHeaders() {
        // Reads headers once and caches them in primary; reading stops at the first index where
        // both key and value are null, a null key becomes the map's null key, and a repeated key
        // keeps its last value.
        if (((HashMap) this.primary) == null) {
            java.net.HttpURLConnection httpURLConnection = (java.net.HttpURLConnection) this.secondary;
            HashMap hashMap = new HashMap();
            int i = 0;
            while (true) {
                String headerFieldKey = httpURLConnection.getHeaderFieldKey(i);
                String headerField = httpURLConnection.getHeaderField(i);
                if (headerFieldKey == null && headerField == null) {
                    break;
                }
                hashMap.put(headerFieldKey, headerField);
                i++;
            }
            this.primary = hashMap;
        }
        return (HashMap) this.primary;
    }

    @Override
    public void applyTo(AdService service) {
        Context context = (Context) this.primary;
        String str = (String) this.secondary;
        // Passes the wrapped context, the stored string and the app package name to the service.
        service.initialize(new wrapper.ObjectHandle<>(context), str, ((Context) this.primary).getPackageName());
    }

    @Override
    public void h(errors.AdLoadError error) {
        // kind 9 logs, then reports through three callback methods in order; other kinds report
        // through the load callback. A RemoteException is logged and skips the calls after it.
        switch (this.kind) {
            case 9:
                try {
                    String canonicalName = ((MediationAdapterHolder) this.primary).adapter.getClass().getCanonicalName();
                    int code = error.code;
                    String message = error.message;
                    String domain = error.domain;
                    // Capacity 87 is the 76 fixed characters plus 11 for the longest int, such as
                    // -2147483648.
                    AdsLog.logDebug(new StringBuilder(String.valueOf(canonicalName).length() + 87 + String.valueOf(message).length() + String.valueOf(domain).length()).append(canonicalName).append("failed to loaded mediation ad: ErrorCode = ").append(code).append(". ErrorMessage = ").append(message).append(". ErrorDomain = ").append(domain).toString());
                    ((MediationCallback) this.secondary).onAdFailedWithError(error.toErrorInfo());
                    ((MediationCallback) this.secondary).onAdFailedWithMessage(error.code, error.message);
                    ((MediationCallback) this.secondary).onAdFailedWithCode(error.code);
                    return;
                } catch (RemoteException e) {
                    AdsLog.logErrorThrowable("", e);
                    return;
                }
            default:
                try {
                    ((AdLoadCallback) this.secondary).onAdLoadFailed(error.toErrorInfo());
                    return;
                } catch (RemoteException e2) {
                    AdsLog.logErrorThrowable("", e2);
                    return;
                }
        }
    }

    @Override
    public void onSuccess(Object obj) {
        switch (this.kind) {
            case 2:
                QueryInfo queryInfo = (QueryInfo) obj;
                Flag<Boolean> generationFlag = Flags.queryInfoEnabled;
                Config config = Config.instance;
                // With the generation flag off, the caller gets an error even though a result
                // arrived, and nothing is cached.
                if (!config.flagStore.get(generationFlag).booleanValue()) {
                    try {
                        ((QueryInfoCallback) this.secondary).onQueryError("QueryInfo generation has been disabled.");
                        return;
                    } catch (RemoteException e) {
                        String valueOf = String.valueOf(e);
                        AdsLog.logError(new StringBuilder(valueOf.length() + 39).append("QueryInfo generation has been disabled.").append(valueOf).toString());
                        return;
                    }
                }
                try {
                    // A null result goes to the callback as three nulls, not as an error.
                    if (queryInfo == null) {
                        ((QueryInfoCallback) this.secondary).onQueryInfo(null, null, null);
                        return;
                    }
                    String requestId = null;
                    try {
                        // The request JSON must parse and hold a non-empty request_id; a missing
                        // key yields the empty default and is rejected below.
                        requestId = new JSONObject(queryInfo.requestJson).optString("request_id", "");
                    } catch (JSONException e2) {
                        AdsLog.logWarning("Failed to create JSON object from the request string.");
                        QueryInfoCallback callback = (QueryInfoCallback) this.secondary;
                        String valueOf2 = String.valueOf(e2);
                        callback.onQueryError(new StringBuilder(valueOf2.length() + 33).append("Internal error for request JSON: ").append(valueOf2).toString());
                        return;
                    }
                    if (TextUtils.isEmpty(requestId)) {
                        AdsLog.logWarning("The request ID is empty in request JSON.");
                        ((QueryInfoCallback) this.secondary).onQueryError("Internal error: request ID is empty in request JSON.");
                        return;
                    }
                    // With caching on, the request JSON is stored under its request ID with the
                    // current time, under the cache lock and before prune runs; a repeated ID
                    // replaces the earlier entry.
                    if (config.flagStore.get(Flags.queryInfoCacheEnabled).booleanValue()) {
                        QueryInfoCache cache = ((QueryInfoService) this.primary).cache;
                        String requestJson = queryInfo.requestJson;
                        synchronized (cache) {
                            cache.entries.put(requestId, new Pair(runtime.Services.instance.clock.now(), requestJson));
                            cache.prune();
                        }
                    }
                    ((QueryInfoCallback) this.secondary).onQueryInfo(queryInfo.query, queryInfo.requestJson, queryInfo.adData);
                    return;
                } catch (RemoteException e3) {
                    AdsLog.logErrorThrowable("", e3);
                    return;
                }
            case 17:
                ((f2_2) obj).K0((String) this.secondary, (MessageHandler) this.primary);
                return;
            case 19:
                // Under the queue lock, clears d and puts the pending task back at the head of c,
                // calling a() only when e is 1.
                synchronized ((h5_2) this.primary) {
                    ((h5_2) this.primary).d = null;
                    ((h5_2) this.primary).c.addFirst((PendingTask) this.secondary);
                    if (((h5_2) this.primary).e == 1) {
                        ((h5_2) this.primary).a();
                    }
                }
                return;
            // Any kind other than 2, 17 or 19 is taken as the session form and reports success to
            // the coordinator's tracker.
            default:
                ((TaskCoordinator) ((runtime.AdSession) this.primary).coordinator).tracker.onTaskSucceeded((TrackedTask) this.secondary);
                return;
        }
    }

    @Override
    public void onFailure(Throwable th) {
        switch (this.kind) {
            case 2:
                try {
                    QueryInfoCallback callback = (QueryInfoCallback) this.secondary;
                    String valueOf = String.valueOf(th.getMessage());
                    // A null message becomes the text null, e.g. Internal error. null; only an
                    // empty message leaves the bare prefix.
                    callback.onQueryError(valueOf.length() != 0 ? "Internal error. ".concat(valueOf) : new String("Internal error. "));
                    return;
                } catch (RemoteException e) {
                    AdsLog.logErrorThrowable("", e);
                    return;
                }
            case 17:
                return;
            // Unlike success, failure only clears d and does not requeue the task.
            case 19:
                synchronized ((h5_2) this.primary) {
                    ((h5_2) this.primary).d = null;
                }
                return;
            // Any other kind is taken as the session form and reports the failure with its
            // throwable to the tracker.
            default:
                ((TaskCoordinator) ((runtime.AdSession) this.primary).coordinator).tracker.onTaskFailed((TrackedTask) this.secondary, th);
                return;
        }
    }

    @Override
    public void zza_3() {
        // kind 8 fails the waiting callback before releasing the engine reference; any other kind
        // is taken as the signals form and hands the signals to the request's target controller.
        switch (this.kind) {
            case 8:
                ((y1_2) this.secondary).b(new EngineException("Unable to obtain a JavascriptEngine."));
                ((EngineReference) this.primary).release();
                return;
            default:
                SignalsRequest signalsRequest = (SignalsRequest) this.secondary;
                com.google.android.gms.internal.ads.q0_2 signals = (com.google.android.gms.internal.ads.q0_2) this.primary;
                ((NativeAdController) signalsRequest.target).handleSignals(signals);
                return;
        }
    }

    @Override
    public String toString() {
        // kind 4 returns the label read at construction, which is null if that read failed.
        switch (this.kind) {
            case 4:
                return (String) this.secondary;
            default:
                return super.toString();
        }
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The unchecked cast is erased, so the original throwable propagates unchanged; the method
        // never returns, and callers write throw sneakyThrow(...) only to satisfy the compiler.
        throw (T) thrown;
    }
}
