/*
 * Checks two activity-result contracts under Robolectric. IntentPassthrough hands its input intent
 * back unchanged and wraps the result code with that same intent. RequestMultiplePermissions puts
 * the permission names into the request intent and answers synchronously only when every one is
 * already held. When parsing, it pairs names with grant codes by position.
 */
package contract.result

import android.Manifest.permission.CAMERA
import android.Manifest.permission.RECORD_AUDIO
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ContractsTest {
	private val app = RuntimeEnvironment.getApplication()
	private val permissions = RequestMultiplePermissions()

	@Test
	fun intentPassthrough() {
		val intent = Intent("pick")
		assertSame(intent, IntentPassthrough().createIntent(app, intent))
		val result = IntentPassthrough().parseResult(Activity.RESULT_CANCELED, intent)
		assertEquals(Activity.RESULT_CANCELED, result.resultCode)
		assertSame(intent, result.data)
	}

	@Test
	fun requestIntentCarriesPermissions() {
		val intent = permissions.createIntent(app, arrayOf(CAMERA))
		assertEquals("androidx.activity.result.contract.action.REQUEST_PERMISSIONS", intent.action)
		assertEquals(listOf(CAMERA), intent.getStringArrayExtra("androidx.activity.result.contract.extra.PERMISSIONS")!!.toList())
	}

	@Test
	fun synchronousResult() {
		// An empty request is answered at once with an empty map, not null.
		assertEquals(emptyMap<String, Boolean>(), permissions.getSynchronousResult(app, arrayOf())!!.value)
		shadowOf(app).grantPermissions(CAMERA)
		// Once CAMERA is held, the answer needs no intent, and the repeated name becomes a single
		// map key.
		assertEquals(mapOf(CAMERA to true), permissions.getSynchronousResult(app, arrayOf(CAMERA, CAMERA))!!.value)
		assertNull(permissions.getSynchronousResult(app, arrayOf(CAMERA, RECORD_AUDIO)))
	}

	@Test
	fun parseResult() {
		val intent = permissions.createIntent(app, arrayOf(CAMERA, RECORD_AUDIO, "c"))
			.putExtra("androidx.activity.result.contract.extra.PERMISSION_GRANT_RESULTS",
				intArrayOf(PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED))
		// A cancelled result or a null intent gives an empty map.
		assertEquals(emptyMap<String, Boolean>(), permissions.parseResult(Activity.RESULT_CANCELED, intent))
		assertEquals(emptyMap<String, Boolean>(), permissions.parseResult(Activity.RESULT_OK, null))
		// Names and codes pair by position, so the third name "c" has no code and is left out.
		assertEquals(mapOf(CAMERA to true, RECORD_AUDIO to false), permissions.parseResult(Activity.RESULT_OK, intent))
	}
}
