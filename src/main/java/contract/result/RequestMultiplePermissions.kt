/*
 * Builds the permission request intent, skips launching when every permission is already granted,
 * and turns the returned extras into a map from permission name to granted flag.
 * getSynchronousResult is meant to be asked first: a null answer means the intent from
 * createIntent must be started, and parseResult then reads the two parallel arrays from the
 * returned intent.
 */
package contract.result

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager

/**
 * Requests several permissions at once and maps each permission to whether it was granted.
 */
class RequestMultiplePermissions : ActivityResultContract<Array<String>, Map<String, Boolean>>() {

    companion object {
        /**
         * The request carries the names under EXTRA_PERMISSIONS, and parseResult reads the names
         * back from that same key next to the grant results key.
         */
        private const val ACTION_REQUEST_PERMISSIONS =
            "androidx.activity.result.contract.action.REQUEST_PERMISSIONS"
        private const val EXTRA_PERMISSIONS =
            "androidx.activity.result.contract.extra.PERMISSIONS"
        private const val EXTRA_PERMISSION_GRANT_RESULTS =
            "androidx.activity.result.contract.extra.PERMISSION_GRANT_RESULTS"

        /**
         * Needs no Context, so the intent can be built outside the contract; the override below
         * only delegates here.
         */
        fun createIntent(input: Array<String>): Intent {
            return Intent(ACTION_REQUEST_PERMISSIONS)
                .putExtra(EXTRA_PERMISSIONS, input)
        }

    }

    override fun createIntent(context: Context, input: Array<String>): Intent {
        return createIntent(input)
    }

    override fun getSynchronousResult(
        context: Context, input: Array<String>
    ): SynchronousResult<Map<String, Boolean>>? {
        // An empty request is answered at once with an empty map, so nothing is launched.
        if (input.isEmpty()) {
            return SynchronousResult(emptyMap())
        }

        var allGranted = true
        // Stops at the first permission that is not PERMISSION_GRANTED; one missing grant means
        // the whole array must be launched, so ["A","B"] with only A granted returns null.
        for (p in input) {
            if (w.a_2.a(context, p) != PackageManager.PERMISSION_GRANTED) {
                allGranted = false
                break
            }
        }

        if (allGranted) {
            return SynchronousResult(input.associate { it to true })
        }
        return null
    }

    /**
     * A non-OK code, a missing intent or either missing array yields an empty map rather than an
     * exception.
     */
    override fun parseResult(resultCode: Int, intent: Intent?): Map<String, Boolean> {
        if (resultCode != Activity.RESULT_OK) return emptyMap()
        if (intent == null) return emptyMap()
        val permissions =
            intent.getStringArrayExtra(EXTRA_PERMISSIONS)
        val grantResults = intent.getIntArrayExtra(EXTRA_PERMISSION_GRANT_RESULTS)
            ?: return emptyMap()
        if (permissions == null) return emptyMap()

        // zip pairs by position and stops at the shorter array, so names [A, B] with results
        // [GRANTED] give {A=true}; a repeated name keeps its last pairing.
        return permissions
            .asList()
            .zip(grantResults.map { it == PackageManager.PERMISSION_GRANTED })
            .toMap()
    }
}
