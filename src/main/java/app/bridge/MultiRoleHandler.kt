/*
 * Serves as one callback object for many features: Flutter method and event channels, content-SDK
 * callbacks, HTTP connection planning, ID store resolution and comparison, an
 * advertising-identifier lookup and text-input editing. The constructor used picks a role number
 * and sets target. Each method casts target to the type it needs and delegates to it, so a method
 * works only on an instance built by the matching constructor; a wrong or missing target makes the
 * cast throw. Members shared by several features, such as onMethodCall, onSuccess, onError, isSame
 * and read, branch on role. The only state is target: isSupported writes the package name that
 * getOaid reads later, and the editing methods share fields on their plugin target.
 */
package app.bridge

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageInfo
import android.graphics.Rect
import android.net.ConnectivityManager
import android.os.Handler
import android.provider.Settings
import android.telephony.SubscriptionManager
import android.text.TextUtils
import android.util.Log
import android.util.Pair
import android.view.View
import android.view.WindowManager
import channels.BinderCallback
import channels.EditingState
import channels.InputConfiguration
import channels.ReplyResult
import channels.ViewCreationRequest
import channels.ViewTouch
import com.bytedance.sdk.djx.IDJXDramaDetailDelegate
import com.bytedance.sdk.djx.IDJXService
import com.bytedance.sdk.djx.core.business.view.rv.adapter.MultiItemTypeAdapter
import com.bytedance.sdk.djx.core.business.view.rv.base.BaseViewHolder
import com.bytedance.sdk.djx.core.util.ToastUtil
import com.bytedance.sdk.djx.model.DJXDrama
import com.bytedance.sdk.djx.model.DJXError
import com.bytedance.sdk.djx.model.DJXOthers
import com.bytedance.sdk.djx.model.DJXUser
import com.bytedance.sdk.djx.net.api.IApiCallback
import com.bytedance.sdk.djx.utils.HostContext
import com.bytedance.sdk.djx.utils.LG
import com.bytedance.sdk.nov.api.INovCallback
import com.bytedance.sdk.nov.api.model.NovStory
import com.bytedance.sdk.nov.api.params.NovWidgetReaderParams
import com.bytedance.sdk.nov.core.reader.NovReaderActivity
import com.bytedance.sdk.nov.core.reader.end.NovEndPageActivity
import database.OperationResult
import device.OaidSource
import drama.DelegateHolder
import engine.EngineMessenger
import events.EventStream
import geometry.Matrix4Helper
import handlers.HandlerAdapter
import helpers.Connector
import http.Endpoint
import identity.IdentityResult
import io.flutter.embedding.engine.FlutterJNI
import io.flutter.plugin.editing.i_2
import io.flutter.plugin.platform.r_2
import java.io.IOException
import java.io.PrintWriter
import java.io.Serializable
import java.nio.ByteBuffer
import java.util.ArrayList
import java.util.Collections
import java.util.HashMap
import java.util.HashSet
import logging.LogDelegate
import logging.Logger
import messaging.BinaryCallCodec
import messaging.CallHandler
import messaging.Channel
import messaging.ChannelCall
import messaging.ChannelResult
import messaging.EventSinkTarget
import messaging.JsonCallCodec
import messaging.JsonMessageFormat
import messaging.Messenger
import messaging.StreamListener
import models.ModelMap
import novel.ReaderListener
import oaid.OaidInfo
import okhttp3.HttpUrl
import org.json.JSONObject
import permissions.PhoneState
import plugin.StreamWrapper
import reader.menu.MenuClickListener
import reader.menu.ReaderMenuDialog
import routing.ConnectionHandle
import routing.ConnectionPlanner
import routing.HttpCallHolder
import routing.HttpResponseHolder
import sinks.SinkAdapter
import storage.IdStore
import storage.StoreAdapter
import storage.StoreChain
import tasks.PostedTask
import text.IdChecks
import tracking.ArrayResolver
import tracking.DeviceInfoProvider
import tracking.DeviceInfoSource
import tracking.EventHook
import tracking.EventPayload
import tracking.GeoLocation
import tracking.PackageUtils
import tracking.Registry
import tracking.StringUtils
import tracking.TrackerContext
import views.PlatformViewsBridge
import widgets.DrawWidget

