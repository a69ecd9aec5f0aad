// Stand-in for the Flutter engine's plugin interface (a host that can't run here).
package y9

import android.content.Context
import ga.Messenger

interface a_2 {
	fun onAttachedToEngine(newBinding: b_2)
	fun onDetachedFromEngine(binding: b_2)

	/** [a] gives the application context, [b] the messenger. */
	class b_2(private val context: Context, private val messenger: Messenger) {
		fun a() = context
		fun b() = messenger
	}
}
