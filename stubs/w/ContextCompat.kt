// Stand-in for AndroidX Core's permission check.
package w

import android.content.Context
import android.os.Process

object a_2 {
	/** Whether this process holds [permission]. */
	fun a(context: Context, permission: String) =
		context.checkPermission(permission, Process.myPid(), Process.myUid())
}