/**
 * Callback adapter shared by several features; [role] selects which of the implemented
 * interfaces is in use and [target] holds the object that role works on.
 */
class MultiRoleHandler (val role: Int) : MultiItemTypeAdapter.OnItemClickListener, CallHandler, IApiCallback, StreamListener, IDJXService.IDJXCallback, DelegateHolder, OperationResult, ConnectionPlanner, StoreAdapter, OaidSource, EventHook, LogDelegate, DeviceInfoSource, INovCallback, IDJXDramaDetailDelegate, ReaderListener, com.bytedance.sdk.djx.proguard2.aj.a_2 {

    /** Object the current role works on. */
    var target: Any? = null

    /**
     * Selects role 13 and leaves target null; the no-argument constructor uses the same role but
     * seeds a JSONObject for putJsonValue.
     */
    constructor(flag: Boolean) : this(13)

    constructor(context: Context) : this(0) {
        target = ContextHolder(context)
    }

    /**
     * Role 21; target is a Connector on the "flutter/keyevent" channel using the JSON message
     * format.
     */
    constructor(messenger: Messenger) : this(21) {
        target = Connector(messenger, "flutter/keyevent", JsonMessageFormat.INSTANCE, null, 14)
    }

    constructor(target: Any?, role: Int) : this(role) {
        this.target = target
    }

    constructor(callsToExecute: List<*>) : this(10) {
        target = callsToExecute
    }

    /**
     * Registers a channel handler on construction and leaves target null. Role 24 listens on
     * "flutter/scribe" with the JSON codec, role 25 on "flutter/spellcheck" with the binary codec,
     * and any other role on "flutter/mousecursor". The second HandlerAdapter argument (18, 19 or
     * 16) is passed through unchanged.
     */
    constructor(messenger: EngineMessenger, role: Int) : this(role) {
        when (role) {
            24 -> {
                val handler = HandlerAdapter(this, 18)
                Channel(messenger, "flutter/scribe", JsonCallCodec.INSTANCE, null).setHandler(handler)
            }
            25 -> {
                val handler = HandlerAdapter(this, 19)
                Channel(messenger, "flutter/spellcheck", BinaryCallCodec.INSTANCE, null).setHandler(handler)
            }
            else -> {
                val handler = HandlerAdapter(this, 16)
                Channel(messenger, "flutter/mousecursor", BinaryCallCodec.INSTANCE, null).setHandler(handler)
            }
        }
    }

    /**
     * Role 11; pendingPlans, hasNext, isCanceled, endpoint, isSameHost and nextPlan all forward to
     * this holder.
     */
    constructor(delegate: HttpCallHolder) : this(11) {
        target = delegate
    }

    /**
     * Role 4; onListen and onCancel reach the EventStream inside this wrapper.
     */
    constructor(wrapper: StreamWrapper) : this(4) {
        target = wrapper
    }

    constructor() : this(13) {
        target = JSONObject()
    }

    /**
     * Acts only on NovStory items, and only when the end-page activity has reader params in r0.
     * Other item types and a null r0 are ignored.
     */
    override fun onItemClick(view: View?, item: Any?, holder: BaseViewHolder?, position: Int) {
        if (item is NovStory) {
            val activity = target as NovEndPageActivity
            if (activity.r0 != null) {
                val tracker = com.bytedance.sdk.djx.proguard2.f.c.a
                tracker.a(item, "recommendpage")
                val readerParams: NovWidgetReaderParams = activity.r0
                readerParams.setStoryInfo(item)
                // The params travel through a static field because the intent carries only
                // "key_from"; the reader activity is expected to read q0 after it starts.
                NovReaderActivity.q0 = readerParams
                // The intent starts from the host context rather than an Activity, and Android
                // requires FLAG_ACTIVITY_NEW_TASK for that. CLEAR_TOP reuses an existing reader
                // instance in the task.
                val intent = Intent(HostContext.getContext(), NovReaderActivity::class.java)
                intent.putExtra("key_from", 2)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
                HostContext.getContext().startActivity(intent)
                // The end page closes after the reader launches, so back navigation skips it.
                activity.finish()
            }
        }
    }

