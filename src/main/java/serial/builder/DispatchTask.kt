/*
 * Runs one of many unrelated deferred actions selected by caseId, casting the untyped payload to
 * whatever type that branch expects, so an id paired with the wrong payload fails with
 * ClassCastException. An instance is a zero-argument function, usable for example as the
 * initializer of a lazy value, and holds no state beyond its two constructor values. The branches
 * include hashing a serial descriptor, building cache configurations, launching an image pick,
 * pinging an HTTP/2 connection, decoding a bitmap with EXIF correction, listing class-path
 * resource roots and creating a SQLite open helper. Any id outside 0 to 22 returns the payload's
 * session manager, throwing if that is null.
 */
package serial.builder

import android.app.ActivityManager
import android.content.Context
import android.content.res.Resources
import android.database.sqlite.SQLiteOpenHelper
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.ColorSpace
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.drawable.BitmapDrawable
import android.os.Build
import app.zalsanix.shop.ZalsanixApplication
import appcontext.ContextHolder
import coil3.util.BitmapsKt
import bridge.SourceInputStream
import okio.Okio
import builders.DescriptorBuilderAction
import cache.Cache
import okio.internal.ResourceFileSystem
import okio.internal.ZipFilesKt
import compat.BitmapOptionsCompat
import androidx.activity.compose.ManagedActivityResultLauncher
import config.ConfigBuilder
import connection.CallHandle
import connection.ConnectionHandle
import androidx.activity.result.contract.ActivityResultContracts.PickVisualMedia.ImageOnly
import coil3.decode.BitmapFactoryDecoder
import coil3.decode.DecodeResult
import coil3.decode.ExifUtils
import coil3.decode.BitmapFactoryDecoder.ExceptionCatchingSource
import coil3.decode.ExifData
import coil3.decode.ExifInterfaceInputStream
import engine.EngineConfig
import androidx.exifinterface.media.ExifInterface
import filters.PathFilter
import holders.RefHolder
import okhttp3.internal.http2.Http2Connection
import okhttp3.internal.http2.ErrorCode
import image.ImageSupport
import coil3.RealImageLoader
import io.ktor.client.engine.okhttp.OkHttpEngineKt
import java.io.Closeable
import java.io.File
import java.io.IOException
import java.net.URI
import java.util.Collections
import javax.net.ssl.SSLPeerUnverifiedException
import kotlin.jvm.internal.K_2
import kotlin.jvm.internal.Ref
import kotlinx.serialization.descriptors.GeneratedSerialDescriptor
import request.DecodeKeys
import request.SizeKeys
import runtime.EqualityPolicies
import runtime.StateFactory
import coil3.size.Precision
import screen.ActiveStatus
import screen.DefaultValueSource
import screen.ScreenState
import screen.StartEvent
import screen.StateSeed
import screenmodel.DefaultScreenModel
import serial.internal.DescriptorSupport
import session.SessionHost
import shop.ShopSelection
import coil3.decode.DecodeUtils
import androidx.sqlite.db.framework.FrameworkSQLiteOpenHelper
import sqlite.OpenHelper
import okio.Path
import streams.PathSupport
import okio.PeekSource
import support.Helpers
import util.IoUtils

