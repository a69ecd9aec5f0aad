/*
 * Asserts CommonLibPlugin's answer to each channel method through a fresh Host per test, so the
 * plugin, messenger and shadow state start empty. The tests cover the consent check by region,
 * documents in the stub storage, the folder-permission round trip, store pages and calls made
 * after detaching.
 */
package plugin.store

import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ApplicationInfo
import android.content.pm.ResolveInfo
import android.net.Uri
import example.Host
import java.io.File
import java.util.Locale
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class CommonLibPluginTest {
	private val host = Host()
	private val view = Intent.ACTION_VIEW

	/**
	 * Makes a VIEW intent for uri resolve to StoreActivity in pkg; which uris resolve decides
	 * where the plugin sends the user.
	 */
	private fun resolves(uri: String, pkg: String = "browser") = shadowOf(host.app.packageManager).addResolveInfoForIntent(
		Intent(view, Uri.parse(uri)),
		ResolveInfo().apply {
			activityInfo = ActivityInfo().apply {
				name = "StoreActivity"
				packageName = pkg
				applicationInfo = ApplicationInfo().apply { packageName = pkg }
			}
		})

	@Test
	fun consentRequired() {
		// The stub consent reads this configuration, so setting its locale in place changes the
		// region.
		val locale = host.activity.resources.configuration
		locale.setLocale(Locale.GERMANY)
		// Germany is in the stub's region list, so consent is required; Japan is not.
		assertEquals(true, host.send("is_consent_required"))
		locale.setLocale(Locale.JAPAN)
		assertEquals(false, host.send("is_consent_required"))
		// English alone has no country, so the stub fails and the plugin answers with its error
		// code.
		locale.setLocale(Locale.ENGLISH)
		assertTrue(host.send("is_consent_required").toString().startsWith("error error_is_consent_required"))
		host.plugin.onDetachedFromActivity()
		assertEquals("error error_is_consent_required: There is no atached activity.", host.send("is_consent_required"))
	}

	@Test
	fun writesAndFindsDocuments() {
		host.storage()
		val folder = "content://com.android.externalstorage.documents/tree/primary:Documents"
		assertEquals(false, host.send("check_document_exists", listOf(folder, "notes.txt")))
		// Arguments in order are content, folder tree uri, a name, MIME type and a name; success
		// answers null.
		assertEquals(null, host.send("write_document", listOf("héllo wörld", folder, "notes.txt", "text/plain", "notes.txt")))
		assertEquals(null, host.send("write_document", listOf("hi", folder, "notes.txt", "text/plain", "notes.txt")))
		// Only "hi" remains after the second write, so the longer first text is not left behind.
		assertEquals("hi", File(host.app.filesDir, "Documents/notes.txt").readText())
		assertEquals(true, host.send("check_document_exists", listOf(folder, "notes.txt")))
		// No provider serves this authority, so the write fails.
		val unserved = listOf("x", "content://nowhere/tree/a", "n.txt", "text/plain", "n.txt")
		assertTrue(host.send("write_document", unserved).toString().startsWith("error error_write_document"))
	}

	@Test
	fun folderPermission() {
		host.storage()
		assertEquals(null, host.send("request_folder_permission"))
		assertEquals("content://com.android.externalstorage.documents/tree/primary%3ADocuments", host.pick("primary:Documents"))
		assertEquals("folder_uri", host.messenger.sent.last().a)
		assertEquals(1, host.app.contentResolver.persistedUriPermissions.size)
		File(host.app.filesDir, "Documents/Sub").mkdirs()
		host.send("request_folder_permission")
		assertEquals(null, host.send("write_document", listOf("x", host.pick("primary:Documents/Sub"), "n.txt", "text/plain", "n.txt")))
		assertTrue(File(host.app.filesDir, "Documents/Sub/n.txt").exists())
		// Neither a cancelled result nor request code 7 sends anything, so sent holds only the two
		// picks.
		assertFalse(host.binding.onActivityResult(100, Activity.RESULT_CANCELED, null))
		assertFalse(host.binding.onActivityResult(7, Activity.RESULT_OK, Intent()))
		assertEquals(2, host.messenger.sent.size)
	}

	@Test
	fun opensStorePages() {
		// Nothing resolves and activities are not checked, so the plugin's app-store uri is
		// started as is.
		host.send("open_gplay_page", "app")
		assertEquals("$view market://details?id=app", host.started())
		host.send("open_samsung_page", listOf("app", true))
		assertEquals("$view samsungapps://AppRating/app", host.started())
		host.send("open_samsung_page", listOf("app", false))
		assertEquals("$view samsungapps://ProductDetail/app", host.started())
		host.send("open_huawei_page", listOf("app", "12345"))
		assertEquals("$view https://appgallery.cloud.huawei.com/marketshare/app/C12345", host.started())
		// Once the app-market uri resolves to that package, the plugin starts its activity
		// explicitly.
		resolves("appmarket://details?id=app", "com.huawei.appmarket")
		host.send("open_huawei_page", listOf("app", "12345"))
		assertEquals("com.huawei.appmarket/StoreActivity", shadowOf(host.app).nextStartedActivity.component!!.flattenToString())
	}

	@Test
	fun webFallbackWithoutStoreApp() {
		// With checkActivities on, an intent that resolves nowhere throws, so each app-store uri
		// fails and the plugin falls back to a web page in a new task.
		shadowOf(host.app).checkActivities(true)
		resolves("http://play.google.com/store/apps/details?id=app")
		resolves("http://apps.samsung.com/mars/appquery/appDetail.as?appId=app")
		resolves("https://appgallery.cloud.huawei.com/marketshare/app/C12345")
		assertEquals(null, host.send("open_gplay_page", "app"))
		assertEquals("$view http://play.google.com/store/apps/details?id=app", host.started(Intent.FLAG_ACTIVITY_NEW_TASK))
		assertEquals(null, host.send("open_samsung_page", listOf("app", true)))
		assertEquals("$view http://apps.samsung.com/mars/appquery/appDetail.as?appId=app", host.started(Intent.FLAG_ACTIVITY_NEW_TASK))
		assertEquals(null, host.send("open_huawei_page", listOf("app", "12345")))
		assertEquals("$view https://appgallery.cloud.huawei.com/marketshare/app/C12345", host.started(Intent.FLAG_ACTIVITY_NEW_TASK))
	}

	@Test
	fun unknownMethodAndDetach() {
		assertEquals("not implemented", host.send("no_such_method"))
		// Detaching from the engine removes the channel handler, so even known methods are not
		// implemented.
		host.plugin.onDetachedFromEngine(host.engine)
		assertEquals("not implemented", host.send("open_gplay_page", "app"))
	}
}