    /**
     * Returning true consumes the long click without doing anything else.
     */
    override fun onItemLongClick(view: View?, item: Any?, holder: BaseViewHolder?, position: Int): Boolean {
        return true
    }

    /**
     * Role 2 answers a network-type query. Every other role treats target as a PlatformViewsBridge
     * and dispatches platform-view commands by method name.
     */
    override fun onMethodCall(call: ChannelCall, result: ChannelResult) {
        when (role) {
            2 -> {
                if ("check" == call.method) {
                    // The ConnectivityManager is two levels down, as the target of the
                    // HandlerAdapter held in target.
                    val manager = (target as HandlerAdapter).target as ConnectivityManager
                    val list = HandlerAdapter.networkTypes(manager.getNetworkCapabilities(manager.activeNetwork))
                    result.success(list)
                } else {
                    (result as ReplyResult).notImplemented()
                }
            }
            else -> {
                val viewsBridge = target as PlatformViewsBridge
                // When the bridge has no handler, none of the branches below run.
                if (viewsBridge.handler != null) {
                    val method = call.method
                    val arguments = call.arguments
                    when (method) {
                        "create" -> {
                            val map = arguments as Map<*, *>
                            // "params" is optional; without it the creation request carries a null
                            // buffer.
                            val buffer = if (map.containsKey("params")) {
                                ByteBuffer.wrap(map["params"] as ByteArray?)
                            } else {
                                null
                            }
                            // The casts sit inside the try, but only IllegalStateException becomes
                            // an error reply carrying the stack trace. Any other exception leaves
                            // the method.
                            try {
                                val id = map["id"] as Int
                                val viewType = map["viewType"] as String?
                                val direction = map["direction"] as Int
                                // The four size and offset values are passed as 0.0, and the field
                                // after direction as 0.
                                val request = ViewCreationRequest(id, viewType, 0.0, 0.0, 0.0, 0.0, direction, 0, buffer)
                                viewsBridge.handler.c(request)
                                result.success(null)
                            } catch (e: IllegalStateException) {
                                val stackTraceString = Log.getStackTraceString(e)
                                result.error("error", stackTraceString, null)
                            }
                        }
                        "clearFocus" -> {
                            val id = arguments as Int
                            try {
                                viewsBridge.handler.q(id)
                                result.success(null)
                            } catch (e: IllegalStateException) {
                                result.error("error", Log.getStackTraceString(e), null)
                            }
                        }
                        "dispose" -> {
                            val id = (arguments as Map<*, *>)["id"] as Int
                            try {
                                viewsBridge.handler.k(id)
                                result.success(null)
                            } catch (e: IllegalStateException) {
                                result.error("error", Log.getStackTraceString(e), null)
                            }
                        }
                        "isSurfaceControlEnabled" -> {
                            // With no FlutterJNI attached the reply is false and nothing is
                            // queried.
                            val jni: FlutterJNI? = (viewsBridge.handler.b as r_2).e
                            result.success(if (jni != null) jni.IsSurfaceControlEnabled() else false)
                        }
                        "setDirection" -> {
                            val map = arguments as Map<*, *>
                            val id = map["id"] as Int
                            val direction = map["direction"] as Int
                            try {
                                viewsBridge.handler.e(id, direction)
                                result.success(null)
                            } catch (e: IllegalStateException) {
                                result.error("error", Log.getStackTraceString(e), null)
                            }
                        }
                        "touch" -> {
                            val list = arguments as List<*>
                            // The touch arrives as a positional list of 16 entries. Entries 1 and
                            // 2 may be any Number, 9 and 10 must be Double and are narrowed to
                            // Float, 5 and 6 pass through uncast, and 15 is widened to Long.
                            val touch = ViewTouch(list[0] as Int, list[1] as Number, list[2] as Number, list[3] as Int, list[4] as Int, list[5], list[6], list[7] as Int, list[8] as Int, (list[9] as Double).toFloat(), (list[10] as Double).toFloat(), list[11] as Int, list[12] as Int, list[13] as Int, list[14] as Int, (list[15] as Number).toLong())
                            try {
                                viewsBridge.handler.i(touch)
                                result.success(null)
                            } catch (e: IllegalStateException) {
                                result.error("error", Log.getStackTraceString(e), null)
                            }
                        }
                        else -> (result as ReplyResult).notImplemented()
                    }
                }
            }
        }
    }