class DispatchTask(
    val caseId: Int,
    val payload: Any?,
) : () -> Any? {
    /**
     * Every branch yields a value, with Unit returned by those run only for their side effect.
     */
    override fun invoke(): Any? =
        when (caseId) {
            // GeneratedSerialDescriptor wraps this case in lazy, so the hash helper runs at most
            // once per descriptor.
            0 -> {
                val descriptor = payload as GeneratedSerialDescriptor
                DescriptorSupport.hashCodeOf(descriptor, descriptor.typeParameterDescriptors)
            }
            // Calls the wrapped function and casts its result to a list; an
            // SSLPeerUnverifiedException from that call yields an empty list, while any other
            // exception propagates.
            1 -> {
                @Suppress("UNCHECKED_CAST")
                val source = payload as () -> Any?
                try {
                    source() as List<*>
                } catch (e: SSLPeerUnverifiedException) {
                    emptyList<Any?>()
                }
            }
            2 -> {
                (payload as ShopSelection).owner.repository.dataStore.preferences.remove("active_shop_id")
                Unit
            }
            3 -> {
                val context = payload as Context
                val stability = ZalsanixApplication.stability
                val builder = ConfigBuilder()
                builder.sizePercent(0.2, context)
                builder.build()
            }
            // StartEvent is sent only when the current status is not ActiveStatus, so invoking
            // this again on an active screen sends nothing.
            4 -> {
                val model = payload as DefaultScreenModel
                if ((model.state.value as ScreenState).content.status !is ActiveStatus) {
                    model.onEvent(StartEvent)
                }
                Unit
            }
            // Launches an image-only media pick through the launcher's registry, failing if the
            // launcher is missing or unregistered.
            5 -> {
                val managedLauncher = payload as ManagedActivityResultLauncher<*, *>
                val request = ConfigBuilder()
                request.mediaType = ImageOnly
                var launched: Unit? = null
                val launcher = managedLauncher.holder.launcher
                if (launcher != null) {
                    val registry = launcher.registry
                    val keyToCode = registry.keyToCode
                    val launchedKeys = registry.launchedKeys
                    val key = launcher.key
                    val code = keyToCode[key]
                    val contract = launcher.contract
                    // A missing request code means the key was never registered, so launching
                    // fails before the key is recorded.
                    if (code == null) {
                        throw IllegalStateException(
                            "Attempting to launch an unregistered ActivityResultLauncher with contract " +
                                contract + " and input " + request +
                                ". You must ensure the ActivityResultLauncher is registered before calling launch()."
                        )
                    }
                    val requestCode = (code as Number).toInt()
                    // The key is marked launched before onLaunch and removed again if onLaunch
                    // throws, so a failed launch leaves no key behind.
                    launchedKeys.add(key)
                    try {
                        registry.onLaunch(requestCode, contract, request)
                        launched = Unit
                    } catch (e: Exception) {
                        launchedKeys.remove(key)
                        throw e
                    }
                }
                // launched stays null only when the holder has no launcher, which is reported as
                // an uninitialized launcher.
                if (launched == null) {
                    throw IllegalStateException("Launcher has not been initialized")
                }
                Unit
            }
            6 -> StateFactory.stateOf((payload as StateSeed).initialValue, EqualityPolicies.structural)
            7 -> (payload as DefaultValueSource).value
            8 -> {
                // If sending the ping throws IOException, the connection is closed with
                // PROTOCOL_ERROR as both error codes and the exception as the cause.
                val http2Connection = payload as Http2Connection
                try {
                    http2Connection.writer.ping(2, 0, false)
                } catch (e: IOException) {
                    val code = ErrorCode.PROTOCOL_ERROR
                    http2Connection.close(code, code, e)
                }
                Unit
            }
            9 -> Helpers.fromPair(payload as Pair<*, *>)
            10 -> {
                val holder = payload as ContextHolder
                val builder = ConfigBuilder()
                val context = holder.context as Context
                // Defaults to 0.2 and drops to 0.15 on low-RAM devices; any failure looking up the
                // ActivityManager, including the !! on a missing service, is caught and leaves
                // 0.2.
                var percent = 0.2
                try {
                    val activityManager = context.getSystemService(ActivityManager::class.java)!!
                    if (activityManager.isLowRamDevice) {
                        percent = 0.15
                    }
                } catch (e: Exception) {
                    // keep the default share when the service can't be queried
                }
                builder.sizePercent(percent, context)
                builder.build()
            }
            11 -> (payload as Array<*>).iterator()
            12 -> {
                // Decodes the source in up to three passes over one buffered stream: a bounds-only
                // pass, an optional EXIF read and the full decode. EXIF flip and rotation are then
                // applied to the result.
                val decoder = payload as BitmapFactoryDecoder
                val options = BitmapFactory.Options()
                val requestOptions = decoder.options
                val source = decoder.imageSource.source()
                val catchingSource = ExceptionCatchingSource(source)
                val buffered = Okio.buffer(catchingSource)

                // First pass only reads the bounds and mime type.
                options.inJustDecodeBounds = true
                // PeekSource reads ahead without consuming buffered, so the EXIF pass and the full
                // decode still start at the first byte.
                val boundsSource = Okio.buffer(PeekSource(buffered))
                BitmapFactory.decodeStream(SourceInputStream(1, boundsSource), null, options)
                // Read failures are held in catchingSource.exception instead of surfacing through
                // BitmapFactory, so it is checked and rethrown after each pass.
                val boundsError = catchingSource.exception
                if (boundsError != null) {
                    throw boundsError
                }
                options.inJustDecodeBounds = false

                val paint: Paint = ExifUtils.paint
                val outMimeType = options.outMimeType
                // Mode 0 reads EXIF only for JPEG, WebP, HEIC and HEIF, and skips it when the mime
                // type is null; any other mode always reads it.
                val readExif = when (decoder.exifMode.mode) {
                    0 -> outMimeType != null && (outMimeType == "image/jpeg" ||
                        outMimeType == "image/webp" || outMimeType == "image/heic" ||
                        outMimeType == "image/heif")
                    else -> true
                }
                val exifData = if (readExif) {
                    val debug = ExifInterface.debug
                    val exifSource = Okio.buffer(PeekSource(buffered))
                    val exif = ExifInterface(ExifInterfaceInputStream(SourceInputStream(1, exifSource)))
                    val flipAttribute = exif.getAttribute("Orientation")
                    val flipOrientation = if (flipAttribute != null) {
                        try {
                            flipAttribute.intValue(exif.byteOrder)
                        } catch (e: NumberFormatException) {
                            1
                        }
                    } else {
                        1
                    }
                    // EXIF orientations 2, 4, 5 and 7 include a mirror. The table below maps 3 and
                    // 4 to 180, 5 and 8 to 270, 6 and 7 to 90, and everything else to 0, including
                    // the fallback 1 used for missing or unparsable values.
                    val flipped = flipOrientation == 2 || flipOrientation == 7 ||
                        flipOrientation == 4 || flipOrientation == 5
                    val rotationAttribute = exif.getAttribute("Orientation")
                    val orientation = if (rotationAttribute != null) {
                        try {
                            rotationAttribute.intValue(exif.byteOrder)
                        } catch (e: NumberFormatException) {
                            1
                        }
                    } else {
                        1
                    }
                    val rotation = when (orientation) {
                        3, 4 -> 180
                        5, 8 -> 270
                        6, 7 -> 90
                        else -> 0
                    }
                    ExifData(rotation, flipped)
                } else {
                    ExifData.NONE
                }
                val rotationDegrees = exifData.rotationDegrees
                val isFlipped = exifData.isFlipped
                val exifError = catchingSource.exception
                if (exifError != null) {
                    throw exifError
                }

                options.inMutable = false
                val sdk = Build.VERSION.SDK_INT
                if (sdk >= 26) {
                    // On API 26 and later a requested color space is applied; when none is set,
                    // the options keep their default.
                    val colorSpaceKey = DecodeKeys.colorSpace
                    if (ImageSupport.extra(requestOptions, colorSpaceKey) as ColorSpace? != null) {
                        BitmapOptionsCompat.setColorSpace(
                            options,
                            ImageSupport.extra(requestOptions, colorSpaceKey) as ColorSpace?
                        )
                    }
                }
                // premultipliedBitmap here and allowRgb565 below are cast to non-null Boolean, so
                // both extras must hold a value.
                val premultiplied = ImageSupport.extra(requestOptions, DecodeKeys.premultipliedBitmap) as Boolean
                val context = requestOptions.context
                options.inPremultiplied = premultiplied
                var config = ImageSupport.extra(requestOptions, DecodeKeys.bitmapConfig) as Bitmap.Config?
                if ((isFlipped || rotationDegrees > 0) &&
                    (config == null || BitmapsKt.isHardware(config))
                ) {
                    // A flip or rotation forces ARGB_8888 when no config or a hardware config was
                    // requested, so the Canvas redraw below works from a software bitmap.
                    config = Bitmap.Config.ARGB_8888
                }
                if ((ImageSupport.extra(requestOptions, DecodeKeys.allowRgb565) as Boolean) &&
                    config == Bitmap.Config.ARGB_8888 && options.outMimeType == "image/jpeg"
                ) {
                    // RGB_565 replaces ARGB_8888 only for JPEG, which has no alpha channel, and
                    // only when allowRgb565 is set.
                    config = Bitmap.Config.RGB_565
                }
                // A source that decodes to RGBA_F16 keeps that config unless a hardware bitmap was
                // requested.
                options.inPreferredConfig =
                    if (sdk >= 26 && options.outConfig == Bitmap.Config.RGBA_F16 &&
                        config != Bitmap.Config.HARDWARE
                    ) {
                        Bitmap.Config.RGBA_F16
                    } else {
                        config
                    }

                val rawWidth = options.outWidth
                val rawHeight = options.outHeight
                if (rawWidth > 0 && rawHeight > 0) {
                    // For 90 or 270 degrees, width and height swap so the target size is matched
                    // against the image as it will be shown.
                    val srcWidth = if (rotationDegrees != 90 && rotationDegrees != 270) rawWidth else rawHeight
                    val srcHeight = if (rotationDegrees != 90 && rotationDegrees != 270) rawHeight else rawWidth
                    val size = requestOptions.size
                    val scale = requestOptions.scale
                    // Width and height come packed into the high and low 32 bits.
                    val dstSize = DecodeUtils.computeDstSize(
                        srcWidth,
                        srcHeight,
                        size,
                        scale,
                        ImageSupport.extra(requestOptions, SizeKeys.maxBitmapSize)
                    )
                    val dstWidth = (dstSize shr 32).toInt()
                    val dstHeight = (dstSize and 0xffffffffL).toInt()
                    // With a 3000 by 2000 source and a 1000 by 500 target, the ratios 3 and 4
                    // round down to powers of two as 2 and 4. Scale ordinal 0 takes the smaller
                    // sample, 2, and ordinal 1 takes the larger, 4.
                    val widthSample = Integer.highestOneBit(srcWidth / dstWidth)
                    val heightSample = Integer.highestOneBit(srcHeight / dstHeight)
                    var sampleSize = when (scale.ordinal) {
                        0 -> Math.min(widthSample, heightSample)
                        1 -> Math.max(widthSample, heightSample)
                        else -> throw NoWhenBranchMatchedException()
                    }
                    // A target larger than the source gives a ratio of 0, whose highest one bit is
                    // 0, so the sample is clamped to 1.
                    if (sampleSize < 1) {
                        sampleSize = 1
                    }
                    options.inSampleSize = sampleSize
                    val sample = sampleSize.toDouble()
                    // Continuing the example with sample 2, the sampled size is 1500 by 1000,
                    // giving scales of about 0.667 and 0.5. Ordinal 0 takes 0.667 and ordinal 1
                    // takes 0.5.
                    val widthScale = dstWidth / (srcWidth / sample)
                    val heightScale = dstHeight / (srcHeight / sample)
                    var scaleFactor = when (scale.ordinal) {
                        0 -> Math.max(widthScale, heightScale)
                        1 -> Math.min(widthScale, heightScale)
                        else -> throw NoWhenBranchMatchedException()
                    }
                    // INEXACT precision never upscales, so any factor above 1.0 is capped there.
                    if (requestOptions.precision == Precision.INEXACT && scaleFactor > 1.0) {
                        scaleFactor = 1.0
                    }
                    val unscaled = scaleFactor == 1.0
                    options.inScaled = !unscaled
                    // BitmapFactory scales by inTargetDensity over inDensity, so one side is fixed
                    // at Int.MAX_VALUE and the other is derived from the factor, keeping rounding
                    // error small. A factor of 0.5 gives a target density of about half of
                    // Int.MAX_VALUE.
                    if (!unscaled) {
                        if (scaleFactor > 1.0) {
                            options.inDensity = Helpers.roundToInt(Int.MAX_VALUE / scaleFactor)
                            options.inTargetDensity = Int.MAX_VALUE
                        } else {
                            options.inDensity = Int.MAX_VALUE
                            options.inTargetDensity = Helpers.roundToInt(Int.MAX_VALUE * scaleFactor)
                        }
                    }
                } else {
                    // Non-positive bounds, such as when the bounds pass found no size, skip
                    // sampling and scaling altogether.
                    options.inSampleSize = 1
                    options.inScaled = false
                }

                // If decoding throws, the buffered stream is closed with that exception passed
                // along before rethrowing; on success it is closed right after.
                var bitmap = try {
                    BitmapFactory.decodeStream(SourceInputStream(1, buffered), null, options)
                } catch (e: Throwable) {
                    try {
                        throw e
                    } finally {
                        Helpers.closeFinally(buffered, e)
                    }
                }
                buffered.close()
                // The read error is checked only after the stream has been closed, so a failure
                // still releases the buffer first.
                val decodeError = catchingSource.exception
                if (decodeError != null) {
                    throw decodeError
                }
                if (bitmap == null) {
                    throw IllegalStateException("BitmapFactory returned a null bitmap. Often this means BitmapFactory could not decode the image data read from the image source (e.g. network, disk, or memory) as it's not encoded as a valid image format.")
                }
                bitmap.density = context.resources.displayMetrics.densityDpi

                // Apply the EXIF flip and rotation onto a new bitmap.
                if (isFlipped || rotationDegrees > 0) {
                    // Flip and rotation are applied about the center, which can leave the mapped
                    // bounds off the origin. Rotating a 400 by 200 bitmap 90 degrees about (200,
                    // 100) maps its bounds to left 100, top -100, so a translate by (-100, 100)
                    // brings them to 0,0 in the 200 by 400 output.
                    val matrix = Matrix()
                    val centerX = bitmap.width / 2.0f
                    val centerY = bitmap.height / 2.0f
                    if (isFlipped) {
                        matrix.postScale(-1.0f, 1.0f, centerX, centerY)
                    }
                    if (rotationDegrees > 0) {
                        matrix.postRotate(rotationDegrees.toFloat(), centerX, centerY)
                    }
                    val bitmapWidth = bitmap.width.toFloat()
                    val bitmapHeight = bitmap.height.toFloat()
                    val rect = RectF(0.0f, 0.0f, bitmapWidth, bitmapHeight)
                    matrix.mapRect(rect)
                    val left = rect.left
                    if (left != 0.0f || rect.top != 0.0f) {
                        matrix.postTranslate(-left, -rect.top)
                    }
                    val outputBitmap = if (rotationDegrees != 90 && rotationDegrees != 270) {
                        val width = bitmap.width
                        val height = bitmap.height
                        val bitmapConfig = bitmap.config
                        Bitmap.createBitmap(width, height, bitmapConfig ?: Bitmap.Config.ARGB_8888)
                    } else {
                        val height = bitmap.height
                        val width = bitmap.width
                        val bitmapConfig = bitmap.config
                        Bitmap.createBitmap(height, width, bitmapConfig ?: Bitmap.Config.ARGB_8888)
                    }
                    Canvas(outputBitmap).drawBitmap(bitmap, matrix, ExifUtils.paint)
                    // The decoded bitmap is recycled once it has been drawn, and only the
                    // transformed copy is kept.
                    bitmap.recycle()
                    bitmap = outputBitmap
                }
                val resources: Resources = context.resources
                val image = ImageSupport.toImage(BitmapDrawable(resources, bitmap))
                // The result counts as sampled when any subsampling or density scaling was
                // applied.
                val isSampled = options.inSampleSize > 1 || options.inScaled
                DecodeResult(image, isSampled)
            }
            13 -> {
                IoUtils.closeQuietly(payload as ConnectionHandle)
                Unit
            }
            14 -> {
                IoUtils.closeQuietly((payload as Ref.ObjectRef<*>).element as Closeable)
                Unit
            }
            // task must be non-null here; a null task throws NullPointerException before execute
            // is reached.
            15 -> {
                (payload as CallHandle).task!!.execute()
                Unit
            }
            // Reading value forces the loader's lazily created cache and returns it.
            16 -> (payload as RealImageLoader).options.cacheLazy.value as Cache
            // Lists resource roots visible to the class loader as pairs of file system and root
            // path, with directory roots first and jar roots after.
            17 -> {
                val fileSystem = payload as ResourceFileSystem
                val classLoader = fileSystem.classLoader
                val systemFileSystem = fileSystem.systemFileSystem

                // Plain directories on the class path.
                val resources = classLoader.getResources("")
                val urls = Collections.list(resources)
                val fileRoots = ArrayList<Pair<Any?, Path>>()
                for (url in urls) {
                    // Only file URLs become directory roots; URLs with any other protocol are
                    // dropped here.
                    val root = if (url.protocol != "file") {
                        null
                    } else {
                        val separator = Path.DIRECTORY_SEPARATOR
                        val uri = url.toURI()
                        val path = PathSupport.fromFile(File(uri))
                        Pair(systemFileSystem, path)
                    }
                    if (root != null) {
                        fileRoots.add(root)
                    }
                }

                // Jar files found through their manifests.
                val manifestResources = classLoader.getResources("META-INF/MANIFEST.MF")
                val manifests = Collections.list(manifestResources)
                val jarRoots = ArrayList<Pair<Any?, Path>>()
                for (url in manifests) {
                    val text = url.toString()
                    // For a manifest URL like jar:file:/libs/a.jar!/META-INF/MANIFEST.MF, the last
                    // '!' is located and substring from index 4 drops "jar:" to leave
                    // file:/libs/a.jar. That file is opened as a zip file system rooted at
                    // ResourceFileSystem.root. URLs not starting with jar:file: get -1 and are
                    // skipped.
                    val bangIndex = if (text.startsWith("jar:file:", false)) text.lastIndexOf("!") else -1
                    val root = if (bangIndex != -1) {
                        val separator = Path.DIRECTORY_SEPARATOR
                        val jarLocation = text.substring(4, bangIndex)
                        val uri = URI.create(jarLocation)
                        val zip = ZipFilesKt.openZip(PathSupport.fromFile(File(uri)), systemFileSystem, PathFilter(20))
                        val rootPath = ResourceFileSystem.root
                        Pair(zip, rootPath)
                    } else {
                        null
                    }
                    if (root != null) {
                        jarRoots.add(root)
                    }
                }
                fileRoots + jarRoots
            }
            18 -> OkHttpEngineKt.b(payload as EngineConfig)
            19 -> (payload as K_2).d.findJavaDeclaration()
            // Builds an open polymorphic descriptor named kotlinx.serialization.Polymorphic with
            // no type parameters, whose elements come from DescriptorBuilderAction case 17, and
            // wraps it together with the serializer's a value.
            20 -> {
                val serializer = payload as kotlinx.serialization.d_2
                val descriptor = Helpers.buildDescriptor(
                    "kotlinx.serialization.Polymorphic",
                    PolymorphicKinds.open,
                    arrayOf<SerialDescriptor>(),
                    DescriptorBuilderAction(17, serializer)
                )
                val baseClass = serializer.a
                ContextAwareDescriptor(descriptor, baseClass)
            }
            // Returns the payload unchanged.
            21 -> payload
            22 -> {
                val lazyHelper = payload as FrameworkSQLiteOpenHelper
                val callback = lazyHelper.callback
                val context = lazyHelper.context
                val name = lazyHelper.name
                val openHelper: SQLiteOpenHelper
                // With a name and useNoBackupDirectory both set, the database goes under the
                // no-backup files directory by absolute path; otherwise the name is passed on as
                // given, including null.
                if (name != null && lazyHelper.useNoBackupDirectory) {
                    val noBackupFilesDir = context.noBackupFilesDir
                    val absolutePath = File(noBackupFilesDir, name).absolutePath
                    val refHolder = RefHolder(4)
                    openHelper = OpenHelper(context, absolutePath, refHolder, callback)
                } else {
                    val refHolder = RefHolder(4)
                    openHelper = OpenHelper(context, name, refHolder, callback)
                }
                // Write-ahead logging is turned off on the helper from either path.
                openHelper.setWriteAheadLoggingEnabled(false)
                openHelper
            }
            else -> (payload as SessionHost).sessionManager
                ?: throw IllegalArgumentException("session manager not initialised")
        }
}
