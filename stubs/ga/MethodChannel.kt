// Stand-in for the Flutter engine's method channel (a host that can't run here): calls, channels, their handlers and results.
package ga

import android.content.Intent

/** A method call: [a] is the method's name, [b] its arguments. */
class j_2(val a: String, val b: Any?)

/** A method channel named [name] on [messenger]. */
class k_2(private val messenger: Messenger, private val name: String) {
	interface c_2 { fun onMethodCall(call: j_2, result: d_2) }

	interface d_2 {
		fun a(result: Any?)
		fun b(errorCode: String, errorMessage: String?, errorDetails: Any?)
		fun c()
	}

	/** Sets the handler of this channel, or removes it with null. */
	fun e(handler: c_2?) {
		if (handler == null) messenger.handlers.remove(name) else messenger.handlers[name] = handler
	}

	/** Sends a call to the Dart side. */
	fun c(method: String, arguments: Any?) { messenger.sent.add(j_2(method, arguments)) }
}

/** The channels' handlers by name, and the calls sent to the Dart side, in order. */
class Messenger {
	val handlers = HashMap<String, k_2.c_2>()
	val sent = ArrayList<j_2>()

	/** Hands a call from the Dart side to the channel's handler; not implemented when there is none. */
	fun send(channel: String, call: j_2, result: k_2.d_2) {
		// Runs the handler at once on the calling thread, where Flutter delivers a Dart call
		// asynchronously on the platform thread.
		handlers[channel]?.onMethodCall(call, result) ?: result.c()
	}
}

/** Listens for the results of activities started for a result. */
interface m_2 { fun a(requestCode: Int, resultCode: Int, data: Intent?): Boolean }