    /**
     * Role 5 forwards the user and extras to the wrapped INovCallback; a null callback skips the
     * call.
     */
    override fun onSuccess(result: Any?, others: DJXOthers?) {
        when (role) {
            5 -> {
                val user = result as DJXUser?
                val callback = target as INovCallback?
                callback?.onSuccess(user, others)
            }
            else -> {
                // Every other role expects a list of NovStory, wraps each in a ModelMap and
                // replies with that list.
                val list = result as List<*>
                val arrayList = ArrayList<Any>()
                for (story in list) {
                    arrayList.add(ModelMap(story as NovStory))
                }
                (target as ReplyResult).success(arrayList)
            }
        }
    }

    /**
     * In role 5 the error goes to the wrapped callback. In other roles the channel gets
     * success(null), not an error, so the caller sees a null result.
     */
    override fun onError(e: DJXError?) {
        when (role) {
            5 -> {
                val callback = target as INovCallback?
                callback?.onError(e)
            }
            else -> (target as ReplyResult).success(null)
        }
    }

    /**
     * The connection-planning members below delegate to the HttpCallHolder without changing any
     * state.
     */
    override fun pendingPlans(): ArrayDeque<HttpResponseHolder> {
        return (target as HttpCallHolder).pendingPlans
    }

    override fun hasNext(connection: ConnectionHandle?): Boolean {
        return (target as HttpCallHolder).hasNext(connection)
    }

    override fun isCanceled(): Boolean {
        return (target as HttpCallHolder).call.isCanceled()
    }

    /**
     * With no chain the value comes back unchanged. Otherwise the chain processes it with a new
     * role-12 handler whose target is the chain itself.
     */
    override fun resolve(value: Any?, key: String?, chain: StoreChain?): String? {
        val id = value as String?
        if (chain == null) {
            return id
        }
        return chain.process(id, key, MultiRoleHandler(chain, 12)) as String?
    }

    /**
     * Reads and writes go to the IdStore; write stores under the "openudid" key, the same key role
     * 12 reads in read.
     */
    override fun readCached(): Any? {
        return (target as IdStore).readCachedId()
    }

    override fun write(value: Any?) {
        val id = value as String?
        (target as IdStore).putString("openudid", id)
    }

    /**
     * Tries three packages in a fixed order and records the first one installed in target for
     * getOaid. If none of the first two is installed, target is set to the third name even when
     * that check also returns false.
     */
    override fun isSupported(context: Context?): Boolean {
        if (context == null) {
            return false
        }
        if (PackageUtils.isInstalled(context, "com.huawei.hwid")) {
            target = "com.huawei.hwid"
            return true
        } else if (PackageUtils.isInstalled(context, "com.huawei.hwid.tv")) {
            target = "com.huawei.hwid.tv"
            return true
        }
        target = "com.huawei.hms"
        return PackageUtils.isInstalled(context, "com.huawei.hms")
    }

