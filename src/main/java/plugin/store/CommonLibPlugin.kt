/*
 * Connects a method channel named "com.example.commonlib/main" to Android work: a consent check,
 * checking and writing documents in a user-picked folder, and opening store pages.
 * onAttachedToEngine must run first, since it sets channel and context; activity is held only
 * while an activity is attached, and the folder request and consent check depend on it. Folder
 * access takes two steps: requestFolderPermission launches the tree picker with request code 100,
 * and a() later keeps the grant and sends the uri through channel.c. Handlers reply through
 * result.a, or through result.b with an error code and the exception message.
 */
package plugin.store

import android.annotation.SuppressLint
import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.net.Uri
import ga.j_2
import ga.k_2
import ga.m_2
import java.io.OutputStream
import u4.d_2
import u4.f_2
import y9.a_2

/** Plugin for Flutter. */
class CommonLibPlugin:
	a_2,
	z9.a_2,
	k_2.c_2,
	m_2 {
	/**
	 * Both lateinit fields throw if used before onAttachedToEngine has run.
	 */
	private lateinit var channel : k_2
	private lateinit var context: Context
	private var activity: Activity? = null

	/**
	 * channel.e(this) registers this object as the handler; onDetachedFromEngine passes null to
	 * undo it.
	 */
	override fun onAttachedToEngine(newBinding: a_2.b_2) {
		channel = k_2(newBinding.b(), "com.example.commonlib/main")
		channel.e(this)
		context = newBinding.a()
	}

	/**
	 * Each branch casts call.b to the shape its handler expects, so a wrong type or a short list
	 * throws here, before any handler's try block.
	 */
	override fun onMethodCall(
		call: j_2,
		result: k_2.d_2
	) { when (call.a) {
		"is_consent_required" -> checkConsentRequired(result)
		"check_document_exists" -> {
			val args = call.b as List<String>
			checkDocumentExists(
				args[0],
				args[1],
				result
			)
		}
		"open_gplay_page" -> openGooglePlayPage(call.b as String, result)
		"open_samsung_page" -> {
			val args = call.b as List<Any>
			openSamsungPage(
				args[0] as String,
				args[1] as Boolean,
				result
			)
		}
		"open_huawei_page" -> {
			val args = call.b as List<String>
			openHuaweiPage(
				args[0],
				args[1],
				result
			)
		}
		"request_folder_permission" -> requestFolderPermission(result)
		"write_document" -> {
			// Order is content, folder uri, display name, mime type, file name, matching
			// writeDocument's parameters.
			val args = call.b as List<String>
			writeDocument(
				args[0],
				args[1],
				args[2],
				args[3],
				args[4],
				result
			)
		}
		else -> result.c()
	} }

	@SuppressLint("WrongConstant")
	private fun requestFolderPermission(result: k_2.d_2) {
		val i = Intent(Intent.ACTION_OPEN_DOCUMENT_TREE)
		i.addFlags(
			Intent.FLAG_GRANT_WRITE_URI_PERMISSION or
			Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION or
			Intent.FLAG_GRANT_READ_URI_PERMISSION or
			Intent.FLAG_GRANT_PREFIX_URI_PERMISSION
		)
		// With no attached activity nothing is launched, yet result.a(null) still runs; the folder
		// never comes back through result, only later through a().
		activity?.startActivityForResult(i, 100)
		result.a(null)
	}

	// Keeps access to the picked folder and reports its uri to the channel
	override fun a(requestCode: Int, resultCode: Int, data: Intent?): Boolean {
		// Only code 100 with RESULT_OK is claimed, and true is returned even when data carries no
		// uri.
		if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
			data?.data?.also { uri ->
				context.contentResolver.takePersistableUriPermission(
					uri,
					Intent.FLAG_GRANT_WRITE_URI_PERMISSION or
					Intent.FLAG_GRANT_READ_URI_PERMISSION
				)
				// The uri is sent as it is, so it parses back to the same folder.
				channel.c("folder_uri", uri.toString())
			}
			return true
		}
		return false
	}

	private fun checkDocumentExists(
		folderUri: String,
		fileName: String,
		result: k_2.d_2
	) { try {
		// Sends true only when both the folder lookup and the name lookup return non-null.
		result.a(
			o0.a_2.c(context, Uri.parse(folderUri))
				?.b(fileName) != null
		)
	} catch (e: Exception) {
		result.b("error_check_document_exists", e.message, null)
	} }

	/**
	 * fileName is the lookup name for an existing entry, while displayName and mimeType are used
	 * only when a new entry has to be created.
	 */
	private fun writeDocument(
		rawContent: String,
		folderUri: String,
		displayName: String,
		mimeType: String,
		fileName: String,
		result: k_2.d_2
	) {
		var os: OutputStream? = null
		try { // Write the document
			val folder = o0.a_2
				.c(context, Uri.parse(folderUri))
			var file = folder
				?.b(fileName)
			if (file == null) {
				file = folder
					?.a(mimeType, displayName)
			}
			// A null folder also ends here, since both lookups then give null.
			if (file == null) {
				throw Exception("Created file is null, cannot continue")
			} else { os = context.contentResolver.openOutputStream(file.e(), "wt") }
			os?.write(rawContent.toByteArray(Charsets.UTF_8))
			os?.flush()
			result.a(null)
		} catch (e: Exception) {
			result.b("error_write_document", e.message, null)
		} finally { os?.close() }
	}

	/**
	 * Without an activity it replies with an error at once instead of calling into
	 * consentInformation.
	 */
	private fun checkConsentRequired(result: k_2.d_2) {
		if (activity == null) {
			result.b("error_is_consent_required", "There is no atached activity.", null)
			return
		}
		// Building params
		val consentRequest = d_2.a_2()
			.c(false)
			.a()
		val consentInformation = f_2.a(context)
		consentInformation.c(
			activity!!,
			consentRequest,
			{ result.a(
				consentInformation.a() != 1 &&
				consentInformation.a() != 0
			) },
			{ error ->
				result.b("error_is_consent_required", error.b(), null)
			}
		)
	}

	private fun openGooglePlayPage(appPackage: String, result: k_2.d_2) {
		try {
			val uri = Uri.parse("market://details?id=$appPackage")
			val goToMarket = Intent(Intent.ACTION_VIEW, uri)
			goToMarket.addFlags(
				Intent.FLAG_ACTIVITY_NO_HISTORY or
				Intent.FLAG_ACTIVITY_NEW_TASK or
				Intent.FLAG_ACTIVITY_MULTIPLE_TASK or
				Intent.FLAG_ACTIVITY_NEW_DOCUMENT
			)
			// On ActivityNotFoundException it retries with the web store page; a failure of that
			// retry reaches the outer catch.
			try { context.startActivity(goToMarket) }
			catch (e: ActivityNotFoundException) { context.startActivity(
				Intent(Intent.ACTION_VIEW,
					Uri.parse("http://play.google.com/store/apps/details?id=$appPackage"))
					.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
			) }
			result.a(null)
		} catch (e: Exception) {
			result.b("error_open_gplay_page", e.message, null)
		}
	}

	private fun openSamsungPage(appPackage: String, showReviews: Boolean, result: k_2.d_2) {
		try {
			// showReviews picks the AppRating path, otherwise ProductDetail.
			val uri = if (showReviews) {
				Uri.parse("samsungapps://AppRating/$appPackage")
			} else {
				Uri.parse("samsungapps://ProductDetail/$appPackage")
			}
			val intent = Intent(Intent.ACTION_VIEW, uri)
			intent.addFlags(
				Intent.FLAG_ACTIVITY_NO_HISTORY or
				Intent.FLAG_ACTIVITY_NEW_TASK or
				Intent.FLAG_ACTIVITY_MULTIPLE_TASK or
				Intent.FLAG_ACTIVITY_NEW_DOCUMENT
			)
			try { context.startActivity(intent) }
			catch (e: ActivityNotFoundException) { context.startActivity(
				Intent(Intent.ACTION_VIEW,
					Uri.parse("http://apps.samsung.com/mars/appquery/appDetail.as?appId=${appPackage}")
				).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
			) }
			result.a(null)
		} catch (e: Exception) {
			result.b("error_open_samsung_page", e.message, null)
		}
	}

	private fun openHuaweiPage(appPackage: String, galleryId: String, result: k_2.d_2) {
		try {
			val uri = Uri.parse("appmarket://details?id=$appPackage")
			val intent = Intent(Intent.ACTION_VIEW, uri)
			var isInstalled = false
			// Launches only the match from package com.huawei.appmarket, pinned by its component;
			// otherwise opens the web page, where galleryId "123" gives .../app/C123.
			for (resolveInfo in context.packageManager.queryIntentActivities(intent, 0)) {
				val isHuaweiStore = resolveInfo.activityInfo.applicationInfo.packageName == "com.huawei.appmarket"
				if (isHuaweiStore) {
					val activityInfo = resolveInfo.activityInfo
					intent.addFlags(
						Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED or
						Intent.FLAG_ACTIVITY_CLEAR_TOP or
						Intent.FLAG_ACTIVITY_NEW_TASK
					)
					intent.component = ComponentName(activityInfo.applicationInfo.packageName, activityInfo.name)
					context.startActivity(intent)
					isInstalled = true
					break
				}
			}
			if (!isInstalled) {
				context.startActivity(
					Intent(Intent.ACTION_VIEW,
						Uri.parse("https://appgallery.cloud.huawei.com/marketshare/app/C${galleryId}"))
						.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
				)
			}
			result.a(null)
		} catch (e: Exception) {
			result.b("error_open_huawei_page", e.message, null)
		}
	}

	override fun onDetachedFromEngine(binding: a_2.b_2) {
		// Only the handler is removed; channel keeps its value.
		channel.e(null)
	}

	override fun onAttachedToActivity(binding: z9.c_2) {
		// binding.a(this) registers this object so a() receives activity results; reattaching
		// repeats both steps.
		activity = binding.f()
		binding.a(this)
	}

	/**
	 * Activity stays null until the next attach, so the consent check replies with its error
	 * meanwhile.
	 */
	override fun onDetachedFromActivityForConfigChanges() { activity = null }
	override fun onDetachedFromActivity() { activity = null }
	override fun onReattachedToActivityForConfigChanges(binding: z9.c_2) {
		activity = binding.f()
		binding.a(this)
	}
}
