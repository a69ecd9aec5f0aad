// Stand-in for the Flutter engine's activity-aware plugin interface and its activity binding (a host that can't run here).
package z9

import android.app.Activity
import android.content.Intent
import ga.m_2

interface a_2 {
	fun onAttachedToActivity(binding: c_2)
	fun onDetachedFromActivityForConfigChanges()
	fun onReattachedToActivityForConfigChanges(binding: c_2)
	fun onDetachedFromActivity()
}

class c_2(private val activity: Activity) {
	private val listeners = ArrayList<m_2>()

	fun f() = activity
	fun a(listener: m_2) { listeners.add(listener) }

	/** What the host activity does with a returning result: true when a listener handled it. */
	fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) =
		listeners.fold(false) { handled, l -> l.a(requestCode, resultCode, data) || handled }
}