    /**
     * Checks the global settings first. A non-empty value there is returned at once with its
     * tracking flag and a fixed version code. An exception while reading is logged, and the lookup
     * falls through to the service path.
     */
    override fun getOaid(context: Context): IdentityResult {
        val info = OaidInfo()
        info.versionCode = 0L
        var packageInfo: PackageInfo?
        try {
            val oaid = Settings.Global.getString(context.contentResolver, "pps_oaid")
            val trackLimit = Settings.Global.getString(context.contentResolver, "pps_track_limit")
            if (!TextUtils.isEmpty(oaid)) {
                info.oaid = oaid
                info.limitTracking = java.lang.Boolean.parseBoolean(trackLimit)
                info.versionCode = 202003021704L
                return info
            }
        } catch (e: Throwable) {
            Logger.get().error(1, "getOaid failed", e)
        }
        // A null or empty target, for example when isSupported was never called, skips binding.
        // The result then has no id and version code 0.
        val pair: Pair<*, *>? = if (TextUtils.isEmpty(target as String?)) {
            null
        } else {
            val intent = Intent("com.uodis.opendevice.OPENIDS_SERVICE").setPackage(target as String?)
            // The service reply must be a Pair holding the id as a String and the limit-tracking
            // flag as a Boolean.
            Connector(context, intent, BinderCallback(9)).await() as Pair<*, *>?
        }
        if (pair != null) {
            info.oaid = pair.first as String?
            info.limitTracking = pair.second as Boolean
            // The version code comes from the package chosen by isSupported. If that lookup fails
            // it is logged, and the code falls back to 0.
            val packageName = target as String
            packageInfo = try {
                PackageUtils.getPackageInfo(context, packageName, 0)
            } catch (e: Throwable) {
                Logger.get().error(1, "getHwIdVersionCode failed", e)
                null
            }
            info.versionCode = if (packageInfo != null) packageInfo.versionCode.toLong() else 0L
        }
        return info
    }

    /**
     * Clearing the sink before flush means events that arrive after cancel are not sent to the old
     * listener.
     */
    override fun onCancel() {
        val stream = (target as StreamWrapper).stream as EventStream
        stream.sink = null
        stream.flush()
    }

    override fun endpoint(): Endpoint {
        return (target as HttpCallHolder).endpoint
    }

    /**
     * Each listen installs a fresh adapter on the shared stream, replacing any earlier sink. flush
     * then hands over whatever the stream is holding.
     */
    override fun onListen(arguments: Any?, sink: EventSinkTarget) {
        val adapter = SinkAdapter(sink)
        val stream = (target as StreamWrapper).stream as EventStream
        stream.sink = adapter
        stream.flush()
    }

    override fun isValid(value: Any?): Boolean {
        return IdChecks.isValidId(value as String?)
    }

    /**
     * True for any non-null array with at least one slot, even when every slot is null;
     * arrayOf(null) counts as present.
     */
    override fun isPresent(value: Any?): Boolean {
        val ids = value as Array<String?>?
        return ids != null && ids.size > 0
    }

    override fun isSame(value: Any?, other: Any?): Boolean {
        when (role) {
            // Role 12 compares single ID strings.
            12 -> return IdChecks.isSameId(value as String?, other as String?)
            else -> {
                // Same reference, including both null, is equal. Otherwise sizes must match and
                // every element of value must occur somewhere in other. Order is ignored, so [a, a]
                // and [a, b] compare equal.
                val ids = value as Array<String?>?
                val otherIds = other as Array<String?>?
                if (ids === otherIds) {
                    return true
                }
                if (ids != null && otherIds != null && ids.size == otherIds.size) {
                    for (id in ids) {
                        var found = false
                        for (otherId in otherIds) {
                            // The inner loop does not stop at the first match, so every pair is
                            // compared.
                            if (StringUtils.isEqual(otherId, id)) {
                                found = true
                            }
                        }
                        if (!found) {
                            return false
                        }
                    }
                    return true
                }
                return false
            }
        }
    }

    /**
     * The drama is logged and sent as a ModelMap in an "onOpenDetail" call with no result
     * callback. When the widget has no channel, only the log line is written.
     */
    override fun onEnter(context: Context?, drama: DJXDrama, index: Int) {
        val widget = target as DrawWidget
        Log.d(widget.tag, "DJXWidgetDrawParams onEnter onOpenDetail: " + drama.id)
        val model = ModelMap(drama)
        val channel = widget.channel
        channel?.invoke("onOpenDetail", model, null)
    }

    /**
     * Arrays go through putArray, while single IDs go through write under "openudid".
     */
    override fun save(value: Any?) {
        val ids = value as Array<String?>?
        (target as IdStore).putArray(ids)
    }

