// Stand-in for the consent SDK (an ad service): request parameters, consent information and its form error.
package u4

import android.app.Activity
import android.content.Context

/** Consent request parameters; [underAge] is the under-age tag. */
class d_2(val underAge: Boolean) {
	class a_2 {
		private var underAge = false
		fun c(tag: Boolean): a_2 { underAge = tag; return this }
		fun a() = d_2(underAge)
	}
}

/** A form error: [b] is its message. */
class e_2(private val message: String) { fun b() = message }

/** The app's consent information. */
class f_2 private constructor() {
	private var status = 0

	/** 0 unknown, 1 not required, 2 required, 3 obtained. */
	fun a() = status

	/** Updates the status from the region of the activity's locale. */
	fun c(activity: Activity, params: d_2, onSuccess: () -> Unit, onFailure: (e_2) -> Unit) {
		// Decides by the locale's country and fails on an empty one, where the real consent SDK
		// asks its server.
		val country = activity.resources.configuration.locales[0].country
		if (country.isEmpty()) return onFailure(e_2("No region to check consent for"))
		status = if (country in REGIONS) 2 else 1
		onSuccess()
	}

	companion object {
		/** The EEA and the UK. */
		private val REGIONS = ("AT BE BG HR CY CZ DK EE FI FR DE GR HU IE IT LV LT LU MT NL PL PT RO SK SI ES SE " +
			"IS LI NO GB").split(" ")
		private val info = f_2()

		fun a(context: Context) = info
	}
}
