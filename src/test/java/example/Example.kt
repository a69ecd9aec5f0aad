/*
 * Runs CommonLibPlugin through stub Flutter bindings and prints each answer rather than asserting.
 * Host owns one application, messenger, engine binding and Robolectric activity, with the plugin
 * attached to both. Its send routes a Dart-side call to the channel handler, storage registers the
 * documents provider, pick answers the pending folder picker, and started reads the next activity
 * launched from the application.
 */
package example

import android.app.Activity
import android.content.Intent
import android.content.pm.ProviderInfo
import android.provider.DocumentsContract
import contract.result.IntentPassthrough
import contract.result.RequestMultiplePermissions
import device.StorageProvider
import ga.Messenger
import ga.j_2
import ga.k_2
import java.io.File
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import plugin.store.CommonLibPlugin

/**
 * Authority of the stub documents provider; pick builds tree uris on it.
 */
const val STORAGE = "com.android.externalstorage.documents"

/** The Flutter host's part: a messenger and an activity, with a CommonLibPlugin attached to both. */
class Host {
	val app = RuntimeEnvironment.getApplication()
	val messenger = Messenger()
	val plugin = CommonLibPlugin()
	val engine = y9.a_2.b_2(app, messenger)
	val activity: Activity = Robolectric.buildActivity(Activity::class.java).setup().get()
	val binding = z9.c_2(activity)

	/**
	 * Attaching to the engine puts the plugin's handler into messenger.handlers, which send
	 * depends on. Attaching to the activity lets it register result listeners on binding, which
	 * pick depends on.
	 */
	init {
		plugin.onAttachedToEngine(engine)
		plugin.onAttachedToActivity(binding)
	}

	/** Sends a call as the Dart side; the answer is the result, "error <code>: <message>" or "not implemented". */
	fun send(method: String, args: Any? = null): Any? {
		var answer: Any? = null
		// The stub messenger runs the handler on this thread, so answer is set before send returns
		// when the plugin replies at once.
		messenger.send("com.example.commonlib/main", j_2(method, args), object : k_2.d_2 {
			override fun a(result: Any?) { answer = result }
			override fun b(errorCode: String, errorMessage: String?, errorDetails: Any?) { answer = "error $errorCode: $errorMessage" }
			override fun c() { answer = "not implemented" }
		})
		println("$method $args -> $answer")
		return answer
	}

	/** The next activity started from the app, as "action data", if it carries the given flags. */
	fun started(flags: Int = 0) = shadowOf(app).nextStartedActivity?.takeIf { it.flags and flags == flags }?.let { "${it.action} ${it.dataString}" }

	/** Registers the device's document storage, with a Documents folder. */
	fun storage() {
		// A DocumentsProvider refuses to attach unless it is exported, grants uri permissions and
		// is guarded by MANAGE_DOCUMENTS for both reading and writing.
		val info = ProviderInfo().apply {
			authority = STORAGE
			exported = true
			grantUriPermissions = true
			readPermission = android.Manifest.permission.MANAGE_DOCUMENTS
			writePermission = readPermission
		}
		Robolectric.buildContentProvider(StorageProvider::class.java).create(info)
		// The provider maps document ids to paths under filesDir, so "primary:Documents" needs
		// this folder.
		File(app.filesDir, "Documents").mkdirs()
	}

	/** Answers the folder picker with RESULT_OK and the given folder; gives the uri that the plugin sent. */
	fun pick(documentId: String): Any? {
		// Needs a request_folder_permission call first; with no activity started for result this
		// is null and the next line throws.
		val picker = shadowOf(activity).nextStartedActivityForResult
		println("picker ${picker.intent.action}, request ${picker.requestCode}")
		val tree = DocumentsContract.buildTreeDocumentUri(STORAGE, documentId)
		// The listeners' boolean is ignored; the uri is read back from the last call the plugin
		// sent to the Dart side, whose arguments b hold it.
		binding.onActivityResult(picker.requestCode, Activity.RESULT_OK, Intent().setData(tree))
		return messenger.sent.last().b
	}
}

@RunWith(RobolectricTestRunner::class)
class Example {
	@Test
	fun plugin() {
		val host = Host()
		host.storage()
		host.send("is_consent_required")
		host.send("request_folder_permission")
		val folder = host.pick("primary:Documents")
		println("folder_uri: $folder")
		host.send("check_document_exists", listOf(folder, "notes.txt"))
		host.send("write_document", listOf("héllo", folder, "notes.txt", "text/plain", "notes.txt"))
		host.send("check_document_exists", listOf(folder, "notes.txt"))
		host.send("open_gplay_page", "com.example.app")
		println(host.started())
		host.send("open_samsung_page", listOf("com.example.app", true))
		println(host.started())
		host.send("open_huawei_page", listOf("com.example.app", "12345"))
		println(host.started())
		host.send("unknown_method")
	}

	@Test
	fun contracts() {
		val app = RuntimeEnvironment.getApplication()
		val result = IntentPassthrough().parseResult(Activity.RESULT_OK, Intent("done"))
		println("IntentPassthrough: ${result.resultCode}, ${result.data?.action}")
		val permissions = arrayOf(android.Manifest.permission.CAMERA)
		println("RequestMultiplePermissions: ${RequestMultiplePermissions().createIntent(app, permissions).action}, " +
			"${RequestMultiplePermissions().getSynchronousResult(app, permissions)?.value}")
	}
}