    /**
     * Works like resolve for arrays. Without a resolver the new array wins and old is ignored;
     * otherwise a role-18 handler wrapping the resolver is passed in.
     */
    override fun resolveArray(value: Any?, old: Any?, resolver: ArrayResolver?): Any? {
        val ids = value as Array<String?>?
        val oldIds = old as Array<String?>?
        if (resolver == null) {
            return ids
        }
        return resolver.processArray(ids, oldIds, MultiRoleHandler(resolver, 18)) as Array<String?>?
    }

    /**
     * Shows a failure toast and logs a warning with the error message. No book state changes.
     */
    override fun onApiFailure(e: DJXError, response: Any?) {
        ToastUtil.show(HostContext.getContext(), "收藏失败，请稍后重试")
        LG.w("NovReaderMenuDialog", "book shelf fail, msg=" + e.msg)
    }

    /**
     * On success the dialog's book is marked as a favorite before message 1 goes to the dialog's
     * handler, so anything handling that message sees the updated flag.
     */
    override fun onApiSuccess(response: Any?) {
        ToastUtil.show(HostContext.getContext(), "收藏成功")
        val dialog: ReaderMenuDialog = (target as MenuClickListener).dialog
        val book = (dialog.book as com.bytedance.sdk.djx.proguard2.p.a_2).a()
        book.setFavorite(true)
        dialog.handler.sendEmptyMessage(1)
    }

    override fun onComplete() {
        val activity = target as NovReaderActivity
        activity.p0.sendReqEnd(true, 0, "", null)
        activity.i0.i(activity.Z.readerConfig)
    }

    override fun isSameHost(url: HttpUrl): Boolean {
        return (target as HttpCallHolder).isSameHost(url)
    }

    /**
     * Role 12 reads the stored "openudid". Other roles treat target as a Context and return the
     * ICCIDs of the active subscriptions joined with commas; for example, two SIMs give "id1,id2".
     */
    override fun read(): String? {
        when (role) {
            12 -> return (target as IdStore).getString("openudid")
            else -> {
                val context = target as Context
                var iccIds: String? = null
                var ids: Array<String?>? = null
                try {
                    // Without the phone-state permission nothing is queried and null is returned.
                    if (PhoneState.canReadPhoneState(context)) {
                        val manager = SubscriptionManager.from(context)
                        try {
                            Logger.get().debug(0, PhoneState.LOG_TAGS, "[DeviceMeta&READ_PHONE_STATE] Try to get active subscription info list.")
                            val list = manager.getActiveSubscriptionInfoList()
                            if (list == null || list.isEmpty()) {
                                // A null or empty subscription list returns null at once, before
                                // any join.
                                return iccIds
                            }
                            ids = arrayOfNulls(list.size)
                            for (i in list.indices) {
                                ids[i] = list.get(i).iccId
                            }
                        } catch (e: Throwable) {
                            Logger.get().warn(PhoneState.LOG_TAGS, "Get iccid failed", e)
                        }
                    }
                } catch (e: Throwable) {
                    Logger.get().warn(PhoneState.LOG_TAGS, "Get accId failed", e)
                }
                if (ids != null) {
                    iccIds = TextUtils.join(",", ids)
                }
                return iccIds
            }
        }
    }

    /**
     * Adds orientation and location to the event's properties. Any exception is logged under
     * "LifeHook" and the event is left as it was.
     */
    fun addScreenProperties(payload: EventPayload) {
        val tracker = target as TrackerContext
        try {
            var properties = payload.properties
            if (properties == null) {
                properties = JSONObject()
            }
            if (tracker.options.config.isScreenOrientationEnabled()) {
                val windowManager = tracker.state.context.getSystemService(Context.WINDOW_SERVICE) as WindowManager?
                val orientation: Int
                // A width not greater than the height counts as portrait; for example, 1080x2340
                // and a square display both give 1. Width 2340 and height 1080 gives 2. A missing
                // window manager or display gives 0, which is also written as "portrait".
                orientation = if (windowManager != null && windowManager.defaultDisplay != null) {
                    if (windowManager.defaultDisplay.width <= windowManager.defaultDisplay.height) 1 else 2
                } else {
                    0
                }
                properties.put("\$screen_orientation", if (orientation == 2) "landscape" else "portrait")
            }
            val location: GeoLocation? = tracker.state.location
            if (location != null) {
                properties.put("\$longitude", location.longitude)
                properties.put("\$latitude", location.latitude)
                properties.put("\$geo_coordinate_system", location.coordinateSystem)
            }
            // A new, empty object is not attached. An object the payload already had is changed in
            // place whether or not this assignment runs.
            if (properties.length() > 0) {
                payload.properties = properties
            }
        } catch (e: Throwable) {
            tracker.state.logger.log(4, 4, Collections.singletonList("LifeHook"), e, "Do beforeEventSave failed")
        }
    }

    /**
     * Missing header keys become empty strings. If any step throws, the partial object built so
     * far is returned; for example, a failing getSsid leaves only appId, did and bdDid.
     */
    override fun deviceInfo(): JSONObject {
        val info = JSONObject()
        try {
            val provider = target as DeviceInfoProvider
            info.put("appId", provider.settings.appId)
            info.put("did", provider.header.optString("device_id", ""))
            info.put("bdDid", provider.header.optString("bd_did", ""))
            info.put("ssid", provider.getSsid())
            info.put("installId", provider.header.optString("install_id", ""))
            info.put("uuid", provider.getUuid())
            info.put("uuidType", provider.getUuidType())
        } catch (e: Throwable) {
        }
        return info
    }

    /**
     * deliver and fail complete the Flutter result; failures always use the "sqlite_error" code
     * and pass the details map through.
     */
    override fun deliver(serializable: Serializable?) {
        (target as ChannelResult).success(serializable)
    }

    override fun fail(message: String?, details: HashMap<*, *>?) {
        (target as ChannelResult).error("sqlite_error", message, details)
    }

    fun printLine(serializable: Serializable?) {
        (target as PrintWriter).println(serializable)
    }

    /**
     * Posts each queued task to its own handler. A failure on one task, such as a null handler, is
     * dropped so that the rest are still posted.
     */
    fun runPendingCallbacks() {
        val tasks = target as ArrayList<PostedTask>
        for (task in tasks) {
            try {
                task.handler.post(task)
            } catch (e: Throwable) {
            }
        }
    }

    /**
     * Any IOException from createPlan reaches the caller unchanged.
     */
    @Throws(IOException::class)
    override fun nextPlan(): HttpResponseHolder {
        return (target as HttpCallHolder).createPlan()
    }

    /**
     * JSONException, for example from a null key or a NaN number, is dropped and the object is
     * left unchanged.
     */
    fun putJsonValue(key: String?, value: Any?) {
        try {
            (target as JSONObject).put(key, value)
        } catch (e: Exception) {
        }
    }

    /**
     * Only non-null fields are written, so earlier stored values for absent fields remain. Paths
     * are copied into a HashSet, which drops duplicates and order. apply writes asynchronously.
     */
    fun saveImagePickerResult(errorCode: String?, paths: ArrayList<*>?, errorMessage: String?) {
        val editor = (target as Activity).getSharedPreferences("flutter_image_picker_shared_preference", Context.MODE_PRIVATE).edit()
        if (paths != null) {
            editor.putStringSet("flutter_image_picker_image_path", HashSet(paths as MutableCollection<out String?>))
        }
        if (errorCode != null) {
            editor.putString("flutter_image_picker_error_code", errorCode)
        }
        if (errorMessage != null) {
            editor.putString("flutter_image_picker_error_message", errorMessage)
        }
        editor.apply()
    }

    /**
     * Computes the screen-space bounding box of the rectangle (0,0)-(width,height) under a 4x4
     * column-major transform. The origin seeds the bounds, and addPoint is expected to extend them
     * with the other three corners.
     */
    fun setEditableTransform(width: Double, height: Double, transform: DoubleArray) {
        val plugin = target as io.flutter.plugin.editing.j_2
        val bounds = DoubleArray(4)
        // Affine only when the bottom row (indices 3, 7, 15 in column-major order) is 0, 0, 1; the
        // translation sits in transform[12] and transform[13].
        val affine = transform[3] == 0.0 && transform[7] == 0.0 && transform[15] == 1.0
        // bounds holds left, right, top, bottom, all seeded with the transformed origin divided by w;
        // e.g. transform[12]=10, transform[15]=2 gives 5 for both left and right.
        bounds[0] = transform[12] / transform[15]
        bounds[1] = bounds[0]
        bounds[2] = transform[13] / transform[15]
        bounds[3] = bounds[2]
        val matrix = Matrix4Helper(affine, transform, bounds)
        matrix.addPoint(width, 0.0)
        matrix.addPoint(width, height)
        matrix.addPoint(0.0, height)
        // Bounds are in logical pixels and are scaled by display density. Left and top are
        // truncated and right and bottom are rounded up, so partial pixels stay inside; at density
        // 2.75, left 10.3 gives 28 and right 20.1 gives 56.
        val density = plugin.a.getContext().getResources().getDisplayMetrics().density.toDouble()
        plugin.m = Rect(
            (bounds[0] * density).toInt(),
            (bounds[2] * density).toInt(),
            Math.ceil(bounds[1] * density).toInt(),
            Math.ceil(bounds[3] * density).toInt()
        )
    }

    /**
     * Replaces the stored configuration and client, then builds a new autofill-keyed object from
     * the configuration's autofill value, which is null when absent.
     */
    fun setEditingClient(client: Int, configuration: InputConfiguration) {
        val plugin = target as io.flutter.plugin.editing.j_2
        plugin.d()
        plugin.f = configuration
        plugin.e = i_2(2, client)
        plugin.h.e(plugin)
        val autofill = configuration.autofill
        plugin.h = io.flutter.plugin.editing.f(if (autofill != null) autofill.value else null, plugin.a)
        plugin.e(configuration)
        // Setting i makes the next updateEditingValue restart input without comparing composing
        // regions.
        plugin.i = true
        if (plugin.e.a == 3) {
            plugin.p = false
        }
        // Clears the rect that setEditableTransform stored, so bounds from the previous client are
        // not reused.
        plugin.m = null
        plugin.h.a(plugin)
    }

    /**
     * Decides whether input must restart. A pending flag forces a restart. Otherwise a restart
     * happens only when the previous state had a non-empty composing region and the new region
     * differs in length or characters.
     */
    fun updateEditingValue(state: EditingState) {
        val plugin = target as io.flutter.plugin.editing.j_2
        val view = plugin.a
        if (!plugin.i) {
            val previous = plugin.o
            if (previous != null) {
                val start = previous.composingStart
                if (start >= 0) {
                    val end = previous.composingEnd
                    if (end > start) {
                        val length = end - start
                        var restart = true
                        val newEnd = state.composingEnd
                        val newStart = state.composingStart
                        // Equal lengths keep both index ranges inside their texts. For example,
                        // previous "hel" at 0..3 against new "hel" at 0..3 keeps the connection,
                        // while new "he" restarts it.
                        if (length == newEnd - newStart) {
                            var index = 0
                            while (true) {
                                if (index >= length) {
                                    restart = false
                                    break
                                }
                                if (previous.text[index + start] != state.text[index + newStart]) {
                                    break
                                }
                                index++
                            }
                        }
                        plugin.i = restart
                    }
                }
            }
        }
        // The new state is stored and passed on before any restart, and the flag is cleared
        // afterwards so the next update compares again.
        plugin.o = state
        plugin.h.f(state)
        if (plugin.i) {
            plugin.b.restartInput(view)
            plugin.i = false
        }
    }

    companion object {
        val DEFAULT : Registry = Registry(2)

        /**
         * Volatile makes a write to this field visible to other threads; nothing in this class
         * assigns it.
         */
        @Volatile
        var instance: MultiRoleHandler? = null

        /**
         * Builds a role-19 handler whose target list holds one task bound to the given handler;
         * the capacity of 3 is only the initial size. runPendingCallbacks later posts that task.
         */
        @JvmStatic
        fun createWithHandler(handler: Handler?): MultiRoleHandler {
            val tasks = java.util.ArrayList<Any?>(3)
            val callbacks = MultiRoleHandler(19)
            callbacks.target = tasks
            val task = PostedTask()
            task.handler = handler
            tasks.add(task)
            return callbacks
        }
    }
}
